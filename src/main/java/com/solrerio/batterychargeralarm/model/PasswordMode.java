/*
 * Four password-screen modes, given as plain constants with no behavior.
 */
package com.solrerio.batterychargeralarm.model;

public enum PasswordMode {
    NEW_PASSWORD,
    OLD_PASSWORD,
    ENTER_PASSWORD,
    VALIDATE_PASSWORD
}
