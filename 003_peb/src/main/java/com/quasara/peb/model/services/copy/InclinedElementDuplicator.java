/*
 * Duplicates InclinedElement entries belonging to a Layer, as a fresh InclinedElement or as a
 * GroupedInclinedElement wrapping an existing one. The wrapper answers attachment and attribute
 * lookups by asking its original, and it pushes setAttachment and addNeededAndUnset through to
 * that original. A group member and its original therefore share these values instead of holding
 * separate copies. The display-container and update-and-notify hooks both answer false.
 */
package com.quasara.peb.model.services.copy;

import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.systems.IGroupedElement;
import com.quasara.peb.model.libraries.elements.InclinedElement;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.services.ServiceOptions;

public class InclinedElementDuplicator extends AbstractDuplicator<InclinedElement, Layer> {

    public InclinedElementDuplicator(Layer container) {
        super(container);
    }

    @Override
    InclinedElement createNewElement() {
        return new InclinedElement();
    }

    @Override
    InclinedElement createNewGroupElement(InclinedElement original) {
        return new GroupedInclinedElement(original);
    }

    public static class GroupedInclinedElement extends InclinedElement implements IGroupedElement<InclinedElement> {

        private final InclinedElement original;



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
         * Only the reference is kept; the wrapped element's data is not copied in.
         */
        public GroupedInclinedElement(InclinedElement original) {
            this.original = original;
        }

        @Override
        public InclinedElement getOriginal() {
            return original;
        }

        @Override
        public void addNeededAndUnset(IElementAttributes key) {
            this.original.addNeededAndUnset(key);
        }
    }

    /**
     * Both hooks return false, so duplicating an inclined element asks neither for the layer to be
     * displayed nor for an update and notify.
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
