/*
 * Callback interface that reports a time change as one int argument, hh.
 */
package com.mivoto.fit.intf;

public interface TimeInf {
    //时间变化的回调
    void onTimeChanged(int hh);
}
