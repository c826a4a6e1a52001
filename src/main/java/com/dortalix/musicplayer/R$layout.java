package com.dortalix.musicplayer;

public final class R$layout {
    private R$layout() {}
}
