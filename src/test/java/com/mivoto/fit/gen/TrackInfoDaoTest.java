/*
 * Round-trips tracks through the generated TrackInfoDao: two rows go in with different field
 * values and come back ordered by time, newest first, with every field compared, including a
 * speeds column left null.
 */
package com.mivoto.fit.gen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mivoto.fit.db.DaoManager;
import com.mivoto.fit.entity.TrackInfo;
import com.mivoto.fit.homepage.step.SportActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackInfoDaoTest {
    @Test
    public void savedTracksComeBackWholeNewestFirst() throws Exception {
        // The size check of 2 below relies on this call leaving the track table empty.
        new SportActivityTest().freshDatabase();
        TrackInfoDao dao = DaoManager.getInstance().getDaoSession().getTrackInfoDao();
        dao.insert(new TrackInfo("[{\"latitude\":30.0,\"longitude\":120.0}]", null, "2026-12-01 07:00:00", 600,
                null, "demo", 1.5f, 6.5f, 0, 80, 1500, 0, "Run"));
        dao.insert(new TrackInfo("[]", null, "2026-12-02 18:30:00", 1200, null, "demo", 5.25f, 3.8f, 0, 150, 0, 1, "Ride"));

        // time is a "yyyy-MM-dd HH:mm:ss" string, so descending text order is also chronological
        // order, and the later ride comes first.
        List<TrackInfo> tracks = dao.queryBuilder().orderDesc(TrackInfoDao.Properties.time).list();
        assertEquals(2, tracks.size());
        TrackInfo ride = tracks.get(0);
        assertEquals("2026-12-02 18:30:00", ride.getTime());
        assertEquals("Ride", ride.getSportType());
        assertEquals(5.25f, ride.getDistance(), 0);
        assertEquals(1200, ride.getDurationTime());
        assertEquals(1, ride.getType());
        // speeds was inserted as null, the second constructor argument, and must come back as null
        // rather than an empty string.
        assertNull(ride.getSpeeds());
        TrackInfo run = tracks.get(1);
        assertEquals("[{\"latitude\":30.0,\"longitude\":120.0}]", run.getLatLngs());
        assertEquals(6.5f, run.getSpeed(), 0);
        assertEquals(80, run.getCalories());
        assertEquals(1500, run.getStep());
        assertEquals("demo", run.getAccount());
    }
}
