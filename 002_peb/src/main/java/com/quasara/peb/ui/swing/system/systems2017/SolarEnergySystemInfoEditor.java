/*
 * Editor that lists a zone's solar energy systems in a scrollable table whose rows are formatted
 * by an adapter built from the entity's functional zone and the entity. Double-clicking a row
 * jumps to that system's display. After the table is built, the editor adds labels, a filler and
 * common validation.
 */
package com.quasara.peb.ui.swing.system.systems2017;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems2017.SolarEnergySystemInfo;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.ui.swing.action.TableClickCommand;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.dashboard.JumpToUtil;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.table.GuiTableListFactory;

public class SolarEnergySystemInfoEditor extends AttributeEditor<SolarEnergySystemInfo> {


	public SolarEnergySystemInfoEditor(final SolarEnergySystemInfo solarEnergySystemInfo,
			final EditorContext... contexts) {
		super(solarEnergySystemInfo, contexts);
		setNameVisible(false);
		initialize();
	}

	@Override
	protected void initialize() {

		// Rows come from entity.getSolarSystems(); the adapter receives the functional zone and
		// the entity itself.
		final GuiTableView<SolarEnergySystem> solarEnergySystemsTable = GuiTableListFactory
				.guiTableViewBuilder(new SolarEnergySystemInfoTableAdapter(entity.getFunctionalZone(), entity),
						entity.getSolarSystems())
				.insideScrollPane(true).preferredScrollpaneSize(100).doubleClickCommand(new TableClickCommand() {
					@Override
					public void execute(final Object selectedObject) {
						// The cast relies on the table's rows being SolarEnergySystem objects; any
						// other selected object would throw ClassCastException.
						final SolarEnergySystem solarEnergySystem = (SolarEnergySystem) selectedObject;
						JumpToUtil.display(solarEnergySystem);

					}
				}).build();
		addGui(solarEnergySystemsTable);
		// showlist runs after the table has been added to the editor.
		solarEnergySystemsTable.showlist();

		// Labelling, the filler and validation run after the table is added, so they take it into
		// account.
		labelizeAttribute(this);
		addFiller();
		commonValidation();
	}

}
