/*
 * Shows ColdSupplier rows as two columns, name and supplier type. The header labels are added in
 * init in the same order as the COLUMN_ constants that getColumnValue switches on.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.libraries.systems.ColdSupplier;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.Messages;

public class ColdSupplierNotMeasuredTableAdapter extends AbstractTableAdapter<ColdSupplier> {
	private static final int COLUMN_NAME = 0;
	private static final int COLUMN_TYPE = 1;
	
	public ColdSupplierNotMeasuredTableAdapter(boolean showTableHeader) {
		super(showTableHeader);
	}

	@Override
	public void init() {
		columns.add(Messages.getString("name"));
		columns.add(Messages.getAttribLabel("COLD_SUPPLIER_TYPE"));
	}
	
	@Override
	public Object getColumnValue(ColdSupplier entity, int index) {
		switch (index) {
		case COLUMN_NAME:
			return entity.getName();
		case COLUMN_TYPE: {
			// The type is fetched as IElementAttributes and its name is localized. A missing value
			// shows "?", and indices other than 0 and 1 return null.
			IElementAttributes supplier = entity.getAttributeValue(
					ElementAttributesExtend.COLD_SUPPLIER_TYPE, IElementAttributes.class);
			return supplier == null ? "?" : Messages.getAttribLabel(supplier.getName());
		}
		}
		return null;
	}

}
