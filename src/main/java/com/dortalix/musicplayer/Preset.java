package com.dortalix.musicplayer;

/**
 * A named set of the twenty knob values, each with its master-tempo flag. Stored as JSON inside
 * a PresetList.
 */
public class Preset {
    public static final int SLOTS = 20;

    String name;
    float[] values = new float[SLOTS];
    boolean[] flags = new boolean[SLOTS];

    public Preset() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getValue(int slot) {
        return values[slot];
    }

    public void setValue(int slot, float value) {
        values[slot] = value;
    }

    public boolean getFlag(int slot) {
        return flags[slot];
    }

    public void setFlag(int slot, boolean masterTempo) {
        flags[slot] = masterTempo;
    }
}
