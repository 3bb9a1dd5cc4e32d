package com.mivoto.fit.eventbus;

/** Posted when a sync starts (true) or ends (false). */
public class SyncStatus {
    public final boolean isSync;

    public SyncStatus(boolean isSync) {
        this.isSync = isSync;
    }
}
