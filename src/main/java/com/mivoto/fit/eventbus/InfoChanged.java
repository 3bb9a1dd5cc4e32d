package com.mivoto.fit.eventbus;

/** Posted when the profile or a goal changes. */
public class InfoChanged {
}
