/*
 * Stand-in for the mengii scale SDK's body result (the SDK is not served). Serializable, since the app keeps
 * the last result in its preferences.
 */
package com.mengii.scale.model;

import java.io.Serializable;

public class MWeight implements Serializable {
    float weight;
    float bmi;
    float fat;
    float visFat;
    float water;
    float protein;
    int bmr;
    float muscle;
    float bone;

    public MWeight(float weight, float bmi, float fat, float visFat, float water, float protein, int bmr,
                   float muscle, float bone) {
        this.weight = weight;
        this.bmi = bmi;
        this.fat = fat;
        this.visFat = visFat;
        this.water = water;
        this.protein = protein;
        this.bmr = bmr;
        this.muscle = muscle;
        this.bone = bone;
    }

    public float getWeight() {
        return weight;
    }

    public float getBmi() {
        return bmi;
    }

    public float getFat() {
        return fat;
    }

    public float getVisFat() {
        return visFat;
    }

    public float getWater() {
        return water;
    }

    public float getProtein() {
        return protein;
    }

    public int getBmr() {
        return bmr;
    }

    public float getMuscle() {
        return muscle;
    }

    public float getBone() {
        return bone;
    }
}
