package com.dortalix.musicplayer;

public final class R$dimen {
    private R$dimen() {}
}
