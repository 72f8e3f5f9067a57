// Stand-in for Cling 1.0 (org.teleal.cling.support) content model: not served by any registry; only the members the code uses.
package org.teleal.cling.support.model;

public class Res {
    protected ProtocolInfo protocolInfo;
    protected Long size;
    protected String duration;
    protected String value;

    public Res() {
    }

    public ProtocolInfo getProtocolInfo() { return protocolInfo; }
    public void setProtocolInfo(ProtocolInfo protocolInfo) { this.protocolInfo = protocolInfo; }
    public Long getSize() { return size; }
    public void setSize(Long size) { this.size = size; }
    public String getDuration() { return duration; }
    public void setDuration(String duration) { this.duration = duration; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
