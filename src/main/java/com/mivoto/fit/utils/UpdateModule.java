package com.mivoto.fit.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.mivoto.fit.R;

/**
 * The app's own update: downloads the server's newer version and hands it to the installer.
 */
public class UpdateModule {
    private static final UpdateModule instance = new UpdateModule();

    public static UpdateModule getInstance() {
        return instance;
    }

    /**
     * Does nothing when versionCode is not newer than the installed one. With ask, the download
     * starts only after the user agrees in a dialog showing the version and desc.
     */
    public void startSoftDownload(Activity activity, int versionCode, String version, String url, String desc, boolean ask) {
        if (versionCode > AppUtils.getLocalVersion(activity)) {
            download(activity, version, url, desc, "update.apk", ask);
        }
    }

    static void download(Activity activity, String version, String url, String desc, String name, boolean ask) {
        if (!ask) {
            new DownloadUtils(activity).downloadAPK(url, name);
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.update_new_version, version))
                .setMessage(desc)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> new DownloadUtils(activity).downloadAPK(url, name))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
