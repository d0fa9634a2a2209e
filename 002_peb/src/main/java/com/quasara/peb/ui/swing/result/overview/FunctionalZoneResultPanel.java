/*
 * Shows, for one functional zone, a read-only table of exigence rows. The adapter depends on the
 * zone's region flags, and the rows are the zone list ordered by AbstractElementUtil. init clears
 * the panel first and stops when the report or calculation structure is missing.
 */
package com.quasara.peb.ui.swing.result.overview;

import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.elementattribute.table.GuiTableListFactory;
import com.quasara.peb.ui.swing.result.tableadapter.AbstractFZExigenceTableAdapter;
import com.quasara.peb.ui.swing.result.tableadapter.RBCFZExigenceTableAdapter;
import com.quasara.peb.ui.swing.result.tableadapter.RWFZExigenceTableAdapter;
import com.quasara.peb.ui.swing.result.tableadapter.VLFZExigenceTableAdapter;
import com.quasara.peb.util.Messages;

import javax.swing.BorderFactory;

public class FunctionalZoneResultPanel extends AbstractResultPanel<FunctionalZone>
{
	protected FunctionalZoneResultPanel(FunctionalZone entity)
	{
		super(entity);
		init();
	}

	protected void init()
	{
		// Clearing first lets init be called again without stacking duplicate tables.
		removeAll();
		
		if (getReportStructure() == null)
			return;

		if (getCalculationResultStructure() == null)
			return;
		
		entity.getVolumeK();
		AbstractFZExigenceTableAdapter tableAdapter;
		
		// RW is checked first, then RB, and any other zone falls back to the VL adapter.
		if (entity.isRW())
		{
			tableAdapter = new RWFZExigenceTableAdapter(true, false, false, entity);
		}
		else if (entity.isRB())
		{
			tableAdapter = new RBCFZExigenceTableAdapter(true, false, false, entity);
		}
		else
		{
			tableAdapter = new VLFZExigenceTableAdapter(true, false, false, entity);
		}

		// The builder is not editable, so the exigence rows are read-only.
		GuiTableView table = GuiTableListFactory
                .guiTableViewBuilder(tableAdapter, AbstractElementUtil.getOrderedFunctionZoneList(entity))
                .sortable(false)
                .reorderable(false)
                .editable(false)
                .columnControlVisible(false)
                .build();

		addGui(table.getTableHeader(), nullInsets);
		addGui(table, nullInsets, CENTER, BOTH, 1.0);
		table.showlist();

		setBorder(BorderFactory.createTitledBorder(Messages.getString(entity.getClass().getSimpleName())));
	}

}
