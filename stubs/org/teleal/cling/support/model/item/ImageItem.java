// Stand-in for Cling 1.0 (org.teleal.cling.support) content model: not served by any registry; only the members the code uses.
package org.teleal.cling.support.model.item;


public class ImageItem extends Item {
    public static final Class CLASS = new Class("object.item.imageItem");

    public ImageItem() {
        setClazz(CLASS);
    }
}
