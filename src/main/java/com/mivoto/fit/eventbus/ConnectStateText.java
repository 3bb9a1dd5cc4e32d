package com.mivoto.fit.eventbus;

/** The connection state text shown on the device page. */
public class ConnectStateText {
    private final String text;

    public ConnectStateText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
