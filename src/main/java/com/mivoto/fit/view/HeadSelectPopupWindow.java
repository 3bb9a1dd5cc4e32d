package com.mivoto.fit.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mivoto.fit.R;

/**
 * Bottom popup offering a photo from the camera (R.id.takephoto) or the album
 * (R.id.selectfromAlbum); both go to the caller's listener, the cancel entry just closes it.
 */
public class HeadSelectPopupWindow extends PopupWindow {

    public HeadSelectPopupWindow(Activity context, View.OnClickListener onClickListener) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.head_select_pop, null);
        contentView.findViewById(R.id.takephoto).setOnClickListener(onClickListener);
        contentView.findViewById(R.id.selectfromAlbum).setOnClickListener(onClickListener);
        contentView.findViewById(R.id.head_cancel).setOnClickListener(v -> dismiss());
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
