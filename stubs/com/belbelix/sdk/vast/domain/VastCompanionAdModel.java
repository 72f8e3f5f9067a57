// Stand-in for the belbelix ad SDK internals (not served by any registry): a plain ad stand-in with only the members the SDK classes call.
package com.belbelix.sdk.vast.domain;

import android.os.Parcel;
import android.os.Parcelable;

/** The ad's companion: HTML or URL resource and its click-through URL. */
public class VastCompanionAdModel implements Parcelable {
    public final String resource;
    public final String clickThroughUrl;

    public VastCompanionAdModel(String resource, String clickThroughUrl) {
        this.resource = resource;
        this.clickThroughUrl = clickThroughUrl;
    }

    protected VastCompanionAdModel(Parcel in) {
        this(in.readString(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resource);
        dest.writeString(clickThroughUrl);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<VastCompanionAdModel> CREATOR = new Creator<VastCompanionAdModel>() {
        @Override public VastCompanionAdModel createFromParcel(Parcel in) { return new VastCompanionAdModel(in); }
        @Override public VastCompanionAdModel[] newArray(int size) { return new VastCompanionAdModel[size]; }
    };
}
