/*
 * Turns each Glass library entry into an eight-column row: id, reference name, manufacturer,
 * manufacturer identifier, description, then the Ug, Utp and GG_I attribute values formatted by
 * getDisplayValue. init adds the headers in that same order. The two U-value headers carry their
 * unit in brackets.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.util.Messages;

public class GlassTableAdapter extends AbstractTableAdapter<Glass> {

	public GlassTableAdapter (boolean showTableHeader) {
		super(showTableHeader);
	}

	@Override
	public Object getColumnValue(Glass entity, int columnIndex) {
		// i goes up after each test, so each branch matches the next column. For example,
		// columnIndex 5 fails the tests for 0 to 4 and then matches Ug. A column inserted here
		// shifts all later ones, and init needs a header at the same place.
		int i = 0;
		if (columnIndex == i++) {
			return entity.getId();
		}
		if (columnIndex == i++) {
			return entity.getReferenceName();
		}
		if (columnIndex == i++) {
			// Missing text fields become empty strings, so the cell never holds null for them.
			return entity.getManufacturer() == null ? "" : entity.getManufacturer() ;
		}
		if (columnIndex == i++) {
			return entity.getManufacturerIdentifier() == null ? "" : entity.getManufacturerIdentifier() ;
		}
		if (columnIndex == i++) {
			return entity.getDescription() != null ? entity.getDescription() : ""; 
		}
		if (columnIndex == i++) {
			return getDisplayValue(entity, ElementAttributes.Ug);
		}
		if (columnIndex == i++) {
			return getDisplayValue(entity, ElementAttributes.Utp);
		}
		// The last test does not increment i, so index 8 and above fall through to null.
		if (columnIndex == i) {
			return getDisplayValue(entity, ElementAttributes.GG_I);
		}
		return null;
	}

	public void init() {
		columns.add(Messages.getString("id"));
		columns.add(Messages.getString("name"));
		columns.add(Messages.getAttribLabel("manufacturer"));		
		columns.add(Messages.getAttribLabel("manufacturerIdentifier"));
		columns.add(Messages.getString("description"));
		columns.add(ElementAttributes.Ug.getAttribLabel() + " [" + ElementAttributes.Ug.getAttribUnit() + "]");
		columns.add(ElementAttributes.Utp.getAttribLabel() + " [" + ElementAttributes.Utp.getAttribUnit() + "]");
		// Unlike the two U values, the GG_I header has no unit suffix.
		columns.add(ElementAttributes.GG_I.getAttribLabel());
	}

	public int getColumnPreferredWidth(int columnIndex) {
		if (columnIndex == 0) { 
			// The id column gets the narrow shared width; all other columns use the base width.
			return ITableAdapter.WIDTH_ID;
		}
		return super.getColumnPreferredWidth(columnIndex);
	}

}
