package com.mivoto.fit.eventbus;

/**
 * Posted when the anti-lost reminder is switched. Nothing receives it: the switch reaches the band
 * (HardSdk.setUnLost) and is kept by DeviceOtherInfoManager, and no code in the app keeps a flag of
 * its own from it or raises a phone-side lost alarm (LinkService's "lost_alarm" broadcast has no
 * receiver either), so a receiver would be a new feature.
 */
public class LostRemind {
    public final boolean open;

    public LostRemind(boolean open) {
        this.open = open;
    }
}
