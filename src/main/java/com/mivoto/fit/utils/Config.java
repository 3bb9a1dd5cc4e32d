package com.mivoto.fit.utils;

/**
 * The app's fixed names and values.
 */
public class Config {
    /** The action of the intent NLService fills with a notification's type and content. */
    public static final String NOTICE_ACTION = "com.mivoto.fit.NOTICE_ACTION";
}
