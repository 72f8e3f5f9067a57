// Stand-in for the 91 game-center SDK internals (com.nd.commplatform.obf), not served by any registry: only the members the SDK classes call.
package com.nd.commplatform.obf;

import android.os.Parcel;
import android.os.Parcelable;

import com.nd.gamecommunity.protocol.entity.NdAppEntry;

/** Reads an NdAppEntry in the order its writeToParcel writes it. */
public class AppEntryCreator implements Parcelable.Creator<NdAppEntry> {
    @Override
    public NdAppEntry createFromParcel(Parcel in) {
        NdAppEntry e = new NdAppEntry();
        NdAppEntry.setAppSoftIdOf(e, in.readLong());
        NdAppEntry.setIconUrlOf(e, in.readString());
        NdAppEntry.setAppNameOf(e, in.readString());
        NdAppEntry.setSummaryOf(e, in.readString());
        NdAppEntry.setCategoryNameOf(e, in.readString());
        NdAppEntry.setLastModifiedOf(e, in.readString());
        NdAppEntry.setIdentifierOf(e, in.readString());
        NdAppEntry.setFileSizeOf(e, in.readLong());
        NdAppEntry.setVersionCodeOf(e, in.readString());
        NdAppEntry.setVersionNameOf(e, in.readString());
        NdAppEntry.setDownloadUrlOf(e, in.readString());
        NdAppEntry.setPackageUriOf(e, in.readString());
        return e;
    }

    @Override
    public NdAppEntry[] newArray(int size) {
        return new NdAppEntry[size];
    }
}
