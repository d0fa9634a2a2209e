/*
 * Shows ColdSupplier rows with a preference column ahead of the name and supplier type. The
 * COLUMN_ constants fix the shared order used by init, getColumnValue and the width overrides.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.libraries.systems.ColdSupplier;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.Messages;

public class ColdSupplierTableAdapter extends AbstractTableAdapter<ColdSupplier> {
	private static final int COLUMN_PREF = 0;
	private static final int COLUMN_NAME = 1;
	private static final int COLUMN_TYPE = 2;
	
	public ColdSupplierTableAdapter(boolean showTableHeader) {
		super(showTableHeader);
	}

	@Override
	public void init() {
		columns.add(Messages.getString("cold.supplier.pref"));
		columns.add(Messages.getString("name"));
		columns.add(Messages.getAttribLabel("COLD_SUPPLIER_TYPE"));
	}
	
	@Override
	public Object getColumnValue(ColdSupplier entity, int index) {
		switch (index) {
		case COLUMN_PREF:
			// The preference is returned as the entity gives it, with no "?" substitution, unlike
			// the type column.
			return entity.getPref();
		case COLUMN_NAME:
			return entity.getName();
		case COLUMN_TYPE: {
			// A missing supplier type shows "?", and any index beyond 2 leaves the switch and
			// returns null.
			IElementAttributes supplier = entity.getAttributeValue(
					ElementAttributesExtend.COLD_SUPPLIER_TYPE, IElementAttributes.class);
			return supplier == null ? "?" : Messages.getAttribLabel(supplier.getName());
		}
		default:
			break;
		}
		return null;
	}

	@Override
	public int getColumnPreferredWidth(int index) {
		// Only the preference column gets fixed sizing, at 100 preferred and at most 150. The
		// other columns keep the base widths.
		if(index == COLUMN_PREF) return 100;
		return super.getColumnPreferredWidth(index);
	}

	@Override
	public int getColumnMaximumWidth(int index) {
		if(index == COLUMN_PREF) return 150;		
		return super.getColumnMaximumWidth(index);
	}
}
