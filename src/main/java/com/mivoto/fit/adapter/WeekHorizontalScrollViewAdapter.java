/*
 * Supplies one date cell per string for a horizontal strip, each cell a seventh of the screen
 * width so seven fit across. The screen metrics are read once in the constructor. Each string must
 * have at least three hyphen-separated parts; the second and third are shown joined by a slash.
 */
package com.mivoto.fit.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivoto.fit.R;

import java.util.List;

public class WeekHorizontalScrollViewAdapter extends BaseHorizontalScrollViewAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<String> dates;
    DisplayMetrics metrics;

    public WeekHorizontalScrollViewAdapter(Context context, List<String> dates) {
        super(context, dates);
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.dates = dates;
        WindowManager wm = (WindowManager) this.context
                .getSystemService(Context.WINDOW_SERVICE);
        metrics = new DisplayMetrics();
        // Captured once, so later rotation or resizing does not change cell widths.
        wm.getDefaultDisplay().getMetrics(metrics);
    }

    @Override
    public int getCount() {
        return dates.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_date, null);
            holder.txtDay = convertView.findViewById(R.id.txtDay);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Integer division drops the remainder: a 1080 px wide screen gives 154 px cells.
        holder.txtDay.setWidth(metrics.widthPixels/7);
        // For "a-b-c" this shows "b/c"; a string with fewer than three parts throws
        // ArrayIndexOutOfBoundsException.
        holder.txtDay.setText(dates.get(position).split("-")[1]+"/"+dates.get(position).split("-")[2]);
        return convertView;
    }

    private class ViewHolder {
        TextView txtDay;
    }
}
