/*
 * Shows each Connection as one row with IN and OUT columns, each cell reading as the endpoint's
 * runtime class simple name, " - " and its name. When ProjectConnections.isNonValideConnection
 * flags the pair, both cells are wrapped in an HTML red-font string so the table draws them in
 * red.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems2017;

import com.quasara.peb.model.core.systems2017.Connection;
import com.quasara.peb.model.core.systems2017.ProjectConnections;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;

public class ProjectConnectionsTableAdapter extends AbstractTableAdapter<Connection> {

	@Override
	public Object getColumnValue(Connection entity, int index) {
		String inName = entity.getIn().getClass().getSimpleName()+" - "+entity.getIn().getName();
		String outName = entity.getOut().getClass().getSimpleName()+" - "+entity.getOut().getName();
		// Both endpoints are marked together, so a non-valid pair is always red in both columns.
		if(ProjectConnections.isNonValideConnection(entity.getIn(), entity.getOut())) {
			inName = "<html><font color=\"red\">" + inName+"</p></html>";
			outName = "<html><font color=\"red\">" + outName+"</p></html>";
		}
		if (index == 0) {
			return inName;
		} else if (index == 1) {
			return outName;
		}
		return null;
	}
	
	@Override
	public void init() {
		columns.add("IN");
		columns.add("OUT");
	}
	
	@Override
	public boolean isShowTableHeader() {
		return true;
	}

}
