/*
 * Table adapter for user wall entities with six columns: id, reference name, description and three
 * U values (external, internal and direct), each U value rounded to two decimals. Headers use the
 * short labels, while getColumnToolTip returns the long ones, so narrow columns still show the
 * full name on hover. Width hints are split across the preferred, minimum and maximum overrides.
 * Unlisted columns fall back to the base values: -1 for minimum and maximum, and the measured
 * header text for preferred width.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.libraries.elements.AbstractUserParoi;
import com.quasara.peb.util.Messages;

/**
 * The Class AbstractUserParoiTableAdapter.
 */
public class AbstractUserParoiTableAdapter extends AbstractTableAdapter<AbstractUserParoi> {

	/**
	 * Instantiates a new abstract user paroi table adapter.
	 */
	public AbstractUserParoiTableAdapter() {
		super();
	}

	/**
	 * Instantiates a new abstract user paroi table adapter.
	 *
	 * @param showTableHeader the show table header
	 */
	public AbstractUserParoiTableAdapter(boolean showTableHeader) {
		super(showTableHeader);
	}

	/*
	 * (non-Javadoc)
	 * @see com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter#getColumnValue(java.lang.Object, int)
	 */
	@Override
	public Object getColumnValue(AbstractUserParoi entity, int columnIndex)
	{
		// Column order here must match init. An index above 5 yields null, and a null description
		// becomes an empty string.
		if (columnIndex == 0)
			return entity.getId();
		else if (columnIndex == 1)
			return entity.getReferenceName();
		else if (columnIndex == 2)
			return entity.getDescription() != null ? entity.getDescription() : "";
		// Basic
		else if (columnIndex == 3)
			return formatDouble(entity.getUValue(), 2);
		else if (columnIndex == 4)
			return formatDouble(entity.getUValueInt(), 2);
		else if (columnIndex == 5)
			return formatDouble(entity.getUValueDirect(), 2);

		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter#init()
	 */
	@Override
	public void init() {
		// Runs from the base constructor before any field of this class is initialised, so it may
		// rely only on the inherited columns list. The labels must be distinct, or the debug-mode
		// duplicate check throws.
		columns.add(Messages.getString("id"));
		columns.add(Messages.getString("name"));
		columns.add(Messages.getString("description"));
		columns.add(Messages.getString("U.env.ext.short") + " [" + Messages.getAttribUnit("U") + "]");
		columns.add(Messages.getString("U.env.int.short") + " [" + Messages.getAttribUnit("U") + "]");
		columns.add(Messages.getString("U.direct.short") + " [" + Messages.getAttribUnit("U") + "]");
	}

	/*
	 * (non-Javadoc)
	 * @see com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter#getColumnToolTip(int)
	 */
	@Override
	public String getColumnToolTip(int index) {
		// Every index from 0 to 5 gets its full label here. Any other index falls back to the
		// base, which returns the header text at that position.
		if (index == 0)
			return Messages.getString("id");
		else if (index == 1)
			return Messages.getString("name");
		else if (index == 2)
			return Messages.getString("description");
		// Basic
		else if (index == 3)
			return Messages.getString("U.env.ext") + " [" + Messages.getAttribUnit("U") + "]";
		else if (index == 4)
			return Messages.getString("U.env.int") + " [" + Messages.getAttribUnit("U") + "]";
		else if (index == 5)
			return Messages.getString("U.direct") + " [" + Messages.getAttribUnit("U") + "]";

		return super.getColumnToolTip(index);
	}

	/*
	 * (non-Javadoc)
	 * @see com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter#getColumnPreferredWidth(int)
	 */
	@Override
	public int getColumnPreferredWidth(int index) {
		// Column 2 (description) has no fixed width. It gets the header text width once setTable
		// has run, or -1 before that.
		if (index == 0)
			return 30;
		else if (index == 1)
			return 250;
		// Basic
		else if (index == 3)
			return 175;
		else if (index == 4)
			return 175;
		else if (index == 5)
			return 175;

		return super.getColumnPreferredWidth(index);
	}

	/*
	 * (non-Javadoc)
	 * @see com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter#getColumnMinimumWidth(int)
	 */
	@Override
	public int getColumnMinimumWidth(int index) {
		// Together with the maximum override, this keeps the id column between 30 and 50 pixels;
		// description and the U columns have no minimum.
		if (index == 0)
			return 30;
		else if (index == 1)
			return 100;

		return super.getColumnMinimumWidth(index);
	}

	/*
	 * (non-Javadoc)
	 * @see com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter#getColumnMaximumWidth(int)
	 */
	@Override
	public int getColumnMaximumWidth(int index) {
		// The U columns are capped at 100 and the id column at 50; name and description have no
		// cap.
		if (index == 0)
			return 50;
		// Basic
		else if (index == 3)
			return 100;
		else if (index == 4)
			return 100;
		else if (index == 5)
			return 100;

		return super.getColumnMaximumWidth(index);
	}
}
