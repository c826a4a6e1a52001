package com.dortalix.musicplayer;

public final class R$attr {
    private R$attr() {}
}
