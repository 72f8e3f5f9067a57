// Stand-in for the belbelix ad SDK internals (not served by any registry): a plain ad stand-in with only the members the SDK classes call.
package com.belbelix.sdk.vast.domain;

import android.os.Parcel;
import android.os.Parcelable;

/** The ad's icon: HTML or URL resource, click-through, size in dp, and the video offset it shows from. */
public class VastIconModel implements Parcelable {
    public final String resource;
    public final String clickThroughUrl;
    public final int width;
    public final int height;
    public final long offset;

    public VastIconModel(String resource, String clickThroughUrl, int width, int height, long offset) {
        this.resource = resource;
        this.clickThroughUrl = clickThroughUrl;
        this.width = width;
        this.height = height;
        this.offset = offset;
    }

    protected VastIconModel(Parcel in) {
        this(in.readString(), in.readString(), in.readInt(), in.readInt(), in.readLong());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resource);
        dest.writeString(clickThroughUrl);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(offset);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<VastIconModel> CREATOR = new Creator<VastIconModel>() {
        @Override public VastIconModel createFromParcel(Parcel in) { return new VastIconModel(in); }
        @Override public VastIconModel[] newArray(int size) { return new VastIconModel[size]; }
    };
}
