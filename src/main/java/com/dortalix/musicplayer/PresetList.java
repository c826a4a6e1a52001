package com.dortalix.musicplayer;

import java.util.ArrayList;

/**
 * The preset bank, in spinner order: position i is preset i.
 */
public class PresetList {
    ArrayList<Preset> presets = new ArrayList<Preset>();

    public PresetList() {
    }

    public void add(Preset preset) {
        presets.add(preset);
    }

    public void remove(Preset preset) {
        presets.remove(preset);
    }

    /**
     * The first preset with this name, or null.
     */
    public Preset find(String name) {
        for (Preset preset : presets) {
            if (preset.getName() != null && preset.getName().equals(name)) {
                return preset;
            }
        }
        return null;
    }

    /**
     * Null for an index outside the list.
     */
    public Preset get(int index) {
        if (index < 0 || index >= presets.size()) {
            return null;
        }
        return presets.get(index);
    }

    public String[] getNames() {
        String[] names = new String[presets.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = presets.get(i).getName();
        }
        return names;
    }

    public int size() {
        return presets.size();
    }
}
