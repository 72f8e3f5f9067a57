// Stand-in for android-xmlrpc (org.xmlrpc.android, not served by any registry): only the members this app calls.
package org.xmlrpc.android;

public class XMLRPCException extends Exception {
    public XMLRPCException(String message) {
        super(message);
    }
}
