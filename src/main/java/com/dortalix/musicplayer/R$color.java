package com.dortalix.musicplayer;

public final class R$color {
    private R$color() {}
}
