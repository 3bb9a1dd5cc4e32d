/*
 * A parcelable record of one exercise track: when it happened, its duration, distance, speed,
 * calories, steps and sport type, the owner's ids, an upload flag, and the route and speeds both
 * as strings and as lists. The Parcel constructor reads fields in exactly the order writeToParcel
 * writes them, so the two must always change together. speedList is not written to the parcel and
 * no constructor sets it, so it is lost when the object passes through a Parcel.
 */
package com.mivoto.fit.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivoto.fit.ProductNeed.entity.LatLng;

import java.util.List;

public class TrackInfo implements Parcelable {
    /**
     * Only the no-argument constructor keeps these starting values; the Parcel constructor and the
     * 13-argument constructor overwrite every one of them.
     */
    public String time = "2017-01-01 05:00";
    public int durationTime = 240;//持续时长
    public float distance = 3.5f;
    public float speed = 20.0f;
    public int calories;
    public int step = 0;
    public int type;
    public String sportType= "跑步";
    public String userId;
    public String account;
    /**
     * The upload flag is an int rather than a boolean and goes through the parcel as an int.
     */
    public int isUpLoad;
    public String latLngs;
    public String speeds;
    public List<Integer> speedList;
    /**
     * The route is held twice: latLngs as a string and this list as LatLng objects. Only the list
     * is written with writeTypedList, and the 13-argument constructor sets only the string, so the
     * list stays null there.
     */
    public List<LatLng> latLngList;

    public TrackInfo() {
    }

    protected TrackInfo(Parcel in) {
        // The list is read first because writeToParcel writes it first; if a null list was
        // written, createTypedArrayList returns null.
        latLngList = in.createTypedArrayList(LatLng.CREATOR);
        latLngs = in.readString();
        speeds = in.readString();
        time = in.readString();
        durationTime = in.readInt();
        userId = in.readString();
        account = in.readString();
        distance = in.readFloat();
        speed = in.readFloat();
        isUpLoad = in.readInt();
        calories = in.readInt();
        step = in.readInt();
        type = in.readInt();
        // The last field read must match the last field written, or any later data in the same
        // Parcel will be read from the wrong offset.
        sportType = in.readString();
    }


    /**
     * Sets every field except the two lists; the isUpload argument goes into isUpLoad.
     */
    public TrackInfo(String latLngs, String speeds, String time, int durationTime,
                     String userId, String account, float distance, float speed, int isUpload,
                     int calories, int step, int type, String sportType) {
        this.latLngs = latLngs;
        this.speeds = speeds;
        this.time = time;
        this.durationTime = durationTime;
        this.userId = userId;
        this.account = account;
        this.distance = distance;
        this.speed = speed;
        this.isUpLoad = isUpload;
        this.calories = calories;
        this.step = step;
        this.type = type;
        this.sportType = sportType;
    }

    public String getAccount() {
        return account;
    }

    public int getCalories() {
        return calories;
    }

    public float getDistance() {
        return distance;
    }

    public int getDurationTime() {
        return durationTime;
    }

    public int getIsUpLoad() {
        return isUpLoad;
    }

    public List<LatLng> getLatLngList() {
        return latLngList;
    }

    public String getLatLngs() {
        return latLngs;
    }

    public float getSpeed() {
        return speed;
    }

    public String getSpeeds() {
        return speeds;
    }

    public String getSportType() {
        return sportType;
    }

    public int getStep() {
        return step;
    }

    public String getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setDurationTime(int durationTime) {
        this.durationTime = durationTime;
    }

    public void setIsUpLoad(int upload) {
        this.isUpLoad = upload;
    }

    public void setLatLngList(List<LatLng> latLngList) {
        this.latLngList = latLngList;
    }

    public void setLatLngs(String latLngs) {
        this.latLngs = latLngs;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setSpeeds(String speeds) {
        this.speeds = speeds;
    }

    public void setSportType(String sportType) {
        this.sportType = sportType;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        // The contents include no file descriptors, so no flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the read order in the Parcel constructor: for example, swapping distance and
        // speed here would silently swap them on the other side, since both are floats.
        dest.writeTypedList(latLngList);
        dest.writeString(latLngs);
        dest.writeString(speeds);
        dest.writeString(time);
        dest.writeInt(durationTime);
        dest.writeString(userId);
        dest.writeString(account);
        dest.writeFloat(distance);
        dest.writeFloat(speed);
        dest.writeInt(isUpLoad);
        dest.writeInt(calories);
        dest.writeInt(step);
        dest.writeInt(type);
        dest.writeString(sportType);
    }
    /**
     * Android looks up this CREATOR field to rebuild a TrackInfo from a Parcel; newArray only
     * allocates an array of nulls.
     */
    public static final Creator<TrackInfo> CREATOR = new Creator<TrackInfo>() {
        @Override
        public TrackInfo createFromParcel(Parcel in) {
            return new TrackInfo(in);
        }

        @Override
        public TrackInfo[] newArray(int size) {
            return new TrackInfo[size];
        }
    };
}
