package com.mivoto.fit.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.CheckBox;

import com.mivoto.fit.R;
import com.mivoto.fit.utils.MySharedPf;

/**
 * The main screen's tip on keeping the band connected. "Don't remind me again" sets "bmdtip", after
 * which MainActivity no longer shows it.
 */
public class TipsDialog extends Dialog {

    public TipsDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tips);
        final CheckBox noMore = findViewById(R.id.cbNoMore);
        findViewById(R.id.btnKnow).setOnClickListener(v -> {
            if (noMore.isChecked()) {
                MySharedPf.getInstance(getContext()).setBoolean("bmdtip", true);
            }
            dismiss();
        });
    }
}
