package com.talrolio.android.nil.sec.ui.activity;

/**
 * Empty final class with no fields or methods.
 */
public final class ActivityPlayerNormal$$ExternalSyntheticBackport0 {
}
