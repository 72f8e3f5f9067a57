package com.talrolio.android.nil.sec.utils;

/**
 * Declares no fields or methods; its only member is the default constructor.
 */
public final class CutTimeUtils$$ExternalSyntheticBackport0 {}
