/*
 * Settings row view that inflates its layout into itself and reads an optional icon, label and
 * background from the watchSettingItem XML attributes. Clicks on the inner rlparent layout go to
 * an OnClickItemListener when one is set. Only the two-argument constructor inflates the layout
 * and finds the children; the one-argument constructor leaves the child fields null. The setters
 * later change the label or icon, each ignoring the same absent markers as the attributes.
 */
package com.mivoto.fit.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivoto.fit.R;

public class SetItemView extends RelativeLayout implements View.OnClickListener {

    private View view ;
    private TextView centerTitle ;
    RelativeLayout parentLayout ;
    private ImageView leftImg ;

    int leftImgResId  ;
    String centerText  ;

    OnClickItemListener itemClickListener;

    public SetItemView(Context context) {
        super(context);
    }


    public SetItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the layout's views directly under this view.
        view = View.inflate(context, R.layout.setting_layout,this);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.watchSettingItem);
        initAttributes(a);
        // The TypedArray is recycled only after initAttributes has read every value from it.
        a.recycle();
    }

    /**
     * -1 marks an absent resource.
     */
    private void initAttributes(TypedArray a) {
        //属性值
        leftImgResId = a.getResourceId(R.styleable.watchSettingItem_settingTextImage, -1);
        centerText = a.getString(R.styleable.watchSettingItem_settingText);
        int backgroundId  = a.getResourceId(R.styleable.watchSettingItem_settingBackground, -1);

        // The children must be found before the attribute values are applied below; a missing
        // attribute leaves the layout's own default in place.
        leftImg = view.findViewById(R.id.left_img);
        centerTitle = view.findViewById(R.id.centerTitle);
        parentLayout = view.findViewById(R.id.rlparent);
        // This view acts as the click listener for its inner layout, so onClick receives clicks on
        // rlparent.
        parentLayout.setOnClickListener(this);

        if (backgroundId != -1) {
            parentLayout.setBackgroundResource(backgroundId);
        }
        if(leftImgResId!=-1){
            leftImg.setBackgroundResource(leftImgResId);
        }
        if(centerText!=null){
            centerTitle.setText(centerText);
        }
    }

    public TextView getCenterTitle() {
        return centerTitle;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rlparent) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick();
            }
        }
    }

    /**
     * A null content is ignored, so the previous text stays.
     */
    public void setCenterContent(String content){
        if(content!=null){
            centerTitle.setText(content);
        }

    }
    /**
     * -1 is skipped, matching the marker used when reading the attributes.
     */
    public void setLeftImg(int resId){
        if(resId!=-1){
            leftImg.setBackgroundResource(resId);
        }

    }

    public void setOnItemClick(OnClickItemListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnClickItemListener {
        public void onItemClick();
    }

}
