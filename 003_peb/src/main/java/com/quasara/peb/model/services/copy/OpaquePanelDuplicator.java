/*
 * Duplicates OpaquePanel elements within an AbstractLayer container, with Layer named as the
 * collection element class to duplicate. A grouped copy is a GroupedOpaquePanel. It takes the
 * container's paroi type, forwards attachment and attribute calls to the source panel, and pushes
 * any paroi type it receives down to its own layers. Both boolean hooks return false.
 */
package com.quasara.peb.model.services.copy;

import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems.IGroupedElement;
import com.quasara.peb.model.libraries.elements.AbstractLayer;
import com.quasara.peb.model.libraries.elements.AbstractUserParoi;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.OpaquePanel;
import com.quasara.peb.model.services.ServiceOptions;

import java.util.Collections;
import java.util.List;

public class OpaquePanelDuplicator extends AbstractDuplicator<OpaquePanel, AbstractLayer> {

	public OpaquePanelDuplicator(AbstractLayer container) {
		super(container);
	}

	@Override
	OpaquePanel createNewElement() {
		return new OpaquePanel();
	}

	@Override
	OpaquePanel createNewGroupElement(OpaquePanel original) {
		GroupedOpaquePanel groupedOpaquePanel = new GroupedOpaquePanel(original);
		// The container's paroi type is cast to AbstractUserParoi, so a paroi type of any other
		// class throws ClassCastException here. A null passes the cast and is set as is.
		groupedOpaquePanel.setParoiType((AbstractUserParoi) getContainer().getParoiType());
		return groupedOpaquePanel;
	}

	@Override
	public List<Class<? extends AbstractElement>> getClassesToDuplicateCollectionElements() {
		// A one-element immutable list; Layer is the only class named as a collection element
		// class.
		return Collections.singletonList(Layer.class);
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
	 * Délègue certains appels à {@link GroupedOpaquePanel#getOriginal()}
	 */
	public static class GroupedOpaquePanel extends OpaquePanel implements IGroupedElement<OpaquePanel> {

		private final OpaquePanel original;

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

		@Override
		public void setParoiType(AbstractUserParoi paroiType) {
			// Sets the panel's own type first, then repeats it on each layer that getLayers
			// returns at that moment; layers added afterwards are not updated by this call.
			super.setParoiType(paroiType);
			for (final Layer layer : getLayers()) {
				layer.setParoiType(paroiType);
			}
		}

		public GroupedOpaquePanel(OpaquePanel original) {
			this.original = original;
		}

		@Override
		public OpaquePanel getOriginal() {
			return original;
		}
	}
}
