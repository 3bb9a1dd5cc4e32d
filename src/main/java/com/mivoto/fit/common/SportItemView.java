/*
 * Sport stat tile that inflates its layout into itself and fills an icon, title, value and unit
 * from sportItem XML attributes, leaving the layout's defaults where an attribute is absent. Only
 * the two-argument constructor inflates the layout and finds the children; with the one-argument
 * constructor every child field stays null. Title and icon setters ignore null and -1, while the
 * value and unit setters pass their argument straight through. onClick forwards to the listener
 * only when the clicked view is centerTitle.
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

public class SportItemView extends RelativeLayout implements View.OnClickListener {

    private View view;
    private TextView centerTitle;
    private ImageView icon;

    private TextView valueView;
    private TextView unitView;

    int iconResId;
    String centerTitleText;
    String valueText;
    String unitText;

    OnClickItemListener itemClickListener;

    public SportItemView(Context context) {
        super(context);
    }


    public SportItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root places the tile's views directly under this view.
        view = View.inflate(context, R.layout.sportview_layout,this);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.sportItem);
        initAttributes(a);
        // Recycled only after initAttributes has read all four values.
        a.recycle();
    }

    /**
     * -1 marks an absent icon.
     */
    private void initAttributes(TypedArray a) {
        // Each attribute is optional; the checks below apply only those that were given.
        iconResId = a.getResourceId(R.styleable.sportItem_sportIcon, -1);
        centerTitleText = a.getString(R.styleable.sportItem_sportTitle);
        valueText = a.getString(R.styleable.sportItem_sportValue);
        unitText = a.getString(R.styleable.sportItem_sportUnit);

        // The children are looked up before the texts are set, since the setters below need them.
        icon = view.findViewById(R.id.icon);
        centerTitle = view.findViewById(R.id.centerTitle);
        unitView = view.findViewById(R.id.unit);
        valueView = view.findViewById(R.id.value);

        if(iconResId!=-1){
            icon.setBackgroundResource(iconResId);
        }
        if(centerTitleText!=null){
            centerTitle.setText(centerTitleText);
        }
        if(valueText!=null){
            valueView.setText(valueText);
        }
        if(unitText!=null){
            unitView.setText(unitText);
        }
    }

    public TextView getCenterTitle() {
        return centerTitle;
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view are ignored, and nothing happens when no listener is set.
        if (v.getId() == R.id.centerTitle) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick();
            }
        }
    }


    /**
     * A null content is ignored, so the title keeps its current text.
     */
    public void setCenterContent(String content){
        if(content!=null){
            centerTitle.setText(content);
        }

    }
    /**
     * -1 is skipped, matching the absent-icon marker used when reading the attributes.
     */
    public void setLeftImg(int resId){
        if(resId!=-1){
            icon.setBackgroundResource(resId);
        }

    }
    /**
     * Unlike setCenterContent, null is not filtered; TextView shows it as empty text.
     */
    public void setValue(String value){
        valueView.setText(value);
    }
    public void setUnitValue(String value){
        unitView.setText(value);
    }

    public void setOnItemClick(OnClickItemListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnClickItemListener {
        public void onItemClick();
    }

}
