/*
 * Duplicates a Layer inside an AbstractLayeredElement. Its MaterialFraction, InclinedElement and
 * Fixation entries are duplicated as collection elements, and its "joint" property as a single
 * element. InclinedElementDuplicator and JointMaterialDuplicator in this package both take a Layer
 * as container. A GroupedLayer wraps an existing layer: attachment and attribute calls go to the
 * original, while its own materials and fixations lists are emptied at construction.
 */
package com.quasara.peb.model.services.copy;

import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems.IGroupedElement;
import com.quasara.peb.model.libraries.elements.AbstractLayeredElement;
import com.quasara.peb.model.libraries.elements.Fixation;
import com.quasara.peb.model.libraries.elements.InclinedElement;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.MaterialFraction;
import com.quasara.peb.model.services.ServiceOptions;

import java.util.Arrays;
import java.util.List;

/**
 * This class is used for duplicating a layer.
 * It contains: Fixation + InclinedElement + MaterialFraction + joint
 */
public class LayerDuplicator extends AbstractDuplicator<Layer, AbstractLayeredElement> {

    public LayerDuplicator(AbstractLayeredElement container) {
        super(container);
    }


    @Override
    Layer createNewElement() {
        return new Layer();
    }

    @Override
    Layer createNewGroupElement(Layer original) {
        return new GroupedLayer(original);
    }

    public static class GroupedLayer extends Layer implements IGroupedElement<Layer> {
        private final Layer original;


        /**
         * Empties the materials and fixations lists inherited from Layer right after construction,
         * so a grouped layer starts with no entries of its own. Attribute and attachment reads
         * still go to the original, but these lists do not.
         */
        public GroupedLayer(Layer original) {
            this.original = original;
            materials.clear();
            fixations.clear();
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


        @Override
        public Layer getOriginal() {
            return original;
        }

        @Override
        public void addNeededAndUnset(IElementAttributes key) {
            this.original.addNeededAndUnset(key);
        }
    }

    /**
     * MaterialFraction, InclinedElement and Fixation entries of the layer are listed for
     * duplication.
     */
    @Override
    public List<Class<? extends AbstractElement>> getClassesToDuplicateCollectionElements() {
        return Arrays.asList(MaterialFraction.class, InclinedElement.class, Fixation.class);
    }

    /**
     * Property names are plain strings, so "joint" must match the Layer property name exactly.
     */
    @Override
    public List<String> getPropertyNamesToDuplicateSingleElements() {
        return Arrays.asList("joint");
    }

    /**
     * Both hooks return false, so a duplicated layer asks neither for its layered element to be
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
