/*
 * Keeps one device's clock list in memory and stores it in device preferences as a converted
 * string under "deviceClock_" plus the device id. loadClocks must run first, since it sets the id
 * that saveClocks writes under; updateClock only edits the list until saveClocks is called.
 */
package com.mivoto.fit.manager;

import android.content.Context;

import com.mivoto.fit.common.MyApplication;
import com.mivoto.fit.entity.Clock;
import com.mivoto.fit.utils.Conversion;
import com.mivoto.fit.utils.DeviceSharedPf;

import java.util.ArrayList;
import java.util.List;

public class ClockManager {
    List<Clock> clocks ;
    DeviceSharedPf sharedPref;
    String deviceId;
    private static ClockManager instance;
    private ClockManager(){
        clocks = new ArrayList<>();
        sharedPref = DeviceSharedPf.getInstance(MyApplication.getAppContext());
    }
    public static ClockManager getInstance(Context context){
        if(instance == null){
            instance = new ClockManager();
        }
        return instance;
    }
    public List loadClocks(String deviceId){
        this.deviceId = deviceId;
        clocks = (List<Clock>) Conversion.stringToList(sharedPref.getString("deviceClock_"+deviceId,null));
        if(clocks == null){
            clocks = new ArrayList<>();
        }
        return clocks;
    }
    public void saveClocks(){
        sharedPref.setString(("deviceClock_"+deviceId),Conversion.listToString(clocks));
    }

    /**
     * Replaces the first clock with the same serial or appends a new one; a replaced clock moves
     * to the end of the list.
     */
    public void updateClock(Clock clock) {
        int crentIndex = 0;
        for(Clock c : clocks){
            if(c.getSerial() == clock.getSerial()){
                break;
            }
            crentIndex ++;
        }
        if(crentIndex < clocks.size())clocks.remove(crentIndex);
        clocks.add(clock);
    }
}
