/*
 * Editor panel for the gas consumption counter exigence. It shows an applicable flag and a
 * respected flag from the functional zone's exigence element, and shows the respected flag only
 * while applicable is true. After each edit the exigence is rerun locally, and only then is the
 * visibility refreshed from the updated value.
 */
package com.quasara.peb.ui.swing.exigences.new_exigences.panels;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.exigences.ExigenceElement;
import com.quasara.peb.model.exigences.ref.exigencebruxelles.COUNTER_GAZ_CONSO;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiAttributeDummy;

public class ExigencePanel_COUNTER_GAZ_CONSO extends AbstractExigencePanel<COUNTER_GAZ_CONSO> {

	private ExigenceElement exigenceElement;

	/**
	 * Placeholder until initialize replaces it with the real field, so visibility calls have a
	 * target before then.
	 */
	private GuiAttribute exRespectee = new GuiAttributeDummy();

	
	public ExigencePanel_COUNTER_GAZ_CONSO(COUNTER_GAZ_CONSO exigence, EditorContext... contexts) {
		super(exigence,contexts);
		// Assigned before initialize runs, because initialize reads it to add the fields.
		exigenceElement = entity.getFunctionalZone().getExigenceElement();
		initialize();

	}

	@Override
	protected void initialize() {

		addGuiAttribute(exigenceElement, ElementAttributes.EX_TECH_COUNTER_GAZ_CONSO_APPLICABLE, noUndo);
		exRespectee = addGuiAttribute(exigenceElement, ElementAttributes.EX_TECH_COUNTER_GAZ_CONSO_RESPECTEE, noUndo);

		updateAttributeVisibility();

		labelizeAttribute();
		
		addFiller();

		commonValidation();
	}


	@Override
	protected void generalKeyType(GuiAttribute gui) {
		entity.localExecute();
		
		updateAttributeVisibility();
	}

	private void updateAttributeVisibility() {

		// Hidden first, then shown only when applicable is TRUE; null or FALSE leaves it hidden.
		exRespectee.visible(false);

		Boolean applicable = exigenceElement.getAttributeValue(ElementAttributes.EX_TECH_COUNTER_GAZ_CONSO_APPLICABLE, Boolean.class);

		if (applicable != null && applicable) {
			exRespectee.visible(true);
		}
	}

	
}
