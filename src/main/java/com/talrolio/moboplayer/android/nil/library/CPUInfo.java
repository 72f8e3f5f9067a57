package com.talrolio.moboplayer.android.nil.library;

/**
 * CPU facts (the number of cores): the same as the app's nil.library.CPUInfo, under this package's name.
 */
public class CPUInfo extends com.talrolio.android.nil.library.CPUInfo {
}
