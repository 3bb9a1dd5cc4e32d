/*
 * Compound settings row that shows a label and a value read from XML attributes, and reports taps
 * on its row layout to an optional listener. The two-argument constructor inflates the row into
 * itself and applies the setLineItem attributes. After that, the setters update the shown text.
 */
package com.mivoto.fit.mypage.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivoto.fit.R;

public class SetLineItemView extends RelativeLayout implements View.OnClickListener {

  private View rootView;
  private TextView labelView, valueView;
  String label, value;
  RelativeLayout itemLayout;

  public interface OnClickItemListener {

    public void onClick();

  }

  OnClickItemListener itemClickListener;

  /**
   * This constructor inflates nothing, so rootView and the child view fields stay unset when the
   * view is built this way.
   */
  public SetLineItemView(Context context) {
    super(context);
  }

  public SetLineItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    rootView = View.inflate(context, R.layout.setline_item, this);
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.setLineItem);
    applyAttributes(ta);
    // The TypedArray is recycled once its attributes are read.
    ta.recycle();

  }

  private void applyAttributes(TypedArray ta) {
    label = ta.getString(R.styleable.setLineItem_itemLabel);
    value = ta.getString(R.styleable.setLineItem_itemValue);
    labelView = rootView.findViewById(R.id.labelText);
    valueView = rootView.findViewById(R.id.typeValue);

    itemLayout = rootView.findViewById(R.id.rlRelativie);

    // A missing attribute leaves the text that the layout defines.
    if (label != null) {
      labelView.setText(label);
    }

    if (value != null) {
      valueView.setText(value + "");
    }

    labelView.setOnClickListener(this);
    itemLayout.setOnClickListener(this);

  }

  @Override
  public void onClick(View view) {
    // Taps on the label also arrive here, but only the row layout's id triggers the listener.
    if (view.getId() == R.id.rlRelativie) {
      if (itemClickListener != null) {
        itemClickListener.onClick();
      }
    }
  }

  public void setLabelText(String text) {
    // Empty or null text is ignored and the previous label stays.
    if (!TextUtils.isEmpty(text)) {
      labelView.setText(text);
    }

  }

  public void setOnItemClick(OnClickItemListener listener) {
    this.itemClickListener = listener;
  }

  public void setValue(String text) {
    if (!TextUtils.isEmpty(text)) {
      valueView.setText(text);
    }
  }

}
