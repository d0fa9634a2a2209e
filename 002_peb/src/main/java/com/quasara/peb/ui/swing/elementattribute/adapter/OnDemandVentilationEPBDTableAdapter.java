/*
 * Shows on-demand ventilation elements in six columns: validity date, manufacturer, manufacturer
 * identifier and three reduction factors. init adds the column labels in the same order that
 * getColumnValue uses for its indexes, and the width and class methods key on those same indexes.
 * Adding or moving a column therefore means updating all four methods together. Column 0 holds a
 * ValidityDateEPBDElement wrapper rather than text, and getColumnClass declares that type so the
 * table can choose a matching renderer.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.ValidityDateEPBDElement;
import com.quasara.peb.model.core.systems.OnDemandVentilationEPBD;
import com.quasara.peb.util.Messages;

public class OnDemandVentilationEPBDTableAdapter extends AbstractTableAdapter<OnDemandVentilationEPBD> {

	public OnDemandVentilationEPBDTableAdapter(boolean showTableHeader) {
		super(showTableHeader);
	}
	
	public OnDemandVentilationEPBDTableAdapter(boolean showTableHeader, boolean library) {
		super(showTableHeader, library);
	}

	/**
	 * Indexes outside 0 to 5 return null.
	 */
	public Object getColumnValue(OnDemandVentilationEPBD e, int columnIndex) {
		if (columnIndex == 0)
			return new ValidityDateEPBDElement(e);
		if (columnIndex == 1)
			return e.getManufacturer();
		if (columnIndex == 2)
			return e.getManufacturerIdentifier();
		// Each reduction factor is read as a Double attribute and formatted by the inherited
		// formatDouble.
		if (columnIndex == 3)
			return formatDouble(e.getAttributeValue(ElementAttributes.REDUCTION_FACTOR_V_DEDIC, Double.class));
		if (columnIndex == 4)
			return formatDouble(e.getAttributeValue(ElementAttributes.REDUCTION_FACTOR_VENT_COOL, Double.class));
		if (columnIndex == 5)
			return formatDouble(e.getAttributeValue(ElementAttributes.REDUCTION_FACTOR_VENT_OVERHEAT, Double.class));

		return null;
	}

	@Override
	public void init() {

		//Column layout
		columns.add(Messages.getAttribLabel("validityDateEPBD"));
		columns.add(Messages.getAttribLabel("manufacturer"));
		columns.add(Messages.getAttribLabel("manufacturerIdentifier"));
		columns.add(ElementAttributes.REDUCTION_FACTOR_V_DEDIC.getAttribLabel());
		columns.add(ElementAttributes.REDUCTION_FACTOR_VENT_COOL.getAttribLabel());
		columns.add(ElementAttributes.REDUCTION_FACTOR_VENT_OVERHEAT.getAttribLabel());
	}

	@Override
	public int getColumnPreferredWidth(int columnIndex) {
		// Column 2 has no preferred width here and falls through to the inherited default.
		if (columnIndex == 0)
			return 150;
		if (columnIndex == 1)
			return 150;
		if (columnIndex == 3)
			return 50;
		if (columnIndex == 4)
			return 50;
		if (columnIndex == 5)
			return 50;
		return super.getColumnPreferredWidth(columnIndex);
	}

	@Override
	public int getColumnMinimumWidth(int columnIndex) {
		// Every index from 0 to 5 gets a minimum here; only higher indexes fall back to the
		// parent.
		if (columnIndex == 0)
			return 150;
		if (columnIndex == 1)
			return 80;
		if (columnIndex == 2)
				return 190;
		if (columnIndex == 3)
				return 100;
		if (columnIndex == 4)
				return 150;
		if (columnIndex == 5)
				return 190;
		return super.getColumnMinimumWidth(columnIndex);
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// Every other column keeps the class chosen by the parent.
		if (columnIndex == 0)
			return ValidityDateEPBDElement.class;
		return super.getColumnClass(columnIndex);
	}

}
