/*
 * Bottom-sheet dialog that lets the user pick one value for height, weight, sleep or step goal
 * from a scrolling number picker, then hands the chosen string back through a callback. onCreate
 * stretches the window along the bottom of the screen and calls initView. initView inflates the
 * layout, reads the saved goals, fills the picker for the requested Type and preselects an entry.
 * The picker's change listener and the OK handler share selectedValue. OK passes it, together with
 * weightUnit, to the listener and then dismisses the dialog.
 */
package com.mivoto.fit.mypage.main.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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

public class PersonalSetDialog extends Dialog implements View.OnClickListener {
    NumberPickerView valuePicker;
    TextView unitText;
    TextView okButton;
    TextView cancelButton;
    OnSelectItemValue listener;
    /**
     * Labels currently shown in the picker. A picker index is an index into this array, so each
     * fill method rebuilds it before any index is read.
     */
    private String[] displayValues;
    private List<String> valueList = new ArrayList<String>();
    String selectedValue = null;
    /**
     * Weight unit read from preferences: 0 takes the pound branch and any other value takes the
     * kilogram branch. It stays 0 for other types and is passed back with every selection.
     */
    int weightUnit = 0;
    private Context context;
    Type type;

    private int stepGoal;
    private int sleepGoal;
    private String weightGoal;

    /**
     * Reads the saved step, sleep and weight goals. initPickerValue depends on these, so this must
     * run first.
     */
    private void loadGoals() {
        MySharedPf pf = MySharedPf.getInstance(context);
        this.stepGoal = pf.getStepGoal();
        this.sleepGoal = pf.getSleepGoal();
        this.weightGoal = pf.getWeightGoal();
    }

    private void fillHeightValues() {
        valueList.clear();
        for (int i = 100; i <= 250; i++) {
            valueList.add(String.valueOf("" + i));
        }

        displayValues = valueList.toArray(new String[valueList.size()]);
    }

    private void fillWeightKgValues() {
        valueList.clear();
        for (int i = 30; i <= 150; i++) {
            valueList.add("" + i);
        }

        displayValues = valueList.toArray(new String[valueList.size()]);

    }

    private void fillSleepValues() {
        valueList.clear();
        for (int i = 4; i <= 16; i++) {
            valueList.add("" + i);
        }

        displayValues = valueList.toArray(new String[valueList.size()]);

    }

    private void fillStepValues() {
        valueList.clear();
        // Steps run from 1000 to 20000 in steps of 500, giving 39 entries, so a goal maps to index
        // (goal - 1000) / 500.
        for (int i = 1000; i <= 20000; i+=500) {
            valueList.add("" + i);
        }

        displayValues = valueList.toArray(new String[valueList.size()]);

    }

    private void initPickerValue() {
        if (type == Type.Hieght) {
            fillHeightValues();
            // Height ignores any saved value and starts at the middle entry: with 151 entries,
            // index 75 is "175".
            selectedValue = displayValues[displayValues.length / 2];
            valuePicker.setDisplayedValuesAndPickedIndex(displayValues, displayValues.length / 2, false);

            unitText.setText(getContext().getString(R.string.cm));

        } else if (type == Type.Weight) {
            // When no preference is stored, the default of 1 selects the kilogram branch.
            weightUnit = MySharedPf.getInstance(this.context).getInt("weightType", 1);

            if (weightUnit == 0) {

                fillWeightLbValues();
                // With no saved weight goal this returns before any entry is picked or the unit
                // label is set, so selectedValue stays null.
                if (TextUtils.isEmpty(this.weightGoal)) {
                    return;
                }

                // Looks for the saved goal among the pound labels by exact string match. If
                // nothing matches, the index stays 0, which is 70 lb.
                int index = 0;
                for (int i = 0; i < displayValues.length; i++) {
                    if (displayValues[i].equals(this.weightGoal)) {
                        index = i;
                        break;
                    }
                }

                if (index < 0) {
                    index = 0;
                }

                this.selectedValue = displayValues[index];
                valuePicker.setDisplayedValuesAndPickedIndex(displayValues, index, false);

                unitText.setText(getContext().getString(R.string.pound));

            } else {
                fillWeightKgValues();

                // Kilogram labels start at 30, so the clamped value minus 30 is its index. For
                // example, 200 becomes 150, which is index 120.
                int weightKg = Integer.parseInt(this.weightGoal);
                if (weightKg < 30) {
                    weightKg = 30;
                } else if (weightKg > 150) {
                    weightKg = 150;
                }

                selectedValue = displayValues[weightKg - 30];
                valuePicker.setDisplayedValuesAndPickedIndex(displayValues, weightKg - 30, false);

                unitText.setText(getContext().getString(R.string.kg));

            }

        } else if (type == Type.Sleep) {
            fillSleepValues();

            unitText.setText(getContext().getString(R.string.hour));

            // Sleep labels start at 4 hours, so goals below 4 are raised to 4. A goal of 8 maps to
            // index 4.
            if (this.sleepGoal < 4) {
                this.sleepGoal = 4;
            }

            valuePicker.setDisplayedValuesAndPickedIndex(displayValues, (this.sleepGoal - 4), false);
            selectedValue = displayValues[this.sleepGoal - 4];

        } else if (type == Type.Step) {
            fillStepValues();

            unitText.setText(getContext().getString(R.string.step));

            // For example, a goal of 7500 gives index (7500 - 1000) / 500 = 13, which is the
            // "7500" label.
            valuePicker.setDisplayedValuesAndPickedIndex(displayValues, (this.stepGoal - 1000) / 500, false);
            selectedValue = displayValues[(this.stepGoal - 1000) / 500];
        }

    }

    /**
     * The constructor only stores its arguments. The views are built later in onCreate, so the
     * picker fields stay null until the dialog is created.
     */
    public PersonalSetDialog(Context context, Type type, OnSelectItemValue listener) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
        this.type = type;
        this.listener = listener;
    }

    /**
     * Pound labels run from 70 to 551, giving 482 entries, so a label's index is its value minus
     * 70.
     */
    private void fillWeightLbValues() {
        valueList.clear();
        for (int i = 70; i <= 551; i++) {
            valueList.add("" + i);
        }

        displayValues = valueList.toArray(new String[valueList.size()]);
    }

    public void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_othersetting, null);

        valuePicker = view.findViewById(R.id.valueView);
        okButton = view.findViewById(R.id.txtOk);
        cancelButton = view.findViewById(R.id.txtCancel);
        unitText = view.findViewById(R.id.txtType);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        setContentView(view);

        loadGoals();

        initPickerValue();

        valuePicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                // Keeps selectedValue in step with the picker by using the new index into
                // displayValues.
                selectedValue = displayValues[newVal];
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtOk:
                // Without a listener, OK returns here and the dialog stays open.
                if (listener == null) {
                    return;
                }
                // There is no break, so after notifying the listener, control falls into the
                // cancel case and dismisses the dialog.
                listener.onValueSelected(selectedValue, weightUnit);
            case R.id.txtCancel:
                this.dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // Anchors the dialog at the bottom with zero decor padding and full width, so it spans the
        // screen from edge to edge.
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        initView();
    }

    public static enum Type{
        Hieght,
        Weight,
        Sleep,
        Step
    };

    public static interface OnSelectItemValue{
        public void onValueSelected(String value, int weightType);
    }
}
