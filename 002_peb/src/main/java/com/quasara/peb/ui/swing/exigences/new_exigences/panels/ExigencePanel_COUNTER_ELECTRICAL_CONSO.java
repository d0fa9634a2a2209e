/*
 * Editor panel for the electrical consumption counter exigence. It shows a single respected flag
 * from the functional zone's exigence element and reruns the exigence locally on each edit.
 */
package com.quasara.peb.ui.swing.exigences.new_exigences.panels;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.exigences.ExigenceElement;
import com.quasara.peb.model.exigences.ref.exigencebruxelles.COUNTER_ELECTRICAL_CONSO;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;

public class ExigencePanel_COUNTER_ELECTRICAL_CONSO extends AbstractExigencePanel<COUNTER_ELECTRICAL_CONSO> {

	/**
	 * Field initialisers run after super(...) returns, so entity is already set when this runs,
	 * and the field is ready before initialize uses it.
	 */
	private ExigenceElement exigenceElement = entity.getFunctionalZone().getExigenceElement();
	
	public ExigencePanel_COUNTER_ELECTRICAL_CONSO(COUNTER_ELECTRICAL_CONSO exigence, EditorContext... contexts) {
		super(exigence,contexts);
		initialize();

	}

	@Override
	protected void initialize() {

		addGuiAttribute(exigenceElement, ElementAttributes.EX_TECH_COUNTER_ELECTRICAL_CONSO_RESPECTEE, noUndo);

		labelizeAttribute();
		
		addFiller();

		commonValidation();
	}


	@Override
	protected void generalKeyType(GuiAttribute gui) {
		entity.localExecute();
	}
	
}
