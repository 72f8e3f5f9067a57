package com.talrolio.android.nil.library;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Locale;

/**
 * CPU facts read once from /proc/cpuinfo and os.arch: x86 or the ARM version, the NEON/VFP features and the core count.
 */
public class CPUInfo {
    public static boolean isX86;
    public static int armVersion;
    public static int cpuCount;
    private static String features = "";

    static {
        String arch = System.getProperty("os.arch", "").toLowerCase(Locale.US);
        isX86 = arch.contains("x86") || arch.contains("i686") || arch.contains("i386") || arch.contains("amd64");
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
        for (String line : cpuinfo.toString().split("\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String key = line.substring(0, colon).trim().toLowerCase(Locale.US);
            String value = line.substring(colon + 1).trim();
            if ((key.equals("features") || key.equals("flags")) && features.length() == 0) {
                features = " " + value.toLowerCase(Locale.US) + " ";
            } else if (key.equals("cpu architecture") && armVersion == 0) {
                int v = 0;
                for (int i = 0; i < value.length() && Character.isDigit(value.charAt(i)); i++) {
                    v = v * 10 + (value.charAt(i) - '0');
                }
                armVersion = v;
            }
        }
        if (armVersion == 0 && !isX86) {
            if (arch.startsWith("aarch64") || arch.startsWith("arm64") || arch.startsWith("armv8")) {
                armVersion = 8;
            } else if (arch.startsWith("armv7")) {
                armVersion = 7;
            } else if (arch.startsWith("armv6")) {
                armVersion = 6;
            } else if (arch.startsWith("armv5")) {
                armVersion = 5;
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

    /** NEON (ARMv7 "neon"; on ARMv8 "asimd", which includes it). */
    public static boolean hasNeon() {
        return features.contains(" neon ") || features.contains(" asimd ");
    }

    public static boolean hasVfp() {
        return features.contains(" vfp") || features.contains(" fp ");
    }

    public static boolean hasVfpv3() {
        return features.contains(" vfpv3") || features.contains(" fp ");
    }
}
