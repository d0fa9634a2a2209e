/*
 * Edits a shared installation node. The name field is hidden, and the node's child replicable
 * elements are shown in a table listed by name, with add and remove commands. The constructor
 * calls initialize only after the super constructor has set entity and context, which the table
 * builder reads.
 */
package com.quasara.peb.ui.swing.system.shared;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.shared.AbstractSharedInstallationNode;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.ui.swing.component.data.table.AbstractElementListTable;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.system.tableadapter.NameTableAdapter;

public class SharedInstallationNodeAttributeEditor extends AttributeEditor<AbstractSharedInstallationNode> {

	public SharedInstallationNodeAttributeEditor(AbstractSharedInstallationNode v, EditorContext... contexts) {
		super(v, contexts);
		setNameVisible(false);
		initialize();
	}

	@Override
	protected void initialize() {

		// The table sits inside a scroll pane with a preferred size of 100 and lists
		// AbstractReplicableElement children of the node.
		AbstractElementListTable<AbstractSharedInstallationNode> table = AbstractElementListTable.builder()
				.element(entity).childClass(AbstractReplicableElement.class).adapter(new NameTableAdapter())
				.context(context).insideScrollPane(true).preferredScrollpaneSize(100).commandRemoveAvailable(true)
				.commandAddAvailable(true).titleVisible(true).build();

		// Uses the constraints for a last component, so this table is the main body of the editor.
		addGui(table, getGridBagConstraintsForLastComponent());

		labelizeAttribute(this);

		// Runs after all components are added, so the filler and the validation cover the finished
		// form.
		addFiller();
		commonValidation();

	}
}
