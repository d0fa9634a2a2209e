/*
 * Lists pipe networks with name, the yearly average of Calculation.ECS_REND_CIRC, and a count of
 * missing attributes. The last column is always addressed as columns.size()-1, so its centred
 * renderer, header icon and width limits follow the missing-attributes column even in subclasses
 * with fewer columns. For networks held by an InstallationsTechnic, getColumnValue skips the
 * efficiency slot, so the count moves to index 1 to match the two-column subclass.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems.tech.InstallationsTechnic;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.ui.swing.component.data.table.renderers.CenteredTableCellRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.HeaderRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.TextIcon;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class PipeNetworkTableAdapter extends AbstractTableAdapter<PipeNetwork>{

	/** Header renderer, shows an icon for the missing attributes column */
	private HeaderRenderer headerRenderer = null;

	public PipeNetworkTableAdapter() {
	}

	public PipeNetworkTableAdapter(boolean showTableHeader) {
		super(true);
	}

	public Object getColumnValue(PipeNetwork e, int columnIndex) {
		int i=0;
		if (columnIndex==i++)
			return e.getName(); // name
		else{
			// Example: a network inside an InstallationsTechnic at index 1 skips the efficiency
			// branch and returns the missing-attribute count, since the counter is still 1.
			boolean inET = (e.getOneContextHolder(InstallationsTechnic.class)!=null);
			if (!inET && columnIndex==i++){
				// A network whose ECS installation is shared shows " - " instead of a computed
				// value.
				if(e.getOneContextHolder(InstallationECS.class)!=null && (e.getOneContextHolder(InstallationECS.class).isShared())){
					return " - ";
				}
				return getCalculationAverageValueForYearResult(Calculation.ECS_REND_CIRC, e);
			}
			if (columnIndex==i)
				return e.getFullUnsetAttributesCount(); // number of missing attributes
		}
		return null;
	}

	/** Column settings */
	public void init() {
		columns.add(Messages.getString("name"));
		columns.add(Calculation.ECS_REND_CIRC.getShortLabel());
		columns.add(Messages.getString("missingattributes"));
	}

	@Override
	public boolean isShowTableHeader() {
		return true;
	}

	@Override
	public TableCellRenderer getColumnRenderer(int colIndex) {
		// A new centred renderer is created on each call for the count column.
		if (colIndex==columns.size()-1)
			return new CenteredTableCellRenderer();
		return super.getColumnRenderer(colIndex);
	}

	@Override
	public TableCellRenderer getTableHeaderRenderer(JTable table) {

		if (headerRenderer==null){
			// Built once, so the icon key is fixed by the column count at the first call.
			headerRenderer = new HeaderRenderer(table.getTableHeader().getDefaultRenderer());
			HashMap<String,TextIcon> lstIconText = new HashMap<>();
			// Keyed by the last column's index as text, "2" for three columns, so that header
			// shows only the form icon instead of its label.
			lstIconText.put(String.format("%d", columns.size()-1), new TextIcon(TextIcon.IconTextPolicy.IconOnly, ImgRes.getIcon(PEBIcon.FORM.getId()), null, Messages.getString("missingattributes")));
			headerRenderer.setColumnsImage(lstIconText);
		}

		return headerRenderer;
	}

	@Override
	public int getColumnMaximumWidth(int columnIndex) {
		// The count column is capped at 50.
		if (columnIndex==columns.size()-1)
			return 50;
		return super.getColumnMaximumWidth(columnIndex);
	}

	@Override
	public int getColumnMinimumWidth(int columnIndex) {
		// The count column has a minimum of 30.
		if (columnIndex==columns.size()-1)
			return 30;
		return super.getColumnMinimumWidth(columnIndex);
	}

	@Override
	public int getColumnPreferredWidth(int columnIndex) {
		// The count column prefers 40, between its minimum of 30 and maximum of 50.
		if (columnIndex==columns.size()-1)
			return 40;
		return super.getColumnPreferredWidth(columnIndex);
	}

}
