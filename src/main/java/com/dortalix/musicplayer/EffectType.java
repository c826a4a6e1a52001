package com.dortalix.musicplayer;

/**
 * The twenty effects, in the order of the engine's effect numbers: ordinal + 1 is the number
 * FxKnob sends to the engine, and the knob's slot in both panels and in every Preset.
 */
public enum EffectType {
    EQ_BASS, EQ_MID, EQ_HI, FILTER,
    PITCH_TEMPO_SHIFT, PITCH_SHIFT, TEMPO_SHIFT, KARAOKE,
    REVERB, ROOM_SIZE, REVERB_DAMP, REVERB_WIDTH,
    FLANGER, GATE, WHOOSH, WHOOSH_FREQUENCY,
    ECHO_MIX, ECHO_TEMPO, ECHO_DECAY, ECHO_BEATS
}
