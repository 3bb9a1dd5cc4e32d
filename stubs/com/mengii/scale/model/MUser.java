/*
 * Stand-in for the mengii scale SDK's user profile (the SDK is not served): what the app sends the scale.
 * Sex 0 is a man, 1 a woman; height in cm.
 */
package com.mengii.scale.model;

public class MUser {
    private int age;
    private int height;
    private int sex;
    private int unit;

    public void setAge(int age) {
        this.age = age;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getAge() {
        return age;
    }

    public int getHeight() {
        return height;
    }

    public int getSex() {
        return sex;
    }
}
