/*
 * Duplicates Protection elements attached to a Paroi, and names the protectionComponent property
 * for single-element duplication. A plain copy starts from an empty Protection. A grouped copy is
 * a GroupedProtection that holds the source and forwards attachment and attribute calls to it.
 * Both boolean hooks return false.
 */
package com.quasara.peb.model.services.copy;

import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.systems.IGroupedElement;
import com.quasara.peb.model.libraries.elements.Protection;
import com.quasara.peb.model.services.ServiceOptions;

import java.util.Arrays;
import java.util.List;

public class ProtectionDuplicator extends AbstractDuplicator<Protection, Paroi> {
	public ProtectionDuplicator(Paroi container) {
		super(container);
	}

	@Override
	Protection createNewElement() {
		return new Protection();
	}

	@Override
	Protection createNewGroupElement(Protection original) {
		return new GroupedProtection(original);
	}

	@Override
	public List<String> getPropertyNamesToDuplicateSingleElements() {
		// The property is named by string, so renaming that property on Protection needs this
		// literal changed to match; the list is fixed-size.
		return Arrays.asList("protectionComponent");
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
	 * Délègue certains appels à {@link GroupedProtection#getOriginal()}
	 */
	public static class GroupedProtection extends Protection implements IGroupedElement<Protection> {

		/**
		 * Final reference fixed at construction; each override below goes through it, either
		 * directly or via getOriginal.
		 */
		private final Protection original;

		@Override
		public Attachment getAttachment() {
			return getOriginal().getAttachment();
		}

		@Override
		public void setAttachment(Attachment attachment) {
			// Stores onto the source, so the attachment changes for the source protection and for
			// any other wrapper of it.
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

		public GroupedProtection(Protection original) {
			this.original = original;
		}

		@Override
		public Protection getOriginal() {
			return original;
		}
	}
}
