/*
 * Lists a domestic hot water installation group's InstallationECS children in a titled, scrollable
 * table with add and remove commands. InstallationsECSTableAdapter supplies the table's cell
 * values.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationsECS;
import com.quasara.peb.ui.swing.component.data.table.AbstractElementListTable;
import com.quasara.peb.ui.swing.elementattribute.adapter.InstallationsECSTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

public class InstallationsECSAttributeEditor extends AttributeEditor<InstallationsECS> {

	public InstallationsECSAttributeEditor(InstallationsECS entity, EditorContext... contexts) {
		super(entity, contexts);
		setNameVisible(false);
		initialize();
	}

	@Override
	protected void initialize() {
		AbstractElementListTable<InstallationsECS> table= AbstractElementListTable.builder()
				.element(this.entity)
				.childClass(InstallationECS.class)
				.adapter(new InstallationsECSTableAdapter())
				.context(this.context)
				.insideScrollPane(true)
				.preferredScrollpaneSize(100)
				.commandAddAvailable(true)
				.commandRemoveAvailable(true)
				.titleVisible(true)
				.build();
		// The table is placed with the constraints for the last component. The filler added after
		// it takes up the remaining space.
		this.addGui(table,this.getGridBagConstraintsForLastComponent());
		this.labelizeAttribute(this);
		this.addFiller();
		this.commonValidation();
	}

}
