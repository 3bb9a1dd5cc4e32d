package com.mivoto.fit.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * The Uri a camera or crop app is handed for a file: from API 24 a content Uri of the app's
 * FileProvider (file Uris may no longer leave the app), before that the file Uri.
 */
public class CropUtils {

    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, "com.mivoto.fit.fileProvider", file);
        }
        return Uri.fromFile(file);
    }
}
