/*
 * Form of eleven fuel cost fields of EnergeticCosts, from natural gas to other, each bound with
 * the no-undo flag and this editor as listener, then followed by a filler, labelled and validated.
 */
package com.quasara.peb.ui.swing.project.editor;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.project.EnergeticCosts;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

public class EnergeticCostsEditor extends AttributeEditor<EnergeticCosts> {

	public EnergeticCostsEditor(EnergeticCosts energeticCosts,
			EditorContext... contexts) {
		super(energeticCosts, contexts);
		// Runs after super so entity is already set when the fields are bound.
		initialize();
	}

	@Override
	protected void initialize() {

		addGuiAttribute(entity, "costFuelNaturalGas", this, noUndo);
		addGuiAttribute(entity, "costFuelMazout", this, noUndo);
		addGuiAttribute(entity, "costFuelButane", this, noUndo);
		addGuiAttribute(entity, "costFuelPropane", this, noUndo);
		addGuiAttribute(entity, "costFuelLPG", this, noUndo);
		addGuiAttribute(entity, "costFuelCoal", this, noUndo);
		addGuiAttribute(entity, "costFuelWood", this, noUndo);
		addGuiAttribute(entity, "costFuelElectricity", this, noUndo);
		addGuiAttribute(entity, "costFuelElectricityFromCogenerator", this,
				noUndo);
		addGuiAttribute(entity, "costFuelElectricityFromPhotovoltaique", this,
				noUndo);
		addGuiAttribute(entity, "costFuelOther", this, noUndo);

		addFiller();
		labelizeAttribute(this);
		commonValidation();
	}		

}
