/*
 * Keeps one SQLiteOpenHelper for the whole process, built lazily from MyApplication's context, and
 * hands out writable or readable handles to the database file named by DB_NAME. The first getter
 * call opens the file, and if the file does not exist yet, onCreate builds the four tables
 * stepinfo, heartRateinfo, sleepinfo and watchsport, each of which starts with an account text
 * column.
 */
package com.mivoto.fit.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivoto.fit.common.MyApplication;

/**
 * The band data's database: steps, heart rates, sleep and watch sports per account, in the column
 * order SqlHelper's inserts give.
 */
public class DBOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "wristband.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file: raising it sends
     * existing installs through onUpgrade, while onCreate runs only for a new file.
     */
    private static final int DB_VERSION = 1;
    private static DBOpenHelper instance;

    private DBOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Synchronized so that two threads making the first call cannot build two helpers over the
     * same file.
     */
    public static synchronized DBOpenHelper getInstance() {
        if (instance == null) {
            instance = new DBOpenHelper(MyApplication.getAppContext());
        }
        return instance;
    }

    public SQLiteDatabase getWriteDb() {
        return getWritableDatabase();
    }

    public SQLiteDatabase getReadDb() {
        return getReadableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table stepinfo(account text, dates text, step integer, calories integer,"
                + " distance real, stepOneHourInfo text, isUpLoad integer, sportDuration integer,"
                + " devType integer, value integer)");
        db.execSQL("create table heartRateinfo(account text, currentRate integer, durationTime integer,"
                + " testMomentTime text, heartTrendMap text, isRunning integer, isUpLoad integer)");
        db.execSQL("create table sleepinfo(account text, date text, lightTime integer, deepTime integer,"
                + " totalTime integer, duraionTimeArray text, timePointArray text, sleepStatusArray text,"
                + " soberTime integer, soberNum integer, sleepStatus integer, isUpLoad integer)");
        db.execSQL("create table watchsport(account text, time text, duration integer, counts integer,"
                + " calories integer, centerBPM integer, instantBPM integer, devType integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
