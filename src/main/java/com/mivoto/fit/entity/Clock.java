/*
 * A serializable alarm entry with a slot number, a time string, an on/off flag, a repeat value,
 * and type and tip strings, read and written through plain accessors.
 */
package com.mivoto.fit.entity;

import java.io.Serializable;

/**
 * 闹钟
 */
public class Clock implements Serializable {
    public int serial;
    public String time;
    public boolean isEnable;
    public int repeat;
    /**
     * type and tip start empty rather than null; tip has no accessor and is used only as a public
     * field.
     */
    public String type = "";
    public String tip = "";

    public int getRepeat() {
        return repeat;
    }

    public int getSerial() {
        return serial;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }
}
