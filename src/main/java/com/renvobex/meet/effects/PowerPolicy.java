/*
 * Maps device power and thermal state to an effect power profile and to a decision to switch
 * effects off.
 */
package com.renvobex.meet.effects;

public final class PowerPolicy {
    public static final PowerPolicy INSTANCE = new PowerPolicy();

    private PowerPolicy() {
    }

    public final boolean mustSwitchOff(int thermalLevel) {
        return thermalLevel >= 3;
    }

    public final PowerProfile profile(boolean powerSave, boolean lowBattery, int thermalLevel, boolean forcedLow) {
        // Any one signal forces LowPower. Thermal level 2 only lowers the profile, while level 3
        // or above also makes mustSwitchOff true.
        return (powerSave || lowBattery || forcedLow || thermalLevel >= 2) ? PowerProfile.LowPower : PowerProfile.Standard;
    }
}
