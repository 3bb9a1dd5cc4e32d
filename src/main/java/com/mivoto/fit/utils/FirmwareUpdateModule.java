package com.mivoto.fit.utils;

import android.app.Activity;

/**
 * The band's firmware update: downloads the server's zip, which then goes to DfuUpgradeActivity.
 */
public class FirmwareUpdateModule {
    private static final FirmwareUpdateModule instance = new FirmwareUpdateModule();

    public static FirmwareUpdateModule getInstance() {
        return instance;
    }

    /**
     * With ask, the download starts only after the user agrees in a dialog showing the version and
     * desc.
     */
    public void startFireWarmDownload(Activity activity, int versionCode, String version, String url, String desc, boolean ask) {
        UpdateModule.download(activity, version, url, desc, "ruiliupdate.zip", ask);
    }
}
