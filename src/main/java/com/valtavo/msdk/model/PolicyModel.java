/*
 * Holds the privacy policy's show flag, page URL and title.
 */
package com.valtavo.msdk.model;

/**
 * The privacy policy settings of privacy_policy/config.
 */
public class PolicyModel extends BaseModel {

    /**
     * An int, 0 when missing.
     */
    private int is_show;//1 显示隐私政策
    private String url;
    private String title;

    public int getIs_show() {
        return is_show;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }

    public String getUrl() {
        // "" when absent, so an empty string stands for no URL.
        return retString(url);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        // Same rule as getUrl: "" when absent.
        return retString(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
