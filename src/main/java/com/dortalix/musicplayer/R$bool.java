package com.dortalix.musicplayer;

public final class R$bool {
    private R$bool() {}
}
