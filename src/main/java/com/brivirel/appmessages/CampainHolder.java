/*
 * A Parcelable holder of a message's campaign settings. The parcel constructor reads the fields in
 * exactly the order that writeToParcel writes them.
 */
package com.brivirel.appmessages;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What kind of campaign a message belongs to, and how a rate campaign asks.
 */
public class CampainHolder implements Parcelable {

    public MessageType type;
    public RateMode rateMode;
    public RateFlow rateFlow;
    public int initialRating;
    public String promoId;

    public CampainHolder() {
    }

    protected CampainHolder(Parcel in) {
        // The enums travel as Serializable, which keeps null values; a new field must be added at
        // the same position in both methods.
        type = (MessageType) in.readSerializable();
        rateMode = (RateMode) in.readSerializable();
        rateFlow = (RateFlow) in.readSerializable();
        initialRating = in.readInt();
        promoId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeSerializable(type);
        out.writeSerializable(rateMode);
        out.writeSerializable(rateFlow);
        out.writeInt(initialRating);
        out.writeString(promoId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable: Android finds this field by name to rebuild holders from a Parcel.
     */
    public static final Creator<CampainHolder> CREATOR = new Creator<CampainHolder>() {
        @Override
        public CampainHolder createFromParcel(Parcel in) {
            return new CampainHolder(in);
        }

        @Override
        public CampainHolder[] newArray(int size) {
            return new CampainHolder[size];
        }
    };
}
