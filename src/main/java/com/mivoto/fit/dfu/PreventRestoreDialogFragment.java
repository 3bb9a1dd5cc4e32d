package com.mivoto.fit.dfu;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A dialog fragment that is not brought back when the system recreates its activity: the state it
 * shows lives in objects that did not survive, so a restored one dismisses itself.
 */
public class PreventRestoreDialogFragment extends DialogFragment {
    private boolean restored;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restored = savedInstanceState != null;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (restored) {
            dismissAllowingStateLoss();
        }
    }
}
