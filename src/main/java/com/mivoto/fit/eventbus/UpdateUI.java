package com.mivoto.fit.eventbus;

/** Posted at midnight: the home pages start the new day. */
public class UpdateUI {
}
