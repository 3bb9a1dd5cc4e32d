/*
 * Stores and reads per-account step, heart-rate, sleep and watch-sport records in SQLite tables.
 * Gson turns each model's nested maps and int arrays into JSON text on write and parses them back
 * on read. One lazily created instance is shared, and most methods lock on it so that reads and
 * check-then-write saves don't interleave; database handles come from DBOpenHelper's read and
 * write databases. Saves use the has* count queries to choose between insert, update or skipping,
 * and the batch savers run that loop in one transaction that rolls back as a whole on any
 * exception. Dates and timestamps are stored as text, so LIKE prefixes and BETWEEN ranges compare
 * strings character by character.
 */
package com.mivoto.fit.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivoto.fit.ProductNeed.entity.HeartRateModel;
import com.mivoto.fit.ProductNeed.entity.SleepModel;
import com.mivoto.fit.ProductNeed.entity.StepInfos;
import com.mivoto.fit.entity.WatchSportData;
import com.mivoto.fit.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * sql操作工具类
 */
public class SqlHelper {
    /**
     * Lazily created shared instance; it is also the monitor that the synchronized methods and
     * blocks below lock on.
     */
    private static SqlHelper sqlHelper;

    /**
     * Class-level synchronization makes the null check and the creation one atomic step, so
     * concurrent first callers all receive the same object.
     */
    public static synchronized SqlHelper getInstance() {
        if (sqlHelper == null) {
            sqlHelper = new SqlHelper();
        }
        return sqlHelper;
    }

    /**
     * Private, so getInstance is the only way to obtain a helper.
     */
    private SqlHelper() {
    }


    /**
     * Inserts one sleepinfo row by position, so the twelve values must follow the table's column
     * order, ending with isUpLoad fixed at 0. The three int arrays are stored as JSON text such as
     * [30,45], which getSleepModel and getSleepModels parse back; a null array is written as the
     * text null. There is no conflict handling here, so callers check hasSleepInfo first.
     */
    private synchronized void insertSleep(SQLiteDatabase writeDB, SleepModel sleepModel) {
        Gson gson = new Gson();
        String duraionTimeArray = gson.toJson(sleepModel.duraionTimeArray);
        String timePointArray = gson.toJson(sleepModel.timePointArray);
        String sleepStatusArray = gson.toJson(sleepModel.sleepStatusArray);
        writeDB.execSQL("insert into sleepinfo values(?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{
                        sleepModel.account, sleepModel.date, sleepModel.lightTime,
                        sleepModel.deepTime, sleepModel.totalTime, duraionTimeArray, timePointArray, sleepStatusArray, sleepModel.soberTime, sleepModel.soberNum, sleepModel.sleepStatus, 0
                });
    }

    /**
     * Rewrites every stored field of the row that matches account and the model's date,
     * re-encoding the arrays as insertSleep does and resetting isUpLoad to 0. The key uses the
     * account argument rather than sleepModel.account, so the caller decides which account's row
     * is touched. If no row matches, nothing changes.
     */
    private synchronized void updateSleep(SQLiteDatabase writeDB, String account, SleepModel sleepModel) {
        Gson gson = new Gson();
        String duraionTimeArray = gson.toJson(sleepModel.duraionTimeArray);
        String timePointArray = gson.toJson(sleepModel.timePointArray);
        String sleepStatusArray = gson.toJson(sleepModel.sleepStatusArray);
        writeDB.execSQL("update sleepinfo set lightTime=?,deepTime=?,totalTime=?,duraionTimeArray=?,timePointArray=?,sleepStatusArray=?, soberTime=?,soberNum=?,sleepStatus=?, isUpLoad =0 where account=? and date = ?",
                new Object[]{
                        sleepModel.lightTime, sleepModel.deepTime, sleepModel.totalTime, duraionTimeArray, timePointArray, sleepStatusArray, sleepModel.soberTime, sleepModel.soberNum, sleepModel.sleepStatus, account, sleepModel.date
                });
    }

    /**
     * Empties the four data tables one statement at a time, without a transaction or the instance
     * lock, so a failure part way leaves the earlier tables already cleared.
     */
    public static void clearAllTables() {
        SQLiteDatabase writeDB = DBOpenHelper.getInstance().getWriteDb();
        writeDB.execSQL("delete from stepinfo");
        writeDB.execSQL("delete from heartRateinfo");
        writeDB.execSQL("delete from sleepinfo");
        writeDB.execSQL("delete from watchsport");
    }

    /**
     * Inserts ten positional values in stepinfo column order. Unlike the sleep and heart-rate
     * inserts, isUpLoad comes from the model instead of being forced to 0. The hourly step map is
     * stored as Gson JSON text and read back as Map<Integer, Integer>.
     */
    public void insertStepInfo(SQLiteDatabase writeDB, StepInfos stepInfos) {
        Gson gson = new Gson();
        String stepOneHourInfo = gson.toJson(stepInfos.stepOneHourInfo);
        writeDB.execSQL("insert into stepinfo values(?,?,?,?,?,?,?,?,?,?)",
                new Object[]{
                        stepInfos.getAccount(), stepInfos.getDates(), stepInfos.getStep(),
                        stepInfos.getCalories(), stepInfos.getDistance(), stepOneHourInfo, stepInfos.isUpLoad(),
                        stepInfos.sportDuration, stepInfos.devType, stepInfos.value
                });
    }

    /**
     * Overwrites every non-key column of the row identified by account and dates, including
     * devType. The placeholders are filled in the order written, with the two key values last. It
     * takes no lock itself; saveStepInfo calls it while holding the instance lock, once
     * hasStepInfo has found a matching row.
     */
    public void updateStepInfo(SQLiteDatabase writeDB, StepInfos stepInfos) {
        Gson gson = new Gson();
        String stepOneHourInfo = gson.toJson(stepInfos.stepOneHourInfo);
        writeDB.execSQL("update stepinfo set step=?,calories=?,distance=? ," +
                        "stepOneHourInfo=?," +
                        "sportDuration =?," +
                        "isUpLoad=?," +
                        "devType=?," +
                        "value=?  " +
                        "where account=? and dates=?",
                new Object[]{
                        stepInfos.getStep(),
                        stepInfos.getCalories(),
                        stepInfos.getDistance(), stepOneHourInfo,

                        stepInfos.sportDuration, stepInfos.isUpLoad(), stepInfos.devType, stepInfos.value,

                        stepInfos.getAccount(), stepInfos.getDates()
                });
    }

    /**
     * Appends one heartRateinfo row with isUpLoad 0 and the trend map as JSON text, with no
     * duplicate check of its own. saveHeartRateModels calls it only after hasHeartRateNear
     * returned false, and because it is synchronized on the same instance it re-enters the lock
     * that caller already holds.
     */
    public synchronized void insertHeartRate(SQLiteDatabase writeDB, HeartRateModel heartRateModel) {
        Gson gson = new Gson();
        String heartTrendMap = gson.toJson(heartRateModel.heartTrendMap);
        writeDB.execSQL("insert into heartRateinfo values(?,?,?,?,?,?,?)",
                new Object[]{
                        heartRateModel.account, heartRateModel.currentRate, heartRateModel.durationTime, heartRateModel.testMomentTime,
                        heartTrendMap, heartRateModel.isRunning, 0
                });
    }

    /**
     * Returns, oldest first, the account's heart-rate rows whose testMomentTime starts with date
     * and that carry a usable trend map, skipping rows whose rate is zero or negative.
     */
    public List getHeartRatesWithTrendMap(String account, String date) {
        List modelList;
        // The lock spans everything from opening the cursor to closing it, so a synchronized save
        // on another thread cannot run between these reads.
        synchronized (this) {
            SQLiteDatabase readDB = DBOpenHelper.getInstance().getReadDb();
            modelList = new ArrayList();

            // The pattern '{%,%}' keeps only stored maps that begin and end with a brace and
            // contain a comma. That excludes an empty map, a one-entry numeric map such as
            // {"5":60}, and the text null. Because date is used as a LIKE prefix, any '%' or '_'
            // inside it also acts as a wildcard.
            Cursor cursor = readDB.rawQuery("select * from heartRateinfo where account=? and testMomentTime like ?  and heartTrendMap like '{%,%}' order by testMomentTime ",
                    new String[]{String.valueOf(account), date + "%"});
            if (null != cursor) {
                Gson gson = new Gson();
                while (cursor.moveToNext()) {
                    HeartRateModel rateModel = new HeartRateModel();
                    rateModel.currentRate = cursor.getInt(cursor.getColumnIndex("currentRate"));
                    // Rates of zero or less are dropped before the other columns are read, so they
                    // never reach the list.
                    if (rateModel.currentRate <= 0) {
                        continue;
                    }
                    rateModel.account = account;
                    rateModel.durationTime = cursor.getInt(cursor.getColumnIndex("durationTime"));
                    rateModel.testMomentTime = cursor.getString(cursor.getColumnIndex("testMomentTime"));
                    int running = cursor.getInt(cursor.getColumnIndex("isRunning"));
                    // isRunning is stored as an integer: only 1 counts as true, and any other
                    // value counts as false.
                    rateModel.isRunning = running == 1;
                    String heartTrendMapJson = cursor.getString(cursor.getColumnIndex("heartTrendMap"));
                    // The anonymous TypeToken subclass keeps the generic Map<Long, Integer> type
                    // at runtime, so Gson turns the JSON object keys into Long values instead of
                    // strings.
                    rateModel.heartTrendMap = gson.fromJson(heartTrendMapJson, new TypeToken<Map<Long, Integer>>() {
                    }.getType());
                    modelList.add(rateModel);
                }
                cursor.close();
            }
        }
        return modelList;
    }

    /**
     * 查询一定时间返回内得心率
     */
    public List getHeartRatesInRange(String account, String startRange, String endRange) {
        // Returns rows whose testMomentTime lies between startRange and endRange inclusive, oldest
        // first. It does not filter on rate and does not read the trend map, so heartTrendMap is
        // not set on these models. BETWEEN compares text: if stored values are a date followed by
        // a time, a bare date used as endRange sorts before every time on that day and so excludes
        // all of them.
        List modelList;
        synchronized (this) {
            SQLiteDatabase readDB = DBOpenHelper.getInstance().getReadDb();
            modelList = new ArrayList();
            Cursor cursor = readDB.rawQuery("select * from heartRateinfo where account =? and testMomentTime between ? and ? order by testMomentTime", new String[]{
                    account, startRange, endRange
            });
            if (null != cursor) {
                Gson gson = new Gson();
                while (cursor.moveToNext()) {
                    HeartRateModel rateModel = new HeartRateModel();
                    rateModel.account = account;
                    rateModel.currentRate = cursor.getInt(cursor.getColumnIndex("currentRate"));
                    rateModel.durationTime = cursor.getInt(cursor.getColumnIndex("durationTime"));
                    rateModel.testMomentTime = cursor.getString(cursor.getColumnIndex("testMomentTime"));
                    int running = cursor.getInt(cursor.getColumnIndex("isRunning"));
                    rateModel.isRunning = running == 1;
                    modelList.add(rateModel);
                }
                cursor.close();
            }
        }
        return modelList;
    }

    /**
     * Reports whether the account already has a heart-rate row in the same bucket as date.
     * Everything from the last colon on is replaced by %, so a moment ending in 08:15:42 becomes a
     * pattern ending in 08:15%, which matches any row from that minute. date must contain a colon:
     * otherwise lastIndexOf returns -1 and substring(0, -1) throws. It takes no lock; its callers
     * pass the write database while holding the instance lock.
     */
    public boolean hasHeartRateNear(SQLiteDatabase readDB, String account, String date) {
        int count = 0;
        int lastIndexOf = date.lastIndexOf(":");
        date = date.substring(0, lastIndexOf) + "%";
        Cursor cursor = readDB.rawQuery("select count(*) as num from heartRateinfo where account=? and testMomentTime like ?",
                new String[]{String.valueOf(account), date});
        if (null != cursor) {
            // A count(*) query always yields exactly one row, so the result of moveToNext is not
            // checked.
            cursor.moveToNext();
            count = cursor.getInt(cursor.getColumnIndex("num"));
            cursor.close();
            if (count > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fetches at most one row, the latest testMomentTime starting with date, ordered as text. When
     * nothing matches, it returns the freshly constructed model with none of its fields set here,
     * never null, so callers must recognize the empty case by its contents.
     */
    public HeartRateModel getLatestHeartRate(String account, String date) {
        HeartRateModel heartRateModel;
        synchronized (this) {
            SQLiteDatabase readDB = DBOpenHelper.getInstance().getReadDb();
            heartRateModel = new HeartRateModel();
            Cursor cursor = readDB.rawQuery("select * from heartRateinfo where account=? and testMomentTime like ? order by testMomentTime desc limit 0,1"
                    , new String[]{String.valueOf(account), date + "%"});
            if (null != cursor) {
                Gson gson = new Gson();
                // Because of limit 0,1, this loop body runs at most once.
                while (cursor.moveToNext()) {
                    heartRateModel.account = account;
                    heartRateModel.currentRate = cursor.getInt(cursor.getColumnIndex("currentRate"));
                    heartRateModel.durationTime = cursor.getInt(cursor.getColumnIndex("durationTime"));
                    heartRateModel.testMomentTime = cursor.getString(cursor.getColumnIndex("testMomentTime"));
                    heartRateModel.isRunning = cursor.getInt(cursor.getColumnIndex("isRunning")) == 1;
                    String heartTrendMapJson = cursor.getString(cursor.getColumnIndex("heartTrendMap"));
                    heartRateModel.heartTrendMap = gson.fromJson(heartTrendMapJson, new TypeToken<Map<Long, Integer>>() {
                    }.getType());
                }
                cursor.close();
            }
        }
        return heartRateModel;
    }

    /**
     * 按日期前缀查询心率表
     */
    public List getHeartRatesByPrefix(String account, String datePrefix) {
        // Lists every heart-rate row of the account whose testMomentTime starts with datePrefix,
        // oldest first. It keeps non-positive rates and does not read the trend map, unlike
        // getHeartRatesByAccountPrefix, which filters and decodes.
        List modelList;
        synchronized (this) {
            SQLiteDatabase readDB = DBOpenHelper.getInstance().getReadDb();
            modelList = new ArrayList();
            Cursor cursor = readDB.rawQuery("select * from heartRateinfo where account =?"
                    + " and testMomentTime like ? order by testMomentTime", new String[]{
                    account, datePrefix + "%"
            });
            if (null != cursor) {
                Gson gson = new Gson();
                while (cursor.moveToNext()) {
                    HeartRateModel rateModel = new HeartRateModel();
                    rateModel.account = account;
                    rateModel.currentRate = cursor.getInt(cursor.getColumnIndex("currentRate"));
                    rateModel.durationTime = cursor.getInt(cursor.getColumnIndex("durationTime"));
                    rateModel.testMomentTime = cursor.getString(cursor.getColumnIndex("testMomentTime"));
                    rateModel.isRunning = cursor.getInt(cursor.getColumnIndex("isRunning")) == 1;
                    modelList.add(rateModel);
                }
                cursor.close();
            }
        }
        return modelList;
    }

    /**
     * 按日期前缀查询睡眠表
     */
    public List getSleepModelsByPrefix(String account, String datePrefix) {
        // Lists sleep rows whose date starts with datePrefix, sorted by date as text. Only the
        // scalar fields are filled; the three JSON array columns are not read, so those fields are
        // not set here.
        List modelList;
        synchronized (this) {
            SQLiteDatabase readDB = DBOpenHelper.getInstance().getReadDb();
            modelList = new ArrayList();
            Cursor cursor = readDB.rawQuery("select * from sleepinfo where account =?"
                    + " and date like ? order by date", new String[]{
                    account, datePrefix + "%"
            });
            if (null != cursor) {
                Gson gson = new Gson();
                while (cursor.moveToNext()) {
                    SleepModel sleepModel = new SleepModel();
                    sleepModel.account = account;
                    sleepModel.date = cursor.getString(cursor.getColumnIndex("date"));
                    sleepModel.lightTime = cursor.getInt(cursor.getColumnIndex("lightTime"));
                    sleepModel.deepTime = cursor.getInt(cursor.getColumnIndex("deepTime"));
                    sleepModel.totalTime = cursor.getInt(cursor.getColumnIndex("totalTime"));
                    sleepModel.soberNum = cursor.getInt(cursor.getColumnIndex("soberNum"));
                    sleepModel.soberTime = cursor.getInt(cursor.getColumnIndex("soberTime"));
                    sleepModel.sleepStatus = cursor.getInt(cursor.getColumnIndex("sleepStatus"));
                    modelList.add(sleepModel);
                }
                cursor.close();
            }
        }
        return modelList;
    }

    /**
     * 按日期前缀查询心率表，含心率趋势
     */
    public List getHeartRatesByAccountPrefix(String account, String datePrefix) {
        // Uses the same prefix query as getHeartRatesByPrefix, but skips rates of zero or less and
        // decodes each trend map from JSON. Unlike getHeartRatesWithTrendMap, there is no pattern
        // check, so a stored null or a SQL NULL decodes to a null map.
        List modelList;
        synchronized (this) {
            SQLiteDatabase readDB = DBOpenHelper.getInstance().getReadDb();
            modelList = new ArrayList();
            Cursor cursor = readDB.rawQuery("select * from heartRateinfo where account=? and testMomentTime like ? order by testMomentTime",
                    new String[]{String.valueOf(account), datePrefix + "%"});
            if (null != cursor) {
                Gson gson = new Gson();
                while (cursor.moveToNext()) {
                    HeartRateModel rateModel = new HeartRateModel();
                    rateModel.currentRate = cursor.getInt(cursor.getColumnIndex("currentRate"));
                    if (rateModel.currentRate <= 0) {
                        continue;
                    }
                    rateModel.account = account;
                    rateModel.durationTime = cursor.getInt(cursor.getColumnIndex("durationTime"));
                    rateModel.testMomentTime = cursor.getString(cursor.getColumnIndex("testMomentTime"));
                    rateModel.isRunning = cursor.getInt(cursor.getColumnIndex("isRunning")) == 1;

                    String heartTrendMapJson = cursor.getString(cursor.getColumnIndex("heartTrendMap"));
                    rateModel.heartTrendMap = gson.fromJson(heartTrendMapJson, new TypeToken<Map<Long, Integer>>() {
                    }.getType());
                    modelList.add(rateModel);
                }
                cursor.close();
            }
        }
        return modelList;
    }

    /**
     * Returns all watch-sport sessions of the account, newest first by the time column compared as
     * text.
     */
    public List getWatchSportData(String account) {
        List modelList;
        synchronized (this) {
            SQLiteDatabase readDB = DBOpenHelper.getInstance().getReadDb();
            modelList = new ArrayList<>();
            Cursor cursor = readDB.rawQuery("select * from watchsport where account =? order by time desc", new String[]{account});
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    WatchSportData sportData = new WatchSportData();
                    sportData.account = account;
                    sportData.instantBPM = cursor.getInt(cursor.getColumnIndex("instantBPM"));
                    sportData.centerBPM = cursor.getInt(cursor.getColumnIndex("centerBPM"));
                    sportData.counts = cursor.getInt(cursor.getColumnIndex("counts"));
                    sportData.devType = cursor.getInt(cursor.getColumnIndex("devType"));
                    sportData.calories = cursor.getInt(cursor.getColumnIndex("calories"));
                    sportData.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                    sportData.time = cursor.getString(cursor.getColumnIndex("time"));
                    modelList.add(sportData);
                }
                cursor.close();
            }
        }
        return modelList;
    }

    /**
     * Appends one watchsport row with eight positional values in table column order; no duplicate
     * check is made here.
     */
    public synchronized void insertWatchSport(String account, WatchSportData sportData) {
        SQLiteDatabase writeDB = DBOpenHelper.getInstance().getWriteDb();
        Gson gson = new Gson();
        writeDB.execSQL("insert into watchsport values(?,?,?,?,?,?,?,?)",
                new Object[]{
                        account, sportData.time, sportData.duration, sportData.counts, sportData.calories, sportData.centerBPM, sportData.instantBPM, sportData.devType
                });
    }

    /**
     * 按日期前缀和设备类型查询步数信息表
     */
    public List<StepInfos> getStepInfosByPrefixAndType(String account, String datePrefix, int devType) {
        // Reads step rows of one device type whose dates start with datePrefix, oldest first, and
        // decodes each hourly map. devType is bound as its decimal text, so 2 is passed as "2".
        List<StepInfos> infoses = new ArrayList();
        String sql =
                "select * from stepinfo where account =?" + " and devType=?" + " and dates like ? order by dates";
        Cursor cursor = DBOpenHelper.getInstance().getReadDb().rawQuery(sql, new String[]{account, "" + devType, datePrefix + "%"});
        if (null != cursor) {
            while (cursor.moveToNext()) {
                StepInfos stepInfos = new StepInfos();
                stepInfos.setAccount(account);
                stepInfos.setStep(cursor.getInt(cursor.getColumnIndex("step")));
                stepInfos.setCalories(cursor.getInt(cursor.getColumnIndex("calories")));
                stepInfos.setDistance(cursor.getFloat(cursor.getColumnIndex("distance")));
                stepInfos.setUpLoad(cursor.getInt(cursor.getColumnIndex("isUpLoad")));
                stepInfos.sportDuration = cursor.getInt(cursor.getColumnIndex("sportDuration"));
                stepInfos.devType = cursor.getInt(cursor.getColumnIndex("devType"));
                stepInfos.value = cursor.getInt(cursor.getColumnIndex("value"));
                stepInfos.setDates(cursor.getString(cursor.getColumnIndex("dates")));
                String stepOneHourInfo = cursor.getString(cursor.getColumnIndex("stepOneHourInfo"));
                // Through this TypeToken, Gson parses the JSON object keys back into Integer
                // values; a stored null or a missing text gives a null map.
                stepInfos.stepOneHourInfo = new Gson().fromJson(stepOneHourInfo, new TypeToken<Map<Integer, Integer>>() {
                }.getType());

                infoses.add(stepInfos);
            }
            cursor.close();
        }
        return infoses;
    }

    /**
     * 查询一段日期内的步数信息表
     */
    public List<StepInfos> getStepInfosInRange(String account, String startRangeString, String endRangeString, int devType) {
        // Works like getStepInfosByPrefixAndType but selects an inclusive text range on dates.
        // Both bounds must use the stored dates format for the range to select the intended rows.
        List<StepInfos> infoses = new ArrayList();
        String sql =
                "select * from stepinfo where account =?" + " and devType=?" + " and dates between ? and ? order by dates";
        Cursor cursor = DBOpenHelper.getInstance().getReadDb().rawQuery(sql, new String[]{account, "" + devType, startRangeString, endRangeString});
        if (null != cursor) {
            while (cursor.moveToNext()) {
                StepInfos stepInfos = new StepInfos();
                stepInfos.setAccount(account);
                stepInfos.setStep(cursor.getInt(cursor.getColumnIndex("step")));
                stepInfos.setCalories(cursor.getInt(cursor.getColumnIndex("calories")));
                stepInfos.setDistance(cursor.getFloat(cursor.getColumnIndex("distance")));
                stepInfos.setUpLoad(cursor.getInt(cursor.getColumnIndex("isUpLoad")));
                stepInfos.sportDuration = cursor.getInt(cursor.getColumnIndex("sportDuration"));
                stepInfos.devType = cursor.getInt(cursor.getColumnIndex("devType"));
                stepInfos.value = cursor.getInt(cursor.getColumnIndex("value"));
                String dates = cursor.getString(cursor.getColumnIndex("dates"));
                stepInfos.setDates(dates);
                String stepOneHourInfo = cursor.getString(cursor.getColumnIndex("stepOneHourInfo"));
                stepInfos.stepOneHourInfo = new Gson().fromJson(stepOneHourInfo, new TypeToken<Map<Integer, Integer>>() {
                }.getType());

                infoses.add(stepInfos);
            }
            cursor.close();
        }
        return infoses;
    }


    /**
     * Loads the row for account and dates into one model; with no match, the blank model is
     * returned, never null. dates is compared exactly and devType is not part of the query. If
     * rows of several device types share these dates, each one overwrites the model and the last
     * row the cursor yields wins.
     */
    public StepInfos getStepInfo(String account, String dates) {
        StepInfos stepInfos;
        synchronized (this) {
            stepInfos = new StepInfos();
            Cursor cursor
                    = DBOpenHelper.getInstance().getReadDb().rawQuery(
                    "select * from stepinfo where account =?"
                            + " and dates =?", new String[]{account, dates}
            );
            String stepOneHourInfo;
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    stepInfos.setAccount(account);
                    stepInfos.setStep(cursor.getInt(cursor.getColumnIndex("step")));
                    stepInfos.setCalories(cursor.getInt(cursor.getColumnIndex("calories")));
                    stepInfos.setDistance(cursor.getFloat(cursor.getColumnIndex("distance")));
                    stepInfos.setUpLoad(cursor.getInt(cursor.getColumnIndex("isUpLoad")));
                    stepInfos.sportDuration = cursor.getInt(cursor.getColumnIndex("sportDuration"));
                    stepInfos.devType = cursor.getInt(cursor.getColumnIndex("devType"));
                    stepInfos.value = cursor.getInt(cursor.getColumnIndex("value"));

                    stepOneHourInfo = cursor.getString(cursor.getColumnIndex("stepOneHourInfo"));
                    stepInfos.stepOneHourInfo = new Gson().fromJson(stepOneHourInfo, new TypeToken<Map<Integer, Integer>>() {
                    }.getType());
                    stepInfos.setDates(cursor.getString(cursor.getColumnIndex("dates")));
                }
                cursor.close();
            }
        }
        return stepInfos;
    }

    /**
     * Exact lookup on account, dates and device type; with no match, the freshly built model comes
     * back with none of its fields set here.
     */
    public StepInfos getStepInfoByType(String account, String dates, int devType) {
        StepInfos stepInfos;
        synchronized (this) {
            stepInfos = new StepInfos();
            Cursor cursor
                    = DBOpenHelper.getInstance().getReadDb().rawQuery(
                    "select * from stepinfo where account =?"
                            + " and dates =? and devType=?", new String[]{account, dates, devType + ""}
            );
            String stepOneHourInfo;
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    stepInfos.setAccount(account);
                    stepInfos.setStep(cursor.getInt(cursor.getColumnIndex("step")));
                    stepInfos.setCalories(cursor.getInt(cursor.getColumnIndex("calories")));
                    stepInfos.setDistance(cursor.getFloat(cursor.getColumnIndex("distance")));
                    stepInfos.setUpLoad(cursor.getInt(cursor.getColumnIndex("isUpLoad")));
                    stepInfos.sportDuration = cursor.getInt(cursor.getColumnIndex("sportDuration"));
                    stepInfos.devType = cursor.getInt(cursor.getColumnIndex("devType"));
                    stepInfos.value = cursor.getInt(cursor.getColumnIndex("value"));

                    stepOneHourInfo = cursor.getString(cursor.getColumnIndex("stepOneHourInfo"));
                    stepInfos.stepOneHourInfo = new Gson().fromJson(stepOneHourInfo, new TypeToken<Map<Integer, Integer>>() {
                    }.getType());
                    stepInfos.setDates(cursor.getString(cursor.getColumnIndex("dates")));
                }
                cursor.close();
            }
        }
        return stepInfos;
    }

    /**
     * Counts rows for account and dates regardless of devType, and saveStepInfo uses the answer to
     * choose update or insert. String.valueOf turns a null argument into the text null, so a null
     * key searches for that literal instead of failing.
     */
    public boolean hasStepInfo(SQLiteDatabase readDB, String account, String dates) {
        Cursor cursor =
                readDB.rawQuery(
                        "select count(*) as num from stepinfo where account=? and dates =?",
                        new String[]{String.valueOf(account), String.valueOf(dates)}
                );
        if (null != cursor) {
            cursor.moveToNext();
            int count = cursor.getInt(cursor.getColumnIndex("num"));
            cursor.close();
            if (count > 0) {
                return true;
            }
        }
        return false;
    }


    /**
     * Upsert keyed on account and dates, run under the instance lock so the existence check and
     * the write cannot interleave with another save. Neither the check nor the update filters on
     * devType. Saving a model of another device type for dates that already exist therefore
     * replaces that row, including its devType.
     */
    public synchronized void saveStepInfo(StepInfos stepInfos) {
        SQLiteDatabase writeDB = DBOpenHelper.getInstance().getWriteDb();
        boolean hasStepInfos = hasStepInfo(writeDB, stepInfos.getAccount(), stepInfos.getDates());
        if (hasStepInfos) {
            updateStepInfo(writeDB, stepInfos);
        } else {
            insertStepInfo(writeDB, stepInfos);
        }
    }


    /**
     * 保存心率，已有相近时间的记录则不保存
     */
    public synchronized void saveHeartRate(String account, HeartRateModel heartRateModel) {
        // Stores the reading unless hasHeartRateNear finds a row for the account in the same
        // bucket, meaning getTestMomentTime cut at its last colon; in that case it returns without
        // writing. The row uses the account argument rather than heartRateModel.account, and
        // isUpLoad is 0.
        SQLiteDatabase writeDB = DBOpenHelper.getInstance().getWriteDb();
        boolean hasHeartRateNear = hasHeartRateNear(writeDB, account, heartRateModel.getTestMomentTime());
        if (hasHeartRateNear) {
            return;
        }
        Gson gson = new Gson();
        String heartTrendMap = gson.toJson(heartRateModel.heartTrendMap);
        writeDB.execSQL("insert into heartRateinfo values(?,?,?,?,?,?,?)",
                new Object[]{
                        account, heartRateModel.currentRate, heartRateModel.durationTime, heartRateModel.testMomentTime, heartTrendMap, heartRateModel.isRunning, 0
                });
    }

    /**
     * Counts sleep rows for account and date; both sleep savers use the answer to choose between
     * update and insert.
     */
    public boolean hasSleepInfo(SQLiteDatabase readDB, String account, String date) {
        Cursor cursor = readDB.rawQuery("select count(*) as num from sleepinfo where account=? and date =?",
                new String[]{String.valueOf(account), String.valueOf(date)});
        if (null != cursor) {
            cursor.moveToNext();
            int count = cursor.getInt(cursor.getColumnIndex("num"));
            cursor.close();
            if (count > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 查询睡眠信息表
     */
    public SleepModel getSleepModel(String account, String date) {
        // Exact lookup on account and date that also decodes the three JSON int arrays. With no
        // match, the blank model is returned, never null; a stored null text decodes to a null
        // array.
        SleepModel sleepModel;
        synchronized (this) {
            SQLiteDatabase readDB = DBOpenHelper.getInstance().getReadDb();
            sleepModel = new SleepModel();
            Cursor cursor = readDB.rawQuery("select * from sleepinfo where account =? and date =?", new String[]{account, date});
            if (null != cursor) {
                Gson gson = new Gson();
                while (cursor.moveToNext()) {
                    sleepModel.account = account;
                    sleepModel.date = cursor.getString(cursor.getColumnIndex("date"));
                    sleepModel.lightTime = cursor.getInt(cursor.getColumnIndex("lightTime"));
                    sleepModel.deepTime = cursor.getInt(cursor.getColumnIndex("deepTime"));
                    sleepModel.totalTime = cursor.getInt(cursor.getColumnIndex("totalTime"));
                    sleepModel.soberNum = cursor.getInt(cursor.getColumnIndex("soberNum"));
                    sleepModel.soberTime = cursor.getInt(cursor.getColumnIndex("soberTime"));
                    sleepModel.sleepStatus = cursor.getInt(cursor.getColumnIndex("sleepStatus"));
                    String duraionTimeArrayString = cursor.getString(cursor.getColumnIndex("duraionTimeArray"));
                    String timePointArrayString = cursor.getString(cursor.getColumnIndex("timePointArray"));
                    String sleepStausArrayString = cursor.getString(cursor.getColumnIndex("sleepStatusArray"));
                    // Each array column holds JSON written by insertSleep or updateSleep, and it
                    // is parsed back to int[] here.
                    sleepModel.duraionTimeArray = gson.fromJson(duraionTimeArrayString, new TypeToken<int[]>() {
                    }.getType());
                    sleepModel.timePointArray = gson.fromJson(timePointArrayString, new TypeToken<int[]>() {
                    }.getType());
                    sleepModel.sleepStatusArray = gson.fromJson(sleepStausArrayString, new TypeToken<int[]>() {
                    }.getType());
                }
                cursor.close();
            }
        }
        return sleepModel;
    }

    /**
     * 查询账号的全部睡眠信息表
     */
    public List getSleepModels(String account) {
        // Lists all sleep rows of the account, newest date first, fully decoded. A row is dropped
        // when totalTime is zero or less, or when its duration array decodes to null, as happens
        // with the stored text null.
        List sleepModels;
        synchronized (this) {
            SQLiteDatabase readDB = DBOpenHelper.getInstance().getReadDb();
            sleepModels = new ArrayList();
            Cursor cursor = readDB.rawQuery("select * from sleepinfo where account=? order by date desc",
                    new String[]{String.valueOf(account)});
            if (null != cursor) {
                Gson gson = new Gson();
                while (cursor.moveToNext()) {
                    SleepModel sleepModel = new SleepModel();
                    sleepModel.totalTime = cursor.getInt(cursor.getColumnIndex("totalTime"));
                    //屏蔽睡眠总时长小于等于0的情况
                    if (sleepModel.totalTime <= 0) {
                        continue;
                    }
                    sleepModel.account = account;
                    sleepModel.date = cursor.getString(cursor.getColumnIndex("date"));
                    sleepModel.lightTime = cursor.getInt(cursor.getColumnIndex("lightTime"));
                    sleepModel.deepTime = cursor.getInt(cursor.getColumnIndex("deepTime"));
                    sleepModel.soberNum = cursor.getInt(cursor.getColumnIndex("soberNum"));
                    sleepModel.soberTime = cursor.getInt(cursor.getColumnIndex("soberTime"));
                    sleepModel.sleepStatus = cursor.getInt(cursor.getColumnIndex("sleepStatus"));
                    String duraionTimeArrayString = cursor.getString(cursor.getColumnIndex("duraionTimeArray"));
                    String timePointArrayString = cursor.getString(cursor.getColumnIndex("timePointArray"));
                    String sleepStausArrayString = cursor.getString(cursor.getColumnIndex("sleepStatusArray"));
                    sleepModel.duraionTimeArray = gson.fromJson(duraionTimeArrayString, new TypeToken<int[]>() {
                    }.getType());
                    sleepModel.timePointArray = gson.fromJson(timePointArrayString, new TypeToken<int[]>() {
                    }.getType());
                    sleepModel.sleepStatusArray = gson.fromJson(sleepStausArrayString, new TypeToken<int[]>() {
                    }.getType());
                    // Rows whose duration array is missing are left out, even though every other
                    // field has already been read.
                    if (sleepModel.duraionTimeArray != null) {
                        sleepModels.add(sleepModel);
                    }
                }
                cursor.close();
            }
        }
        return sleepModels;
    }


    /**
     * 查询一定时间返回内睡眠表
     * 从startRange-》endrange
     */
    public List getSleepModelsInRange(String account, String startRange, String endRange) {
        // Selects an inclusive text range on date, oldest first, and fills scalar fields only.
        // Unlike getSleepModels, no rows are filtered by totalTime here.
        List modelList;
        synchronized (this) {
            SQLiteDatabase readDB = DBOpenHelper.getInstance().getReadDb();
            modelList = new ArrayList();
            Cursor cursor = readDB.rawQuery("select * from sleepinfo where account =? and date between ? and ? order by date", new String[]{
                    account, startRange, endRange
            });
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    SleepModel sleepModel = new SleepModel();
                    sleepModel.account = account;
                    sleepModel.date = cursor.getString(cursor.getColumnIndex("date"));
                    sleepModel.lightTime = cursor.getInt(cursor.getColumnIndex("lightTime"));
                    sleepModel.deepTime = cursor.getInt(cursor.getColumnIndex("deepTime"));
                    sleepModel.totalTime = cursor.getInt(cursor.getColumnIndex("totalTime"));
                    sleepModel.soberNum = cursor.getInt(cursor.getColumnIndex("soberNum"));
                    sleepModel.soberTime = cursor.getInt(cursor.getColumnIndex("soberTime"));
                    sleepModel.sleepStatus = cursor.getInt(cursor.getColumnIndex("sleepStatus"));
                    modelList.add(sleepModel);
                }
                cursor.close();
            }
        }
        return modelList;
    }


    /**
     * 保存心率表
     */
    public synchronized void saveHeartRateModels(List<HeartRateModel> rateModels) {
        // A null or empty list returns at once, before any database handle or transaction is
        // opened.
        if (rateModels == null || rateModels.size() == 0) {
            return;
        }
        SQLiteDatabase writeDB = DBOpenHelper.getInstance().getWriteDb();
        // All inserts of the batch commit together. Any exception is printed and swallowed,
        // setTransactionSuccessful is skipped, and endTransaction in finally rolls back every row
        // of the batch.
        writeDB.beginTransaction();
        try {
            for (HeartRateModel heartRateModel : rateModels) {
                // The check runs on the same connection inside the transaction, so it also sees
                // rows inserted earlier in this batch; of two models in one bucket, only the first
                // is stored.
                boolean hasHeartRateNear = hasHeartRateNear(writeDB, heartRateModel.account, heartRateModel.testMomentTime);
                if (hasHeartRateNear) {
                    continue;
                }
                insertHeartRate(writeDB, heartRateModel);
            }
            writeDB.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writeDB.endTransaction();
        }
    }

    /**
     * Returns the longest totalTime among the account's sleep rows with date in the inclusive text
     * range. max yields one row even when nothing matches, and that row's value is NULL.
     */
    public int getMaxTotalTime(String account, String minDate, String maxDate) {
        SQLiteDatabase readDB = DBOpenHelper.getInstance().getReadDb();
        int totalTime = 0;
        Cursor cursor = readDB.rawQuery("select max(totalTime) as totalTime  from sleepinfo where account =? and date  between ? and ? order by date", new String[]{
                account, minDate, maxDate
        });
        if (null != cursor) {
            if (cursor.moveToNext()) {
                totalTime = cursor.getInt(cursor.getColumnIndex("totalTime"));
            }
            cursor.close();
        }
        return totalTime;
    }

    /**
     * Returns the average totalTime over the same kind of range. avg produces a real, and getInt
     * drops the fraction: rows of 400 and 441 average 420.5, which is returned as 420.
     */
    public int getAverageTotalTime(String account, String minDate, String maxDate) {
        SQLiteDatabase readDB = DBOpenHelper.getInstance().getReadDb();
        int totalTime = 0;
        Cursor cursor = readDB.rawQuery("select avg(totalTime) as totalTime  from sleepinfo where account =? and date  between ? and ? order by date", new String[]{
                account, minDate, maxDate
        });
        if (null != cursor) {
            if (cursor.moveToNext()) {
                totalTime = cursor.getInt(cursor.getColumnIndex("totalTime"));
            }
            cursor.close();
        }
        return totalTime;
    }

    /**
     * 保存睡眠表
     */
    public synchronized void saveSleepModels(List<SleepModel> modelList) {
        // A null or empty list returns at once, before any transaction is opened.
        if (modelList == null || modelList.size() == 0) {
            return;
        }
        SQLiteDatabase writeDB = DBOpenHelper.getInstance().getWriteDb();
        // As in saveHeartRateModels, the whole batch either commits or, on any exception, rolls
        // back together.
        writeDB.beginTransaction();
        try {
            for (SleepModel sleepModel : modelList) {
                // The existence check runs on the write connection inside the transaction. A
                // second model with the same account and date in one list therefore finds the row
                // inserted just before it.
                boolean hasSleepInfo = hasSleepInfo(writeDB, sleepModel.account, sleepModel.date);
                if (hasSleepInfo) {
                    // An existing row is updated only when sleepModel.date equals
                    // TimeUtil.getCurrentDate(); rows for any other date keep their stored values
                    // and the model is skipped. Dates not yet stored are always inserted.
                    if (sleepModel.date.equals(TimeUtil.getCurrentDate())) {
                        // The key here is the model's own account, since the batch has no separate
                        // account argument.
                        updateSleep(writeDB, sleepModel.account, sleepModel);
                    }
                } else {
                    insertSleep(writeDB, sleepModel);
                }
            }
            writeDB.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writeDB.endTransaction();
        }
    }

    /**
     * 保存睡眠表
     */
    public synchronized void saveSleep(String account, SleepModel sleepModel) {
        // Single-model upsert keyed on account and sleepModel.date. Unlike saveSleepModels, it
        // updates an existing row for any date. The update matches on the account argument, while
        // an insert writes sleepModel.account.
        SQLiteDatabase writeDB = DBOpenHelper.getInstance().getWriteDb();
        boolean hasSleepInfo = hasSleepInfo(writeDB, account, sleepModel.date);
        if (hasSleepInfo) {
            updateSleep(writeDB, account, sleepModel);
        } else {
            insertSleep(writeDB, sleepModel);
        }
    }

}
