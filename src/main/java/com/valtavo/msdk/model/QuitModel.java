/*
 * Holds an image string and a jump link, both read back through retString, and can be passed in a
 * Parcel. writeToParcel writes image then url, and CREATOR reads them in that same order straight
 * into the fields of a new no-arg instance.
 */
package com.valtavo.msdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class QuitModel extends BaseModel implements Parcelable {


    private String image;//图片
    private String url;//跳转地址

    public QuitModel () {

    }

    public QuitModel(String image, String url) {
        this.image = image;
        this.url = url;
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

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(image);
        parcel.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QuitModel> CREATOR = new Creator<QuitModel>() {
        @Override
        public QuitModel createFromParcel(Parcel parcel) {
            // The anonymous Creator sits inside the class, so it can assign the private fields
            // directly, skipping the setters. The two reads must stay in write order, image first.
            QuitModel dataModel = new QuitModel();
            dataModel.image = parcel.readString();
            dataModel.url = parcel.readString();
            return dataModel;
        }

        @Override
        public QuitModel[] newArray(int i) {
            return new QuitModel[i];
        }
    };

}
