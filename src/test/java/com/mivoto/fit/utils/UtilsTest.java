package com.mivoto.fit.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /** The forms the height and weight dialogs list (whole inches, whole pounds), read back by the band's SDKs. */
    @Test
    public void heightAndWeightConvertToTheDialogsUnitsAndBack() {
        assertEquals("5'7\"", Utils.CmToFeet("170"));
        assertEquals("6'0\"", Utils.CmToFeet("183"));
        assertEquals("170", Utils.feetToCm(Utils.CmToFeet("170")));
        assertEquals("150", Utils.KgToPound("68"));
        assertEquals("68", Utils.poundToKg(Utils.KgToPound("68")));
    }
}
