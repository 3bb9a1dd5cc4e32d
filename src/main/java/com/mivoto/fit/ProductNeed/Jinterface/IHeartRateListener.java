/*
 * The ZH parser reports each live heart rate here, with 0 as its second value.
 */
package com.mivoto.fit.ProductNeed.Jinterface;

public interface IHeartRateListener {
    void onHeartRateChange(int data, int isStarting);
}
