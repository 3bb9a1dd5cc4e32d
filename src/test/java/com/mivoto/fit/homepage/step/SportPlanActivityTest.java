/*
 * Drives the sport-plan flow end to end in Robolectric. The plan screen starts the plan list for a
 * result, and the list returns the picked plan as an Intent. The plan screen then stores that plan
 * as the step goal and lists it. The test registers itself on the default EventBus before building
 * the activity, so the InfoChanged counter sees the goal change, and it unregisters at the end.
 */
package com.mivoto.fit.homepage.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.mivoto.fit.R;
import com.mivoto.fit.eventbus.InfoChanged;
import com.mivoto.fit.utils.MySharedPf;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SportPlanActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counts InfoChanged events delivered to onInfoChanged while the test is registered; exactly
     * one is expected for the one picked plan.
     */
    int infoChanged;

    @Subscribe
    public void onInfoChanged(InfoChanged event) {
        infoChanged++;
    }

    @Test
    public void aPickedPlanIsListedAndBecomesTheStepGoal() {
        MySharedPf.getInstance(app).setDeviceType(1); // a step band
        EventBus.getDefault().register(this);
        SportPlanActivity plans = Robolectric.buildActivity(SportPlanActivity.class).setup().get();
        plans.findViewById(R.id.rlAddPlan).performClick();
        // The click must start the list with startActivityForResult; a plain startActivity would
        // leave getNextStartedActivityForResult with nothing to return.
        ShadowActivity.IntentForResult request = shadowOf(plans).getNextStartedActivityForResult();
        assertEquals(SportPlanListActivity.class.getName(), request.intent.getComponent().getClassName());

        // Built from the request's own Intent so the list sees whatever extras the plan screen put
        // on it.
        SportPlanListActivity list = Robolectric.buildActivity(SportPlanListActivity.class, request.intent).setup().get();
        ListView goals = list.findViewById(R.id.listView);
        // populateItems lays out the rows, so getCount and performItemClick work on the adapter's
        // four plans.
        shadowOf(goals).populateItems();
        assertEquals(4, goals.getCount());
        // Position 3 is the fourth and last plan; its result has result code 1 and carries dayGoal
        // as the string "20000", not an int.
        shadowOf(goals).performItemClick(3);
        assertTrue(list.isFinishing());
        assertEquals(1, shadowOf(list).getResultCode());
        Intent result = shadowOf(list).getResultIntent();
        assertEquals("20000", result.getStringExtra("dayGoal"));

        // Hands the list's result back to the plan screen under the same request Intent; idling
        // the main looper then runs any posted work before the goal, the event count and the rows
        // are read.
        shadowOf(plans).receiveResult(request.intent, 1, result);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20000, MySharedPf.getInstance(app).getStepGoal());
        assertEquals(1, infoChanged);
        ListView rows = plans.findViewById(R.id.listview);
        shadowOf(rows).populateItems();
        // The picked plan is the only row, titled with the day2w string.
        assertEquals(1, rows.getCount());
        TextView title = rows.getChildAt(0).findViewById(R.id.centerTitle);
        assertEquals(app.getString(R.string.day2w), title.getText().toString());
        EventBus.getDefault().unregister(this);
    }
}
