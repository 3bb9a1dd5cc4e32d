/*
 * A plain data carrier. Every field is public, and all but devType and value also have bean
 * accessors. Each setter stores the reference it is given, so a map passed to setStepOneHourInfo
 * stays shared with the caller, and later changes on either side are visible to both.
 */
package com.mivoto.fit.ProductNeed.entity;

import java.util.Map;

/**
 * One day's steps of one account (a row of stepinfo). stepOneHourInfo maps minutes from midnight
 * to the steps of that hour.
 */
public class StepInfos {
    public String account;
    public String dates;
    public int step;
    public int calories;
    public float distance;
    /**
     * Each key is the minute an hour starts, so the hour from 08:00 is keyed 480 (8 × 60).
     */
    public Map<Integer, Integer> stepOneHourInfo;
    public int upLoad;
    public int sportDuration;
    public int devType;
    public int value;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getDates() {
        return dates;
    }

    public void setDates(String dates) {
        this.dates = dates;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public Map<Integer, Integer> getStepOneHourInfo() {
        return stepOneHourInfo;
    }

    public void setStepOneHourInfo(Map<Integer, Integer> stepOneHourInfo) {
        this.stepOneHourInfo = stepOneHourInfo;
    }

    /**
     * Returns the int upLoad exactly as stored, despite the is- prefix; no conversion to a flag
     * happens here.
     */
    public int isUpLoad() {
        return upLoad;
    }

    public void setUpLoad(int upLoad) {
        this.upLoad = upLoad;
    }

    public int getSportDuration() {
        return sportDuration;
    }

    public void setSportDuration(int sportDuration) {
        this.sportDuration = sportDuration;
    }
}
