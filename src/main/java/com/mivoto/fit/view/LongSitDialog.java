/*
 * The list is built in code in onCreate. The type chosen at construction picks both the title and
 * the set of hour values. Each row shows its value followed by the localized hour word, and a tap
 * hands the bare value, not the label, to the callback and closes the dialog.
 */
package com.mivoto.fit.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mivoto.fit.R;

/**
 * Picks a reminder interval in whole hours: for "longsit" the band's long-sit steps (1 or 2
 * hours), otherwise the drink reminder's (1 to 6 hours). The picked number goes to
 * OnSelectItemValue as text.
 */
public class LongSitDialog extends Dialog {
    private final String type;
    private final OnSelectItemValue onSelectItemValue;

    public interface OnSelectItemValue {
        void onSelect(String value);
    }

    public LongSitDialog(Context context, String type, OnSelectItemValue onSelectItemValue) {
        super(context);
        this.type = type;
        this.onSelectItemValue = onSelectItemValue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any type other than exactly "longsit", including null, gets the drink choices.
        boolean longSit = "longsit".equals(type);
        setTitle(longSit ? R.string.longSitRemind : R.string.drinkRemind);
        final String[] values = longSit ? new String[]{"1", "2"} : new String[]{"1", "2", "3", "4", "5", "6"};
        String[] labels = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            labels[i] = values[i] + " " + getContext().getString(R.string.hour);
        }
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, labels));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // values and labels share indices, so the tapped position maps back to the number: the
            // third row hands back "3".
            onSelectItemValue.onSelect(values[position]);
            dismiss();
        });
        setContentView(listView);
    }
}
