// Stand-in for android-xmlrpc (org.xmlrpc.android, not served by any registry): only the members this app calls.
// A plain stand-in: it sends nothing and every call fails with XMLRPCException, which the callers
// already handle as a failed request.
package org.xmlrpc.android;

import java.net.URI;

public class XMLRPCClient {
    private final URI uri;

    public XMLRPCClient(URI uri) {
        this.uri = uri;
    }

    public Object call(String method, Object... params) throws XMLRPCException {
        throw new XMLRPCException("no XML-RPC client here: " + method + " not sent to " + uri);
    }

    public Object getResultBy(String xmlContent) throws XMLRPCException {
        throw new XMLRPCException("no XML-RPC client here: request not sent to " + uri);
    }
}
