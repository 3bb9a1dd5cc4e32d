/*
 * A serializable record of one sport session reported by a watch: a time string, the account, a
 * count, calories, duration, the centerBPM and instantBPM readings and devType. Callers fill and
 * read it through public fields or through the accessors.
 */
package com.mivoto.fit.entity;

import java.io.Serializable;

public class WatchSportData implements Serializable {
    public String time;
    public String account;
    public int counts;
    public int calories;
    public int duration;
    public int centerBPM;
    public int instantBPM;
    /**
     * Unlike every other field, devType has no getter or setter, so callers read and write it
     * directly.
     */
    public int devType;

    public String getAccount() {
        return account;
    }

    public int getCalories() {
        return calories;
    }

    public int getCenterBPM() {
        return centerBPM;
    }

    public int getCounts() {
        return counts;
    }

    public int getDuration() {
        return duration;
    }

    public int getInstantBPM() {
        return instantBPM;
    }

    public String getTime() {
        return time;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public void setCenterBPM(int centerBPM) {
        this.centerBPM = centerBPM;
    }

    public void setCounts(int counts) {
        this.counts = counts;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setInstantBPM(int instantBPM) {
        this.instantBPM = instantBPM;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
