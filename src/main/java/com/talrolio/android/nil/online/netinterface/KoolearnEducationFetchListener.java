package com.talrolio.android.nil.online.netinterface;

import com.talrolio.android.nil.online.entity.Education;

import java.util.List;

/**
 * KoolearnEducationInterfaces always passes a null error.
 */
public interface KoolearnEducationFetchListener {
    public void onEducationssFetch(Error error, List<Education> education);
}
