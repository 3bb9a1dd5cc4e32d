/*
 * downloadAPK builds the target file from name, and download fetches it while the caller's thread
 * moves on. Once the file is written, handOn picks the next screen by the file's extension. Any
 * exception along the way ends in a download-failed toast instead.
 */
package com.mivoto.fit.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.mivoto.fit.R;
import com.mivoto.fit.dfu.DfuUpgradeActivity;
import com.mivoto.fit.reactive.ReactiveExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import io.reactivex.Observable;

/**
 * Downloads a file into the app's external Downloads folder and hands it on: an .apk to the
 * package installer, anything else (the firmware zip) to DfuUpgradeActivity as its "uri" extra.
 */
public class DownloadUtils {
    private final Context context;

    public DownloadUtils(Context context) {
        this.context = context;
    }

    public void downloadAPK(String url, String name) {
        // An existing file of the same name is overwritten.
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
        Observable.fromCallable(() -> download(url, file))
                .compose(ReactiveExecutor.ioToMainTransformer())
                .subscribe(this::handOn, e -> Toast.makeText(context, R.string.download_failed, Toast.LENGTH_SHORT).show());
    }

    private static File download(String url, File file) throws Exception {
        file.getParentFile().mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Both streams close before the connection is released. An HTTP error status makes
        // getInputStream throw.
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int len; (len = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, len);
            }
        } finally {
            connection.disconnect();
        }
        return file;
    }

    private void handOn(File file) {
        Intent intent;
        if (file.getName().endsWith(".apk")) {
            // The authority must match the app's declared FileProvider, as in CropUtils. The read
            // grant lets the installer open the content Uri.
            Uri uri = FileProvider.getUriForFile(context, "com.mivoto.fit.fileProvider", file);
            intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // The extra carries a plain file path despite its key.
            intent = new Intent(context, DfuUpgradeActivity.class)
                    .putExtra("uri", file.getAbsolutePath());
        }
        // NEW_TASK lets a context that is not an Activity start the screen.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
