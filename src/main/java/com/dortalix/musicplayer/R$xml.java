package com.dortalix.musicplayer;

public final class R$xml {
    private R$xml() {}
}
