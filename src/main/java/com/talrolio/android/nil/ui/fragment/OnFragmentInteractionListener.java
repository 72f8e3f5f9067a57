package com.talrolio.android.nil.ui.fragment;

import android.content.Intent;

/**
 * Action and extra key names for Intents handed to onIntentEvent; each value equals its constant's
 * name.
 */
public interface OnFragmentInteractionListener {

    String ACTION_MAIN_LOCAL_EDIT = "ACTION_MAIN_LOCAL_EDIT";
    String ACTION_LEFT_DRAWER = "ACTION_LEFT_DRAWER";
    String ACTION_HIDDEN_BOTTOM_TAB = "ACTION_HIDDEN_BOTTOM_TAB";
    String ACTION_DISPLAY_BOTTOM_TAB = "ACTION_DISPLAY_BOTTOM_TAB";
    String ACTION_REFRESH_BOTTOM_TAB = "ACTION_REFRESH_BOTTOM_TAB";
    String EXTRA_BOTTOM_BAR_MANAGED_BY_FRAGMENT = "EXTRA_BOTTOM_BAR_MANAGED_BY_FRAGMENT";

    Intent onIntentEvent(Intent it);
}
