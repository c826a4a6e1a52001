package com.dortalix.musicplayer;

public final class R$string {
    private R$string() {}
}
