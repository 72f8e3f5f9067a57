// Stand-in for Cling 1.0 (org.teleal.cling.support) content model: not served by any registry; only the members the code uses.
package org.teleal.cling.support.model;

public enum WriteStatus {
    WRITABLE, NOT_WRITABLE, UNKNOWN, MIXED
}
