/*
 * Duplicates Frame elements held by an AbstractLayer, either as a fresh Frame or as a GroupedFrame
 * that wraps an existing frame. The grouped variant keeps no values of its own for manufacturer,
 * attachment and attribute lookups. Each such call is forwarded to the wrapped original, so
 * changes to the original show through the group, and setting an attachment on the group changes
 * the original. The display-container and update-and-notify hooks both answer false for this
 * element type.
 */
package com.quasara.peb.model.services.copy;

import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.systems.IGroupedElement;
import com.quasara.peb.model.libraries.elements.AbstractLayer;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.services.ServiceOptions;

public class FrameDuplicator extends AbstractDuplicator<Frame, AbstractLayer> {


    public FrameDuplicator(AbstractLayer container) {
        super(container);
    }


    @Override
    Frame createNewElement() {
        return new Frame();
    }

    @Override
    Frame createNewGroupElement(Frame original) {
        return new GroupedFrame(original);
    }

    /**
     * Stands in for a Frame inside a group. The original must be non-null, because every
     * overridden method here dereferences it.
     */
    public static class GroupedFrame extends Frame implements IGroupedElement<Frame> {
        private final Frame original;

        @Override
        public String getManufacturer() {
            return getOriginal().getManufacturer();
        }

        @Override
        public String getManufacturerIdentifier() {
            return getOriginal().getManufacturerIdentifier();
        }


        @Override
        public Attachment getAttachment() {
            return getOriginal().getAttachment();
        }

        @Override
        public void setAttachment(Attachment attachment) {
            getOriginal().setAttachment(attachment);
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
         * Stores the wrapped frame as is; it is not copied.
         */
        public GroupedFrame(Frame original) {
            this.original = original;
        }


        @Override
        public Frame getOriginal() {
            return original;
        }

        @Override
        public void addNeededAndUnset(IElementAttributes key) {
            this.original.addNeededAndUnset(key);
        }
    }

    /**
     * Both hooks return false, so copying a frame reports no need to display the layer container
     * or to update and notify.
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
