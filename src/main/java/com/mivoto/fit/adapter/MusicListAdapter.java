/*
 * Feeds a list of MusicInfo items to a list view, showing each title and formatted duration and
 * highlighting one selected row. Each row can open an operation bar holding delete and favorite
 * actions. Rows reuse their views through a ViewHolder kept in the view's tag. Delete is passed to
 * an optional DeleteEvent by position, while favorite flips the flag on the MusicInfo itself and
 * redraws. setSelectedPosition and setMusicList both refresh every row.
 */
package com.mivoto.fit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivoto.fit.R;
import com.mivoto.fit.entity.MusicInfo;
import com.mivoto.fit.entity.MusicQuery;

import java.util.List;

public class MusicListAdapter extends BaseAdapter{
    private Context context;
    /**
     * Held by reference, not copied, so changes the caller makes to this list show up on the next
     * refresh; getCount reads its size, so it must not be null.
     */
    List<MusicInfo> musicList;

    /**
     * A full refresh is needed so the previously selected row loses its highlight as well as the
     * new one gaining it.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * As an int field it starts at 0, so the first row is highlighted until a selection is set.
     */
    int selectedPosition;
    DeleteEvent deleteEvent;

    public void setDeleteEvent(DeleteEvent deleteEvent) {
        this.deleteEvent = deleteEvent;
    }

    public MusicListAdapter(Context context, List<MusicInfo> musicList){
        this.context = context;
        this.musicList = musicList;
    }

    public void setMusicList(List<MusicInfo> musicList){
        this.musicList = musicList;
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
    public long getItemId(final int position) {
        // The id is just the position, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
            final MusicInfo info = musicList.get(position);
            ViewHolder viewHolder=null;
            // A new row is inflated and its holder bound only when there is no recycled view;
            // otherwise the holder stored as the tag is reused.
            if(convertView==null){
                convertView= LayoutInflater.from(context).inflate(R.layout.acitivity_musicitem,null);
                viewHolder=new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }else{
                viewHolder=(ViewHolder) convertView.getTag();
            }

            viewHolder.txtMusicName.setText(info.getTitle());
            viewHolder.musicLen.setText(MusicQuery.getTime(info.getDuration()));

        // Both branches set a color because a recycled view may still carry the highlight from the
        // row it showed before.
        if (selectedPosition == position) {
            viewHolder.txtMusicName.setTextColor(0xffff890d);
        }else{
            viewHolder.txtMusicName.setTextColor(0xffffffff);
        }

            // Listeners are replaced on every getView, so a recycled view's buttons act on the
            // position and MusicInfo it now shows rather than its earlier row.
            final ViewHolder viewHolder1=viewHolder;
            viewHolder1.ivShowOperBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles between hidden and shown, swapping the arrow icon to match, each
                    // time the show button is tapped.
                    if(viewHolder1.rlOper.getVisibility()==View.GONE){
                        viewHolder1.rlOper.setVisibility(View.VISIBLE);
                        viewHolder1.ivShowOperBar.setImageResource(R.mipmap.up);
                    }else{
                        viewHolder1.rlOper.setVisibility(View.GONE);
                        viewHolder1.ivShowOperBar.setImageResource(R.mipmap.music_down);
                    }
                }
            });

            viewHolder1.llDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter removes nothing itself; the callback owner must change the list
                    // and refresh, and nothing happens if no DeleteEvent was set.
                    if(deleteEvent!=null){
                        deleteEvent.onDelete(position);
                    }
                }
            });
            viewHolder1.llFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mutates the shared MusicInfo in place, then redraws so the like icon below
                    // picks up the new state.
                    info.setIsFavorite(!info.getIsFavorite());
                    notifyDataSetChanged();
                }
            });
            if(info.getIsFavorite()){
                viewHolder1.ivLike.setBackgroundResource(R.mipmap.like_select);
            }else{
                viewHolder1.ivLike.setBackgroundResource(R.mipmap.like);
            }
        return convertView;
    }

    /**
     * Fields are filled by ButterKnife.bind from the generated binding class when the holder is
     * built.
     */
    static class ViewHolder {
        @BindView(R.id.txtMusicName)
        TextView txtMusicName;
        @BindView(R.id.musicLen)
        TextView musicLen;
        @BindView(R.id.ivLike)
        ImageView ivLike;
        @BindView(R.id.ivShowOperBar)
        ImageView ivShowOperBar;
        @BindView(R.id.rlOper)
        LinearLayout rlOper;
        @BindView(R.id.llDelete)
        LinearLayout llDelete;
        @BindView(R.id.llFavorite)
        LinearLayout llFavorite;
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Receives the adapter position of the row whose delete action was tapped.
     */
    public interface DeleteEvent{
        public void onDelete(int position);
    }
}
