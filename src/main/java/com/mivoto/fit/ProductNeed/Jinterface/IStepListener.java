/*
 * The ZH parser passes the day's steps, the distance divided by 1000, and the calories.
 */
package com.mivoto.fit.ProductNeed.Jinterface;

public interface IStepListener {
    void onStepChange(int steps, float distance, int calories);
}
