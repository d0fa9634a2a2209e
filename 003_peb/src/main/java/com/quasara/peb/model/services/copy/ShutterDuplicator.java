/*
 * Duplicates Shutter elements held by a Window. Plain copies start as new Shutter objects. Grouped
 * copies are GroupedShutter views that read attachment and attribute values from the shutter they
 * wrap and write attachments back to it. Only the "material" property is named for single-element
 * duplication, and both boolean hooks return false.
 */
package com.quasara.peb.model.services.copy;

import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.systems.IGroupedElement;
import com.quasara.peb.model.libraries.elements.Shutter;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.services.ServiceOptions;

import java.util.Arrays;
import java.util.List;

public class ShutterDuplicator extends AbstractDuplicator<Shutter, Window> {

    public ShutterDuplicator(Window window) {
        super(window);
    }

    @Override
    Shutter createNewElement() {
        return new Shutter();
    }

    @Override
    Shutter createNewGroupElement(Shutter sourceElement) {
        return new ShutterDuplicator.GroupedShutter(sourceElement);
    }

    @Override
    public List<String> getPropertyNamesToDuplicateSingleElements() {
        // Arrays.asList gives a fixed-size list, so callers cannot add more property names to it.
        return Arrays.asList("material");
    }

    public static class GroupedShutter extends Shutter implements IGroupedElement<Shutter> {

        /**
         * The wrapped source shutter, fixed at construction; every delegating method below reads
         * from or writes to this object rather than to the grouped copy.
         */
        private final Shutter original;

        @Override
        public Attachment getAttachment() {
            return getOriginal().getAttachment();
        }

        @Override
        public void setAttachment(Attachment attachment) {
            // Writes go to the wrapped shutter, so the grouped copy and its source share one
            // attachment: a read through either returns what was set here.
            getOriginal().setAttachment(attachment);
        }

        @Override
        public <U> U getAttributeValue(IElementAttributes key, Class<U> clazz) {
            return getOriginal().getAttributeValue(key, clazz);
        }

        @Override
        public Object getAttributeValue(IElementAttributes key) {
            return getOriginal().getAttributeValue(key);
        }

        @Override
        public <T> T getAttributeValueWithException(IElementAttributes attr, Class<T> formulizable, String variantReference, ServiceOptions... options) {
            return getOriginal().getAttributeValueWithException(attr, formulizable, variantReference, options);
        }

        @Override
        public void addNeededAndUnset(IElementAttributes attribute) {
            // Uses the field directly instead of getOriginal(); both give the same object unless a
            // subclass overrides getOriginal.
            original.addNeededAndUnset(attribute);
        }

        public GroupedShutter(Shutter original) {
            this.original = original;
        }

        @Override
        public Shutter getOriginal() {
            return original;
        }
    }

    /**
     * The container is not displayed after duplicating a shutter.
     */
    @Override
    protected boolean isDisplayContainerForDuplicate() {
        return false;
    }

    /**
     * Informe au DuplicateService le shutter à dupliquer n'est pas à notifier automatiquement car, il est enfant de la window à dupliquer
     * @return faux
     */
    @Override
    protected boolean needsUpdateAndNotify() {
        return false;
    }
}
