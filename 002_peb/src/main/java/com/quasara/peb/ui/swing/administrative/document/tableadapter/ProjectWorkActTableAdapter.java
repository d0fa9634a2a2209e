/*
 * Supplies a three-column table of ProjectWorkAct rows: the name, the label of the act type, and
 * the count of unset attributes. init adds the headers in that order, and getColumnValue,
 * getColumnRenderer and the three width methods all key on the same indices. The last column is
 * kept narrow, its values are centered, and its header shows a form icon. That header renderer is
 * built on first request and then cached, so its icon map is set up once per adapter instance.
 */
package com.quasara.peb.ui.swing.administrative.document.tableadapter;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.ProjectWorkAct;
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

/**
 * the table adapter to show a list of {@link ProjectWorkAct}
 *
 */
public class ProjectWorkActTableAdapter extends AbstractTableAdapter<ProjectWorkAct> {

	/**
	 * Null until getTableHeaderRenderer first runs; after that the same instance is returned,
	 * wrapping the default header renderer of the first table that asked.
	 */
	private HeaderRenderer headerRenderer = null;

	public ProjectWorkActTableAdapter() {
	}

	public ProjectWorkActTableAdapter(boolean showTableHeader) {
		super(true);
	}

	@Override
	public Object getColumnValue(ProjectWorkAct entity, int index) {
		if (index == 0) {
			return entity.getName();
		} else if (index == 1) {
			ElementAttributes actType = entity
					.getAttributeValue(ElementAttributes.DOC_RBC_PROJECT_WORK_ACT_TYPE, ElementAttributes.class);
			// The OTHER type appends its free-text description after a colon, so OTHER with
			// description "garage" shows the OTHER label, ": " and "garage". A missing type never
			// equals OTHER and falls to the else branch, which shows "?".
			if (actType == ElementAttributes.DOC_RBC_PROJECT_WORK_ACT_TYPE_OTHER) {
				String actDesc = entity.getAttributeValue(
						ElementAttributes.DOC_RBC_PROJECT_WORK_ACT_TYPE_OTHER_DESC, String.class);
				return Messages.getAttribLabel(actType.name()) + ": " + actDesc;
			} else {
				return actType == null ? "?" : Messages.getAttribLabel(actType.name());
			}
		} else if (index == 2) {
			// Shown centered by the column-2 renderer below.
			return entity.getFullUnsetAttributesCount();
		}
		return null;
	}

	@Override
	public void init() {
		columns.add(Messages.getString("name")); //$NON-NLS-1$
		columns.add(ElementAttributes.DOC_RBC_PROJECT_WORK_ACT_TYPE.getAttribLabel());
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
			HashMap<String, TextIcon> lstIconText = new HashMap<String, TextIcon>();
			// The icon map is keyed by the column index as a string, here "2". It gives the
			// missing-attributes header an icon-only face using the form icon, with the
			// missing-attributes message passed along.
			lstIconText.put(String.valueOf(2), new TextIcon(TextIcon.IconTextPolicy.IconOnly,
					ImgRes.getIcon(PEBIcon.FORM.getId()), null, Messages.getString("missingattributes")));
			headerRenderer.setColumnsImage(lstIconText);
		}
		return headerRenderer;
	}

	@Override
	public int getColumnMaximumWidth(int index) {
		// After init, columns.size() - 1 is 2, so these three overrides size only the
		// missing-attributes column: max 50, min 30, preferred 40. Before init the size is 0, the
		// target is -1, and no index matches.
		if (index == (columns.size() - 1)) {
			return 50;
		}
		return super.getColumnMaximumWidth(index);
	}

	@Override
	public int getColumnMinimumWidth(int index) {
		if (index == (columns.size() - 1)) {
			return 30;
		}
		return super.getColumnMinimumWidth(index);
	}

	@Override
	public int getColumnPreferredWidth(int index) {
		if (index == (columns.size() - 1)) {
			return 40;
		}
		return super.getColumnPreferredWidth(index);
	}
}
