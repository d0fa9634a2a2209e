/*
 * Duplicates Glass elements held by an AbstractLayer, producing either a fresh Glass or a
 * GroupedGlass that wraps an existing one. The wrapper holds the original in a final field and
 * forwards attachment, manufacturer and attribute reads to it. setAttachment and addNeededAndUnset
 * also write through to the original, so the group and its original always agree on those values.
 * The display-container and update-and-notify hooks both answer false.
 */
package com.quasara.peb.model.services.copy;

import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.systems.IGroupedElement;
import com.quasara.peb.model.libraries.elements.AbstractLayer;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.services.ServiceOptions;

public class GlassDuplicator extends AbstractDuplicator<Glass, AbstractLayer> {

    public GlassDuplicator(AbstractLayer container) {
        super(container);
    }


    @Override
    Glass createNewElement() {
        return new Glass();
    }

    @Override
    Glass createNewGroupElement(Glass original) {
        return new GroupedGlass(original);
    }

    /**
     * View of a Glass inside a group. Every override goes through the original, so constructing it
     * with null makes each of those calls throw NullPointerException.
     */
    public static class GroupedGlass extends Glass implements IGroupedElement<Glass> {
        private final Glass original;


        @Override
        public Attachment getAttachment() {
            return getOriginal().getAttachment();
        }

        @Override
        public void setAttachment(Attachment attachment) {
            getOriginal().setAttachment(attachment);
        }

        @Override
        public String getManufacturer() {
            return getOriginal().getManufacturer();
        }

        @Override
        public String getManufacturerIdentifier() {
            return getOriginal().getManufacturerIdentifier();
        }

        @Override
        public <U> U getAttributeValue(IElementAttributes key, Class<U> type) {
            return getOriginal().getAttributeValue(key, type);
        }

        @Override
        public Object getAttributeValue(IElementAttributes key) {
            return getOriginal().getAttributeValue(key);
        }

        @Override
        public <T> T getAttributeValueWithException(IElementAttributes key, Class<T> type, String formula, ServiceOptions... serviceOptions) {
            return getOriginal().getAttributeValueWithException(key, type, formula, serviceOptions);
        }

        /**
         * Keeps a reference to the given glass; no field values are copied into the wrapper.
         */
        public GroupedGlass(Glass original) {
            this.original = original;
        }

        @Override
        public Glass getOriginal() {
            return original;
        }

        @Override
        public void addNeededAndUnset(IElementAttributes key) {
            this.original.addNeededAndUnset(key);
        }
    }

    /**
     * Both hooks return false for glass, so a duplicate does not ask for its layer container to be
     * displayed, nor for an update and notify.
     */
    @Override
    protected boolean isDisplayContainerForDuplicate() {
        return false;
    }

    @Override
    protected boolean needsUpdateAndNotify() {
        return false;
    }
}
