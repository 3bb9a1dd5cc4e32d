package com.mivoto.fit.configpage.main.view;

import java.util.List;

/**
 * The search screen as LinkPresenter reports to it.
 */
public interface DeviceLinkView {
    /** A band the scan found (a MyBleDevice). */
    void onDeviceFound(Object device);

    void onDeviceInfo(String type, String name, String address);

    void onDetectorsChanged(List detectors);

    void onZeroPointsChanged(List zeroPoint);
}
