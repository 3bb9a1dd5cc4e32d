package com.zjw.zhbpenca;

/**
 * Stands in for the zhbpenca blood-pressure library's UserInfo (com.zjw.zhbpenca, not served):
 * what the estimate is made from. The heart rate now; the heart rate, systolic and diastolic
 * pressure of the user's calibration (0 when none); height in cm, weight in kg, age in years;
 * and the bound band's address.
 */
public class UserInfo {
    final int heart;
    final int adjustHeart;
    final int adjustSbp;
    final int adjustDbp;
    final int height;
    final int weight;
    final int age;
    final String deviceAddress;

    public UserInfo(int heart, int adjustHeart, int adjustSbp, int adjustDbp, int height, int weight, int age,
                    String deviceAddress) {
        this.heart = heart;
        this.adjustHeart = adjustHeart;
        this.adjustSbp = adjustSbp;
        this.adjustDbp = adjustDbp;
        this.height = height;
        this.weight = weight;
        this.age = age;
        this.deviceAddress = deviceAddress;
    }
}
