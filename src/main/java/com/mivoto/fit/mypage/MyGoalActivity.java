/*
 * Lists the step, sleep and weight goals from MySharedPf, each with a unit label. Tapping a row
 * opens PersonalSetDialog for that goal. The dialog's callback stores the picked value, redraws
 * the rows and posts InfoChanged.
 */
package com.mivoto.fit.mypage;

import android.os.Bundle;

import com.mivoto.fit.R;
import com.mivoto.fit.common.BaseActivity;
import com.mivoto.fit.eventbus.InfoChanged;
import com.mivoto.fit.mypage.main.view.PersonalSetDialog;
import com.mivoto.fit.mypage.main.view.SetLineItemView;
import com.mivoto.fit.utils.MySharedPf;

import org.greenrobot.eventbus.EventBus;

/**
 * The step, sleep and weight goals. Each row opens PersonalSetDialog for its goal; the picked
 * value is stored at once and InfoChanged is posted so the pages showing it redraw.
 */
public class MyGoalActivity extends BaseActivity {

    SetLineItemView stepGoalItemView;
    SetLineItemView sleepGoalItemView;
    SetLineItemView weightGoalItemView;
    MySharedPf sharedPf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_goal);
        stepGoalItemView = findViewById(R.id.stepGoalItemView);
        sleepGoalItemView = findViewById(R.id.sleepGoalItemView);
        weightGoalItemView = findViewById(R.id.weightGoalItemView);
        sharedPf = MySharedPf.getInstance(getApplicationContext());
        // Rows are filled before the click listeners are attached, so the screen opens with the
        // stored goals.
        showGoals();
        stepGoalItemView.setOnItemClick(() -> showGoalDialog(PersonalSetDialog.Type.Step));
        sleepGoalItemView.setOnItemClick(() -> showGoalDialog(PersonalSetDialog.Type.Sleep));
        weightGoalItemView.setOnItemClick(() -> showGoalDialog(PersonalSetDialog.Type.Weight));
    }

    private void showGoals() {
        stepGoalItemView.setValue(sharedPf.getStepGoal() + " " + getString(R.string.step));
        sleepGoalItemView.setValue(sharedPf.getSleepGoal() + " " + getString(R.string.hour));
        // A stored weightType of 0 shows pounds; any other value, including the default 1 when
        // nothing is stored, shows kilograms.
        String unit = getString(sharedPf.getInt("weightType", 1) == 0 ? R.string.pound : R.string.kg);
        weightGoalItemView.setValue(sharedPf.getWeightGoal() + " " + unit);
    }

    private void showGoalDialog(PersonalSetDialog.Type type) {
        // The dialog passes the value as text; the weightType argument is not used here.
        new PersonalSetDialog(this, type, (value, weightType) -> {
            if (type == PersonalSetDialog.Type.Step) {
                // parseInt throws NumberFormatException if the dialog hands back text that is not
                // a whole number; step and sleep goals are stored as ints, while the weight goal
                // is stored as text.
                sharedPf.setStepGoal(Integer.parseInt(value));
            } else if (type == PersonalSetDialog.Type.Sleep) {
                sharedPf.setSleepGoal(Integer.parseInt(value));
            } else {
                sharedPf.setWeightGoal(value);
            }
            // This screen redraws itself directly, because the InfoChanged event below is posted
            // for other pages.
            showGoals();
            EventBus.getDefault().post(new InfoChanged());
        }).show();
    }
}
