package com.dortalix.musicplayer;

public final class R$menu {
    private R$menu() {}
}
