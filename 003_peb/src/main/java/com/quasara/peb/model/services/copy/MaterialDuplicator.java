/*
 * Duplicates Material elements held in a MaterialContainer by filling in the factory and behaviour
 * hooks of AbstractDuplicator. A plain copy starts from an empty Material. A grouped copy is a
 * GroupedMaterial wrapper that keeps a reference to the source and forwards attachment and
 * attribute calls to it. Both boolean hooks answer false for this type.
 */
package com.quasara.peb.model.services.copy;

import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.MaterialContainer;
import com.quasara.peb.model.core.systems.IGroupedElement;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.services.ServiceOptions;

/**
 * Duplcateur pour les Materials
 */
public class MaterialDuplicator extends AbstractDuplicator<Material, MaterialContainer> {

	public MaterialDuplicator(MaterialContainer container) {
		super(container);
	}

	@Override
	Material createNewElement() {
		return new Material();
	}

	@Override
	Material createNewGroupElement(Material original) {
		// The source is wrapped rather than copied, so the result shares the source's attachment
		// and attribute values instead of holding its own.
		return new GroupedMaterial(original);
	}

	@Override
	protected boolean isDisplayContainerForDuplicate() {
		return false;
	}

	@Override
	protected boolean needsUpdateAndNotify() {
		return false;
	}

	/**
	 * Délègue certains appels à {@link GroupedMaterial#getOriginal()}
	 */
	public static class GroupedMaterial extends Material implements IGroupedElement<Material> {

		/**
		 * Set once in the constructor; the forwarding overrides below read and write through it.
		 */
		private final Material original;

		@Override
		public Attachment getAttachment() {
			return getOriginal().getAttachment();
		}

		@Override
		public void setAttachment(Attachment attachment) {
			// Writes onto the source, so setting an attachment on the wrapper changes it for the
			// source Material and for any other wrapper of the same source.
			getOriginal().setAttachment(attachment);
		}

		@Override
		public <U> U getAttributeValue(IElementAttributes key, Class<U> type) {
			return getOriginal().getAttributeValue(key, type);
		}

		@Override
		public Object getAttributeValue(IElementAttributes e_val) {
			return getOriginal().getAttributeValue(e_val);
		}

		@Override
		public <T> T getAttributeValueWithException(IElementAttributes key, Class<T> type, String formula,
			ServiceOptions... serviceOptions) {
			return getOriginal().getAttributeValueWithException(key, type, formula, serviceOptions);
		}

		@Override
		public void addNeededAndUnset(IElementAttributes attribute) {
			original.addNeededAndUnset(attribute);
		}

		public GroupedMaterial(Material original) {
			this.original = original;
		}

		@Override
		public Material getOriginal() {
			return original;
		}
	}
}
