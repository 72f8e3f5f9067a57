package com.talrolio.android.nil.common.util;

/**
 * Shared key names; each value repeats its constant's name.
 */
public interface KeyInterface {
    public static final String KEY_DATA_FOLDER = "KEY_DATA_FOLDER";
    public static final String KEY_IS_EDIT_MODE = "KEY_IS_EDIT_MODE";
}
