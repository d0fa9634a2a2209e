/*
 * Lays out CirculatorPump rows whose columns depend on both the calculation version and the pump
 * itself. init starts with a single name column, and customizeColumn rebuilds the list for a given
 * pump. When the PEN2017 flag is off, it adds a pump-type column for residential pumps or a
 * calculation-type column otherwise. It always ends with the missing-attributes count.
 * getColumnValue repeats the same branching so that cell indices line up with the headers. The
 * header renderer is created once and cached, and the last column gets narrow fixed widths.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.libraries.systems.CirculatorPump;
import com.quasara.peb.model.versionning.VersionDependantValues;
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

public class CirculatorPumpTableAdapter extends AbstractTableAdapter<CirculatorPump> {
	
	/**
	 * Stays null until the first getTableHeaderRenderer call, then holds the cached renderer.
	 */
	private HeaderRenderer headerRenderer = null;

	public CirculatorPumpTableAdapter(){
	}

	public CirculatorPumpTableAdapter(boolean showTableHeader) {
		super(showTableHeader);
	}

	@Override
	public Object getColumnValue(CirculatorPump entity, int index) {
		// i advances every time a test is evaluated. With the PEN2017 flag on, the count lands at
		// index 1; otherwise the type column takes index 1 and the count index 2.
		int i = 0;
		if (index == i++) {
			return entity.getName();
		}
		if (!VersionDependantValues.getInstance().isPEN2017()) {
			if (entity.isResidential()) {
				if (index == i++) {
					ElementAttributes pumpType = entity
							.getAttributeValue(ElementAttributes.GENERATOR_PUMP_TYPE, ElementAttributes.class);
					// A missing attribute shows "?" instead of an empty cell; otherwise the enum
					// constant's name is looked up as a localized label.
					return pumpType == null ? "?" : Messages.getAttribLabel(pumpType.name());
				}
			} else {
				if (index == i++) {
					ElementAttributes calcType = entity
							.getAttributeValue(ElementAttributes.CALCULATION_TYPE, ElementAttributes.class);
					return calcType == null ? "?" : Messages.getAttribLabel(calcType.name());
				}
			}
		}
		if (index == i) {
			return entity.getFullUnsetAttributesCount();
		}
		return null;
	}
	
	@Override
	public void init() {
		columns.add(Messages.getString("name"));
	}
	
	@Override
	public void customizeColumn(CirculatorPump entity) {
		// Clearing first discards the name-only list from init or from a previous pump, so the
		// headers always reflect the pump passed last.
		columns.clear();
		columns.add(Messages.getString("name"));
		if (!VersionDependantValues.getInstance().isPEN2017()) {
			if(entity.isResidential()) {
				columns.add(Messages.getAttribLabel("GENERATOR_PUMP_TYPE"));
			} else {
				columns.add(Messages.getAttribLabel("CALCULATION_TYPE"));
			}
		}
		columns.add(Messages.getString("missingattributes"));
	}

	
	@Override
	public boolean isShowTableHeader() {
		return true;
	}
	
	@Override
	public TableCellRenderer getColumnRenderer(int index) {
		switch (index) {
		case 2:
			return new CenteredTableCellRenderer();
		default:
			return super.getColumnRenderer(index);
		}
	}
	
	@Override
	  public TableCellRenderer getTableHeaderRenderer(JTable table) {
		if (headerRenderer == null) {
			headerRenderer = new HeaderRenderer(table.getTableHeader().getDefaultRenderer());
			HashMap<String, TextIcon> lstIconText = new HashMap<>();
			lstIconText.put("2", new TextIcon(TextIcon.IconTextPolicy.IconOnly, ImgRes.getIcon(PEBIcon.FORM.getId()), null, Messages.getString("missingattributes")));
			headerRenderer.setColumnsImage(lstIconText);
		}
		return headerRenderer;
	}
	
	@Override
	public int getColumnMaximumWidth(int index) {
		// columns.size() - 1 tracks the last column whatever customizeColumn built, so the count
		// column keeps its 30/40/50 widths in either layout.
		if (index == columns.size() - 1)
			return 50;
		return super.getColumnMaximumWidth(index);
	}

	@Override
	public int getColumnMinimumWidth(int index) {
		if (index == columns.size() - 1)
			return 30;
		return super.getColumnMinimumWidth(index);
	}

	@Override
	public int getColumnPreferredWidth(int index) {
		if (index == columns.size() - 1)
			return 40;
		return super.getColumnPreferredWidth(index);
	}

}
