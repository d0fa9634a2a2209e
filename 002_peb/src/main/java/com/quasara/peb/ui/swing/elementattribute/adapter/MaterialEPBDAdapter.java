/*
 * Extends the material adapter with a validity-date column at index 0 and moves every inherited
 * column one place to the right; the name column shows the reference name instead of the name.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.core.ValidityDateEPBDElement;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.util.Messages;

public class MaterialEPBDAdapter extends MaterialAdapter {

	/**
	 * The validity column stays at 0 while the inherited indexes are shifted.
	 */
	private final int COLUMN_VALIDITY_DATE = 0;

	public MaterialEPBDAdapter(boolean showTableHeader) {
		super(showTableHeader);
		// indexes correction
		COLUMN_NAME = 1;
		COLUMN_MATERIAL_GRP = 2;
		COLUMN_MATERIAL_TYPE = 3;
		COLUMN_LAMBDA_UI = 4;
		COLUMN_LAMBDA_UE = 5;
		COLUMN_RUI = 6;
		COLUMN_VOLUMIC_MASS = 7;
		COLUMN_THICKNESS = 8;
		COLUMN_MATERIAL_MASSIC_HEAT = 9;
	}

	@Override
	public void init() {
		columns.add(Messages.getAttribLabel("validityDateEPBD"));
		super.init();
	}

	@Override
	public Object getColumnValue(Material entity, int index) {
		// Checked before delegating, so the name column shows the reference name rather than the
		// base class's name.
		if (index == COLUMN_NAME) {
			return entity.getReferenceName();
		}
		if (index == COLUMN_VALIDITY_DATE) {
			// A new wrapper is created on each call, and getColumnClass reports the same type for
			// this column.
			return new ValidityDateEPBDElement(entity);
		}
		return super.getColumnValue(entity, index);
	}

	@Override
	public int getColumnPreferredWidth(int index) {
		if (index == COLUMN_VALIDITY_DATE) {
			return 200;
		}
		return super.getColumnPreferredWidth(index);
	}

	@Override
	public int getColumnMinimumWidth(int index) {
		if (index == COLUMN_VALIDITY_DATE) {
			return 200;
		}
		return super.getColumnMinimumWidth(index);
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if (columnIndex == COLUMN_VALIDITY_DATE) {
			return ValidityDateEPBDElement.class;
		}
		return super.getColumnClass(columnIndex);
	}
}
