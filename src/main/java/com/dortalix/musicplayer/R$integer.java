package com.dortalix.musicplayer;

public final class R$integer {
    private R$integer() {}
}
