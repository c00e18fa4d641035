/*
 * Holds the floating-ball settings that ConfigModel carries: an open flag, a link, a webview scale
 * and a nested Image holding unfold and fold menu models. Only the link getter goes through
 * retString; the rest return fields as stored, and toString prints the raw values including
 * Image's own text.
 */
package com.valtavo.msdk.model;

import java.io.Serializable;

public class DynamicBallModel extends BaseModel implements Serializable {

    private boolean isOpen;//是否打开动态悬浮球
    private String open_Url;//用户点击的链接
    /**
     * Defaults to 0.0 when never set, and no range is checked here.
     */
    private float webview_scale;//webview屏幕宽高比 带小数点 例如 0.85

    public boolean isOpen() {
        return isOpen;
    }
    public void setOpen(boolean open) {
        isOpen = open;
    }

    public String getOpen_Url() {
        return retString(open_Url);
    }
    public void setOpen_Url(String url) {
        open_Url = url;
    }
	
    public float getWebview_scale() {
        return webview_scale;
    }
    public void setWebview_scale(float webview_scale) {
        this.webview_scale = webview_scale;
    }

    private Image images;//悬浮球图片
	public void setImages(Image images) {
        this.images = images;
    }
    public Image getImages() {
        return images;
    }

    /**
     * Image is a non-static inner class, so each instance holds a reference to its enclosing
     * DynamicBallModel and must be created through one, as ball.new Image(). Serializing an Image
     * also writes that outer object.
     */
    public class Image implements Serializable {

        private DynamicMenuModel unfold;//悬浮球图标展开状态
        private DynamicMenuModel fold;//悬浮球图标折叠状态

        public DynamicMenuModel getUnfold() {
            return unfold;
        }

        public void setUnfold(DynamicMenuModel unfold) {
            this.unfold = unfold;
        }

        public DynamicMenuModel getFold() {
            return fold;
        }

        public void setFold(DynamicMenuModel fold) {
            this.fold = fold;
        }

        @Override
        public String toString() {
            return "Image{" +
                    "unfold=" + unfold +
                    ", fold=" + fold +
                    '}';
        }
    }


    @Override
    public String toString() {
        return "DynamicBallModel{" +
                "isOpen=" + isOpen +
                ", open_Url='" + open_Url + '\'' +
                ", webview_scale=" + webview_scale +
                ", images=" + images +
                '}';
    }

}
