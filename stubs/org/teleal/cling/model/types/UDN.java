// Stand-in for Cling 1.0 (org.teleal.cling, not served by any registry): only the members this app calls.
package org.teleal.cling.model.types;

public class UDN {
    private final String identifierString;

    public UDN(String identifierString) {
        this.identifierString = identifierString;
    }

    public String getIdentifierString() {
        return identifierString;
    }

    @Override
    public String toString() {
        return "uuid:" + identifierString;
    }
}
