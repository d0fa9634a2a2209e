/*
 * Shows a value left-aligned: the text is cleaned by UITools.clearHTML and StringTools, then
 * abbreviated with the label's font metrics to the column's current width. The tooltip keeps the
 * full original text.
 */
package com.quasara.peb.ui.swing.component.data.table.renderers;

import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.util.StringTools;

import java.awt.Component;
import java.awt.FontMetrics;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * abréviation "…" si ça dépasse
 */
@SuppressWarnings("serial")
public class EllipsisRenderer extends PebDefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus,
			final int row, final int column) {
		final JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		label.setHorizontalAlignment(SwingConstants.LEFT);
		// A null value keeps the superclass label, changed only by the left alignment, and gets no
		// tooltip here.
		if (value == null)
			return label;

		String text = UITools.clearHTML(value.toString());
		text = StringTools.convertToCommaSeparatedSingleLine(text);
		final FontMetrics fm = label.getFontMetrics(label.getFont());
		// Reduce width by 4 so the ellipsis fits in the cell
		final int availableWidth = table.getColumnModel().getColumn(column).getWidth() - 4;
		text = StringTools.abbreviate(fm, text, availableWidth);

		label.setText(text);
		label.setToolTipText(value.toString());
		return label;
	}
}
