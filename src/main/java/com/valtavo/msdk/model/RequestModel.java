/*
 * Holds a request as a uuid, a url, a String-to-String params map, a tag, a long times value and
 * an int count, and can be passed in a Parcel. The Parcel constructor and writeToParcel move the
 * six fields in the same order, with params going through Java serialization as one object.
 * getParams creates and keeps an empty map when none is set, so callers can add entries to it
 * directly.
 */
package com.valtavo.msdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class RequestModel extends BaseModel implements Parcelable {

    private String uuid;
    private String url;
    private HashMap<String, String> params;
    private String tag;
    private long times;
    private int count;

    public RequestModel(){}

    /**
     * uuid is not among the arguments and stays null until setUuid is called.
     */
    public RequestModel(String url, HashMap<String, String> params, String tag, long times, int count) {
        this.url = url;
        this.params = params;
        this.tag = tag;
        this.times = times;
        this.count = count;
    }

    /**
     * The read order must match writeToParcel: uuid, url, params, tag, times, count.
     */
    @SuppressWarnings("unchecked")
    protected RequestModel(Parcel in) {
        uuid = in.readString();
        url = in.readString();
        // Only the HashMap type is checked at runtime by this cast. The String key and value types
        // are not, which is why the unchecked warning is suppressed.
        params = (HashMap<String, String>) in.readSerializable();
        tag = in.readString();
        times = in.readLong();
        count = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeString(url);
        dest.writeSerializable(params);
        dest.writeString(tag);
        dest.writeLong(times);
        dest.writeInt(count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RequestModel> CREATOR = new Creator<RequestModel>() {
        @Override
        public RequestModel createFromParcel(Parcel in) {
            return new RequestModel(in);
        }

        @Override
        public RequestModel[] newArray(int size) {
            return new RequestModel[size];
        }
    };

    public String getUuid() {
        return retString(uuid);
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUrl() {
        return retString(url);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public HashMap<String, String> getParams() {
        // Stores the new map in the field before returning it, so entries put through the returned
        // map stay in this model and a second call returns that same map.
        if(params == null) params = new HashMap<>();
        return params;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    public String getTag() {
        return retString(tag);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getTimes() {
        return times;
    }

    public void setTimes(long times) {
        this.times = times;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
