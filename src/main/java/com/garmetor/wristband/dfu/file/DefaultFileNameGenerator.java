/*
 * Builds a local file name from a URL by appending the extension of its last path segment to
 * FileUtils.encode of the whole URL.
 */
package com.garmetor.wristband.dfu.file;

import android.text.TextUtils;

import com.garmetor.wristband.util.FileUtils;

public class DefaultFileNameGenerator implements FileNameGenerator {

    @Override
    public String generateFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url can't be empty");
        }
        String name = url.substring(url.lastIndexOf("/") + 1, url.length());
        int suffixIndex = name.lastIndexOf(".");
        String suffix = "";
        // For ".../fw.zip" the suffix is ".zip"; a segment with no dot, or a URL ending in "/",
        // adds no suffix.
        if (suffixIndex != -1) {
            suffix = name.substring(suffixIndex, name.length());
        }
        return FileUtils.encode(url) + suffix;
    }
}
