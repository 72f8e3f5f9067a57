// Stand-in for Cling 1.0 (org.teleal.cling.support) content model: not served by any registry; only the members the code uses.
package org.teleal.cling.support.model;

import org.teleal.common.util.MimeType;

public class ProtocolInfo {
    protected String protocol = "http-get";
    protected String network = "*";
    protected String contentFormat;
    protected String additionalInfo = "*";

    public ProtocolInfo(MimeType contentFormatMimeType) {
        this.contentFormat = contentFormatMimeType.toString();
    }

    public String getContentFormat() { return contentFormat; }

    @Override
    public String toString() {
        return protocol + ":" + network + ":" + contentFormat + ":" + additionalInfo;
    }
}
