package com.mivoto.fit.eventbus;

/** Step events; SyncData asks LinkService to sync the band. */
public class StepChangeNotify {
    public static class SyncData {
    }
}
