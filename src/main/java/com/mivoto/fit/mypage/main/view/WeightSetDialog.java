/*
 * Bottom-sheet dialog for entering body weight, with one picker for the number and one for the
 * unit, pound or kilogram. initView loads the saved weight and unit from preferences, fills the
 * number picker in that unit and preselects the saved value. Changing the unit picker converts the
 * current number and refills the list. selectedValue and unitType are shared between the picker
 * listeners and the OK handler, which reports both to the callback and then dismisses the dialog.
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

public class WeightSetDialog extends Dialog implements View.OnClickListener {
    NumberPickerView valuePicker, typePicker;
    TextView unitText;
    TextView okButton;
    TextView cancelButton;
    OnSelectItemValue listener;
    private String[] displayValues;
    private List<String> valueList = new ArrayList<String>();
    String selectedValue = null;
    /**
     * 0 means pounds and 1 means kilograms. The value also indexes unitNames, which lists pound
     * first.
     */
    int unitType;
    String weight;
    String[] unitNames = null;
    private Context context;

    private void loadWeight() {
        this.weight = MySharedPf.getInstance(this.context).getWeight();
    }

    /**
     * initView overwrites the unitType passed here with the value from preferences.
     */
    public WeightSetDialog(Context context, int unitType, OnSelectItemValue listener) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
        this.unitType = unitType;
        this.listener = listener;
    }

    private void fillKgValues() {
        valueList.clear();
        for (int i = 30; i <= 150; i++) {
            valueList.add(String.valueOf("" + i));
        }

        displayValues = valueList.toArray(new String[valueList.size()]);
    }

    private void fillPoundValues() {
        valueList.clear();
        for (int i = 70; i <= 551; i++) {
            valueList.add("" + i);
        }

        displayValues = valueList.toArray(new String[valueList.size()]);
    }

    public void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_hwsetting, null);

        valuePicker = view.findViewById(R.id.valueView);
        typePicker = view.findViewById(R.id.typeView);
        okButton = view.findViewById(R.id.txtOk);
        cancelButton = view.findViewById(R.id.txtCancel);
        unitText = view.findViewById(R.id.txtType);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        loadWeight();

        setContentView(view);

        unitNames = new String[]{getContext().getString(R.string.pound),getContext().getString(R.string.kg)};
        // When nothing is stored, the default of 1 selects kilograms.
        unitType = MySharedPf.getInstance(getContext()).getInt("weightType", 1);

        // Any exception while matching or parsing the saved weight is only printed, so the unit
        // picker and the listeners below are still set up.
        try {
            if (unitType == 0) {
                fillPoundValues();
                int index = 0;
                for (int i = 0; i < displayValues.length; i++) {
                    if (displayValues[i].equals(weight)) {
                        index = i;
                        break;
                    }
                }

                selectedValue = displayValues[index];
                valuePicker.setDisplayedValuesAndPickedIndex(displayValues, index, false);
            } else {
                fillKgValues();
                // Kilogram labels start at 30, so the weight minus 30 is its index, and weights
                // below 30 are raised to 30. For example, 72 kg gives index 42.
                int weightKg = Integer.parseInt(weight);
                if (weightKg < 30) {
                    weightKg = 30;
                }

                selectedValue = displayValues[weightKg - 30];
                valuePicker.setDisplayedValuesAndPickedIndex(displayValues, weightKg - 30, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        typePicker.setDisplayedValuesAndPickedIndex(unitNames, unitType, false);

        valuePicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                selectedValue = displayValues[newVal];
            }
        });

        typePicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                // Only a move from pound (0) to kilogram (1) converts to kilograms. Any other
                // change converts to pounds.
                if (newVal == 1 && oldVal == 0) {
                    switchToKg();
                } else {
                    switchToPound();
                }
            }
        });
    }

    private void switchToKg() {
        this.unitType = 1;
        // convert to kg
        int valueIndex = valuePicker.getValue();
        String value = displayValues[valueIndex];
        int weightPound = Integer.valueOf(value);
        // Pounds times 0.4536, rounded to whole kilograms. For example, 150 lb gives 68.04, so 68,
        // which is index 38.
        int kgWeight = (int) Math.round(weightPound * 0.4536);

        fillKgValues();

        // A result outside 30 to 150 is not found and falls back to index 0, which is 30 kg.
        int kgIndex = valueList.indexOf(String.valueOf(kgWeight));
        if (kgIndex < 0) {
            kgIndex = 0;
        }

        selectedValue = displayValues[kgIndex];
        valuePicker.setDisplayedValuesAndPickedIndex(displayValues, kgIndex, true);
    }

    private void switchToPound() {
        this.unitType = 0;
        // convert to pound
        int valueIndex = valuePicker.getValue();
        String value = displayValues[valueIndex];
        int kgWeight = Integer.valueOf(value);
        // Kilograms times 2.2, rounded. For example, 68 kg gives 149.6, so 150 lb, which is index
        // 80.
        int poundWeight = (int) Math.round(kgWeight * 2.2);

        fillPoundValues();

        int poundIndex = valueList.indexOf(String.valueOf(poundWeight));
        if (poundIndex < 0) {
            poundIndex = 0;
        }

        // selectedValue is set to the computed pound number itself, not to the label at
        // poundIndex.
        selectedValue = String.valueOf(poundWeight);
        valuePicker.setDisplayedValuesAndPickedIndex(displayValues, poundIndex, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtOk:
                if (listener == null) {
                    return;
                }
                // There is no break, so after the callback, control falls into the cancel case and
                // dismisses the dialog.
                listener.onValueSelected(selectedValue, unitType);
            case R.id.txtCancel:
                this.dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        // initView runs only after the window is placed and sized, and it inflates both pickers.
        initView();
    }


    public static interface OnSelectItemValue{
        public void onValueSelected(String weight, int unitType);
    }
}
