/*
 * Checks the step statistics screen. Saved step records must appear on its day, week and month
 * pages, the tab switch and share button must work, and the pages must keep their dates across
 * recreation. The day and month fragments must still show steps when a sync ends while they have
 * no view. stepsShown is the shared probe: it walks a page's child fragments and reads the
 * itemStep value of the built one whose label matches. Records are written with
 * StepStatisticManageTest.save before the screen is built, so the pages find them when they load.
 */
package com.mivoto.fit.homepage.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.mivoto.fit.ProductList.BandTestSupport;
import com.mivoto.fit.R;
import com.mivoto.fit.eventbus.SyncStatus;
import com.mivoto.fit.homepage.step.view.DayFragment;
import com.mivoto.fit.homepage.step.view.MonthFragment;
import com.mivoto.fit.utils.MySharedPf;
import com.mivoto.fit.homepage.ShareActivity;
import com.mivoto.fit.homepage.sleep.SleepStatisticsTest;
import com.mivoto.fit.view.DetailWeekChart;
import com.mivoto.fit.manager.StepStatisticManageTest;
import com.mivoto.fit.utils.DateUtils;
import com.mivoto.fit.utils.TimeUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StepStaticActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The steps shown by the page of fragment whose label (id labelId) ends with label (a week into the next year names its start's year). */
    static String stepsShown(Fragment page, int labelId, String label) {
        // Child fragments without a view, such as pager pages not built yet, are skipped; the
        // label view is cast to TextView, so labelId must name a TextView in every built page.
        for (Fragment f : page.getChildFragmentManager().getFragments()) {
            View v = f.getView();
            if (v != null && ((TextView) v.findViewById(labelId)).getText().toString().endsWith(label))
                return ((TextView) v.findViewById(R.id.itemStep).findViewById(R.id.value)).getText().toString();
        }
        // Null when no built page matches, so an assertEquals against a number fails instead of
        // reading some other page.
        return null;
    }

    @Test
    public void dayWeekAndMonthPagesShowTheDaysTheyCover() {
        MySharedPf.getInstance(app).setDeviceType(1); // a step band
        String today = TimeUtil.getCurrentDate();
        // days holds today and the dates DateUtils.getBeforeDate gives for offsets -1 and -2;
        // days[1] is the date the screen is opened on.
        String[] days = {today, DateUtils.getBeforeDate(new Date(), -1), DateUtils.getBeforeDate(new Date(), -2)};
        int[] steps = {5000, 3000, 4000};
        List<String> week = DateUtils.getWeekDate(new Date());
        int weekSum = 0, monthSum = 0;
        for (int i = 0; i < 3; i++) {
            // The middle arguments are derived from the count: for 5000 steps they are 200 and
            // about 3.57, and the last argument repeats the count.
            StepStatisticManageTest.save(days[i], 0, steps[i], steps[i] / 25, steps[i] / 1400f, 600, steps[i]);
            // The expected totals follow the screen's grouping. Only days in getWeekDate's list
            // count for the week, and only days sharing today's "yyyy-MM" prefix count for the
            // month. With all three days in one week and month both sums are 12000; a day across
            // either boundary drops out of that sum.
            if (week.contains(days[i])) weekSum += steps[i];
            if (days[i].startsWith(today.substring(0, 7))) monthSum += steps[i];
        }

        Intent intent = new Intent(app, StepStaticActivity.class).putExtra("date", days[1]);
        StepStaticActivity activity = Robolectric.buildActivity(StepStaticActivity.class, intent).setup().get();
        // Idling runs the posted work that builds the pager pages before their fragments are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The pages are expected in the order day, week, month.
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();

        DayStatisticFragment day = (DayStatisticFragment) pages.get(0);
        // The day pager opens at item 998 for the date passed in; today's page is built too, so
        // both days[1] and today can be read from it.
        assertEquals(998, day.viewPager.getCurrentItem());
        assertEquals("3000", stepsShown(day, R.id.txtDate, days[1]));
        assertEquals("5000", stepsShown(day, R.id.txtDate, today));

        activity.findViewById(R.id.week).performClick();
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals(0xFFE55C59, activity.weekTab.getCurrentTextColor());
        // Week pages are labelled "MM-dd~MM-dd" from the first and last dates of the week;
        // substring(5) drops the "yyyy-" of each date.
        String weekLabel = week.get(0).substring(5) + "~" + week.get(6).substring(5);
        assertEquals(String.valueOf(weekSum), stepsShown(pages.get(1), R.id.month, weekLabel));
        // The month page is found by today's "yyyy-MM" and must show only this month's days.
        assertEquals(String.valueOf(monthSum), stepsShown(pages.get(2), R.id.month, today.substring(0, 7)));

        activity.findViewById(R.id.ivShare).performClick();
        assertEquals(ShareActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRecreatedScreenKeepsTheDayAndMonthOfEachPage() {
        MySharedPf.getInstance(app).setDeviceType(1);
        String yesterday = DateUtils.getBeforeDate(new Date(), -1);
        StepStatisticManageTest.save(yesterday, 0, 3000, 120, 2.1f, 600, 3000);
        Intent intent = new Intent(app, StepStaticActivity.class).putExtra("date", yesterday);
        ActivityController<StepStaticActivity> screen = Robolectric.buildActivity(StepStaticActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate rebuilds the activity from saved state, so the fragment manager restores the
        // pages rather than the activity creating new ones; the asserts check that the restored
        // pages still load their dates.
        screen.recreate(); // as after a rotation
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> pages = screen.get().getSupportFragmentManager().getFragments();

        assertEquals("3000", stepsShown(pages.get(0), R.id.txtDate, yesterday));
        // Only checks that a built month page carries the label taken from
        // DateUtils.dayToOffsetMonthDate(new Date(), -1); its total is not compared.
        assertNotNull(stepsShown(pages.get(2), R.id.month, DateUtils.dayToOffsetMonthDate(new Date(), -1).substring(0, 7)));
    }

    @Test
    public void weekChartDrawsItsDaysAtOneSizeEveryFrame() {
        DetailWeekChart chart = new DetailWeekChart(app);
        // One daily value of 5000 with a second list holding 2.
        chart.setDailyList(Arrays.asList(5000), Arrays.asList(2));
        float[] sizes = SleepStatisticsTest.labelSizeInTwoFrames(chart, app.getString(R.string.mon));
        // A zero delta means the label size must not change between the two drawn frames.
        assertEquals(sizes[0], sizes[1], 0f);
    }

    @Test
    public void aSyncEndingWhileTheDayAndMonthPagesHaveNoViewWaitsForTheirViews() throws Exception {
        new BandTestSupport(); // a database of its own: the singleton helper holds an earlier test's
        MySharedPf.getInstance(app).setDeviceType(1);
        StepStatisticManageTest.save(TimeUtil.getCurrentDate(), 0, 5000, 200, 3.5f, 600, 5000);
        FragmentManager fragments = Robolectric.setupActivity(FragmentActivity.class).getSupportFragmentManager();
        Fragment day = new DayFragment(), month = new MonthFragment();
        fragments.beginTransaction().add(android.R.id.content, day).add(android.R.id.content, month).commitNow();
        // Detaching keeps both fragments in the manager but destroys their views.
        fragments.beginTransaction().detach(day).detach(month).commitNow(); // as a pager keeps a page it does not show

        // The sync-ended event arrives while neither fragment has a view; the values read after
        // reattaching must still show today's 5000 steps.
        EventBus.getDefault().post(new SyncStatus(false));
        shadowOf(Looper.getMainLooper()).idle();
        // commitNow rebuilds the views at once, so getView is non-null in the loop below.
        fragments.beginTransaction().attach(day).attach(month).commitNow();
        for (Fragment page : new Fragment[]{day, month})
            assertEquals("5000", ((TextView) page.getView().findViewById(R.id.itemStep).findViewById(R.id.value)).getText().toString());
    }
}
