/*
 * Shows every connection of a ProjectConnections in a table that fills the editor. Below the
 * table, a command panel holds a button that calls the static keepOnlyAllowedConnections on
 * ProjectConnectionsService. Validation runs once all components are placed.
 */
package com.quasara.peb.ui.swing.system.systems2017;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems2017.ProjectConnections;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.system.tableadapter.systems2017.ProjectConnectionsTableAdapter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ProjectConnectionsEditor extends AttributeEditor<ProjectConnections> {

    public ProjectConnectionsEditor(ProjectConnections projectConnections, EditorContext... contexts) {
	super(projectConnections, contexts);
	setNameVisible(false);
	initialize();
    }

    @Override
    protected void initialize() {
	// The table is filled from getCopyOfConnections when initialize runs.
	final GuiTableView connectionsTable = createGuiTableView(new ProjectConnectionsTableAdapter(), entity.getCopyOfConnections(), true);

	// Null insets with BOTH fill and weight 1 give the table all the spare space.
	addGui(connectionsTable, nullInsets, CENTER, BOTH, 1);
	connectionsTable.showlist();
	labelizeAttribute(this);

	JButton cleanConnectionsButton = new JButton();
	cleanConnectionsButton.setText("KEEP ONLY ALLOWED CONNECTIONS");
	cleanConnectionsButton.setToolTipText("USE method ProjectConnectionsService#areConnectable to check if connectio is allowed");
	// The action only calls the service; nothing here reloads the table afterwards.
	cleanConnectionsButton.addActionListener(e -> {
	    ProjectConnectionsService.keepOnlyAllowedConnections();
	});

	JPanel cmdPanel = new JPanel(new GridBagLayout());
	cmdPanel.add(cleanConnectionsButton, new GridBagConstraints(0, 0, 1, 1, 0, 0, CENTER, NONE, cmdInsets, 0, 0));
	cmdPanel.add(cleanConnectionsButton, new GridBagConstraints(1, 0, 1, 1, 0, 0, CENTER, NONE, cmdInsets, 0, 0));
	// The command panel stretches horizontally below the table.
	addGui(cmdPanel, this, cmdInsets, CENTER, HORIZONTAL);

	addFiller();

	commonValidation();

    }
}
