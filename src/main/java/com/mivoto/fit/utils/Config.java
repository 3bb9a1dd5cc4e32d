package com.mivoto.fit.utils;

/**
 * The app's fixed names and values.
 */
public class Config {
    /** The action of the intent NLService fills with a notification's type and content. */
    public static final String NOTICE_ACTION = "com.mivoto.fit.NOTICE_ACTION";

    /**
     * The sleep music timer's lengths in seconds, by the index the music screens cycle through
     * (shown as 0, 15, 30, 45 and 60 minutes); 0 means no timer, so it never runs out.
     */
    public static final int[] TimeCount = {Integer.MAX_VALUE, 15 * 60, 30 * 60, 45 * 60, 60 * 60};

    /** A workout's states: running, paused, and resumed after a pause. */
    public static final int RUNNING_START = 0;
    public static final int RUNNING_PAUSE = 1;
    public static final int RUNNING_CONTINUE = 2;

    /** The map a workout track was recorded on: AMap or Google. */
    public static final int TYPE_GD = 0;
    public static final int TYPE_GOOGLE = 1;

    /** The kinds of a watch's step records (stepinfo.devType): steps, hula hoop, rope. */
    public static final int SWATCH_STEP_TYPE = 0;
    public static final int SWATCH_HULAQUAN_TYPE = 1;
    public static final int SWATCH_SHADAI_TYPE = 2;
}
