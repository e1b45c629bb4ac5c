/*
 * Mutable holder pairing a float temperature with its unit. Until the setters run, the value is 0
 * and the unit is null.
 */
package com.solrerio.batterychargeralarm.model;

public class TemperatureReading {

    private float value;
    private TemperatureUnit unit;

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public TemperatureUnit getUnit() {
        return unit;
    }

    public void setUnit(TemperatureUnit unit) {
        this.unit = unit;
    }
}
