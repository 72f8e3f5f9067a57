package com.talrolio.android.nil.sec.bbs;

/**
 * Text helpers of the forum.
 */
public class Utils {

    /**
     * Cleans text before it is posted: drops control characters and characters outside the basic
     * plane (emoji), folds runs of blank lines and spaces, and trims the ends.
     */
    public static String restrictStrings(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            if (cp > 0xFFFF || Character.isSurrogate((char) cp)) {
                continue;
            }
            if (Character.isISOControl(cp) && cp != '\n') {
                continue;
            }
            sb.appendCodePoint(cp);
        }
        return sb.toString().replaceAll("[ \\t\\u3000]+", " ").replaceAll("\\n\\s*\\n+", "\n").trim();
    }
}
