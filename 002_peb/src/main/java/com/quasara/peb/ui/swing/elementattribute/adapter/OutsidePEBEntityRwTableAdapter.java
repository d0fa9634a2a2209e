/*
 * Lists OutsidePEBEntityRW entries in two columns, scope and reason, both read as strings through
 * getValueAsString. Headers are wrapped in HTML centre tags and drawn by one HeaderRenderer, built
 * from the table's default header renderer on the first request. Column 0 uses the default PEB
 * cell renderer and every other column a centred one.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.OutsidePEBEntityRW;
import com.quasara.peb.ui.swing.component.data.table.renderers.CenteredTableCellRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.HeaderRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.PebDefaultTableCellRenderer;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class OutsidePEBEntityRwTableAdapter extends AbstractTableAdapter<OutsidePEBEntityRW> {

	private HeaderRenderer headerRenderer;



	public OutsidePEBEntityRwTableAdapter(boolean showTableHeader) {
		super(showTableHeader);
	}


	public void init() {
		// The HTML wrapper centres the label text inside the header cell.
		columns.add("<html><center>"+ElementAttributesExtend.OPEB_RW_PORTEE.getAttribLabel()+"</center></html>");
		columns.add("<html><center>"+ElementAttributesExtend.OPEB_RW_REASON.getAttribLabel()+"</center></html>");
	}


	@Override
	public Object getColumnValue(OutsidePEBEntityRW entity, int columnIndex) {
		switch (columnIndex) {
		case 0:
			return getValueAsString(entity, ElementAttributesExtend.OPEB_RW_PORTEE);
		case 1:
			return getValueAsString(entity, ElementAttributesExtend.OPEB_RW_REASON);
		}

		return null;
	}

	@Override
	public TableCellRenderer getTableHeaderRenderer(JTable table) {
		// Built once and reused, so the table passed on the first call supplies the wrapped
		// default renderer.
		if(headerRenderer == null){
			headerRenderer = new HeaderRenderer(table.getTableHeader().getDefaultRenderer());
		}
		return headerRenderer;
	}

	@Override
	public TableCellRenderer getColumnRenderer(int colIndex) {
		switch (colIndex) {
		case 0:
			// A new renderer instance is returned on each call.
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
		default:
			// Every column other than 0 reports -1, leaving its width to however the caller treats
			// that value.
			return -1;
		}
	}

}
