/*
 * The constructor only stores the values and the callback, and the views exist only from onCreate
 * on. Each button click dismisses the dialog, and only the sure button calls the callback first.
 */
package com.mivoto.fit.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mivoto.fit.R;

/**
 * Asks for an exact systolic and diastolic pressure, shown with the stored values. "Sure" hands
 * what was typed to BpAdjustInf; "cancel" closes it and hands nothing.
 */
public class BpAdjustDialog extends Dialog implements View.OnClickListener {
    private final int sbp;
    private final int dbp;
    private final BpAdjustInf bpAdjustInf;
    private EditText editSbp;
    private EditText editDbp;

    public interface BpAdjustInf {
        void onAdjust(String sbp, String dbp);
    }

    public BpAdjustDialog(Context context, int sbp, int dbp, BpAdjustInf bpAdjustInf) {
        super(context);
        this.sbp = sbp;
        this.dbp = dbp;
        this.bpAdjustInf = bpAdjustInf;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bp_adjust);
        editSbp = findViewById(R.id.editSbp);
        editDbp = findViewById(R.id.editDbp);
        // The stored values are set as hints, not text, so a field left blank hands an empty
        // string to onAdjust rather than the old value.
        editSbp.setHint(String.valueOf(sbp));
        editDbp.setHint(String.valueOf(dbp));
        findViewById(R.id.btnSure).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSure) {
            // Both strings are trimmed but not parsed or checked, so the receiver gets empty or
            // non-numeric input as typed.
            bpAdjustInf.onAdjust(editSbp.getText().toString().trim(), editDbp.getText().toString().trim());
        }
        dismiss();
    }
}
