package com.garmetor.wristband.dfu;

/**
 * What a DfuManager reports while it upgrades the band; called on the main thread.
 */
public interface DfuCallback {

    /** The upgrade succeeded. */
    void onSuccess();

    /** The upgrade stopped with an error code (see DfuManager's code groups). */
    void onError(int error);

    /**
     * The upgrade entered a state: 1 getting the file, 2 putting the band into DFU mode, 3 finding
     * the band in DFU mode, 4 sending the firmware. isDfuMode tells if the band is in DFU mode.
     */
    void onStateChanged(int state, boolean isDfuMode);

    /** Progress of the firmware sent, in percent. */
    void onProgress(int progress);
}
