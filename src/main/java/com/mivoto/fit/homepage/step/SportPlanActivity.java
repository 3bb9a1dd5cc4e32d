/*
 * Manages a list of daily step-goal plans kept as a string under "sportList" in shared
 * preferences. initData restores the list and builds the adapter; the add button opens
 * SportPlanListActivity and the returned goal becomes the current step goal and, if new, a list
 * entry. Swiping a row shows a delete item that removes the entry. Every change to plans is
 * followed by notifyDataSetChanged and by writing the whole list back to "sportList". Each row
 * compares its goal with the presenter's current step count to show a done or not-done mark.
 */
package com.mivoto.fit.homepage.step;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.mivoto.fit.R;
import com.mivoto.fit.common.BaseActivity;
import com.mivoto.fit.entity.Plan;
import com.mivoto.fit.eventbus.InfoChanged;
import com.mivoto.fit.utils.Conversion;
import com.mivoto.fit.utils.DensityUtils;
import com.mivoto.fit.utils.MySharedPf;
import com.mivoto.fit.view.TopTitleLableView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 运动计划
 */

public class SportPlanActivity extends BaseActivity {
    Unbinder unbinder;
    HomePersenter presenter;
    @BindView(R.id.listview)
    SwipeMenuListView listview;
    /**
     * The one list shared by the adapter, the delete handler and the result handler; it is never
     * null after initData.
     */
    List<Plan> plans;
    ItemAdapter adapter;
    @BindView(R.id.topTitle)
    TopTitleLableView topTitle;
    @BindView(R.id.rlAddPlan)
    RelativeLayout rlAddPlan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sportplan);
        unbinder = ButterKnife.bind(this);
        topTitle.getTitleView().setTextColor(Color.WHITE);
        initSwipeMenu();
        initData();

    }

    private void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
                        0x25)));
                deleteItem.setPadding(DensityUtils.dip2px(getApplicationContext(), 5));
                // set item width
                deleteItem.setWidth(DensityUtils.dip2px(getApplicationContext(), 70));
                // set item title
                deleteItem.setTitle(getString(R.string.delete));
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }

        };
// set creator
        listview.setMenuCreator(creator);
        listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    // Index 0 is the delete item: the row's plan is removed, the list redraws, and
                    // the shortened list replaces the stored one.
                    case 0:
                        plans.remove(position);
                        adapter.notifyDataSetChanged();
                        MySharedPf.getInstance(getApplicationContext()).setString("sportList", Conversion.listToString(plans));


                        break;
                }
                return false;
            }
        });
    }

    private void initData() {
        // A missing or unreadable stored string may give null, which the check below turns into an
        // empty list so the adapter and handlers can rely on a list.
        plans = Conversion.stringToList(MySharedPf.getInstance(getApplicationContext()).getString("sportList"));
        presenter = HomePersenter.getInstance(getApplicationContext());
        if (plans == null) {
            plans = new ArrayList<>();
        }
        adapter = new ItemAdapter(getApplicationContext());
        listview.setAdapter(adapter);
    }

    @OnClick(R.id.rlAddPlan)
    public void addPlan() {
        Intent intent = new Intent(SportPlanActivity.this, SportPlanListActivity.class);
        // Request code 1 pairs with the check in onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 1 on request 1 is handled; a cancelled pick leaves both the goal
        // and the list untouched.
        if (resultCode == 1 && requestCode == 1) {
            // dayGoal must be a decimal number string, or Integer.valueOf below throws.
            String dayGoal = data.getStringExtra("dayGoal");
            // The picked plan is the step goal the home page's ring and calendar read.
            MySharedPf.getInstance(getApplicationContext()).setStepGoal(Integer.valueOf(dayGoal));
            // Listeners of InfoChanged are told the goal changed, even when the plan is already
            // listed.
            EventBus.getDefault().post(new InfoChanged());
            if (plans == null) {
                plans = new ArrayList<>();
            } else {
                // A goal already in the list ends the method here, so the list keeps one entry per
                // goal and is not written again.
                for (Plan p : plans) {
                    if (dayGoal.equals(p.getPlan())) {
                        return;
                    }
                }
            }
            // The new goal is appended at the end and the full list is saved, so the order shown
            // is the order of adding.
            plans.add(new Plan(dayGoal));
            adapter.notifyDataSetChanged();
            MySharedPf.getInstance(getApplicationContext()).setString("sportList", Conversion.listToString(plans));


        }
    }

    public class ItemAdapter extends BaseAdapter {
        Context context;

        public ItemAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Guards against null plans, which could only occur before initData has run.
            return plans == null ? 0 : plans.size();
        }

        @Override
        public Object getItem(int position) {
            return plans == null ? null : plans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.plan_item, null);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            Plan plan = plans.get(position);
            // Only the four goals 3000, 6000, 10000 and 20000 get a title and a step count; for
            // any other value a recycled row keeps the text of whatever plan it showed before.
            if ("3000".equals(plan.getPlan())) {
                holder.centerTitle.setText(getString(R.string.day3k));
                holder.step.setText(presenter.getStepCount() + "");

            } else if ("6000".equals(plan.getPlan())) {
                holder.centerTitle.setText(getString(R.string.day6k));
                holder.step.setText(presenter.getStepCount() + "");

            } else if ("10000".equals(plan.getPlan())) {
                holder.centerTitle.setText(getString(R.string.day1w));
                holder.step.setText(presenter.getStepCount() + "");

            } else if ("20000".equals(plan.getPlan())) {
                holder.centerTitle.setText(getString(R.string.day2w));
                holder.step.setText(presenter.getStepCount() + "");

            }
            if (!TextUtils.isEmpty(plan.getPlan())) {
                // A plan counts as done only when today's steps are strictly above the goal, so a
                // 3000 goal with exactly 3000 steps still shows the not-done mark.
                if (Integer.valueOf(plan.getPlan()) < presenter.getStepCount()) {
                    //完成
                    holder.leftImg.setBackgroundResource(R.mipmap.gou);
                } else {
                    //未完成
                    holder.leftImg.setBackgroundResource(R.mipmap.gouh);
                }
            }
            return convertView;
        }

        class Holder {
            @BindView(R.id.left_img)
            ImageView leftImg;
            @BindView(R.id.centerTitle)
            TextView centerTitle;
            @BindView(R.id.step)
            TextView step;

            Holder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the activity's bound views and the add button's click listener.
        unbinder.unbind();
    }
}
