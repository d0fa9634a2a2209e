/*
 * Describes how AbstractSystem rows appear in a Swing table. init builds the header labels and
 * getColumnValue fills cells in the same column order, while the renderer and width overrides
 * style the trailing missing-attributes column. The library flag passed to the constructor decides
 * whether that column exists and whether the first column shows the reference name or the plain
 * name. A slave system is displayed with its master's values, and the header renderer is built
 * once on first request and then reused.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems;

import com.quasara.peb.model.core.systems.IAbstractSystemSlave;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.ui.swing.component.data.table.renderers.CenteredTableCellRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.HeaderRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.TextIcon;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class AbstractSystemTableAdapter extends AbstractTableAdapter<AbstractSystem> {
		
	private HeaderRenderer headerRenderer;

	public AbstractSystemTableAdapter(boolean showTableHeader, boolean library) {
		super(showTableHeader, library);
	}

	@Override
	public Object getColumnValue(AbstractSystem entity, int index) {
		// a slave system shows the values of its master
		if (entity instanceof IAbstractSystemSlave) {
			// The recursive call means a chain of slaves resolves to the first master that is not
			// itself a slave.
			AbstractSystem master = ((IAbstractSystemSlave)entity).getMaster();
			return getColumnValue(master, index);
		}
		// i is post-incremented by each test, so the branches match indices 0, 1, 2 and 3 in
		// order. For index 2 the first two tests fail and the third compares 2 == 2.
		int i = 0;
		if(index == i++) {
			return isLibrary() ? entity.getReferenceName() : entity.getName();
		} else if(index == i++) {
			return entity.getManufacturer() == null ? "" : entity.getManufacturer();
		} else if(index == i++) {
			return entity.getManufacturerIdentifier() == null ? "" : entity.getManufacturerIdentifier();
		} else if(index == i && !isLibrary()) {
			return entity.getFullUnsetAttributesCount();
		}
		return null;
	}

	@Override
	public void init() {
		columns.add(Messages.getString("name"));
		columns.add(Messages.getAttribLabel("manufacturer", new String[0]));
		columns.add(Messages.getAttribLabel("manufacturerIdentifier", new String[0]));
		// The order of these labels must match the branch order in getColumnValue, or headers and
		// cells drift apart.
		if (!isLibrary()) columns.add(Messages.getString("missingattributes"));
	}

	@Override
	public TableCellRenderer getColumnRenderer(int index) {
		switch (index) {
		case 3:
			return new CenteredTableCellRenderer();
		default:
			return super.getColumnRenderer(index);
		}
	}
	
	@Override
	  public TableCellRenderer getTableHeaderRenderer(JTable table) {
		// Built lazily from the first table's default header renderer and then cached, so later
		// calls get the same instance whatever table they pass.
		if (headerRenderer == null) {
			headerRenderer = new HeaderRenderer(table.getTableHeader().getDefaultRenderer());
			HashMap<String, TextIcon> lstIconText = new HashMap<>();
			// The map key is the column index as a string. Column 3, the missing-attributes
			// column, is drawn with the form icon alone under the IconOnly policy.
			lstIconText.put("3", new TextIcon(TextIcon.IconTextPolicy.IconOnly, ImgRes.getIcon(PEBIcon.FORM.getId()), null, Messages.getString("missingattributes")));
			headerRenderer.setColumnsImage(lstIconText);
		}
		return headerRenderer;
	}
	
	@Override
	public int getColumnMaximumWidth(int index) {
		// In non-library mode the last column is the missing-attributes count, kept narrow at 30
		// minimum, 40 preferred and 50 maximum. Other columns use the base widths.
		if (!isLibrary() && index == columns.size() - 1)
			return 50;
		return super.getColumnMaximumWidth(index);
	}

	@Override
	public int getColumnMinimumWidth(int index) {
		if (!isLibrary() && index == columns.size() - 1)
			return 30;
		return super.getColumnMinimumWidth(index);
	}

	@Override
	public int getColumnPreferredWidth(int index) {
		if (!isLibrary() && index == columns.size() - 1)
			return 40;
		return super.getColumnPreferredWidth(index);
	}

}
