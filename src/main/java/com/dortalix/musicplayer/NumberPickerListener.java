package com.dortalix.musicplayer;

/**
 * Receives the steps of a held number-picker arrow: each step starts, the value it reaches, and
 * the release.
 */
public interface NumberPickerListener {
    void onStep();
    void onRelease();
    void onValueChanged(float value);
}
