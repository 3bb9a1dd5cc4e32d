package com.mivoto.fit.eventbus;

/** Posted when the band is unbound: the reconnect timer stops. */
public class RemoveReConnectTimer {
}
