package com.garmetor.wristband.dfu.file;

public interface FileNameGenerator {

    /**
     * {@link SimpleFileDownloader} Call it to generate a file name
     *
     * @param url File URL
     * @return File name
     */
    String generateFileName(String url);
}
