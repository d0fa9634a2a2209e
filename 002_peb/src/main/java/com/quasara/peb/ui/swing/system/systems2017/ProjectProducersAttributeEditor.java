/*
 * Shows an information label above a table of the ProjectProducers' Producer children. The table
 * has a visible title and its own add and remove commands, and a filler follows.
 */
package com.quasara.peb.ui.swing.system.systems2017;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems2017.Producer;
import com.quasara.peb.model.core.systems2017.ProjectProducers;
import com.quasara.peb.ui.swing.component.data.table.AbstractElementListTable;
import com.quasara.peb.ui.swing.component.label.InformationLabel;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

public class ProjectProducersAttributeEditor extends AttributeEditor<ProjectProducers> {

	public ProjectProducersAttributeEditor(ProjectProducers projectProducers, EditorContext... contexts) {
		super(projectProducers, contexts);
		setNameVisible(false);
		initialize();
	}

	@Override
	protected void initialize() {
		addGui(new InformationLabel("generators.mustBeEncoded.info"));

		// The list is placed with the constraints kept for the final component, inside a scroll
		// pane with a preferred size of 100.
		addGui(AbstractElementListTable.builder().element(entity).childClass(Producer.class).context(context).commandAddAvailable(true).commandRemoveAvailable(true)
				.insideScrollPane(true).preferredScrollpaneSize(100).titleVisible(true).build(), getGridBagConstraintsForLastComponent());

		addFiller();
	}
}
