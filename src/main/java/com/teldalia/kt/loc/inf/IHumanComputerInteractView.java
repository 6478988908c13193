/*
 * Three switch states for voice, vibration and light, each set from a boolean.
 */
package com.teldalia.kt.loc.inf;

public interface IHumanComputerInteractView {
    void updateVoiceSwitch(boolean isOpen);
    void updateVibrateSwitch(boolean isOpen);
    void updateLightSwitch(boolean isOpen);
}
