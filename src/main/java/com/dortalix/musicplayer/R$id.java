package com.dortalix.musicplayer;

public final class R$id {
    private R$id() {}
}
