/*
 * Duplicates a Paroi into an IParoiContainer, producing a plain Paroi or a GroupedParoi that
 * mirrors an existing one. Link copying is switched off. Protection entries are the collection
 * elements to duplicate, and the single property named "type" is duplicated as well. The grouped
 * variant forwards attachment, type-of and attribute reads to its original. It takes its name from
 * the grouped-element naming once an original is set.
 */
package com.quasara.peb.model.services.copy;

import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.IParoiContainer;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.systems.IGroupedElement;
import com.quasara.peb.model.libraries.elements.Protection;
import com.quasara.peb.model.services.ServiceOptions;

import java.util.Collections;
import java.util.List;

public class GroupedParoiDuplicator extends AbstractDuplicator<Paroi, IParoiContainer> {


    public GroupedParoiDuplicator(IParoiContainer container) {
        super(container);
    }

    @Override
    Paroi createNewElement() {
        return new Paroi();
    }

    @Override
    Paroi createNewGroupElement(Paroi original) {
        return new GroupedParoi(original);
    }

    /**
     * Overridden with an empty body, so this step carries no links from the original paroi over to
     * the copy.
     */
    @Override
    public void setLinks(Paroi original, Paroi paroi) {
         /*doing nothing*/
    }

    /**
     * Protection is the only collection element class listed for a paroi.
     */
    @Override
    public List<Class<? extends AbstractElement>> getClassesToDuplicateCollectionElements() {
        return Collections.singletonList(Protection.class);
    }

    /**
     * The name is a plain string, so it must match the Paroi property name exactly.
     */
    @Override
    public List<String> getPropertyNamesToDuplicateSingleElements() {
        return Collections.singletonList("type");
    }

    public static class GroupedParoi extends Paroi implements IGroupedElement<Paroi> {


        /**
         * Not final, unlike the other grouped wrappers in this package, because it is assigned
         * inside setOriginal and Java only lets final fields be assigned in constructors or
         * initialisers.
         */
        private Paroi original;

        private void setOriginal(Paroi original) {
            this.original = original;
        }

        /**
         * With an original, the name comes from getGroupedElementName(). With null, as after new
         * GroupedParoi(null), it falls back to the Paroi's own stored name.
         */
        @Override
        public String getName() {
            if (original != null) {
                return getGroupedElementName();
            }
            return super.getName();
        }

        @Override
        public Attachment getAttachment() {
            return getOriginal().getAttachment();
        }

        @Override
        public void setAttachment(Attachment attachment) {
            getOriginal().setAttachment(attachment);
        }

        /**
         * The wall type comes from the original, so a grouped paroi always reports the same
         * type-of as the paroi it mirrors.
         */
        @Override
        public ParoiType.TypeOf getTypeOf() {
            return getOriginal().getTypeOf();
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

        public void remove(ProtectionDuplicator.GroupedProtection protection) {
        }

        public GroupedParoi(Paroi original) {
            setOriginal(original);
        }

        @Override
        public Paroi getOriginal() {
            return original;
        }

        @Override
        public void addNeededAndUnset(IElementAttributes key) {
            this.original.addNeededAndUnset(key);
        }
    }

}
