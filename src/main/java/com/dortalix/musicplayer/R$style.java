package com.dortalix.musicplayer;

public final class R$style {
    private R$style() {}
}
