package com.dortalix.musicplayer;

public final class R$mipmap {
    private R$mipmap() {}
}
