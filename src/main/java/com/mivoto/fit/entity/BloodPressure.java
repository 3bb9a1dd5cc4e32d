package com.mivoto.fit.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * One blood-pressure test of one account, kept in greenDAO. testMomentTime is
 * "yyyy-MM-dd HH:mm:ss". HeartFragment fills the pair with diastolicPressure the higher value and
 * systolicPressure the lower, and BloodPressureManage reads them so: its highs are the largest
 * diastolicPressure, its lows the smallest systolicPressure.
 */
@Entity
public class BloodPressure {
    @Id(autoincrement = true)
    public Long id;
    public String userId;
    public int systolicPressure;
    public int diastolicPressure;
    public String testMomentTime;

    @Generated
    public BloodPressure(Long id, String userId, int systolicPressure, int diastolicPressure,
            String testMomentTime) {
        this.id = id;
        this.userId = userId;
        this.systolicPressure = systolicPressure;
        this.diastolicPressure = diastolicPressure;
        this.testMomentTime = testMomentTime;
    }

    @Generated
    public BloodPressure() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getSystolicPressure() {
        return this.systolicPressure;
    }

    public void setSystolicPressure(int systolicPressure) {
        this.systolicPressure = systolicPressure;
    }

    public int getDiastolicPressure() {
        return this.diastolicPressure;
    }

    public void setDiastolicPressure(int diastolicPressure) {
        this.diastolicPressure = diastolicPressure;
    }

    public String getTestMomentTime() {
        return this.testMomentTime;
    }

    public void setTestMomentTime(String testMomentTime) {
        this.testMomentTime = testMomentTime;
    }
}
