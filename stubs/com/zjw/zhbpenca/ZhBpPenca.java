package com.zjw.zhbpenca;

import android.app.Activity;

/**
 * Stands in for the zhbpenca blood-pressure library (com.zjw.zhbpenca, not served): estimates the
 * pressure from a heart rate. It starts from the user's calibration (the pressures measured at a
 * known heart rate) or, without one, from a baseline for the age and BMI at 75 bpm, and moves both
 * pressures with the heart rate's distance from that point: the more, the older and heavier the
 * user. No heart rate, no estimate (null).
 */
public class ZhBpPenca {

    public BpInfo getBpInfo(Activity activity, UserInfo user) {
        if (user.heart <= 0) return null;
        double meters = user.height > 0 ? user.height / 100d : 1.7;
        double bmi = user.weight > 0 ? user.weight / (meters * meters) : 22;
        int age = Math.max(0, user.age);
        boolean calibrated = user.adjustHeart > 0 && user.adjustSbp > 0 && user.adjustDbp > 0;
        int refHeart = calibrated ? user.adjustHeart : 75;
        double refSbp = calibrated ? user.adjustSbp : 105 + 0.4 * age + Math.max(0, bmi - 22);
        double refDbp = calibrated ? user.adjustDbp : 65 + 0.25 * age + 0.6 * Math.max(0, bmi - 22);
        double slope = 0.5 + 0.01 * Math.max(0, age - 30) + 0.02 * Math.max(0, bmi - 25);
        int delta = user.heart - refHeart;
        int sbp = clamp((int) Math.round(refSbp + slope * delta), 70, 230);
        int dbp = clamp((int) Math.round(refDbp + 0.6 * slope * delta), 40, sbp - 10);
        return new BpInfo(sbp, dbp);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
