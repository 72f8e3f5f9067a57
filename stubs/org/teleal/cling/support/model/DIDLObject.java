// Stand-in for Cling 1.0 (org.teleal.cling.support) content model: not served by any registry; only the members the code uses.
package org.teleal.cling.support.model;

import java.util.ArrayList;
import java.util.List;

public abstract class DIDLObject {

    public static class Class {
        protected String value;

        public Class(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    protected String id;
    protected String parentID;
    protected String title;
    protected String creator;
    protected boolean restricted = true;
    protected WriteStatus writeStatus;
    protected Class clazz;
    protected List<Res> resources = new ArrayList<Res>();

    public String getId() { return id; }
    public DIDLObject setId(String id) { this.id = id; return this; }
    public String getParentID() { return parentID; }
    public DIDLObject setParentID(String parentID) { this.parentID = parentID; return this; }
    public String getTitle() { return title; }
    public DIDLObject setTitle(String title) { this.title = title; return this; }
    public String getCreator() { return creator; }
    public DIDLObject setCreator(String creator) { this.creator = creator; return this; }
    public boolean isRestricted() { return restricted; }
    public DIDLObject setRestricted(boolean restricted) { this.restricted = restricted; return this; }
    public WriteStatus getWriteStatus() { return writeStatus; }
    public DIDLObject setWriteStatus(WriteStatus writeStatus) { this.writeStatus = writeStatus; return this; }
    public Class getClazz() { return clazz; }
    public DIDLObject setClazz(Class clazz) { this.clazz = clazz; return this; }
    public List<Res> getResources() { return resources; }
    public DIDLObject addResource(Res res) { resources.add(res); return this; }
    public Res getFirstResource() { return resources.isEmpty() ? null : resources.get(0); }
}
