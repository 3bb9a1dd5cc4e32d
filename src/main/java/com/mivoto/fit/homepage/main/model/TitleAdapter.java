/*
 * Shows a list of title icons from TitleBean entries, drawing each one with its normal or selected
 * image, and reports icon taps with their position to an optional listener. Selection is kept both
 * in each bean's flag and in selectedPosition. setSelectedPosition moves both and redraws the
 * list. onClick changes only the flags and leaves selectedPosition and redrawing to other calls.
 */
package com.mivoto.fit.homepage.main.model;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivoto.fit.R;
import com.mivoto.fit.homepage.main.model.entity.TitleBean;
import com.mivoto.fit.homepage.main.otherinterface.IRecyclerViewItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class TitleAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private  List<TitleBean> beans = new ArrayList<>();
    private int selectedPosition = 0;
    private Context context;
    private IRecyclerViewItemClickListener listener;
    private final String TAG = TitleAdapter.class.getSimpleName();
    public TitleAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemView((MyViewHolder) holder, position);
    }

    /**
     * The adapter itself is the single listener for all icons; tag_listener avoids setting it
     * again on a recycled holder, and tag_position is rewritten on every bind so a tap reads the
     * row's current index.
     */
    public  void bindItemView(MyViewHolder holder, int position) {
        // 这里只需要给点击事件绑定一个监听器，然后根据position就可以区分了
        if (holder.icon.getTag(R.id.tag_listener ) == null) {
            holder.icon.setOnClickListener(this);
        }
        holder.icon.setTag(R.id.tag_listener , 1);// 做一个标识，表示该View已经绑定了监听器
        holder.icon.setTag(R.id.tag_position,   position);// 将角标设置为Tag，供事件处理的时候使用

        TitleBean bean = beans.get(position);

        if(!bean.isSelected()) {
            holder.icon.setImageResource(bean.getNormalImageRes());
        }else {
            holder.icon.setImageResource(bean.getSelectedImageRes());
        }
    }

    public  void setOnItemClickListener(IRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }
    /**
     * The given list is used as is, not copied, and selectedPosition is not reset, so it must
     * still be a valid index in the new list.
     */
    public  void setBeans(List<TitleBean> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }

    public  MyViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_item_title,   parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Example: with selectedPosition 0, calling it with 2 clears bean 0, selects bean 2, stores 2
     * and redraws every row; position must be in range.
     */
    public void setSelectedPosition(int position) {
        if (selectedPosition == position) {
            return;// 没变化，不处理
        }
        beans.get(selectedPosition).setSelected(false);
        TitleBean item = beans.get(position);
        item.setSelected(true);// 点击的这个item设置为选中状态
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Example: a tap on 2 while 0 is selected clears bean 0 and flags bean 2, but
        // selectedPosition stays 0 and nothing is redrawn here.
        int position = (int) v.getTag(R.id.tag_position);
        if (position != selectedPosition) {
            beans.get(selectedPosition).setSelected(false);
            TitleBean item = beans.get(position);
            item.setSelected(true);// 点击的这个item设置为选中状态
        }
        if (listener != null) {
            listener.onRecyclerViewItemClick(v, position);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public MyViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.title_iv);
        }
    }
}
