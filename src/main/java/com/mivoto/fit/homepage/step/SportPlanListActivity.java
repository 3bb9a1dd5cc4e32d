/*
 * Shows a list of goal values to choose from, with the list picked from the device type stored in
 * MySharedPf. The same swatchType decides what a tap does. At 0, the chosen step goal goes back to
 * the calling screen as a result. In a watch mode, the goal is saved as an int and an InfoChanged
 * event is posted. In both cases the screen then closes. The inner adapter draws one row per Plan
 * and, in the two watch modes, shows a unit label and a check mark on the row that matches the
 * stored watch goal.
 */
package com.mivoto.fit.homepage.step;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mivoto.fit.R;
import com.mivoto.fit.common.BaseActivity;
import com.mivoto.fit.entity.Plan;
import com.mivoto.fit.eventbus.InfoChanged;
import com.mivoto.fit.utils.Config;
import com.mivoto.fit.utils.MySharedPf;
import com.mivoto.fit.view.TopTitleLableView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SportPlanListActivity extends BaseActivity {


    @BindView(R.id.topTitle)
    TopTitleLableView topTitle;
    @BindView(R.id.listView)
    ListView listView;
    Unbinder unbinder;
    /**
     * Stays 0 unless onCreate maps the device type to a Config watch type; the list contents, the
     * tap action and the row unit all branch on it.
     */
    int swatchType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addplan);
        unbinder = ButterKnife.bind(this);
        topTitle.getTitleView().setTextColor(Color.WHITE);

        int type =  MySharedPf.getInstance(getApplicationContext()).getDeviceType();
        // Type 2 or lower maps to SWATCH_STEP_TYPE, 3 to SWATCH_HULAQUAN_TYPE and 4 to 6 to
        // SWATCH_SHADAI_TYPE; any other type leaves swatchType at 0.
        if(type <= 2)
        {
            swatchType = Config.SWATCH_STEP_TYPE;
        }
        else if(type == 3)
        {
            swatchType = Config.SWATCH_HULAQUAN_TYPE;
        }
        else if(type > 3 && type <= 6)
        {
            swatchType = Config.SWATCH_SHADAI_TYPE;
        }
        // Goals are held as strings; the watch branch parses them with Integer.valueOf, so each
        // must be a plain decimal integer.
        List<Plan> planList = new ArrayList<>();
        if(swatchType == 0)
        {
            planList.add(new Plan("3000"));
            planList.add(new Plan("6000"));
            planList.add(new Plan("10000"));
            planList.add(new Plan("20000"));
        }
        else
        {
            planList.add(new Plan("200"));
            planList.add(new Plan("400"));
            planList.add(new Plan("600"));
            planList.add(new Plan("800"));
            planList.add(new Plan("1000"));
            planList.add(new Plan("1500"));
            planList.add(new Plan("2000"));
            planList.add(new Plan("5000"));
        }

        // The adapter gets the same planList instance, so a tapped position indexes planList
        // directly.
        PlanListAdapter planListAdapter = new PlanListAdapter(getApplicationContext(), planList);
        listView.setAdapter(planListAdapter);
        // The lambda's listView parameter shadows the field; only position is used.
        AdapterView.OnItemClickListener onItemClickListener = (listView, view, position, id) -> {
            if(swatchType == 0)
            {
                Intent data = new Intent(SportPlanListActivity.this, SportPlanActivity.class);
                data.putExtra("dayGoal", planList.get(position).plan);
                // The caller receives result code 1 with the goal string under "dayGoal"; the
                // intent only carries data here and is not started.
                setResult(1, data);
            }
            else
            {
                // Tapping "1500", for example, stores 1500, which getView compares against when it
                // draws the check mark.
                MySharedPf.getInstance(getApplicationContext()).setWatchPlanGoal(Integer.valueOf(planList.get(position).plan));
                EventBus.getDefault().post(new InfoChanged());
            }

            // Both branches close the screen after a single tap.
            finish();
        };
        listView.setOnItemClickListener(onItemClickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    /**
     * Inner (non-static) adapter, so getView can read swatchType and call the activity's getString
     * and getApplicationContext.
     */
    public class PlanListAdapter extends BaseAdapter {
        private Context context;
        List<Plan> plans;

        public PlanListAdapter(Context context, List<Plan> plans) {
            this.context = context;
            this.plans = plans;
        }

        @Override
        public int getCount() {
            return plans.size();
        }

        @Override
        public Object getItem(int i) {
            return plans.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Plan plan = plans.get(i);
            ViewHolder viewHolder;
            // A recycled row already carries its ViewHolder as a tag, so the view lookup runs only
            // once per inflated row.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_planlist, null);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            viewHolder.txtGoalValue.setText(plan.plan);
            // Only the two watch modes set the unit text and ivSelect visibility; in any other
            // mode the row keeps the layout's defaults for both.
            if(swatchType == Config.SWATCH_HULAQUAN_TYPE)
            {
                viewHolder.txtUnit.setText(getString(R.string.hulaquan));
                // Only the row whose value equals the stored watch goal shows ivSelect; with a
                // stored goal of 600, only the "600" row does. GONE resets rows that are reused.
                if(Integer.valueOf(plan.getPlan()).intValue() == MySharedPf.getInstance(getApplicationContext()).getWatchPlanGoal()) {
                    viewHolder.ivSelect.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ivSelect.setVisibility(View.GONE);
                }
            }
            else if(swatchType == Config.SWATCH_SHADAI_TYPE)
            {
                viewHolder.txtUnit.setText(getString(R.string.counts));
                if(Integer.valueOf(plan.getPlan()).intValue() == MySharedPf.getInstance(getApplicationContext()).getWatchPlanGoal()) {
                    viewHolder.ivSelect.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ivSelect.setVisibility(View.GONE);
                }
            }

            return view;
        }

        class ViewHolder {
            @BindView(R.id.txtGoalValue)
            TextView txtGoalValue;
            @BindView(R.id.txtUnit)
            TextView txtUnit;
            @BindView(R.id.ivSelect)
            ImageView ivSelect;

            /**
             * Fills the three annotated fields from the given row view through the generated
             * binding.
             */
            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
