// Stand-in for teleal-common 1.0 MimeType (used with the Cling content model): not served by any registry.
package org.teleal.common.util;

public class MimeType {
    public static final String WILDCARD = "*";

    private final String type;
    private final String subtype;

    public MimeType() {
        this(WILDCARD, WILDCARD);
    }

    public MimeType(String type, String subtype) {
        this.type = type == null ? WILDCARD : type;
        this.subtype = subtype == null ? WILDCARD : subtype;
    }

    public static MimeType valueOf(String s) throws IllegalArgumentException {
        if (s == null) throw new IllegalArgumentException("String value is null");
        int slash = s.indexOf('/');
        if (slash < 0) throw new IllegalArgumentException("Error parsing string: " + s);
        int semi = s.indexOf(';');
        String sub = semi < 0 ? s.substring(slash + 1) : s.substring(slash + 1, semi);
        return new MimeType(s.substring(0, slash).trim(), sub.trim());
    }

    public String getType() { return type; }

    public String getSubtype() { return subtype; }

    @Override
    public String toString() {
        return type + "/" + subtype;
    }
}
