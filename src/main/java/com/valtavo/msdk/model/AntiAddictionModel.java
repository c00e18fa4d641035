/*
 * Holds an alert text, an int quit flag and an hour string, and carries them through Parcel. Only
 * alert_text passes through retString; hour is returned as stored, null included.
 */
package com.valtavo.msdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 防沉迷 是否限制登陆相关数据的model
 */

public class AntiAddictionModel extends BaseModel implements Parcelable {

    private String alert_text;
    private int is_quit;

    private String hour;


    public AntiAddictionModel(String alert_text, int is_quit, String hour) {
        this.alert_text = alert_text;
        this.is_quit = is_quit;
        this.hour = hour;
    }

    public AntiAddictionModel() {
    }

    public String getAlert_text() {
        return retString(alert_text);
    }

    public void setAlert_text(String alert_text) {
        this.alert_text = alert_text;
    }

    /**
     * Stays 0 when built with the no-arg constructor and never set.
     */
    public int getIs_quit() {
        return is_quit;
    }

    public void setIs_quit(int is_quit) {
        this.is_quit = is_quit;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(alert_text);
        dest.writeInt(is_quit);
        dest.writeString(hour);
    }

    /**
     * Builds through the no-arg constructor and sets fields directly, in writeToParcel's order of
     * String, int, String. Any change to writeToParcel must be matched here.
     */
    public static final Creator<AntiAddictionModel> CREATOR = new Creator<AntiAddictionModel>() {
        @Override
        public AntiAddictionModel createFromParcel(Parcel in) {
            AntiAddictionModel antiAddictionModel = new AntiAddictionModel();
            antiAddictionModel.alert_text = in.readString();
            antiAddictionModel.is_quit = in.readInt();
            antiAddictionModel.hour = in.readString();
            return antiAddictionModel;
        }

        @Override
        public AntiAddictionModel[] newArray(int size) {
            return new AntiAddictionModel[size];
        }
    };

}
