// Stand-in for the missing string-hiding helper that the core library's PlatformJobService calls: it
// decodes nothing (the data is left as it is), so the code compiles and runs.
package com.strings.cipher;

public class BaseEventsReceiver {
    public static void decipher(char[] data, int[] key, boolean encrypt) {
    }
}
