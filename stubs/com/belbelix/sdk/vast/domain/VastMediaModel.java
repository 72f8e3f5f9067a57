// Stand-in for the belbelix ad SDK internals (not served by any registry): a plain ad stand-in with only the members the SDK classes call.
package com.belbelix.sdk.vast.domain;

import android.os.Parcel;
import android.os.Parcelable;

/** The ad's media file: its URL, API framework ("VPAID" or none) and click-through URL. */
public class VastMediaModel implements Parcelable {
    public final String mediaUrl;
    public final String apiFramework;
    public final String videoClickThroughUrl;

    public VastMediaModel(String mediaUrl, String apiFramework, String videoClickThroughUrl) {
        this.mediaUrl = mediaUrl;
        this.apiFramework = apiFramework;
        this.videoClickThroughUrl = videoClickThroughUrl;
    }

    protected VastMediaModel(Parcel in) {
        this(in.readString(), in.readString(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaUrl);
        dest.writeString(apiFramework);
        dest.writeString(videoClickThroughUrl);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<VastMediaModel> CREATOR = new Creator<VastMediaModel>() {
        @Override public VastMediaModel createFromParcel(Parcel in) { return new VastMediaModel(in); }
        @Override public VastMediaModel[] newArray(int size) { return new VastMediaModel[size]; }
    };
}
