/*
 * Shows a technical heating installation as a titled table of its ET_HeatProductionSystem
 * children, with add and remove commands. The table takes the editor's main area, and the editor
 * is validated after the layout is built.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicHeating;
import com.quasara.peb.ui.swing.component.data.table.AbstractElementListTable;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

public class InstallationTechnicHeatingAttributeEditor extends AttributeEditor<InstallationTechnicHeating>  {
	
	public InstallationTechnicHeatingAttributeEditor(final InstallationTechnicHeating entity, final EditorContext... contexts) {
		super(entity, contexts);
		setNameVisible(false);
		initialize();
	}

	@Override()
	protected void initialize() {
		final AbstractElementListTable<InstallationTechnicHeating> table = AbstractElementListTable.builder()
                .element(entity)
                .childClass(ET_HeatProductionSystem.class)
                .context(context)
                .commandAddAvailable(true)
                .commandRemoveAvailable(true)
                .titleVisible(true)
                .build();

		// Zero insets, CENTER anchor, BOTH fill and a weight of 1 let the table stretch over the
		// free space.
		addGui(table, nullInsets, CENTER, BOTH, 1);
		labelizeAttribute(this);
		addFiller();
		// Validation runs last, after the table and filler are in place.
		commonValidation();
	}

}
