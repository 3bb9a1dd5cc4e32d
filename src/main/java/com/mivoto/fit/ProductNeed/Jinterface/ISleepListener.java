/*
 * Called after the ZH parser has stored a batch of sleep segments; it carries no data.
 */
package com.mivoto.fit.ProductNeed.Jinterface;

public interface ISleepListener {
    void onSleepChange();
}
