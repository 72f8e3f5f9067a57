// Stand-in for Cling 1.0 (org.teleal.cling.support) content model: not served by any registry; only the members the code uses.
package org.teleal.cling.support.model.container;

import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.item.Item;

import java.util.ArrayList;
import java.util.List;

public class Container extends DIDLObject {
    protected Integer childCount;
    protected boolean searchable;
    protected List<Container> containers = new ArrayList<Container>();
    protected List<Item> items = new ArrayList<Item>();

    public Container() {
    }

    public Integer getChildCount() { return childCount; }
    public Container setChildCount(Integer childCount) { this.childCount = childCount; return this; }
    public boolean isSearchable() { return searchable; }
    public Container setSearchable(boolean searchable) { this.searchable = searchable; return this; }
    public List<Container> getContainers() { return containers; }
    public Container addContainer(Container container) { containers.add(container); return this; }
    public List<Item> getItems() { return items; }
    public Container addItem(Item item) { items.add(item); return this; }
}
