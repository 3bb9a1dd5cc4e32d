package com.mivoto.fit.guide;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.mivoto.fit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegistbyPhoneActivityTest {

    @Test
    public void passwordMustBeSixToSixteenCharacters() {
        RegistbyPhoneActivity screen = Robolectric.buildActivity(RegistbyPhoneActivity.class,
                new Intent().putExtra("phone", "13800000000")).setup().get();
        assertEquals("13800000000", ((TextView) screen.findViewById(R.id.tv_phone)).getText().toString());
        EditText password = screen.findViewById(R.id.et_password);

        for (String entered : new String[]{"12345", "12345678901234567", "123456", "1234567890123456"}) {
            password.setText(entered);
            screen.findViewById(R.id.bt_regist).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(screen.getString(R.string.pwd), ShadowToast.getTextOfLatestToast());
    }
}
