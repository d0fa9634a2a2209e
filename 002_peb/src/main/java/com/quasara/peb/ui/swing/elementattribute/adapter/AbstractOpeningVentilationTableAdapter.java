/*
 * Table adapter that lists opening ventilation entities in four columns: id, name, manufacturer
 * and manufacturer identifier. The base constructor calls init to add the header labels before
 * localInit checks them for duplicates. getColumnValue maps each column index to the matching
 * entity getter.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.libraries.openingsVentilation.AbstractOpeningVentilation;
import com.quasara.peb.util.Messages;

public class AbstractOpeningVentilationTableAdapter extends AbstractTableAdapter<AbstractOpeningVentilation>
{
	public AbstractOpeningVentilationTableAdapter()
	{
		super();
	}

	public AbstractOpeningVentilationTableAdapter(boolean showTableHeader)
	{
		super(showTableHeader);
	}

	public AbstractOpeningVentilationTableAdapter(boolean showTableHeader, boolean library)
	{
		super(showTableHeader, library);
	}

	@Override
	public Object getColumnValue(AbstractOpeningVentilation entity, int index) {
		// In library mode, column 1 shows the reference name instead of the entity name; any index
		// outside 0–3 yields null.
		if (index == 0)
			return entity.getId();
		else if (index == 1)
			return isLibrary()?entity.getReferenceName():entity.getName();
		else if (index == 2)
		{
			return entity.getManufacturer();
		}
		else if (index == 3)
			return entity.getManufacturerIdentifier();

		return null;
	}

	@Override
	public void init()
	{
		columns.add(Messages.getString("id"));
		columns.add(Messages.getString("name"));
		columns.add(Messages.getAttribLabel("manufacturer"));
		columns.add(Messages.getAttribLabel("manufacturerIdentifier"));
	}

	@Override
	public int getColumnPreferredWidth(int index)
	{
		// The id column gets a fixed 30 pixels. Other widths come from the base class: the header
		// text width once setTable has set font metrics, or -1 before that.
		if (index == 0)
			return 30;

		return super.getColumnPreferredWidth(index);
	}
}
