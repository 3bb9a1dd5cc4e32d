package com.mivoto.fit.eventbus;

/** Posted when the anti-lost reminder is switched. */
public class LostRemind {
    public final boolean open;

    public LostRemind(boolean open) {
        this.open = open;
    }
}
