package com.jalrevik.dlna.sdk.dms.content;

import com.jalrevik.dlna.sdk.dms.UrlBuilder;

import org.teleal.cling.support.model.ProtocolInfo;
import org.teleal.cling.support.model.Res;
import org.teleal.cling.support.model.WriteStatus;
import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.item.Photo;
import org.teleal.common.util.MimeType;

public class OtherContainer extends Container {
    public static final String ID = "other";

    /**
     * The fixed ID "other" is also the parent ID of every CustomItem, so those items appear under
     * this container.
     */
    public OtherContainer(RootContainer container) {
        setId(ID);
        setParentID(container.getId());
        setTitle("Other");
        setCreator("System");
        setClazz(MediaStoreContent.CLASS_CONTAINER);
        setRestricted(true);
        setSearchable(false);
        setWriteStatus(WriteStatus.NOT_WRITABLE);
    }

    public static class CustomItem extends Photo {
        private String id;
        private String path;

        public CustomItem(String id, String name, long itemSize, String path) {
            this.path= path;
            this.id = id;
            setId(id);
            setParentID(ID);
            setTitle(name);
            setCreator("System");
            // The URL is computed on each getValue call from this item, not stored when the item
            // is built.
            Res res = new Res() {
                @Override
                public String getValue() {
                    return UrlBuilder.createUrlByCustomItem(CustomItem.this);
                }
            };
            // No type comes from the caller, so the protocol info uses a default MimeType.
            ProtocolInfo protocolInfo = new ProtocolInfo(new MimeType());
            res.setProtocolInfo(protocolInfo);
            res.setSize(itemSize);
            addResource(res);
        }

        public String getPath() {
            return path;
        }

        @Override
        public String getId() {
            return id;
        }
    }

    public static class CustomContainer extends Container {
        /**
         * The parent can be any container, and its id becomes this container's parent ID.
         */
        public CustomContainer(Container parent, String id, String name) {
            setId(id);
            setParentID(parent.getId());
            setTitle(name);
            setCreator("System");
            setClazz(MediaStoreContent.CLASS_CONTAINER);
            setRestricted(true);
            setSearchable(false);
            setWriteStatus(WriteStatus.NOT_WRITABLE);
        }
    }
}
