/*
 * Shows the details of a single reception heating system as a one-row table. The constructor
 * passes the entity to the base editor, hides the name, then builds the view. `initialize` wraps
 * the entity in a one-element list for the table builder, with a scroll pane, no column reordering
 * and no column control. It adds the table to the editor and only then fills it and adjusts the
 * row heights.
 */
package com.quasara.peb.ui.swing.administrative.document;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems2017.receptionheatingsystem.ReceptionHeatingSystem;
import com.quasara.peb.ui.swing.administrative.document.tableadapter.ReceptionHeatingSystemDetailsTableAdapter;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

import java.util.List;

/**
 * Editor for the detail view of the reception heating system.
 */
public class ReceptionHeatingSystemAttributeEditor extends AttributeEditor<ReceptionHeatingSystem> {

	/**
	 * @param receptionHeatingSystem associated to current editor
	 * @param contexts to add to editor
	 */
	public ReceptionHeatingSystemAttributeEditor(final ReceptionHeatingSystem receptionHeatingSystem, final EditorContext... contexts) {
		super(receptionHeatingSystem, contexts);
		this.setNameVisible(false);
		// Runs after super so that entity is already set when the table list is built from it.
		this.initialize();
	}

	@Override
	protected void initialize() {
		// List.of throws NullPointerException for a null element, so the editor needs a non-null
		// entity.
		GuiTableView<ReceptionHeatingSystem> tableView = this.<ReceptionHeatingSystem>guiTableViewBuilder(new ReceptionHeatingSystemDetailsTableAdapter(true),List.of(this.entity))
				.insideScrollPane(true)
				.preferredScrollpaneSize(200)
				.reorderable(false)
				.columnControlVisible(false)
				.build();
		this.addGui(tableView);
		// Fills and sizes the rows only after the view has been added to the editor.
		tableView.showlist();
		tableView.updateRowHeights();
	}
}
