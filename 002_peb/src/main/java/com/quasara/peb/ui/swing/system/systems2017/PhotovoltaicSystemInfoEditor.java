/*
 * Lists the photovoltaic systems linked to a functional zone in a table. For each system, the code
 * asks that system's connections service for its connection with the info's functional zone. The
 * table shows those connections, and a double-click opens the chosen system through JumpToUtil.
 */
package com.quasara.peb.ui.swing.system.systems2017;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.core.systems2017.Connection;
import com.quasara.peb.model.core.systems2017.PhotovoltaicSystemInfo;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.ui.swing.action.TableClickCommand;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.dashboard.JumpToUtil;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.table.GuiTableListFactory;

import java.util.ArrayList;
import java.util.List;

public class PhotovoltaicSystemInfoEditor extends AttributeEditor<PhotovoltaicSystemInfo> {

	public PhotovoltaicSystemInfoEditor(PhotovoltaicSystemInfo photovoltaicSystemInfo, EditorContext... contexts) {
		super(photovoltaicSystemInfo, contexts);
		setNameVisible(false);
		initialize();
	}

	@Override
	protected void initialize() {
		List<Connection> connectionList = new ArrayList<Connection>();
		// One connection is collected per photovoltaic system, in the order they are returned, and
		// each is added exactly as getConnectionWith returns it.
		for (PhotovoltaicSystem photovoltaicSystem : entity.getPhotovoltaicSystems()) {
			ProjectConnectionsService projectConnectionsService = photovoltaicSystem.getProjectConnectionsService();
			connectionList.add(projectConnectionsService.getConnectionWith(entity.getFunctionalZone()));
		}

		// The table sits in a scroll pane with a preferred size of 100 and shows rows through
		// PhotovoltaicSystemInfoTableAdapter.
		final GuiTableView<Connection> PhotovoltaicSystemsTable = GuiTableListFactory
				.<Connection>guiTableViewBuilder(new PhotovoltaicSystemInfoTableAdapter(), connectionList).insideScrollPane(true)
				.preferredScrollpaneSize(100).doubleClickCommand(new TableClickCommand() {
					@Override
					public void execute(Object selectedObject) {
						// A double-click with no selected row does nothing.
						if (selectedObject != null) {
							// The cast requires each listed connection's in end to be a
							// PhotovoltaicSystem.
							PhotovoltaicSystem photovoltaicSystem = (PhotovoltaicSystem) ((Connection) selectedObject).getIn();
							JumpToUtil.display(photovoltaicSystem);
						}

					}
				}).build();

		addGui(PhotovoltaicSystemsTable);
		// The list is shown after the table has been added to the editor.
		PhotovoltaicSystemsTable.showlist();

		labelizeAttribute(this);
		addFiller();
		// Validation runs last, once the table, labels and filler exist.
		commonValidation();
	}
}
