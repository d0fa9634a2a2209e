/*
 * Shows a read-only table of functional zone exigence rows for an element, with the adapter chosen
 * from the element's region flags. The panel title is the fixed "FunctionalZones" message. The
 * panel implements Scrollable so that an enclosing scroll pane follows its width and scrolls it
 * vertically. The increments come from the shared scroll bar unit value in GlobalValues.
 */
package com.quasara.peb.ui.swing.result.overview;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.elementattribute.table.GuiTableListFactory;
import com.quasara.peb.ui.swing.result.tableadapter.AbstractFZExigenceTableAdapter;
import com.quasara.peb.ui.swing.result.tableadapter.RBCFZExigenceTableAdapter;
import com.quasara.peb.ui.swing.result.tableadapter.RWFZExigenceTableAdapter;
import com.quasara.peb.ui.swing.result.tableadapter.VLFZExigenceTableAdapter;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.Messages;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.Scrollable;

public class FunctionalZonesResultPanel extends AbstractResultPanel<AbstractElement> implements Scrollable
{
	protected FunctionalZonesResultPanel(AbstractElement entity)
	{
		super(entity);
		init();
	}

	protected void init()
	{
		if (getReportStructure() == null)
			return;

		if (getCalculationResultStructure() == null)
			return;
		
		AbstractFZExigenceTableAdapter tableAdapter;
		
		// RW takes precedence over RB. Any other element uses the VL adapter.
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
		
		GuiTableView   table = GuiTableListFactory
                .guiTableViewBuilder(tableAdapter, AbstractElementUtil.getOrderedFunctionZoneList(entity))
                .sortable(false)
                .reorderable(false)
                .editable(false)
                .columnControlVisible(false)
                .build();
		
		addGui(table.getTableHeader(), nullInsets);
		addGui(table, nullInsets, CENTER, BOTH, 1.0);
		table.showlist();

		setBorder(BorderFactory.createTitledBorder(Messages.getString("FunctionalZones")));
	}

	// manage father scrollpane

	@Override
	public Dimension getPreferredScrollableViewportSize()
	{
		// The viewport asks for the panel's full preferred size.
		return getPreferredSize();
	}

	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)
	{
		return GlobalValues.ScrollBarUnitIncrement;
	}

	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction)
	{
		// A block scroll moves twice as far as a unit scroll.
		return GlobalValues.ScrollBarUnitIncrement * 2;
	}

	@Override
	public boolean getScrollableTracksViewportWidth()
	{
		// Tracking the width makes the panel stretch to the viewport, so there is no horizontal
		// scroll bar.
		return true;
	}

	@Override
	public boolean getScrollableTracksViewportHeight()
	{
		// The height is not tracked, so content taller than the viewport scrolls vertically.
		return false;
	}
}
