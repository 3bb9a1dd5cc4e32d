/*
 * Process-wide holder for the greenDAO database: a lazily created singleton hands out one
 * DaoMaster over the writable "fit.db" database and one DaoSession made from it. setContext must
 * be called before the first getDaoMaster or getDaoSession, because the open helper is built from
 * the stored context.
 */
package com.mivoto.fit.db;

import android.content.Context;

import com.mivoto.fit.gen.DaoMaster;
import com.mivoto.fit.gen.DaoSession;

public class DaoManager {
    public static final String TAG = "DaoManager";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile DaoManager instance = null;
    private static DaoMaster daoMaster;
    private static DaoMaster.DevOpenHelper dbHelper;
    private DaoSession daoSession;

    private Context context;

    public static DaoManager getInstance() {
        if (instance == null) {
            synchronized (DaoManager.class) {
                if (instance == null) {
                    instance = new DaoManager();
                }
            }
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public synchronized DaoMaster getDaoMaster() {
        if (daoMaster == null) {
            dbHelper = new DaoMaster.DevOpenHelper(context, "fit.db", null);
            daoMaster = new DaoMaster(dbHelper.getWritableDatabase());
        }
        return daoMaster;
    }

    public synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster();
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }
}
