/*
 * Copies fixations into a layer, or wraps an original in a grouped fixation that stands in for it.
 * A plain copy is a new Fixation whose material property is copied as a single element, while a
 * grouped copy is a GroupedFixation wrapping the original. DuplicatorFactory chooses this
 * duplicator for Fixation under a Layer, and isDuplicatorAvailable refuses copies into grouped
 * containers such as GroupedFixation.
 */
package com.quasara.peb.model.services.copy;

import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.systems.IGroupedElement;
import com.quasara.peb.model.libraries.elements.Fixation;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.services.ServiceOptions;

import java.util.Arrays;
import java.util.List;

/**
 * Duplicator for the fixations of a layer.
 *
 */
public class FixationDuplicator extends AbstractDuplicator<Fixation, Layer> {

    /**
     * Grouped fixation delegating attachment and attribute access to the original fixation.
     */
    public static class GroupedFixation extends Fixation implements IGroupedElement<Fixation> {
        /**
         * Attachment and attribute reads go to this fixation, not to the fields the wrapper
         * inherits.
         */
        private final Fixation original;

        @Override
        public Attachment getAttachment() {
            return getOriginal().getAttachment();
        }

        @Override
        public void setAttachment(Attachment attachment) {
            // Setting an attachment on the wrapper changes the original's attachment.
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
        public <T> T getAttributeValueWithException(IElementAttributes key, Class<T> type, String formula,
                                                     ServiceOptions... serviceOptions) {
            return getOriginal().getAttributeValueWithException(key, type, formula, serviceOptions);
        }

        @Override
        public void addNeededAndUnset(IElementAttributes key) {
            // Uses the field directly where the other overrides call getOriginal; both reach the
            // same fixation.
            original.addNeededAndUnset(key);
        }

        public GroupedFixation(Fixation original) {
            this.original = original;
        }

        @Override
        public Fixation getOriginal() {
            return original;
        }
    }

    public FixationDuplicator(Layer container) {
        super(container);
    }

    @Override
    Fixation createNewElement() {
        return new Fixation();
    }

    @Override
    Fixation createNewGroupElement(Fixation original) {
        return new GroupedFixation(original);
    }

    @Override
    public List<String> getPropertyNamesToDuplicateSingleElements() {
        // Duplicator.duplicateSingleElement reads this property from the original by bean access,
        // so Fixation needs a matching getter; a null material is skipped.
        return Arrays.asList("material");
    }

    @Override
    protected boolean isDisplayContainerForDuplicate() {
        return false;
    }

    @Override
    protected boolean needsUpdateAndNotify() {
        return false;
    }
}
