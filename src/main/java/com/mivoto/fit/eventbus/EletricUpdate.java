package com.mivoto.fit.eventbus;

/** Posted when a scale result or the profile changes the body figures. */
public class EletricUpdate {
}
