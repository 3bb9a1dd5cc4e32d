/*
 * Tests how SqlHelper saves and reads step, sleep and heart-rate rows, with a fresh DBOpenHelper
 * for each test. It checks that one account's rows do not appear under another, and that a second
 * save for the same account and date replaces the first. The last test opens its own connection to
 * the same database file with a cursor factory that records each cursor made, to check that the
 * has* lookups close their cursors.
 */
package com.mivoto.fit.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivoto.fit.ProductNeed.entity.HeartRateModel;
import com.mivoto.fit.ProductNeed.entity.SleepModel;
import com.mivoto.fit.ProductNeed.entity.StepInfos;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * SqlHelper's queries keep accounts and dates apart.
 */
@RunWith(RobolectricTestRunner.class)
public class SqlHelperTest {
    private final SqlHelper sql = SqlHelper.getInstance();

    @Before
    public void freshDatabase() throws Exception {
        // Nulls DBOpenHelper's static instance field, so getInstance builds a new helper instead
        // of reusing one from an earlier test.
        Field instance = DBOpenHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static StepInfos steps(String account, String date, int step) {
        StepInfos info = new StepInfos();
        info.setAccount(account);
        info.setDates(date);
        info.setStep(step);
        return info;
    }

    @Test
    public void stepsAndSleepAreReadByAccountAndDate() {
        sql.saveStepInfo(steps("u1", "2026-12-14", 100));
        sql.saveStepInfo(steps("u1", "2026-12-15", 200));
        sql.saveStepInfo(steps("u2", "2026-12-15", 300));
        // A second save for u1 on a date it already has; the read of 250 below shows it replaced
        // 200 instead of adding a row.
        sql.saveStepInfo(steps("u1", "2026-12-15", 250));

        assertEquals(250, sql.getStepInfo("u1", "2026-12-15").getStep());
        assertEquals(300, sql.getStepInfo("u2", "2026-12-15").getStep());
        // With no row, getStepInfo returns a StepInfos whose dates are null, not null itself.
        assertNull(sql.getStepInfo("u2", "2026-12-14").getDates());
        // Two rows for u1: the earlier date and the replaced one; u2's row is left out.
        assertEquals(2, sql.getStepInfosInRange("u1", "2026-12-01", "2026-12-31", 0).size());

        SleepModel sleep = new SleepModel();
        sleep.account = "u1";
        sleep.date = "2026-12-15";
        sleep.totalTime = 420;
        sql.saveSleepModels(Collections.singletonList(sleep));
        assertEquals(420, sql.getSleepModel("u1", "2026-12-15").getTotalTime());
        assertEquals(0, sql.getSleepModelsInRange("u2", "2026-12-01", "2026-12-31").size());
    }

    @Test
    public void aHeartRateIsStoredOncePerMinuteUnderTheAccountItIsSavedFor() {
        HeartRateModel model = new HeartRateModel();
        // The model's own account differs, but the row is stored under the account passed to
        // saveHeartRate.
        model.account = "someone else";
        model.currentRate = 70;
        model.testMomentTime = "2026-12-15 08:30:10";
        sql.saveHeartRate("u1", model);
        // Same minute, thirty seconds later, so the second save adds no row.
        model.testMomentTime = "2026-12-15 08:30:40";
        sql.saveHeartRate("u1", model);

        List rates = sql.getHeartRatesByPrefix("u1", "2026-12-15");
        assertEquals(1, rates.size());
        assertEquals(70, ((HeartRateModel) rates.get(0)).currentRate);
    }

    @Test
    public void theChecksBeforeASaveCloseTheirCursors() {
        List<Cursor> cursors = new ArrayList<>();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DBOpenHelper.getInstance().getWriteDb().getPath(),
                (d, driver, table, query) -> {
                    Cursor cursor = new SQLiteCursor(driver, table, query);
                    cursors.add(cursor);
                    return cursor;
                }, SQLiteDatabase.OPEN_READWRITE);
        sql.hasStepInfo(db, "u1", "2026-12-15");
        sql.hasSleepInfo(db, "u1", "2026-12-15");
        sql.hasHeartRateNear(db, "u1", "2026-12-15 08:30:10");
        // One cursor per check, three in all, each closed once its check returns.
        assertEquals(3, cursors.size());
        for (Cursor cursor : cursors) assertTrue(cursor.isClosed());
        db.close();
    }
}
