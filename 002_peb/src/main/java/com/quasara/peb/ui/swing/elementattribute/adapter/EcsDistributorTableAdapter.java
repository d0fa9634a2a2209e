/*
 * Shows ECS distributors with their name, circulation efficiency and count of missing attributes.
 * The last column is found as columns.size() - 1, so its centred renderer, width bounds and header
 * icon all depend on init having added the three headers first. The header renderer is built once
 * and shows an icon instead of text for that last column.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.core.systems2017.EcsDistributor;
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

/**
 * Table adapter to display les propriétés des distributeurs d'ECS
 */

public class EcsDistributorTableAdapter extends AbstractTableAdapter<EcsDistributor> {

	private HeaderRenderer headerRenderer = null;

	public EcsDistributorTableAdapter() {
		super();
	}

	public EcsDistributorTableAdapter(boolean showTableHeader) {
		// Passes true whatever flag is given, in line with isShowTableHeader, which always returns
		// true.
		super(true);
	}

	@Override
	public Object getColumnValue(EcsDistributor dist, int index) {
		int i = 0;
		if (index == i++) {
			return dist.getName();
		}
		if (index == i++) {
			// Distributors without a pipe network show " - " instead of a calculated value.
			if ( ! dist.withPipeNetwork() ) {
				return " - ";
			}
			// Otherwise the cell shows the yearly average of the ECS_REND_CIRC result, taken on
			// the distributor's pipe network.
			return getCalculationAverageValueForYearResult(Calculation.ECS_REND_CIRC, dist.getPipeNetwork());
		}
		if (index == i) {
			return dist.getFullUnsetAttributesCount();
		}
		return null;
	}
		
	@Override
	public void init() {
		columns.add(Messages.getString("name")); //$NON-NLS-1$
		columns.add(Calculation.ECS_REND_CIRC.getShortLabel());
		columns.add(Messages.getString("missingattributes")); //$NON-NLS-1$
	}

	@Override
	public boolean isShowTableHeader() {
		return true;
	}

	@Override
	public TableCellRenderer getColumnRenderer(int index) {
		if (index == columns.size() - 1) {
			return new CenteredTableCellRenderer();
		}
		return super.getColumnRenderer(index);
	}
	
	@Override
	public TableCellRenderer getTableHeaderRenderer(JTable table) {
		if (headerRenderer == null) {
			headerRenderer = new HeaderRenderer(table.getTableHeader().getDefaultRenderer());
			HashMap<String, TextIcon> lstIconText = new HashMap<>();
			// Keyed by the column index as a decimal string, for example "2" with three columns,
			// which gives that column an icon-only header built from the form icon and the missing
			// attributes text.
			lstIconText.put(String.format("%d", columns.size() - 1), new TextIcon(TextIcon.IconTextPolicy.IconOnly, ImgRes.getIcon(PEBIcon.FORM.getId()), null, Messages.getString("missingattributes"))); //$NON-NLS-1$ //$NON-NLS-2$
			headerRenderer.setColumnsImage(lstIconText);
		}
		return headerRenderer;
	}

	@Override
	public int getColumnMaximumWidth(int index) {
		if (index == columns.size() - 1) {
			return 50;
		}
		return super.getColumnMaximumWidth(index);
	}

	@Override
	public int getColumnMinimumWidth(int index) {
		if (index == columns.size() - 1) {
			return 30;
		}
		return super.getColumnMinimumWidth(index);
	}

	@Override
	public int getColumnPreferredWidth(int index) {
		// The count column stays between 30 and 50 wide and starts at 40.
		if (index == columns.size() - 1) {
			return 40;
		}
		return super.getColumnPreferredWidth(index);
	}
}
