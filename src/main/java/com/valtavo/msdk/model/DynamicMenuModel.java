/*
 * Holds the image URL and design-pixel size of one dynamic ball image.
 */
package com.valtavo.msdk.model;

import java.io.Serializable;

/**
 * One image of the dynamic ball (ball_config.images.unfold or fold), in design pixels.
 */
public class DynamicMenuModel extends BaseModel implements Serializable {

    private String url;
    private int width;
    private int height;

    public String getUrl() {
        // Returns "" in place of null, so callers need no null check.
        return retString(url);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Width and height stay 0 when the config gives none.
     */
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
}
