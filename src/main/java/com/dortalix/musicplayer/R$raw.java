package com.dortalix.musicplayer;

public final class R$raw {
    private R$raw() {}
}
