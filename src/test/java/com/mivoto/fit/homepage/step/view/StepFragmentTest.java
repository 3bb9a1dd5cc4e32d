package com.mivoto.fit.homepage.step.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.mivoto.fit.ProductList.HardSdk;
import com.mivoto.fit.R;
import com.mivoto.fit.eventbus.InfoChanged;
import com.mivoto.fit.homepage.LostRemindActivity;
import com.mivoto.fit.manager.StepStatisticManageTest;
import com.mivoto.fit.utils.MySharedPf;
import com.mivoto.fit.utils.TimeUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StepFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void todaysStepsFillTheRingAndTheBandCanFindThePhone() {
        MySharedPf.getInstance(app).setDeviceType(1);
        MySharedPf.getInstance(app).setInt("target", 8000);
        StepStatisticManageTest.save(TimeUtil.getCurrentDate(), 0, 5000, 200, 3.5f, 600, 5000);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.setTheme(R.style.AppTheme);
        StepFragment fragment = new StepFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals("5000", ((TextView) fragment.getView().findViewById(R.id.txtStep)).getText().toString());
        assertEquals(8000, fragment.stepProgressBar.getMax());
        assertEquals(5000, fragment.stepProgressBar.getProgress());

        MySharedPf.getInstance(app).setInt("target", 12000);
        EventBus.getDefault().post(new InfoChanged());
        assertEquals(12000, fragment.stepProgressBar.getMax());

        HardSdk.getInstance().onResult(null, true, 404);
        assertEquals(LostRemindActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
    }
}
