package com.mivoto.fit.eventbus;

/** Posted when the metric/imperial setting changes. */
public class InchChange {
}
