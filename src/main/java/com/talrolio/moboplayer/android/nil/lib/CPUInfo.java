package com.talrolio.moboplayer.android.nil.lib;

/**
 * CPU facts (x86 or the ARM version, NEON/VFP): the same as the app's nil.library.CPUInfo, under this
 * package's name.
 */
public class CPUInfo extends com.talrolio.android.nil.library.CPUInfo {
}
