/*
 * Bottom popup with two sex choices and a cancel entry. The caller's listener receives clicks on
 * both choices and must tell them apart by view id. Choosing an option does not close the popup by
 * itself; only the cancel entry dismisses it from inside.
 */
package com.mivoto.fit.mypage.main.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivoto.fit.R;

public class MySexPopupWindow extends PopupWindow {

    private View contentView;

    private TextView manButton;
    private TextView womanButton;
    private TextView cancelButton;

    /**
     * The context must be an Activity, because the inflater comes from its layout inflater
     * service.
     */
    public MySexPopupWindow(Activity context, View.OnClickListener onClickListener) {

        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.mysex_pop, null);
        manButton = contentView.findViewById(R.id.sex_man);
        womanButton = contentView.findViewById(R.id.sex_woman);
        cancelButton = contentView.findViewById(R.id.sex_cancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The same listener serves both buttons, so it must branch on the clicked view's id.
        manButton.setOnClickListener(onClickListener);
        womanButton.setOnClickListener(onClickListener);
        setContentView(contentView);
        // Spans the full width and wraps its content height; the AnimBottom style supplies the
        // enter and exit animation.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        this.setOutsideTouchable(true);
        // Gives the window a background, which PopupWindow uses together with setOutsideTouchable
        // to close on a touch outside it.
        this.setBackgroundDrawable(new BitmapDrawable());

    }
}
