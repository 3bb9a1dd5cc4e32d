package com.garmetor.wristband.util;

import android.os.StatFs;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * File helpers for the firmware download: a file name from a URL and the free space of a folder.
 */
public class FileUtils {

    /** The MD5 of the text as 32 lower-case hex digits, usable as a file name. */
    public static String encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Free space of the folder's file system in MB. */
    public static int getFreeSpaceMb(File dir) {
        StatFs statFs = new StatFs(dir.getAbsolutePath());
        return (int) (statFs.getAvailableBytes() / (1024 * 1024));
    }
}
