package com.mivoto.fit.eventbus;

/** Posted when the band reports that it is in its upgrade (DFU) mode. */
public class DfuMode {
}
