package com.talrolio.android.nil.ui.fragment;

/**
 * Callback through which a loaded fragment reports the title its tab should show.
 */
public interface OnDataLoadedListener {
    void onDataLoad(String about);
}
