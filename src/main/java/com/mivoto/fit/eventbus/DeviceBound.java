package com.mivoto.fit.eventbus;

/** Posted when a band is bound: its factory and device type pick the home pages. */
public class DeviceBound {
    public final String factory;
    public final int devType;

    public DeviceBound(String factory, int devType) {
        this.factory = factory;
        this.devType = devType;
    }
}
