package com.mivoto.fit.ProductNeed.entity;

import java.util.Map;

/**
 * One heart-rate reading of one account (a row of heartRateinfo). testMomentTime is
 * "yyyy-MM-dd HH:mm:ss".
 */
public class HeartRateModel {
    public String account;
    public int currentRate;
    public int durationTime;
    public String testMomentTime;
    public Map<Long, Integer> heartTrendMap;
    public boolean isRunning;

    public String getTestMomentTime() {
        return testMomentTime;
    }
}
