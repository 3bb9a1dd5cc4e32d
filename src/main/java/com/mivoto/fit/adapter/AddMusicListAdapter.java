/*
 * A list adapter over MusicInfo entries. getView fills each row's title, formatted length and
 * check box from the entry at that position, and setMusicList swaps in a whole new list and
 * redraws. The tick is read from each MusicInfo, so the checked state lives in the data and not in
 * the row views.
 */
package com.mivoto.fit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivoto.fit.R;
import com.mivoto.fit.entity.MusicInfo;
import com.mivoto.fit.entity.MusicQuery;

import java.util.List;

/**
 * The phone's songs to choose from: title, length and a tick for the chosen ones.
 */
public class AddMusicListAdapter extends BaseAdapter {
    private Context context;
    List<MusicInfo> musicList;

    public AddMusicListAdapter(Context context, List<MusicInfo> musicList) {
        this.context = context;
        this.musicList = musicList;
    }

    public void setMusicList(List<MusicInfo> musicList) {
        this.musicList = musicList;
        // Without this call the ListView keeps showing the old list's rows and count.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return musicList.size();
    }

    @Override
    public Object getItem(int position) {
        return musicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled. A reused view is refilled in full below, check box included, so no
        // state from an earlier row shows through.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_addmusic, parent, false);
        }
        MusicInfo info = musicList.get(position);
        ((TextView) convertView.findViewById(R.id.txtMusicName)).setText(info.getTitle());
        ((TextView) convertView.findViewById(R.id.musicLen)).setText(MusicQuery.getTime(info.getDuration()));
        ((CheckBox) convertView.findViewById(R.id.cbChecked)).setChecked(info.isChecked());
        return convertView;
    }
}
