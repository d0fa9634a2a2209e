/*
 * Edits the list of protections attached to an element, showing at most three entries. Whether the
 * paroi content is enabled is fixed once in the constructor and returned unchanged afterwards. It
 * is false for a Glass and for a paroi that is a ParoiTypeGroup, and true otherwise. The remaining
 * public methods pass straight through to the list widget.
 */
package com.quasara.peb.ui.swing.paroi;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.Protection;
import com.quasara.peb.ui.swing.component.form.GuiListAttribute;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

public class ProtectionListAttributeEditor extends AttributeEditor<AbstractElement>{

	private GuiListAttribute<AbstractElement,Protection> protectionsList;
	/**
	 * Set once in the constructor. A ParoiType is judged by its own paroi; elements of any other
	 * type keep true.
	 */
	private boolean defaultVisibility = true;

	public ProtectionListAttributeEditor(AbstractElement entity, EditorContext... context) {	
		super(entity, context);

		setNameVisible(false);

		initialize();
		
		Paroi p=null;

		if(entity instanceof Paroi) {
			p=(Paroi)entity;
		} else if(entity instanceof ParoiType) {
			p=((ParoiType)entity).getParoi();
		} else if (entity instanceof Glass) {
			defaultVisibility = false;
		}
		// Runs after the Glass check, but p is non-null only for a Paroi or a ParoiType, so a
		// Glass stays false.
		if(p!=null) defaultVisibility=!((Object) p instanceof ParoiTypeGroup);
		commonValidation();
	}	

	@Override
	protected void initialize() {
		protectionsList = guiListAttributeBuilder(entity, Protection.class)
				.maxElement(3)
				.contexts(context)
				.build();		
		addGui(protectionsList);
		addFiller();
	}	

	@Override
	public boolean enabledParoiContent(boolean paroiContentVisible){
		return defaultVisibility;
	}

	@Override
	public boolean enabledParoiContent(boolean paroiContentVisible, boolean defaultVisibility){
		return enabledParoiContent(paroiContentVisible);
	}
	
	// passthrough methods to the internal protectionsList widget
	
	public Protection getDisplayedObject() {
		// The cast assumes the widget only displays Protection objects, which the builder's
		// Protection.class type suggests.
		return (Protection) protectionsList.getDisplayedObject();
	}

	public void showItem(Protection sp) {
		protectionsList.showItem(sp);
		
	}

	public void updateValue() {
		protectionsList.updateValue();
		
	}	
	
	@Override
	public boolean hasBeenValidated()
	{
		return protectionsList.hasBeenValidated();
	}
	
}
