/*
 * Holds the fields of one announcement as strings and carries them between Android components
 * through Parcel. The constructor and setters store values as given. The getters return them
 * through retString, except width and height, which fall back to "200". CREATOR rebuilds instances
 * through the Parcel constructor.
 */
package com.valtavo.msdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 公告信息相关数据的model
 */

public class AnnouncementModel extends BaseModel implements Parcelable {
    private String title;

    private String content;

    private String image;
    private String url;
    private String width;
    private String height;
    private String type;
    private String can_close;

    public AnnouncementModel(String title, String content, String image, String url, String width, String height, String type, String can_close) {
        this.title = title;
        this.content = content;
        this.image = image;
        this.url = url;
        this.width = width;
        this.height = height;
        this.type = type;
        this.can_close = can_close;
    }

    public AnnouncementModel() {
    }

    /**
     * Reads the eight strings in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field needs the same change in both places, or values land in the wrong fields.
     */
    protected AnnouncementModel(Parcel in) {
        title = in.readString();
        content = in.readString();
        image = in.readString();
        url = in.readString();
        width = in.readString();
        height = in.readString();
        type = in.readString();
        can_close = in.readString();
    }

    /**
     * Parcelable needs this public static CREATOR to rebuild instances. newArray returns an array
     * whose slots are all null.
     */
    public static final Creator<AnnouncementModel> CREATOR = new Creator<AnnouncementModel>() {
        @Override
        public AnnouncementModel createFromParcel(Parcel in) {
            return new AnnouncementModel(in);
        }

        @Override
        public AnnouncementModel[] newArray(int size) {
            return new AnnouncementModel[size];
        }
    };

    public String getTitle() {
        return retString(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return retString(content);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return retString(image);
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return retString(url);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * TextUtils.isEmpty is true for null and "", so either gives "200". A value such as "0" or " "
     * is returned unchanged.
     */
    public String getWidth() {
        return TextUtils.isEmpty(width)?"200":width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    /**
     * Same fallback as getWidth: a null or empty height becomes "200".
     */
    public String getHeight() {
        return TextUtils.isEmpty(height)?"200":height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getType() {
        return retString(type);
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCan_close() {
        return retString(can_close);
    }

    public void setCan_close(String can_close) {
        this.can_close = can_close;
    }

    /**
     * Zero means none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(image);
        dest.writeString(url);
        dest.writeString(width);
        dest.writeString(height);
        dest.writeString(type);
        dest.writeString(can_close);
    }

    /**
     * Prints the raw fields, not the getter results. A null shows as "null", and an empty width
     * shows empty instead of "200".
     */
    @Override
    public String toString() {
        return "AnnouncementModel{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", image='" + image + '\'' +
                ", url='" + url + '\'' +
                ", width='" + width + '\'' +
                ", height='" + height + '\'' +
                ", type='" + type + '\'' +
                ", can_close='" + can_close + '\'' +
                '}';
    }
}
