package com.mivoto.fit.ProductNeed.entity;

/**
 * A bound band: its factory ("ZH" or "ZNSB"), name and MAC address.
 */
public class Device {
    private String factory;
    private String name;
    private String address;

    public Device(String factory, String name, String address) {
        this.factory = factory;
        this.name = name;
        this.address = address;
    }

    public String getFactory() {
        return factory;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
