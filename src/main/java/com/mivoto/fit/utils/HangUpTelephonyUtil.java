package com.mivoto.fit.utils;

import android.content.Context;
import android.telecom.TelecomManager;

/**
 * Ends the ringing or ongoing call, asked for by the band (its event 15).
 */
public class HangUpTelephonyUtil {

    /** Returns whether a call was ended; false without the ANSWER_PHONE_CALLS permission. */
    public static boolean endCall(Context context) {
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        try {
            return telecomManager != null && telecomManager.endCall();
        } catch (SecurityException e) {
            return false;
        }
    }
}
