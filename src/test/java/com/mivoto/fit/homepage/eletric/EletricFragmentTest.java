/*
 * Tests the body-composition page against the scale SDK. placeScale sets what the next scan
 * reports. host() adds a fresh EletricFragment to a plain FragmentActivity and runs the looper so
 * scan results reach the views. The page keeps its results in preferences ("eletric_MWeight",
 * "bmr") and posts an EletricUpdate, which the test counts while registered. The later checks
 * reopen the page with no scale and open the detail screen from a tapped figure.
 */
package com.mivoto.fit.homepage.eletric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.mengii.scale.api.MengiiSDK;
import com.mivoto.fit.R;
import com.mivoto.fit.eventbus.EletricUpdate;
import com.mivoto.fit.utils.MySharedPf;
import com.mivoto.fit.view.ProgressStraightLine;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class EletricFragmentTest {
    /**
     * Counted by onUpdate only between the register and unregister around the first host().
     */
    int updates;

    @Subscribe
    public void onUpdate(EletricUpdate update) {
        updates++;
    }

    private FragmentActivity host(EletricFragment fragment) {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // commitNow builds the view before returning; the idle then delivers the callbacks the
        // scan posted.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private String text(FragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void measuresTheProfileShowsTheFiguresAndKeepsThem() {
        MySharedPf prefs = MySharedPf.getInstance(RuntimeEnvironment.getApplication());
        prefs.setString("sex", "男");
        // January 1 of the year thirty years back makes the age exactly 30 on whatever day the
        // test runs.
        prefs.setString("birth", (Calendar.getInstance().get(Calendar.YEAR) - 30) + "-01-01");
        prefs.setInt("heightType", 1);
        prefs.setString("height", "175");
        EventBus.getDefault().register(this);
        MengiiSDK.placeScale("C0:11:22:33:44:55", 70.5f, 18.2f, 3f, 55.1f, 17.3f, 45.6f, 3.1f);

        FragmentActivity activity = host(new EletricFragment());
        EventBus.getDefault().unregister(this);

        assertEquals("70.5kg", text(activity, R.id.txtWeight));
        // 70.5 / 1.75² = 23.02, shown as "23.0"; that value needs the 175 read as centimetres.
        assertEquals("23.0", text(activity, R.id.txtBMIValue));
        assertEquals("18.2%", text(activity, R.id.txtBFRValue));
        assertEquals("3.0", text(activity, R.id.txtUVI));
        // Mifflin-St Jeor for a 30-year-old man of 175 cm and 70.5 kg
        assertEquals("1654" + activity.getString(R.string.calo), text(activity, R.id.txtBMR));
        // 10×70.5 + 6.25×175 − 5×30 + 5 = 1653.75, shown and stored rounded to 1654.
        assertEquals(1654f, prefs.getFloat("bmr", 0), 0);
        // One measurement gives exactly one EletricUpdate.
        assertEquals(1, updates);

        // Reopened with no scale in range, the kept result shows again.
        MengiiSDK.getInstance().disconnect();
        MengiiSDK.placeScale(null, 0, 0, 0, 0, 0, 0, 0);
        FragmentActivity again = host(new EletricFragment());
        assertEquals("70.5kg", text(again, R.id.txtWeight));
        assertEquals("23.0", text(again, R.id.txtBMIValue));

        // A tap on visceral fat opens its detail with the value and where it falls on the bar.
        again.findViewById(R.id.rlNZ).performClick();
        Intent detail = shadowOf(again).getNextStartedActivity();
        assertEquals(EletricAnalyse.class.getName(), detail.getComponent().getClassName());
        // The intent the page built is launched as it stands, so the analysis screen gets only
        // what the page put in it.
        EletricAnalyse analyse = Robolectric.buildActivity(EletricAnalyse.class, detail).setup().get();
        assertEquals("3.0", ((TextView) analyse.findViewById(R.id.txtValue)).getText().toString());
        // the same 80 percent of the range that the page's dial turns to
        assertEquals(80, ((ProgressStraightLine) analyse.findViewById(R.id.progressStaightLine)).getProgress());
    }

    @Test
    public void withNoScaleInRangeThePageWaits() {
        MengiiSDK.placeScale(null, 0, 0, 0, 0, 0, 0, 0);
        FragmentActivity activity = host(new EletricFragment());
        assertEquals(activity.getString(R.string.waitScale), text(activity, R.id.txtWeight));
        // With no scale found, nothing is kept.
        assertTrue(MySharedPf.getInstance(activity).getString("eletric_MWeight") == null);
    }

    @Test
    public void aWeighingWhileThePageIsOutOfThePagerShowsWhenItReturns() {
        MengiiSDK.placeScale("C0:11:22:33:44:66", 70.5f, 18.2f, 3f, 55.1f, 17.3f, 45.6f, 3.1f);
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        EletricFragment page = new EletricFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // the home pager takes the page out (its view goes) while the scan goes on and finds the scale
        activity.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        // The scan result comes in while the fragment has no view, and it must still be stored.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MySharedPf.getInstance(activity).getString("eletric_MWeight") != null);

        activity.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        // Attaching again rebuilds the view, which must show the stored weight.
        assertEquals("70.5kg", text(activity, R.id.txtWeight));
        MengiiSDK.getInstance().disconnect();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
