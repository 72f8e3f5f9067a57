package com.talrolio.moboplayer.android.nil.library;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Locale;

/**
 * CPU facts read once from /proc/cpuinfo: the number of CPU cores.
 */
public class CPUInfo {
    public static int cpuCount;

    static {
        cpuCount = Runtime.getRuntime().availableProcessors();
        StringBuilder cpuinfo = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                cpuinfo.append(line).append('\n');
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
        int processors = 0;
        for (String line : cpuinfo.toString().split("\n")) {
            if (line.toLowerCase(Locale.US).startsWith("processor")) {
                processors++;
            }
        }
        if (processors > cpuCount) {
            cpuCount = processors;
        }
    }
}
