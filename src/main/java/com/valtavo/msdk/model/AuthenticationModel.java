/*
 * Holds an int identify status and a birth string, and carries them through Parcel in that order.
 */
package com.valtavo.msdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Describe:实名验证model层
 *
 */

public class AuthenticationModel extends BaseModel implements Parcelable {

    private int identify_status;

    private String birth;

    public AuthenticationModel() {
    }

    public AuthenticationModel(int identify_status, String birth) {
        this.identify_status = identify_status;
        this.birth = birth;
    }

    /**
     * Reads the int first and then the string, matching writeToParcel. Swapping either side breaks
     * the round trip.
     */
    protected AuthenticationModel(Parcel in) {
        identify_status = in.readInt();
        birth = in.readString();
    }

    public static final Creator<AuthenticationModel> CREATOR = new Creator<AuthenticationModel>() {
        @Override
        public AuthenticationModel createFromParcel(Parcel in) {
            return new AuthenticationModel(in);
        }

        @Override
        public AuthenticationModel[] newArray(int size) {
            return new AuthenticationModel[size];
        }
    };

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public void setIdentify_status(int identify_status) {
        this.identify_status = identify_status;
    }

    public int getIdentify_status() {
        return identify_status;
    }

    /**
     * Birth passes through retString, while getIdentify_status returns the raw int, which is 0 if
     * never set.
     */
    public String getBirth() {
        return retString(birth);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(identify_status);
        dest.writeString(birth);
    }
}
