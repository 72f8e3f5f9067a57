package com.belbelix.sdk.video.vast;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.belbelix.sdk.network.Loader;
import com.belbelix.sdk.vast.domain.CompanionAdPicker;
import com.belbelix.sdk.vast.domain.IconPicker;
import com.belbelix.sdk.vast.domain.MediaFileMatcherFactory;
import com.belbelix.sdk.vast.domain.MediaPicker;
import com.belbelix.sdk.vast.domain.Vast;
import com.belbelix.sdk.vast.domain.VastModel;

import java.io.IOException;

/**
 * Wrapper that can parse a Vast xml and return the prepared ad.
 */
public class VastLoadable implements Loader.Loadable {

    @NonNull
    private final String xml;
    @NonNull
    private final Context context;
    /**
     * Volatile because cancelLoad and getResult may run on other threads than load.
     */
    private volatile boolean isCanceled;
    @Nullable
    private volatile VastModel result;

    /**
     * Constructor.
     *
     * @param context application context
     * @param xml     the Vast xml.
     */
    public VastLoadable(@NonNull Context context, @NonNull String xml) {
        this.context = context;
        this.xml = xml;
    }

    @Nullable
    public VastModel getResult() {
        return result;
    }

    @Override
    public void cancelLoad() {
        isCanceled = true;
    }

    @Override
    public boolean isLoadCanceled() {
        return isCanceled;
    }

    @WorkerThread
    @Override
    public void load() throws IOException, InterruptedException {

        // A parse failure becomes an IOException so the loader treats it as a failed load. result
        // then stays null.
        final Vast vast = Vast.process(xml);
        if (vast == null) {
            throw new IOException("Failed to decode stream.");
        }

        // result is set only after a successful parse and preparation.
        result = VastModel.Processor.prepare(
                vast,
                new MediaPicker(context, new MediaFileMatcherFactory()),
                new IconPicker(),
                new CompanionAdPicker(context));
    }
}
