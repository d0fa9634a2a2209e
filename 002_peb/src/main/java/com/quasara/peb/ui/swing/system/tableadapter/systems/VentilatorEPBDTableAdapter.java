/*
 * Lists EPBD ventilator library entries in six columns: validity date, reference name,
 * manufacturer, manufacturer identifier, classification, and maximum power with its unit shown in
 * the header. Column 0 wraps each entry in a ValidityDateEPBDElement, and getColumnClass reports
 * that class for column 0. The width overrides give column 0 a fixed minimum and preferred width
 * of 150. They set preferred widths for the two manufacturer columns, and every other column keeps
 * the base class defaults.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.ValidityDateEPBDElement;
import com.quasara.peb.model.libraries.systems.VentilatorEPBD;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.Messages;

public class VentilatorEPBDTableAdapter extends AbstractTableAdapter<VentilatorEPBD>
{
	@Override
	public void init()
	{
		columns.add(Messages.getAttribLabel("validityDateEPBD")); //$NON-NLS-1$
		columns.add(Messages.getString("name")); //$NON-NLS-1$
		columns.add(Messages.getAttribLabel("manufacturer")); //$NON-NLS-1$
		columns.add(Messages.getAttribLabel("manufacturerIdentifier")); //$NON-NLS-1$
		columns.add(ElementAttributes.VENTILATOR_CLASSIFICATION.getAttribLabel());
		// Header text is built as label plus the attribute's unit in square brackets.
		columns.add(ElementAttributes.VENTILATOR_MAX_POWER.getAttribLabel() + " [" + ElementAttributes.VENTILATOR_MAX_POWER.getAttribUnit() + "]"); //$NON-NLS-1$
	}

	@Override
	public Object getColumnValue(VentilatorEPBD object, int columnIndex)
	{
		if (columnIndex == 0)
		{
			// A fresh wrapper is created on each call, carrying the library entry for the validity
			// date column.
			return new ValidityDateEPBDElement(object);
		}
		else if (columnIndex == 1)
		{
			return object.getReferenceName();
		}
		else if (columnIndex == 2)
		{
			return object.getManufacturer();
		}
		else if (columnIndex == 3)
		{
			return object.getManufacturerIdentifier();
		}
		else if (columnIndex == 4)
		{
			// Classification is resolved to its display value through the base helper, using the
			// ElementAttributes enum.
			return getDisplayValue(object, ElementAttributes.VENTILATOR_CLASSIFICATION, ElementAttributes.class);
		}
		else if (columnIndex == 5)
		{
			// Maximum power is read as a Double and passed through the base class formatDouble.
			return formatDouble(object.getAttributeValue(ElementAttributes.VENTILATOR_MAX_POWER, Double.class));
		}
		return null;
	}

	public VentilatorEPBDTableAdapter(boolean showTableHeader)
	{
		super(showTableHeader);
	}

	@Override
	public int getColumnPreferredWidth(int column)
	{
		if (column == 0)
		{
			return 150;
		}
		else if (column == 2)
		{
			return 165;
		}
		else if (column == 3)
		{
			return 50;
		}
		return super.getColumnPreferredWidth(column);
	}

	@Override
	public int getColumnMinimumWidth(int column)
	{
		if (column == 0)
		{
			return 150;
		}
		return super.getColumnMinimumWidth(column);
	}

	@Override
	public Class<?> getColumnClass(int columnIndex)
	{
		if (columnIndex == 0)
		{
			return ValidityDateEPBDElement.class;
		}
		return super.getColumnClass(columnIndex);
	}
}
