/*
 * Holds one game menu entry, with name, show flag, base URL, icon, badge count and selected icon,
 * and carries it through Parcel. The no-arg constructor leaves the strings null and the ints 0.
 * Setters store values as given, and most string getters pass through retString.
 */
package com.valtavo.msdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Describe:游戏菜单相关信息
 *
 */

public class BallMenuModel extends BaseModel implements Parcelable {

    private String menu_name;

    private int is_show;
    private String base_url;
    private String icon;
    private int badge;
    private String selected_icon;

    public BallMenuModel(){

    }

    /**
     * Reads in the order String, int, String, String, int, String, exactly as writeToParcel
     * writes. Adding or moving a field needs the same change in both.
     */
    protected BallMenuModel(Parcel in) {
        menu_name = in.readString();
        is_show = in.readInt();
        base_url = in.readString();
        icon = in.readString();
        badge = in.readInt();
        selected_icon = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(menu_name);
        dest.writeInt(is_show);
        dest.writeString(base_url);
        dest.writeString(icon);
        dest.writeInt(badge);
        dest.writeString(selected_icon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this public static CREATOR. It rebuilds through the Parcel constructor, and
     * newArray returns null-filled slots.
     */
    public static final Creator<BallMenuModel> CREATOR = new Creator<BallMenuModel>() {
        @Override
        public BallMenuModel createFromParcel(Parcel in) {
            return new BallMenuModel(in);
        }

        @Override
        public BallMenuModel[] newArray(int size) {
            return new BallMenuModel[size];
        }
    };

    public String getMenu_name() {
        return retString(menu_name);
    }

    public void setMenu_name(String menu_name) {
        this.menu_name = menu_name;
    }

    /**
     * Returned as stored; 0 after the no-arg constructor.
     */
    public int getIs_show() {
        return is_show;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }

    public String getBase_url() {
        return retString(base_url);
    }

    public void setBase_url(String base_url) {
        this.base_url = base_url;
    }

    public String getIcon() {
        return retString(icon);
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    public void setSelected_icon(String selected_icon) {
        this.selected_icon = selected_icon;
    }

    /**
     * Unlike the other string getters this skips retString, so a null selected_icon comes back as
     * null.
     */
    public String getSelected_icon() {
        return selected_icon;
    }

    /**
     * Uses the raw fields, so nulls print as "null" rather than as retString's result.
     */
    @Override
    public String toString() {
        return "BallMenuModel{" +
                "menu_name='" + menu_name + '\'' +
                ", is_show=" + is_show +
                ", base_url='" + base_url + '\'' +
                ", icon='" + icon + '\'' +
                ", badge=" + badge +
                ", selected_icon='" + selected_icon + '\'' +
                '}';
    }

}
