package com.dortalix.musicplayer;

public final class R$array {
    private R$array() {}
}
