package com.zjw.zhbpenca;

/**
 * Stands in for the zhbpenca blood-pressure library's BpInfo (com.zjw.zhbpenca, not served): one
 * estimate, getSBP() the systolic and getDBP() the diastolic pressure in mmHg.
 */
public class BpInfo {
    private final int sbp;
    private final int dbp;

    BpInfo(int sbp, int dbp) {
        this.sbp = sbp;
        this.dbp = dbp;
    }

    public int getSBP() {
        return sbp;
    }

    public int getDBP() {
        return dbp;
    }

    @Override
    public String toString() {
        return sbp + "/" + dbp;
    }
}
