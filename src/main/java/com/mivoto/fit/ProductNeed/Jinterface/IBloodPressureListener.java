/*
 * Receives a blood pressure reading: a status, then the systolic and diastolic values.
 */
package com.mivoto.fit.ProductNeed.Jinterface;

public interface IBloodPressureListener {
    void bloodPressureChanged(int status, int systolic, int diastolic);
}
