package com.mivoto.fit.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences helper: plain values by key, and the named values its screens read and write.
 * A named getter and its setter read and write one key.
 */
public class MySharedPf {
    private static MySharedPf instance;
    private final Context app;
    private final SharedPreferences sp;

    private MySharedPf(Context app) {
        this.app = app;
        sp = app.getSharedPreferences("fit_prefs", Context.MODE_PRIVATE);
    }

    /** One instance per application (a test's new application gets a new one). */
    public static synchronized MySharedPf getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.app != app) {
            instance = new MySharedPf(app);
        }
        return instance;
    }

    public String getString(String key) {
        return sp.getString(key, null);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void setString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return sp.getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public float getFloat(String key, float defValue) {
        return sp.getFloat(key, defValue);
    }

    public void setFloat(String key, float value) {
        sp.edit().putFloat(key, value).apply();
    }

    /** "ZH" or "ZNSB", stored by the bind as device_factory. */
    public String getDeviceFactory() {
        return getString("device_factory", "");
    }

    /** The bound band's MAC, stored by the bind and by LinkService as device_address. */
    public String getDeviceMacAddress() {
        return getString("device_address", "");
    }

    /** The ZNSB device type the band reports: up to 2 a step band, 3 to 6 rope and hula-hoop models. */
    public int getDeviceType() {
        return getInt("device_type", 0);
    }

    public void setDeviceType(int type) {
        setInt("device_type", type);
    }

    public String getDeviceVersion() {
        return getString("DeviceVersion", "");
    }

    public void setDeviceVersion(String version) {
        setString("DeviceVersion", version);
    }

    public String getDfuDeviceAddress() {
        return getString("DfuDeviceAddress", "");
    }

    public void setDfuDeviceAddress(String address) {
        setString("DfuDeviceAddress", address);
    }

    public boolean getIsInch() {
        return getBoolean("isInch", false);
    }

    public void setIsInch(boolean inch) {
        setBoolean("isInch", inch);
    }

    /** The daily step goal: the same value that the step pages read as "target". */
    public int getStepGoal() {
        return getInt("target", 10000);
    }

    public int getSleepGoal() {
        return getInt("sleepGoal", 8);
    }

    public void setStepGoal(int goal) {
        setInt("target", goal);
    }

    public void setSleepGoal(int hours) {
        setInt("sleepGoal", hours);
    }

    /** The target weight, in the unit of "weightType" when it was set; until then the weight itself. */
    public String getWeightGoal() {
        return getString("weightGoal", getWeight());
    }

    public void setWeightGoal(String goal) {
        setString("weightGoal", goal);
    }

    /** The user's height: centimetres, or feet and inches as 5'11" when "heightType" is 0. */
    public String getHeight() {
        return getString("height", "170");
    }

    /** The user's weight: kilograms, or pounds when "weightType" is 0. */
    public String getWeight() {
        return getString("weight", "60");
    }

    public int getWatchPlanGoal() {
        return getInt("watchPlanGoal", 1000);
    }

    public void setWatchPlanGoal(int goal) {
        setInt("watchPlanGoal", goal);
    }

    /** Where the phone is: "中国" picks the AMap workout screen, anything else the Google one. */
    public String getCounty() {
        return getString("County", "");
    }

    public void setCounty(String county) {
        setString("County", county);
    }

    public boolean isJinKouLanYa() {
        return getBoolean("JinKouLanYa", false);
    }

    public void setJinKouLanYa(boolean value) {
        setBoolean("JinKouLanYa", value);
    }

    public boolean getNeedGpsLinked() {
        return getBoolean("NeedGpsLinked", false);
    }

    public void setNeedGpsLinked(boolean value) {
        setBoolean("NeedGpsLinked", value);
    }

    public boolean isSportAbNormalExit() {
        return getBoolean("SportAbNormalExit", false);
    }

    public void setSportAbNormalExit(boolean value) {
        setBoolean("SportAbNormalExit", value);
    }

    public boolean isUploadProduct(String device) {
        return getBoolean("UploadProduct_" + device, false);
    }

    public void setUploadProduct(String device, boolean uploaded) {
        setBoolean("UploadProduct_" + device, uploaded);
    }

    /** -1 when the blood pressure was calibrated with exact values, else the grade 0 to 4. */
    public int getBpGrade() {
        return getInt("BpGrade", 2);
    }

    public void setBpGrade(int grade) {
        setInt("BpGrade", grade);
    }

    public int getAdjustSbp() {
        return getInt("AdjustSbp", 120);
    }

    public void setAdjustSbp(Integer sbp) {
        setInt("AdjustSbp", sbp);
    }

    public int getAdjustDbp() {
        return getInt("AdjustDbp", 80);
    }

    public void setAdjustDbp(Integer dbp) {
        setInt("AdjustDbp", dbp);
    }

    public int getLastestHeart() {
        return getInt("LatestHeart", 75);
    }

    public void setLatestHeart(int heart) {
        setInt("LatestHeart", heart);
    }
}
