package com.mivoto.fit.ProductList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mivoto.fit.ProductList.utils.TimeUtil;
import com.mivoto.fit.db.SqlHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandInBand;

/**
 * A ZNSB sync through HardSdk: config, time, today's hours, then the last week day by day; it
 * ends in 199 when done, 200 when the band refuses the history, and 199 with nothing stored when
 * the band holds no records.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncStateTest {
    private BandTestSupport support;
    private StandInBand band;
    /**
     * today and yesterday come from two different TimeUtil classes; yesterday is one day before
     * today.
     */
    private final String today = TimeUtil.getCurrentDate();
    private final String yesterday = com.mivoto.fit.utils.TimeUtil.getBeforeDay(today, 1);

    @Before
    public void setUp() throws Exception {
        support = new BandTestSupport();
        // Stored rows are keyed by this account, which the getStepInfo calls below repeat.
        HardSdk.getInstance().setAccount("u1");
        band = BandTestSupport.znsbBand();
    }

    private void connectAndSync() {
        band.advertise();
        HardSdk.getInstance().connectDevice("ZNSB", band.name, band.address, support.app, false);
        BandTestSupport.idle();
        // Asserting the link here makes a failed connection fail as such, not as a broken sync.
        assertTrue(HardSdk.getInstance().isConnected());
        HardSdk.getInstance().startSync();
        BandTestSupport.idle();
    }

    @Test
    public void syncEndsDoneWithEachDayStored() {
        band.hourSteps[7] = 500;
        band.hourSteps[13] = 700;
        // daySteps[1] lands on yesterday's row, so day indexes count back from today, 0 being
        // today.
        band.daySteps[0] = 1200;
        band.daySteps[1] = 3000;
        band.dayCalories[1] = 120;
        band.battery = 64;
        connectAndSync();

        // containsAll checks presence only, not order.
        assertTrue(support.events.containsAll(java.util.Arrays.asList(56, 2, 403, 199)));
        assertFalse(support.events.contains(200));
        // Hour 13 is keyed by its first minute, 13 * 60 = 780.
        assertEquals(Integer.valueOf(700), HardSdk.getInstance().getStepMapByDate(today).get(13 * 60));
        assertEquals(3000, SqlHelper.getInstance().getStepInfo("u1", yesterday).getStep());
        assertEquals(120, SqlHelper.getInstance().getStepInfo("u1", yesterday).getCalories());
        // the history was asked day by day, today first
        List<String> days = new ArrayList<>();
        // History requests start with command byte 07, and the next byte is the number of days
        // back, so the seven requests run from 00 to 06.
        for (String frame : band.received) if (frame.startsWith("07")) days.add(frame.substring(2, 4));
        assertEquals(java.util.Arrays.asList("00", "01", "02", "03", "04", "05", "06"), days);
    }

    @Test
    public void syncEndsFailedWhenTheBandRefusesTheHistory() {
        band.daySteps[1] = 3000;
        band.failHistory = true;
        connectAndSync();

        assertTrue(support.events.contains(200));
        assertFalse(support.events.contains(199));
        // getDates null means no row was stored for yesterday, though the band held 3000 steps for
        // it.
        assertNull(SqlHelper.getInstance().getStepInfo("u1", yesterday).getDates());
    }

    @Test
    public void syncWithNothingToSyncEndsDoneAndStoresNoDay() {
        connectAndSync();

        assertTrue(support.events.contains(199));
        assertNull(SqlHelper.getInstance().getStepInfo("u1", yesterday).getDates());
    }
}
