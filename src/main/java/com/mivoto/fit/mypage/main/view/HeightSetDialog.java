/*
 * Bottom sheet dialog for picking a height, in either a feet-and-inches list or a centimetre list.
 * onCreate positions the window, then loads the stored height and builds the pickers, in that
 * order, because initView reads savedHeight. The unit picker converts the current pick into the
 * other unit and swaps the value list. The OK button hands the picked string and unit code to the
 * OnSelectItemValue callback. The values array and valueList always hold the list that is
 * currently displayed.
 */
package com.mivoto.fit.mypage.main.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.mivoto.fit.R;
import com.mivoto.fit.utils.MySharedPf;

import java.util.ArrayList;
import java.util.List;

/**
 * note:用户次选择信息时的对话框
 */
public class HeightSetDialog extends Dialog implements View.OnClickListener {

    /**
     * Shows the entries of values; its index is the position within that array.
     */
    NumberPickerView valuePicker;
    /**
     * Two entries, inch then cm, so its index equals heightType.
     */
    NumberPickerView typePicker;
    TextView okText;
    private Context context;
    TextView cancelText;
    TextView typeText;
    String[] unitNames = null;
    int heightType;//0-12进制;1-10进制
    /**
     * Raw stored height, either in feet'inches" form or as a plain centimetre number, depending on
     * the stored unit.
     */
    String savedHeight;

    private List<String> valueList = new ArrayList<>();

    /**
     * Text passed to the listener on OK; it is kept in step with the value picker by the change
     * listeners and the switch methods.
     */
    String selectedValue = null;

    /**
     * Array copy of valueList that the picker displays; change listeners index into it.
     */
    private String[] values;

    public interface OnSelectItemValue {
        void onSelect(String value, int unit);
    }

    OnSelectItemValue listener;

    /**
     * The heightType passed in here is replaced in initView by the stored preference.
     */
    public HeightSetDialog(Context context, int heightType, OnSelectItemValue listener) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
        this.heightType = heightType;
        this.listener = listener;
    }

    private void loadHeight() {
        savedHeight = MySharedPf.getInstance(context).getHeight();
    }

    /**
     * Builds 60 entries by stepping one inch at a time from 3'3"; after inch 11 it wraps to 0 and
     * adds a foot. Index i stands for 39 + i inches, so the last entry is 8'2".
     */
    private void fillInchValues() {
        valueList.clear();
        int feet = 3;
        int inches = 3;
        for (int i = 0; i < 60; i++) {
            valueList.add(feet + "'" + inches + "\"");
            if (inches >= 11) {
                inches = 0;
                feet++;
            } else {
                inches++;
            }
        }
        // values has to be rebuilt after valueList changes, because the picker and the listeners
        // read the array.
        values = valueList.toArray(new String[valueList.size()]);
    }


    /**
     * Gives 151 entries, 100 to 250, so a centimetre value v sits at index v - 100.
     */
    private void fillCmValues() {
        valueList.clear();
        for (int i = 100; i <= 250; i++) {
            valueList.add(String.valueOf("" + i));
        }
        values = valueList.toArray(new String[valueList.size()]);
    }

    /**
     * Reads the current pick while values still holds the inch list, so it must run before
     * fillCmValues. Example: 5'7" gives round(152.4 + 17.78) = 170, at index 70. 3'3" rounds to
     * 99, which is not listed, so the pick falls back to index 0 (100).
     */
    private void switchToCm() {
        heightType = 1;
        int pickValue = valuePicker.getValue();
        String value = values[pickValue];
        // Splits for example 5'7" at the apostrophe into 5 and 7", then strips the inch mark.
        int feet = Integer.valueOf(value.split("'")[0]);
        String inchPart = value.split("'")[1];
        int inches = Integer.valueOf(inchPart.substring(0, inchPart.indexOf("\"")));

        int cm = (int) Math.round(feet * 30.48 + inches * 2.54);
        fillCmValues();
        int index = valueList.indexOf(String.valueOf(cm));
        if (index < 0) {
            index = 0;
        }
        selectedValue = values[index];
        valuePicker.setDisplayedValuesAndPickedIndex(values, index, true);
    }


    /**
     * Reads the current pick as centimetres before fillInchValues replaces the list. Example: 180
     * × 12 = 2160, and 2160 / 30.48 = 70.9, rounded to 71, which gives 5'11". The range ends map
     * to 3'3" (100 cm) and 8'2" (250 cm), both in the list.
     */
    private void switchToInch() {
        heightType = 0;
        int pickValue = valuePicker.getValue();
        int totalInches = Integer.valueOf(values[pickValue]) * 12;
        totalInches = (int) Math.round(totalInches / 30.48);
        // Total inches are split into feet and remaining inches, e.g. 66 gives 5 and 6.
        int feet = totalInches / 12;
        int inches = totalInches % 12;
        String inchValue = feet + "'" + inches + "\"";
        fillInchValues();
        int index = valueList.indexOf(inchValue);
        if (index < 0) {
            index = 0;
        }
        selectedValue = inchValue;
        valuePicker.setDisplayedValuesAndPickedIndex(values, index, true);
    }


    /**
     * Inflates the layout, loads the list for the stored unit, preselects the saved height and
     * then installs the change listeners. Preselection passes false for the final argument, while
     * the switch methods pass true.
     */
    public void initView() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_hwsetting, null);

        valuePicker = view.findViewById(R.id.valueView);
        typePicker = view.findViewById(R.id.typeView);
        okText = view.findViewById(R.id.txtOk);
        cancelText = view.findViewById(R.id.txtCancel);
        typeText = view.findViewById(R.id.txtType);
        okText.setOnClickListener(this);
        cancelText.setOnClickListener(this);

        setContentView(view);
        unitNames = new String[]{getContext().getString(R.string.inch), getContext().getString(R.string.cm)};
        heightType = MySharedPf.getInstance(getContext()).getInt("heightType", 1);
        // In inch mode a saved height not found in the list leaves index 0, so the picker starts
        // at 3'3".
        if (heightType == 0) {//用户设置的是英制
            fillInchValues();
            int index = 0;
            for (int i = 0; i < values.length; i++) {
                if (values[i].equals(savedHeight)) {
                    index = i;
                    break;
                }
            }
            selectedValue = values[index];
            valuePicker.setDisplayedValuesAndPickedIndex(values, index, false);
        } else {//用户设置的是公制

            fillCmValues();
            // savedHeight must parse as an integer here. A value below 100 is clamped to the first
            // entry, 100.
            int index = Integer.parseInt(savedHeight);

            if (index < 100) {
                index = 100;
            }
            selectedValue = values[index - 100];
            valuePicker.setDisplayedValuesAndPickedIndex(values, index - 100, false);
        }
        // heightType doubles as the unit picker index: 0 selects inch, 1 selects cm.
        typePicker.setDisplayedValuesAndPickedIndex(unitNames, heightType, false);

        valuePicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPickerView parent,
                                      int oldVal, int newVal) {
                // newVal is an index into the currently displayed values array.
                selectedValue = values[newVal];
            }
        });
        typePicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPickerView parent,
                                      int oldVal, int newVal) {
                // Any change other than inch to cm, including cm back to inch, runs switchToInch.
                if (newVal == 1 && oldVal == 0) {
                    switchToCm();
                } else {
                    switchToInch();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // With no listener, the OK click returns before dismiss, so the dialog stays open.
            case R.id.txtOk:
                if (listener == null) {
                    return;
                }
                // Falls through to the cancel case, so after notifying the listener the dialog is
                // dismissed.
                listener.onSelect(selectedValue, heightType);
            case R.id.txtCancel:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Anchors the dialog to the bottom edge at full width with no decor padding, giving it the
        // bottom sheet shape.
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        android.view.WindowManager.LayoutParams lp = dialogWindow
                .getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        // Must come before initView, which reads savedHeight when preselecting.
        loadHeight();
        initView();
    }
}
