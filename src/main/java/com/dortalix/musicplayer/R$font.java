package com.dortalix.musicplayer;

public final class R$font {
    private R$font() {}
}
