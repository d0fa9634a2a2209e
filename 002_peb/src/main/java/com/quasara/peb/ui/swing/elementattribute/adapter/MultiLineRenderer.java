/*
 * Renders a table cell as a panel. When RequestDisplayHandler is enabled and the value is a Layer,
 * SwingLayerHelper fills the panel with that layer's materials description. The same panel
 * instance is reused for every cell, so each call clears its children, resets the border and
 * recolours it before returning itself. Selection or focus switches both colours to the selection
 * pair. A highlighted row in the GTable replaces the border last, and tooltips use a multi-line
 * tooltip component.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.ui.swing.common.UIHighLightingService;
import com.quasara.peb.ui.swing.component.data.GTable;
import com.quasara.peb.ui.swing.component.overlay.JMultiLineToolTip;
import com.quasara.peb.ui.swing.elementattribute.table.adapter.SwingLayerHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * This class is a renderer that uses multiple lines.
 **/
@SuppressWarnings("serial")
class MultiLineRenderer extends JPanel implements TableCellRenderer {
	/**
	 * The four colours are read from the look-and-feel defaults once, when the renderer is built.
	 */
	private final Color		background			= UIManager.getDefaults().getColor("Table.background");
	private final Color		foreground			= UIManager.getDefaults().getColor("Table.foreground");
	private final Color		selectedBackgroung	= UIManager.getDefaults().getColor("Table.selectionBackground");
	private final Color		selectedForeground	= UIManager.getDefaults().getColor("Table.selectionForeground");
	/**
	 * Static, so every instance shares this one border.
	 */
	private final static Border	cellBorder		= UIManager.getDefaults().getBorder("Table.focusCellHighlightBorder");
	private final Font	font;

	public MultiLineRenderer(Font font)
	{
		this.font = font;
		setLayout(new GridBagLayout());
		setBackground(background);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		//Reset panel content
		removeAll();

		//Set border for focused cell
		if(hasFocus)
		{
			setBorder(cellBorder);
		}
		else
		{
			setBorder(null);
		}

		// Non-Layer values, or a disabled display handler, leave the panel empty, showing only the
		// colours and border set around this block.
		if (RequestDisplayHandler.getInstance().isEnabled() && value instanceof Layer)
		{
			Layer l = (Layer)value;
			// The colour pair passed here is the same one applied to the panel below, so the added
			// children and the panel share one scheme. The table's enabled state is forwarded as
			// well.
			SwingLayerHelper.addMaterialsDescription(
					l, this, 
					(isSelected || hasFocus)? selectedBackgroung : background, 
					(isSelected || hasFocus)? selectedForeground : foreground, 
					false, 0, table.isEnabled(), font);
		}

		//Set colors
		setForeground((isSelected || hasFocus)? selectedForeground : foreground);
		setBackground((isSelected || hasFocus)? selectedBackgroung : background);

		//Set high lighted color
		if (((GTable)table).isRowHighLighted(row))
		{
			// Applied after the focus border, so a highlighted row keeps its highlight even when
			// the cell has focus. The cast requires the table to be a GTable.
			setBorder(UIHighLightingService.highLightedBorder);
		}

		return this;
	}

	@Override
	public JToolTip createToolTip()
	{
		// Lets the tooltip text span several lines.
		return new JMultiLineToolTip();
	}


}
