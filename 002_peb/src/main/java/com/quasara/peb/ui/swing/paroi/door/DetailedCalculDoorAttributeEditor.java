/*
 * Edits a door's detailed calculation by showing only the editor that EditorFactory returns for
 * the door's first layer, followed by a filler, and runs the common validation once the form is
 * built.
 */
package com.quasara.peb.ui.swing.paroi.door;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.libraries.elements.DoorLayer;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.ui.swing.common.EditorFactory;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

import org.jdesktop.swingx.JXTaskPane;

public class DetailedCalculDoorAttributeEditor extends AttributeEditor<Door>
{

	private JXTaskPane layerPane;
	private CoreServices service = ServicesFacade.getInstance().getCoreServices();

	public DetailedCalculDoorAttributeEditor(Door door, EditorContext... contexts)
	{
		super(door, contexts);
		setNameVisible(false);
		initialize();
		commonValidation();
	}

	@Override
	protected void initialize()
	{
		// Takes the first element from the layer collection's iterator, so the door needs at least
		// one layer; with none, next() throws NoSuchElementException.
		DoorLayer dl = this.entity.getDoorLayers().iterator().next();
		AttributeEditor layerEditor = EditorFactory.getEditor(dl, context);
		addGui(layerEditor, nullInsets);
		addFiller();
	}
}
