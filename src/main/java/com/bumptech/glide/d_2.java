package com.bumptech.glide;

/** The app's settings popup and remote-config holder, under the name its classes call them by. */
public final class d_2 {
    private d_2() {
    }
}
