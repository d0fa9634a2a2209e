/*
 * Lists OutsidePEBEntity elements by name, reason and area, with the area's unit shown in its
 * header. Reason and area are filled only when the entity's isRB() holds; otherwise both cells
 * show "-". Headers use HTML centring and one HeaderRenderer, built on first request and then
 * reused. The name column uses the default PEB renderer and the other columns are centred.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.OutsidePEBEntity;
import com.quasara.peb.ui.swing.component.data.table.renderers.CenteredTableCellRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.HeaderRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.PebDefaultTableCellRenderer;
import com.quasara.peb.util.Messages;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class OutsidePEBEntityTableAdapter extends AbstractTableAdapter<OutsidePEBEntity> {

	private HeaderRenderer headerRenderer;



	public OutsidePEBEntityTableAdapter(boolean showTableHeader) {
		super(showTableHeader);
	}


	public void init() {
		// The name header is plain text; the other two are centred HTML.
		columns.add(Messages.getString("name"));
		columns.add("<html><center>"+ElementAttributesExtend.OPEB_REASON.getAttribLabel()+"</center></html>");
		// The unit goes in brackets after the label, giving "label [unit]".
		columns.add("<html><center>"+ElementAttributesExtend.OPEB_AREA.getAttribLabel()+" ["+ElementAttributesExtend.OPEB_AREA.getAttribUnit()+"]</center></html>");
	}


	@Override
	public Object getColumnValue(OutsidePEBEntity e, int columnIndex) {
		switch (columnIndex) {
		case 0:
			return e.getName();
		case 1:
			// Entities failing isRB() show "-" instead of attribute values, so neither column is
			// left empty.
			return e.isRB() ? getValueAsString(e, ElementAttributesExtend.OPEB_REASON) : "-";
		case 2:
			return e.isRB() ? getValueAsString(e, ElementAttributesExtend.OPEB_AREA) : "-";
		}

		return null;
	}

	@Override
	public TableCellRenderer getTableHeaderRenderer(JTable table) {
		// Built once from the first table's default header renderer and reused on later calls.
		if(headerRenderer == null){
			headerRenderer = new HeaderRenderer(table.getTableHeader().getDefaultRenderer());
		}
		return headerRenderer;
	}

	@Override
	public TableCellRenderer getColumnRenderer(int colIndex) {
		switch (colIndex) {
		case 0:
			return new PebDefaultTableCellRenderer();
		default:
			return new CenteredTableCellRenderer(); 
		}
	}

	@Override
	public int getColumnPreferredWidth(int columnIndex) {
		switch (columnIndex) {
		case 0:
			return 30;
		case 2:
			// Column 1 falls to the default branch and reports -1.
			return 125;
		default:
			return -1;
		}
	}

}
