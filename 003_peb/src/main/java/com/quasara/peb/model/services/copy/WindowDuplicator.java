/*
 * Duplicates a Window held by a Paroi. Plain copies are new Window objects. Grouped copies are
 * GroupedWindow views that read attachment and attribute values from the source window, and
 * creating one also sets it as the Paroi's type. WindowLayer collections and the single "shutter"
 * property are named for duplication together with the window, and both boolean hooks return
 * false.
 */
package com.quasara.peb.model.services.copy;

import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.systems.IGroupedElement;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.libraries.elements.WindowLayer;
import com.quasara.peb.model.services.ServiceOptions;

import java.util.Collections;
import java.util.List;

public class WindowDuplicator extends AbstractDuplicator<Window, Paroi>
{

	public WindowDuplicator(Paroi paroi) {
		super(paroi);
	}

	@Override Window createNewElement() {
		return new Window();
	}

	@Override
	Window createNewGroupElement(Window sourceElement) {

		// Creating a grouped window changes the container as a side effect, so each call replaces
		// the Paroi's type with the newest grouped window.
		final GroupedWindow groupedWindow = new GroupedWindow(sourceElement);
		getContainer().setType(groupedWindow);	// the container is linked to the grouped window
		return groupedWindow;
	}

	/**
	 * Window delegating its attachment and attribute values to the original window.
	 */
	public static class GroupedWindow extends Window implements IGroupedElement<Window> {

		/**
		 * The wrapped source window; attachment and attribute calls below are forwarded to it.
		 */
		private final Window original;

		@Override
		public Attachment getAttachment() {
			return getOriginal().getAttachment();
		}

		@Override
		public void setAttachment(Attachment attachment) {
            // Writes go to the source window, so the grouped window and its source share one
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

		/**
		 * Takes a grouped window layer but changes nothing, so no layer is removed from this
		 * window.
		 */
		public void remove(WindowLayerDuplicator.GroupedWindowLayer groupedWindowLayer) {
			// should not be used
		}

		@Override
		public void addNeededAndUnset(IElementAttributes attribute) {
			// Uses the field directly instead of getOriginal(); both give the same object unless a
			// subclass overrides getOriginal.
			original.addNeededAndUnset(attribute);
		}

		public GroupedWindow(Window original) {
			this.original = original;
		}

		@Override
		public Window getOriginal() {
			return original;
		}
	}

	/**
	 *
	 * @return List of collection element classes duplicated with the window.
	 */
	@Override
	public List<Class<? extends AbstractElement>> getClassesToDuplicateCollectionElements() {
		// Collections.singletonList gives an immutable list, so callers cannot add classes to it.
		return Collections.singletonList(WindowLayer.class);
	}


	@Override
	public List<String> getPropertyNamesToDuplicateSingleElements() {
		// The shutter is named as a single element, so its copy goes through a shutter duplicator
		// rather than being shared by reference.
		return Collections.singletonList("shutter");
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
