/*
 * Each call opens the log file in append mode, writes one line made of a local timestamp followed
 * directly by the content, with no separator between them, and closes the file again, so no writer
 * is kept between calls.
 */
package com.mivoto.fit.utils;

import android.os.Environment;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends lines to a log file on the external storage, for looking into the band link.
 */
public class WriteStreamAppend {

    public static void appendLog(String content) {
        FileWriter writer = null;
        try {
            writer = new FileWriter(Environment.getExternalStorageDirectory() + "/WristbandLog.txt", true);
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + content + "\n");
        } catch (IOException e) {
            // An IOException, such as unavailable storage, is printed and swallowed, so the caller
            // never learns that the line was lost.
            e.printStackTrace();
        } finally {
            try {
                if (writer != null) writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
