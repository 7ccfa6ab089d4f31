/*
 * A Parcelable description of one message, either text with buttons and a link or a pair of
 * pictures. Pictures travel as their url strings and are rebuilt into Image objects on read.
 */
package com.brivirel.appmessages;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A message's texts and target url, or its picture in both orientations.
 */
public class CampainMessage implements Parcelable {

    public static class Image {
        public String url;

        public Image(String url) {
            this.url = url;
        }
    }

    public boolean isImage;
    public boolean isPortrait;
    public String title;
    public String message;
    /**
     * Buttons default to "" for messages built in code, but a Parcel restores null if null was
     * written.
     */
    public String positiveText = "";
    public String negativeText = "";
    public String url;
    public Image portraitImage;
    public Image landscapeImage;

    public CampainMessage() {
    }

    protected CampainMessage(Parcel in) {
        // Booleans are written as ints, 1 for true and 0 for false, and the read must follow the
        // write order field by field.
        isImage = in.readInt() != 0;
        isPortrait = in.readInt() != 0;
        title = in.readString();
        message = in.readString();
        positiveText = in.readString();
        negativeText = in.readString();
        url = in.readString();
        String portrait = in.readString();
        String landscape = in.readString();
        // A missing picture is written as a null string and read back as a null Image, not as an
        // Image with a null url.
        portraitImage = portrait == null ? null : new Image(portrait);
        landscapeImage = landscape == null ? null : new Image(landscape);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(isImage ? 1 : 0);
        out.writeInt(isPortrait ? 1 : 0);
        out.writeString(title);
        out.writeString(message);
        out.writeString(positiveText);
        out.writeString(negativeText);
        out.writeString(url);
        out.writeString(portraitImage == null ? null : portraitImage.url);
        out.writeString(landscapeImage == null ? null : landscapeImage.url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CampainMessage> CREATOR = new Creator<CampainMessage>() {
        @Override
        public CampainMessage createFromParcel(Parcel in) {
            return new CampainMessage(in);
        }

        @Override
        public CampainMessage[] newArray(int size) {
            return new CampainMessage[size];
        }
    };
}
