/*
 * Duplicates ProtectionComponentEPBD elements inside a Protection. A plain copy starts from an
 * empty ProtectionComponentEPBD through both the ordinary and the EPBD creation hooks. A grouped
 * copy is a GroupedProtectionComponentEPBD that holds the source and forwards attachment and
 * attribute calls to it. Both boolean hooks return false.
 */
package com.quasara.peb.model.services.copy;

import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.systems.IGroupedElement;
import com.quasara.peb.model.libraries.elements.Protection;
import com.quasara.peb.model.libraries.elements.ProtectionComponentEPBD;
import com.quasara.peb.model.services.ServiceOptions;

public class ProtectionComponentEPBDDuplicator extends AbstractDuplicator<ProtectionComponentEPBD, Protection> {
	public ProtectionComponentEPBDDuplicator(Protection container) {
		super(container);
	}

	@Override
	ProtectionComponentEPBD createNewElement() {
		return new ProtectionComponentEPBD();
	}

	@Override
	ProtectionComponentEPBD createNewElementEPBD() {
		// Delegates to createNewElement, so both creation hooks yield the same kind of new
		// ProtectionComponentEPBD and a change to one reaches the other.
		return createNewElement();
	}

	@Override
	ProtectionComponentEPBD createNewGroupElement(ProtectionComponentEPBD original) {
		// The source is wrapped rather than copied, so the result shares its attachment and
		// attribute values.
		return new GroupedProtectionComponentEPBD(original);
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
	 * Délègue certains appels à {@link GroupedProtectionComponentEPBD#getOriginal()}
	 */
	public static class GroupedProtectionComponentEPBD
		extends ProtectionComponentEPBD
		implements IGroupedElement<ProtectionComponentEPBD> {

		/**
		 * Final reference fixed at construction; each override below goes through it, either
		 * directly or via getOriginal.
		 */
		private final ProtectionComponentEPBD original;

		@Override
		public Attachment getAttachment() {
			return getOriginal().getAttachment();
		}

		@Override
		public void setAttachment(Attachment attachment) {
			// Stores onto the source, so the attachment changes for the source component and for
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

		public GroupedProtectionComponentEPBD(ProtectionComponentEPBD original) {
			this.original = original;
		}

		@Override
		public ProtectionComponentEPBD getOriginal() {
			return original;
		}
	}
}
