/*
 * Duplicates a Material used as a joint in a Layer, either as a fresh Material or as a
 * GroupedJointMaterial wrapping an existing one. The wrapper forwards attachment reads and writes,
 * attribute lookups and addNeededAndUnset to the original material. A change made through either
 * object is therefore seen through both. LayerDuplicator names the "joint" property among the
 * single elements it duplicates.
 */
package com.quasara.peb.model.services.copy;

import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.systems.IGroupedElement;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.services.ServiceOptions;

public class JointMaterialDuplicator extends AbstractDuplicator<Material, Layer> {

    public JointMaterialDuplicator(Layer container) {
        super(container);
    }


    @Override
    Material createNewElement() {
        return new Material();
    }

    @Override
    Material createNewGroupElement(Material original) {
        return new GroupedJointMaterial(original);
    }

    public static class GroupedJointMaterial extends Material implements IGroupedElement<Material> {

        private final Material original;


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
         * Stores the material reference only; no values are copied at construction.
         */
        public GroupedJointMaterial(Material original) {
            this.original = original;
        }

        @Override
        public Material getOriginal() {
            return original;
        }

        @Override
        public void addNeededAndUnset(IElementAttributes key) {
            this.original.addNeededAndUnset(key);
        }
    }

    /**
     * Both hooks return false, so copying a joint material neither displays the layer nor requests
     * an update and notify.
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
