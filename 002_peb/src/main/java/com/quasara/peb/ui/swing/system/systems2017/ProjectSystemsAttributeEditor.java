/*
 * Editor for the project systems collection: a fixed-size information label above a scrollable
 * table of ProjectSystem children. The table offers add and remove commands, takes the space
 * reserved for the last component, and a filler follows it.
 */
package com.quasara.peb.ui.swing.system.systems2017;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems2017.ProjectSystem;
import com.quasara.peb.model.core.systems2017.ProjectSystems;
import com.quasara.peb.ui.swing.component.data.table.AbstractElementListTable;
import com.quasara.peb.ui.swing.component.label.InformationLabel;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

import java.awt.Dimension;

public class ProjectSystemsAttributeEditor extends AttributeEditor<ProjectSystems> {

	//***************************************
	// ATTRIBUTES
	//***************************************
	private InformationLabel informationLabel;

	//***************************************
	// CONSTRUCTOR
	//***************************************
	public ProjectSystemsAttributeEditor(final ProjectSystems projectSystems, final EditorContext... contexts) {
		super(projectSystems, contexts);

		// Hidden before initialize so that the name field stays out of the layout built there.
		setNameVisible(false);
		initialize();
	}

	@Override
	protected void initialize() {

		informationLabel = new InformationLabel("distributor.mustBeEncoded.info");
		// Fixed preferred size of 300 by 105 pixels for the information text.
		informationLabel.setPreferredSize(new Dimension(300, 105));
		addGui(informationLabel);


		//Distributors list
		final AbstractElementListTable projectSystemsTable = AbstractElementListTable.builder().element(this.entity).childClass(ProjectSystem.class)
		.context(context).commandAddAvailable(true).commandRemoveAvailable(true).insideScrollPane(true)
		.preferredScrollpaneSize(100)
		.titleVisible(true).build();
		// getGridBagConstraintsForLastComponent gives the table the layout space of the final
		// component, and addFiller comes after it.
		addGui(projectSystemsTable, getGridBagConstraintsForLastComponent());
		addFiller();
	}

}
