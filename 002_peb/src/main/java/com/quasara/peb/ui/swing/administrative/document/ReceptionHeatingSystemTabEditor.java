/*
 * A tab listing the project's reception heating systems in a sortable table, with selectable rows
 * and no adding or removing. `initialize` asks ReceptionHeatingSystemsBuilder to refresh the
 * project's systems before building the list, so the table starts from current data. When the
 * editor is added to a container it registers for the "connectionOut" and "connectionIn"
 * attributes. Each such change refreshes the systems again and then redraws the list. The first
 * row is selected on creation when the table has any rows.
 */
package com.quasara.peb.ui.swing.administrative.document;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems2017.receptionheatingsystem.ReceptionHeatingSystem;
import com.quasara.peb.model.core.systems2017.receptionheatingsystem.ReceptionHeatingSystemsBuilder;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.ui.swing.administrative.document.tableadapter.ReceptionHeatingSystemTableAdapter;
import com.quasara.peb.ui.swing.component.form.GuiListAttribute;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.Messages;

import javax.swing.JTable;

public class ReceptionHeatingSystemTabEditor extends AttributeEditor<DocumentElements> implements AttributeChangeListener {

	private GuiListAttribute<Project, ReceptionHeatingSystem> receptionHeatingSystemList;

	/**
	 * @param documentElements document elements
	 * @param contexts contexts to add to editor
	 */
	public ReceptionHeatingSystemTabEditor(final DocumentElements documentElements, final EditorContext... contexts) {
		super(documentElements, contexts);
		this.setNameVisible(false);

		// Runs after the name is hidden, so the list field is set before attributeChanged can use
		// it.
		this.initialize();
	}

	@Override
	protected void initialize() {
		// Refreshes the systems of the model's current project before the list reads them.
		ReceptionHeatingSystemsBuilder.getInstance().updateReceptionHeatingSystems(EnergyStructureModel.getInstance().getProject());

		//Table with the reception heating systems of the project
		final GuiListAttribute.GuiListAttributeBuilder<Project, ReceptionHeatingSystem> listAttrBuilder =
				this.guiListAttributeBuilder(this.entity.getProject(), ReceptionHeatingSystem.class)
						.maxElement(-1)
						.additionAllowed(false)
						.sortable(true)
						.removeAllowed(false)
						.rowSelectionAllowed(true)
						.adapter(new ReceptionHeatingSystemTableAdapter())
						.borderTitle(Messages.getString("ReceptionHeatingSystem.title"));

		this.receptionHeatingSystemList = listAttrBuilder.build();

		// The list wraps a table view, so the Swing JTable is reached through two getters.
		JTable table = this.receptionHeatingSystemList.getTable().getTableView().getTable();
		if (table != null) {
			// JTable.setRowSelectionInterval throws IllegalArgumentException on an empty table, so
			// selection and scrolling happen only when there is a row.
			if (table.getRowCount() > 0) {
				table.setRowSelectionInterval(0, 0);
				table.scrollRectToVisible(table.getCellRect(0, 0, true));
			}
		}

		this.addGui(this.receptionHeatingSystemList);
		this.addFiller();
	}

	@Override
	public void addNotify() {
		// Registration happens when the component is added, so changes are received only once the
		// tab is part of a container.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, "connectionOut");
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, "connectionIn");
		super.addNotify();
	}

	@Override
	public void attributeChanged(final Object object, final Object attribute) {
		if (attribute != null) {
			// Changes to other attributes, and null attributes, are ignored.
			if (attribute.equals("connectionOut") || attribute.equals("connectionIn")) {
				// The builder runs before updateList so the list redraws from the refreshed
				// systems.
				ReceptionHeatingSystemsBuilder.getInstance().updateReceptionHeatingSystems(EnergyStructureModel.getInstance().getProject());
				this.receptionHeatingSystemList.updateList();
			}
		}
	}

	@Override
	public void removeNotify() {

		super.removeNotify();
	}

}
