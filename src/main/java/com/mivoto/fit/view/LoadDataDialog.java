/*
 * The text is chosen once in onCreate from the type given at construction. The indicator animates
 * only while the dialog is started: it begins in onStart and halts in onStop, so a hidden dialog
 * does not keep animating.
 */
package com.mivoto.fit.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.mivoto.fit.R;

/**
 * A busy dialog: the indicator and what is going on, "link" (connecting to the band), "save"
 * (writing settings to it) or "sysning" (syncing).
 */
public class LoadDataDialog extends Dialog {
    private final String type;
    private UIActivityIndicatorView indicator;

    public LoadDataDialog(Context context, String type) {
        super(context);
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_load_data);
        indicator = findViewById(R.id.loadIndicator);
        TextView text = findViewById(R.id.loadText);
        // Any other type, including null, falls through to the syncing text, because equals is
        // called on the literal.
        if ("link".equals(type)) {
            text.setText(R.string.loadLinking);
        } else if ("save".equals(type)) {
            text.setText(R.string.loadSaving);
        } else {
            text.setText(R.string.loadSyncing);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        indicator.startAnimating();
    }

    @Override
    protected void onStop() {
        super.onStop();
        indicator.stopAnimating();
    }
}
