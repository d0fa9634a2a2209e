/*
 * Edits a shared solar energy systems node. The name field is hidden, and its SolarEnergySystem
 * children are shown in a table listed by name, with add and remove commands. initialize runs
 * after the super constructor, because the builder reads the entity and context it sets.
 */
package com.quasara.peb.ui.swing.system.shared;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.shared.SharedSolarEnergySystemsNode;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.ui.swing.component.data.table.AbstractElementListTable;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.system.tableadapter.NameTableAdapter;

import java.awt.GridBagConstraints;

public class SharedSolarEnergySystemsNodeAttributeEditor extends AttributeEditor<SharedSolarEnergySystemsNode> {

	public SharedSolarEnergySystemsNodeAttributeEditor(SharedSolarEnergySystemsNode sharedSolarEnergySystemsNode,
			EditorContext... contexts) {
		super(sharedSolarEnergySystemsNode, contexts);
		setNameVisible(false);
		initialize();
	}

	@Override
	protected void initialize() {
		AbstractElementListTable<SharedSolarEnergySystemsNode> table = AbstractElementListTable.builder()
				.element(entity)
				.childClass(SolarEnergySystem.class)
				.adapter(new NameTableAdapter()).context(context).commandAddAvailable(true)
				.commandRemoveAvailable(true).titleVisible(true).build();
		// With BOTH fill and weight 1.0, the table takes the extra room in both directions when
		// the editor is resized.
		addGui(table, nullInsets, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 1.0);

		labelizeAttribute(this);

		// Follows the table so that the filler and the validation apply once the layout is
		// complete.
		addFiller();
		commonValidation();

	}
}
