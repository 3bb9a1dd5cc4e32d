package com.mivoto.fit;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mivoto.fit.common.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see the README): runs the app the way the system would, MyApplication first, then the
 * launcher from the package's launch intent and each screen the app moves to by itself or by the tap a new
 * user makes to go on (through the guide and the profile set-up), then starts it a second time with the first
 * run done, and writes a PNG of each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private final File dir = new File("target/screens");
    private int shots;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue("the manifest's application runs first", app instanceof MyApplication);
        dir.mkdirs();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        run(launch);
        System.out.println("StartApp: second start, the first run done");
        run(launch);
    }

    /** From the launcher, each screen the app moves to by itself or by the tap a new user makes to go on. */
    private void run(Intent intent) throws Exception {
        while (intent != null) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            shoot(activity);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            if (!activity.isFinishing()) {
                shoot(activity);
            }
            View next = goOn(activity);
            if (next != null) {
                next.performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            do {
                intent = shadowOf(activity).getNextStartedActivity();
            } while (intent != null && intent.getComponent() == null); // requests to the system (permissions, Bluetooth)
            if (intent != null && !exists(intent.getComponent().getClassName())) {
                System.out.println("StartApp: the app starts " + intent.getComponent().getClassName() + ", not in the build yet");
                break;
            }
        }
    }

    /** The button that takes a new user on: the guide's last page's start, the profile screens' next. */
    private View goOn(Activity activity) throws Exception {
        ViewPager guide = activity.findViewById(R.id.guide_viewpager);
        if (guide != null && guide.getVisibility() == View.VISIBLE) {
            guide.setCurrentItem(guide.getAdapter().getCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            shoot(activity);
            return activity.findViewById(R.id.guide_start);
        }
        for (int id : new int[]{R.id.guide1_nextbutton, R.id.guide2_nextbutton, R.id.guide3_nextbutton, R.id.guide4_nextbutton}) {
            if (activity.findViewById(id) != null) return activity.findViewById(id);
        }
        return null;
    }

    private static boolean exists(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private void shoot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(dir, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("StartApp: wrote " + file);
    }
}
