/*
 * Lays out ColdProductionSystem rows in two modes chosen by the library flag. In library mode the
 * columns are id, reference name, manufacturer, manufacturer identifier and generator type.
 * Otherwise the id is dropped, the plain name is shown, and a generator preference column and a
 * missing-attributes count follow. init and getColumnValue walk the same order. The renderer,
 * header icon and width overrides target the count column, which exists only outside library mode.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.versionning.CalculationsVersion;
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

public class ColdProductionSystemTableAdapter extends AbstractTableAdapter<ColdProductionSystem> {

	private HeaderRenderer headerRenderer = null;

	public ColdProductionSystemTableAdapter() {
	}

	public ColdProductionSystemTableAdapter(boolean showTableHeader, boolean library) {
		super(showTableHeader, library);
	}

	@Override
	public Object getColumnValue(ColdProductionSystem entity, int index) {
		// j is post-incremented only by tests that are actually evaluated, and the library check
		// comes first with &&, so j moves past the id slot only in library mode. In library mode
		// the name is index 1 and the generator type index 4. Outside it the name is 0, generator
		// type 3, preference 4 and count 5.
		int j = 0;
		if (isLibrary() && index == j++) {
			return entity.getId();
		}
		if (index == j++) {
			return isLibrary() ? entity.getReferenceName() : entity.getName();
		} else if (index == j++) {
			return entity.getManufacturer() == null ? "" : entity.getManufacturer();
		} else if (index == j++) {
			return entity.getManufacturerIdentifier() == null ? "" : entity.getManufacturerIdentifier();
		} else if (index == j++) {
			ElementAttributes genType;
			// From calculation version V2 onward the generator type is read from
			// COLD_GENERATOR_TYPE, and earlier versions read GENERATOR_TYPE. The header label is
			// GENERATOR_TYPE in both cases.
			if(VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V2)) {
				genType = entity.getAttributeValue(ElementAttributes.COLD_GENERATOR_TYPE, ElementAttributes.class);
			} else {
				genType = entity.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);				
			}
			// A missing generator type shows "?"; otherwise the enum constant's name is localized.
			return genType == null ? "?" : Messages.getAttribLabel(genType.name());
		} else if (!isLibrary() && index == j++) {
			ElementAttributes prefType = entity.getAttributeValue(ElementAttributes.GENERATOR_PREFERENCE_TYPE,
					ElementAttributes.class);
			return prefType == null ? "?" : Messages.getAttribLabel(prefType.name());
		} else if (!isLibrary() && index == j) {
			return entity.getFullUnsetAttributesCount();
		}
		return null;
	}

	@Override
	public void init() {
		// The optional id column comes first and shifts every later index by one, as
		// getColumnValue expects.
		if (isLibrary())
			columns.add(Messages.getString("id"));
		columns.add(Messages.getString("name"));
		columns.add(Messages.getAttribLabel("manufacturer"));
		columns.add(Messages.getAttribLabel("manufacturerIdentifier"));
		columns.add(Messages.getAttribLabel("GENERATOR_TYPE"));

		if (!isLibrary()) {
			columns.add(Messages.getAttribLabel("GENERATOR_PREFERENCE_TYPE"));
			columns.add(Messages.getString("missingattributes"));
		}
	}

	@Override
	public boolean isShowTableHeader() {
		return true;
	}

	@Override
	public TableCellRenderer getColumnRenderer(int index) {
		switch (index) {
		// Index 5 is the missing-attributes count outside library mode; a library table only has
		// indices 0 to 4.
		case 5:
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
			// The icon is registered only outside library mode, the only case where column 5
			// exists.
			if (!isLibrary()) {
				lstIconText.put("5", new TextIcon(TextIcon.IconTextPolicy.IconOnly, ImgRes.getIcon(PEBIcon.FORM.getId()), null,
						Messages.getString("missingattributes")));
			}
			headerRenderer.setColumnsImage(lstIconText);
		}
		return headerRenderer;
	}

	@Override
	public int getColumnMaximumWidth(int index) {
		// In non-library mode the last column is the count, held to 30 minimum, 40 preferred and
		// 50 maximum. In library mode every column keeps the base widths.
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
