/*
 * Duplicates MaterialFraction elements inside a Layer by supplying AbstractDuplicator's hooks. A
 * plain copy starts from an empty MaterialFraction. A grouped copy is a GroupedMaterialFraction
 * that holds the source and forwards attachment, attribute, fraction and material reads to it, so
 * the wrapper reflects the source's current state. Both boolean hooks return false.
 */
package com.quasara.peb.model.services.copy;

import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.systems.IGroupedElement;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialFraction;
import com.quasara.peb.model.services.ServiceOptions;

public class MaterialFractionDuplicator extends AbstractDuplicator<MaterialFraction, Layer> {
	public MaterialFractionDuplicator(Layer container) {
		super(container);
	}

	@Override
	MaterialFraction createNewElement() {
		return new MaterialFraction();
	}

	@Override
	MaterialFraction createNewGroupElement(MaterialFraction original) {
		return new GroupedMaterialFraction(original);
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
	 * Délègue certains appels à {@link GroupedMaterialFraction#getOriginal()}
	 */
	public static class GroupedMaterialFraction extends MaterialFraction implements IGroupedElement<MaterialFraction> {

		/**
		 * Final reference fixed at construction; each override below goes through it, either
		 * directly or via getOriginal.
		 */
		private final MaterialFraction original;

		@Override
		public Attachment getAttachment() {
			return getOriginal().getAttachment();
		}

		@Override
		public void setAttachment(Attachment attachment) {
			// Stores the attachment on the source, not on the wrapper.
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
		public Double getFraction() {
			// Reads the source's fraction on each call, so a change to the source's fraction shows
			// up here without recopying.
			return getOriginal().getFraction();
		}

		@Override
		public Material getMaterial() {
			// The material also comes from the source, so the wrapper and its source report the
			// same Material instance.
			return getOriginal().getMaterial();
		}

		@Override
		public void addNeededAndUnset(IElementAttributes attribute) {
			original.addNeededAndUnset(attribute);
		}

		public GroupedMaterialFraction(MaterialFraction original) {
			this.original = original;
		}

		@Override
		public MaterialFraction getOriginal() {
			return original;
		}
	}
}
