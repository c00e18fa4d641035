/*
 * Carries the game-outer view settings: its size, image, the URL it opens, the orientation and
 * three timings in seconds. Numbers stay 0 when a key is missing, while the string getters give ""
 * in place of null.
 */
package com.valtavo.msdk.model;

import java.io.Serializable;

/**
 * The game-outer view of the config (game_outer_config); times are in seconds.
 */
public class GameConfigModel extends BaseModel implements Serializable {

    /**
     * Width and height carry no unit of their own.
     */
    private int width;
    private int height;
    private String image;
    /**
     * Opened from the view; read through getOpen_url, which never returns null.
     */
    private String open_url;
    /**
     * Kept as raw text; this class does not check its values.
     */
    private String orientation;
    private int interval;//登录后多少秒显示
    private int duration;//显示多少秒
    private int close_time;//小游戏倒计时秒数

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getImage() {
        // retString turns a missing image into "", so an absent value shows as an empty string,
        // not null.
        return retString(image);
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getOpen_url() {
        return retString(open_url);
    }

    public void setOpen_url(String open_url) {
        this.open_url = open_url;
    }

    public String getOrientation() {
        return retString(orientation);
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    /**
     * 0 when absent.
     */
    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * 0 when absent.
     */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * 0 when absent.
     */
    public int getClose_time() {
        return close_time;
    }

    public void setClose_time(int close_time) {
        this.close_time = close_time;
    }
}
