package com.dortalix.musicplayer;

public final class R$plurals {
    private R$plurals() {}
}
