/*
 * The list is built in code in onCreate from one fixed value list. The type argument is accepted
 * and not used, so every caller gets the same title and the same four choices.
 */
package com.mivoto.fit.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mivoto.fit.R;

/**
 * Picks the medicine reminder's interval in hours (4, 6, 8 or 12); the picked number goes to
 * OnSelectItemValue as text.
 */
public class MedicineTimeDialog extends Dialog {
    /**
     * This array is shared by all instances and never changed; it sets both the row order and the
     * values handed back.
     */
    private static final String[] VALUES = {"4", "6", "8", "12"};
    private final OnSelectItemValue onSelectItemValue;

    public interface OnSelectItemValue {
        void onSelect(String value);
    }

    public MedicineTimeDialog(Context context, String type, OnSelectItemValue onSelectItemValue) {
        super(context);
        this.onSelectItemValue = onSelectItemValue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.medicineRemind);
        String[] labels = new String[VALUES.length];
        for (int i = 0; i < VALUES.length; i++) {
            labels[i] = VALUES[i] + " " + getContext().getString(R.string.hour);
        }
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, labels));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The position indexes the same array the labels were built from, so the second row
            // hands back "6".
            onSelectItemValue.onSelect(VALUES[position]);
            dismiss();
        });
        setContentView(listView);
    }
}
