package com.dortalix.musicplayer;

public final class R$drawable {
    private R$drawable() {}
}
