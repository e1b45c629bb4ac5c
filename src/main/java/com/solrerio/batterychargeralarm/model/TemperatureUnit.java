/*
 * Temperature units, each with a reset margin: CELCIUS 2, FAHRENEIT 4.
 */
package com.solrerio.batterychargeralarm.model;

public enum TemperatureUnit {
    CELCIUS,
    FAHRENEIT;

    public float getResetMargin() {
        if (this == CELCIUS) {
            return 2f;
        } else if (this == FAHRENEIT) {
            return 4f;
        }
        return 0f;
    }
}
