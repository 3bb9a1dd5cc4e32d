/*
 * Walks the four first-run setup screens PersonalSetting1 to PersonalSetting4 in order and checks
 * what each one stores in MySharedPf. Each screen is built by next() from the intent the previous
 * screen started, so the flow only continues if each screen launches the expected next one. Ruler
 * values are changed with the synthetic down/move/up gestures from drag(). The last screen must
 * mark the first run as done, start MainActivity and leave all four screens finishing.
 */
package com.mivoto.fit.personalsetting;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mivoto.fit.R;
import com.mivoto.fit.utils.MySharedPf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileFlowTest {
    private MySharedPf pf;

    @Before
    public void freshPreferences() throws Exception {
        // Setting the static singleton field to null makes getInstance below build a new instance
        // on the test application, so each test starts with no stored values.
        Field instance = MySharedPf.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        pf = MySharedPf.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Drags the ruler by dx pixels (its lines are 30 px apart). */
    private static void drag(Activity screen, float dx) {
        View ruler = screen.findViewById(R.id.age_ruler);
        long t = SystemClock.uptimeMillis();
        // All three events share one y, and move and up land at 300 + dx. In the height step, dx =
        // -300 is ten 30 px lines and raises the value by ten.
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 50, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 300 + dx, 50, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300 + dx, 50, 0));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Asserts that the last launch targets the expected class before building it. The same
        // intent is passed on, so any extras it carries reach the new screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void valuesEnteredOnTheFourScreensAreStored() {
        PersonalSetting1 one = Robolectric.buildActivity(PersonalSetting1.class).setup().get();
        // Setting up the first screen requests 11 permissions in a single request.
        assertEquals(11, shadowOf(one).getLastRequestedPermission().requestedPermissions.length);
        // Tapping the female option stores the sex value at once, before next is pressed.
        one.findViewById(R.id.nv_ll).performClick();
        assertEquals("\u5973", pf.getString("sex"));
        one.findViewById(R.id.guide1_nextbutton).performClick();

        // Birth year left where the ruler starts (female: 1920 + 58): the year shown is the one stored.
        PersonalSetting2 two = next(one, PersonalSetting2.class);
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1978), text(two, R.id.guide2_age_text));
        two.findViewById(R.id.guide2_nextbutton).performClick();
        assertEquals("1978-01-01", pf.getString("birth"));

        // Height: from 148 cm ten lines on, then shown and stored in feet and inches.
        PersonalSetting3 three = next(two, PersonalSetting3.class);
        // -300 px / 30 px per line = 10 lines, and 148 + 10 = 158. The value is stored during the
        // drag, with no next press.
        drag(three, -300);
        assertEquals("158", text(three, R.id.guide3_age_text));
        assertEquals("158", pf.getString("height"));
        // The unit tap rewrites the stored height: 158 / 2.54 ≈ 62.2 in = 5 ft 2 in. heightType 0
        // records feet and inches.
        three.findViewById(R.id.guide3_age_unit).performClick();
        assertEquals("5'2\"", pf.getString("height"));
        assertEquals(0, pf.getInt("heightType"));
        three.findViewById(R.id.guide3_nextbutton).performClick();

        // Weight: the starting 38 kg is stored at once, then the dragged 50 kg.
        PersonalSetting4 four = next(three, PersonalSetting4.class);
        assertEquals("38", pf.getString("weight"));
        // -360 / 30 = 12 lines, and 38 + 12 = 50 kg. weightType 1 then marks kilograms.
        drag(four, -360);
        four.findViewById(R.id.guide4_nextbutton).performClick();
        assertEquals("50", pf.getString("weight"));
        assertEquals(1, pf.getInt("weightType"));

        // The default passed is true, so false proves the last screen wrote the flag.
        assertFalse(pf.getBoolean("isfirstrun", true));
        assertEquals("com.mivoto.fit.mainentry.view.MainActivity",
                shadowOf(four).getNextStartedActivity().getComponent().getClassName());
        assertTrue(one.isFinishing() && two.isFinishing() && three.isFinishing() && four.isFinishing());
    }
}
