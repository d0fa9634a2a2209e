/*
 * Duplicates a WindowLayer held by a Window. Plain copies are new WindowLayer objects. Grouped
 * copies are GroupedWindowLayer views that take the duplicator's container window as their own
 * window but read attachment and attribute values from the source layer. The frame, railing,
 * opaque panel and glass properties are named for single duplication, and both boolean hooks
 * return false.
 */
package com.quasara.peb.model.services.copy;

import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.systems.IGroupedElement;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.libraries.elements.WindowLayer;
import com.quasara.peb.model.services.ServiceOptions;

import java.util.Arrays;
import java.util.List;

public class WindowLayerDuplicator extends AbstractDuplicator<WindowLayer, Window>
{

	public WindowLayerDuplicator(Window window) {
		super(window);
	}

	@Override WindowLayer createNewElement() {
		return new WindowLayer();
	}

	@Override
	WindowLayer createNewGroupElement(WindowLayer originalSourceElement) {
		// The grouped layer is attached to this duplicator's container window, not to the window
		// of the source layer.
		return new GroupedWindowLayer(originalSourceElement,getContainer());
	}


	public static class GroupedWindowLayer extends WindowLayer implements IGroupedElement<WindowLayer> {

		/**
		 * The source layer that attribute and attachment calls go to; the window, by contrast,
		 * belongs to this grouped layer itself.
		 */
		private final WindowLayer original;


		@Override
		public Paroi getParoi()
		{
			// Resolved through the layer's own window on each call, so the paroi follows the
			// container window set in the constructor rather than the source layer's.
			return getWindow().getParoi();
		}

		public GroupedWindowLayer(WindowLayer source, Window container){
			this.original = source;
			setWindow(container);	// the container will be the linked window
		}

		@Override
		public Attachment getAttachment() {
			return getOriginal().getAttachment();
		}

		@Override
		public void setAttachment(Attachment attachment) {
            // Writes go to the source layer, so the grouped layer and its source share one
            // attachment.
            getOriginal().setAttachment(attachment);
        }

		@Override
		public <U> U getAttributeValue(IElementAttributes attribute, Class<U> uClass) {
			return getOriginal().getAttributeValue(attribute, uClass);
		}

		@Override
		public Object getAttributeValue(IElementAttributes attr) {
			return getOriginal().getAttributeValue(attr);
		}


		@Override
		public <T> T getAttributeValueWithException(IElementAttributes attr, Class<T> formulizable, String variantReference, ServiceOptions... options) {
			return getOriginal().getAttributeValueWithException(attr, formulizable,variantReference,options);
		}

		@Override
		public void addNeededAndUnset(IElementAttributes attribute) {
			// Uses the field directly instead of getOriginal(); both give the same object unless a
			// subclass overrides getOriginal.
			original.addNeededAndUnset(attribute);
		}

		@Override
		public WindowLayer getOriginal() {
			return original;
		}

	}

	/**
	 * The frame, railing, opaque panel and glass properties
	 * should be duplicate single
	 *
	 * @return the property names
	 */
	@Override
	public List<String> getPropertyNamesToDuplicateSingleElements() {
		// Arrays.asList gives a fixed-size list, so callers cannot add or remove property names.
		return Arrays.asList(
				"frame",
				"railing",
				"opaquePanel",
				"glass"
		);
	}

	@Override
	protected boolean isDisplayContainerForDuplicate() {
		return false;
	}

	/**
	 * {@inheritDoc}
      *
      * Informe au DuplicationService que la dupliquation du windows n'est pas à notifier automatiquement car, lui-même est enfant.
      *
      * @return faux
      */
	@Override
	protected boolean needsUpdateAndNotify(){
		return false;
	}
}
