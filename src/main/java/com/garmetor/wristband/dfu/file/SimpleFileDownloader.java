package com.garmetor.wristband.dfu.file;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.garmetor.wristband.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class SimpleFileDownloader {

    private Context context;
    private int minFreeSpaceMb;

    private FileNameGenerator fileNameGenerator;

    private DownloadHandler handler;
    private DownloadThread downloadThread;
    private Listener listener;

    public SimpleFileDownloader(Context context) {
        this.minFreeSpaceMb = 20;
        this.context = context.getApplicationContext();
        this.handler = new DownloadHandler(Looper.getMainLooper(), this);
    }

    /**
     * Cancel the execution of the current download.
     * <p>{@link Listener#onCancel()} is called once the running download stops.</p>
     */
    public void cancel() {
        if (downloadThread != null && downloadThread.isAlive()) {
            downloadThread.cancel();
        }
    }

    /**
     * {@link Listener} callback, it will be called in the main thread.
     *
     * @param listener listener
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Downloads the file into the first directory returned by {@link ContextCompat#getExternalFilesDirs(Context, String)}
     * for {@link Environment#DIRECTORY_DOWNLOADS}, creating the directory if it does not exist.
     * <br>A file that has already been downloaded is reported as success at once.
     * <br>This method can be called in any thread. {@link Listener} will be called back in the main thread.
     * @param fileUrl File URL
     */
    public void download(String fileUrl) {
        // Check parameter legitimacy
        if (TextUtils.isEmpty(fileUrl) || (!fileUrl.startsWith("http") && !fileUrl.startsWith("https"))) {
            handler.sendError(1001);
            return;
        }

        // Check the storage directory
        File[] externalFiles = ContextCompat.getExternalFilesDirs(context, Environment.DIRECTORY_DOWNLOADS);
        if (externalFiles == null || externalFiles.length <= 0) {
            handler.sendError(1002);
            return;
        }

        File externalFile = externalFiles[0];
        if (!externalFile.exists() && !externalFile.mkdirs()) {
            handler.sendError(1003);
            return;
        }
        int freeSpaceMb = FileUtils.getFreeSpaceMb(externalFile);
        if (freeSpaceMb < minFreeSpaceMb) {
            handler.sendError(1005);
            return;
        }

        // Default generator derives the file name from the file url
        if (fileNameGenerator == null) {
            fileNameGenerator = new DefaultFileNameGenerator();
        }
        File file = new File(externalFile, fileNameGenerator.generateFileName(fileUrl));

        // File has been downloaded
        if (file.exists()) {
            handler.sendSuccess(file.getAbsolutePath());
            return;
        }

        // Cancel any running download before starting a new one
        cancel();
        downloadThread = new DownloadThread(handler, fileUrl, file.getAbsolutePath());
        downloadThread.start();
    }

    /**
     * Removes the listener and cancels the current download. Best called when the view is destroyed.
     */
    public void release() {
        listener = null;
        cancel();
    }

    public interface Listener {

        /**
         * File download progress, the callback thread is always the ui thread
         *
         * @param progress progress in percent, -1 if it can't be computed from the content length
         */
        void onProgress(int progress);

        /**
         * File download success, the callback thread is always the ui thread
         *
         * @param filePath File path
         */
        void onSuccess(String filePath);

        /**
         * File download error, the callback thread is always the ui thread
         *
         * @param code 1001 invalid url,
         *             1002 no external storage directory,
         *             1003 directory can't be created,
         *             1004 connection can't be opened,
         *             1005 not enough free space,
         *             1006 download or write failed
         */
        void onError(int code);

        /**
         * {@link SimpleFileDownloader#cancel()}, then the callback {@link #onCancel()}, the callback thread is always the ui thread
         */
        void onCancel();
    }

    private static class DownloadThread extends Thread {

        private DownloadHandler handler;
        private String url;
        private String filePath;
        private volatile boolean cancelled;
        private int progress;

        private DownloadThread(DownloadHandler handler, String url, String filePath) {
            this.handler = handler;
            this.url = url;
            this.filePath = filePath;
        }

        private void cancel() {
            cancelled = true;
            interrupt();
        }

        @Override
        public void run() {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (connection == null) {
                handler.sendError(1004);
                return;
            }

            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                inputStream = connection.getInputStream();

                boolean downloadSuccess = false;
                File tmpFile = new File(filePath + ".tmp");
                int contentLength = connection.getContentLength();
                fileOutputStream = new FileOutputStream(tmpFile);
                byte[] buffer = new byte[1024];
                int len;
                int total = 0;
                do {
                    len = inputStream.read(buffer);
                    total += Math.max(len, 0);
                    progress = (int) ((total / (float) contentLength) * 100);
                    // Negative when the content length is unknown
                    if (progress < 0) {
                        handler.sendProgress(-1);
                    } else {
                        handler.sendProgress(progress);
                    }
                    if (len <= 0) {
                        downloadSuccess = true;
                        break;
                    }
                    fileOutputStream.write(buffer, 0, len);
                } while (!cancelled);
                if (downloadSuccess) {
                    downloadSuccess = tmpFile.renameTo(new File(filePath));
                }
                if (downloadSuccess) {
                    handler.sendSuccess(filePath);
                } else {
                    if (cancelled) {
                        handler.sendCancel();
                    } else {
                        handler.sendError(1006);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendError(1006);
            } finally {
                connection.disconnect();
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static class DownloadHandler extends Handler {

        private static final int MSG_PROGRESS = 1;
        private static final int MSG_SUCCESS = 2;
        private static final int MSG_ERROR = 3;
        private static final int MSG_CANCEL = 4;

        private WeakReference<SimpleFileDownloader> downloaderRef;

        private DownloadHandler(Looper looper, SimpleFileDownloader downloader) {
            super(looper);
            this.downloaderRef = new WeakReference<>(downloader);
        }

        private void sendCancel() {
            sendEmptyMessage(MSG_CANCEL);
        }

        private void sendProgress(int progress) {
            Message message = obtainMessage(MSG_PROGRESS);
            message.arg1 = progress;
            message.sendToTarget();
        }

        private void sendSuccess(String filePath) {
            Message message = obtainMessage(MSG_SUCCESS);
            message.obj = filePath;
            message.sendToTarget();
        }

        private void sendError(int code) {
            Message message = obtainMessage(MSG_ERROR);
            message.arg1 = code;
            message.sendToTarget();
        }

        @Override
        public void handleMessage(Message msg) {
            SimpleFileDownloader downloader = downloaderRef.get();
            if (downloader == null) {
                return;
            }
            if (downloader.listener == null) {
                return;
            }
            switch (msg.what) {
                case MSG_PROGRESS:
                    downloader.listener.onProgress(msg.arg1);
                    break;
                case MSG_SUCCESS:
                    downloader.listener.onSuccess((String) msg.obj);
                    break;
                case MSG_ERROR:
                    downloader.listener.onError(msg.arg1);
                    break;
                case MSG_CANCEL:
                    downloader.listener.onCancel();
                    break;
                default:
                    break;
            }
        }
    }
}
