// Stand-in for the belbelix ad SDK internals (not served by any registry): a plain ad stand-in with only the members the SDK classes call.
package com.belbelix.sdk.vast.domain;

import android.os.Parcel;
import android.os.Parcelable;

/** A parsed VAST ad: its media file, and optionally an icon and a companion ad. */
public class VastModel implements Parcelable {
    public final VastMediaModel mediaModel;
    public final VastIconModel iconModel;
    public final VastCompanionAdModel companionAdModel;

    public VastModel(VastMediaModel mediaModel, VastIconModel iconModel, VastCompanionAdModel companionAdModel) {
        this.mediaModel = mediaModel;
        this.iconModel = iconModel;
        this.companionAdModel = companionAdModel;
    }

    protected VastModel(Parcel in) {
        mediaModel = in.readParcelable(VastMediaModel.class.getClassLoader());
        iconModel = in.readParcelable(VastIconModel.class.getClassLoader());
        companionAdModel = in.readParcelable(VastCompanionAdModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mediaModel, flags);
        dest.writeParcelable(iconModel, flags);
        dest.writeParcelable(companionAdModel, flags);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<VastModel> CREATOR = new Creator<VastModel>() {
        @Override public VastModel createFromParcel(Parcel in) { return new VastModel(in); }
        @Override public VastModel[] newArray(int size) { return new VastModel[size]; }
    };
}
