/*
 * Read-only table adapter that lists system administration entries by name, type and state. The
 * state text comes from getValueAsString, which formats it according to the attribute's Java type,
 * for instance an option's label, or '?' when no value is set.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AdminSystemInfo;
import com.quasara.peb.ui.swing.component.data.table.renderers.HeaderRenderer;
import com.quasara.peb.util.Messages;

/**
 * The Class AdminSystemInfoTableAdapter.
 */
public class AdminSystemInfoTableAdapter extends AbstractTableAdapter<AdminSystemInfo> {

	private HeaderRenderer headerRenderer;
	
	/**
	 * Takes only the header-visibility flag; library mode stays false.
	 */
	public AdminSystemInfoTableAdapter(boolean showTableHeader)
	{
		super(showTableHeader);
	}

	/*
	 * (non-Javadoc)
	 * @see com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter#init()
	 */
	@Override
	public void init()
	{
		columns.add(Messages.getString("name"));
		columns.add(Messages.getString("type"));
		columns.add(ElementAttributesExtend.SYSTEM_STATE.getAttribLabel());
	}

	/*
	 * (non-Javadoc)
	 * @see com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter#getColumnValue(java.lang.Object, int)
	 */
	@Override
	public Object getColumnValue(AdminSystemInfo entity, int columnIndex) {
		// Indices outside 0–2 return null.
		switch (columnIndex)
		{
			case 0:
				return entity.getName();
			case 1:
				return entity.getType();
			case 2:
				return getValueAsString(entity,ElementAttributesExtend.SYSTEM_STATE);
			default:
				return null;
		}
	}
}
