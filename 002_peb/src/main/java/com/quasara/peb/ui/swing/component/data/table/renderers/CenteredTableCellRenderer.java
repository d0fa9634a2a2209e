/*
 * Draws a cell as centered text, with that text as its tooltip unless a custom tooltip has been
 * set. In integer mode, a String value is cut at its first comma and reparsed as an int, so only
 * the part before the comma is shown. The table must be a GTable, because highlighted rows get a
 * highlight border through a cast.
 */
package com.quasara.peb.ui.swing.component.data.table.renderers;

import com.quasara.peb.ui.swing.common.UIHighLightingService;
import com.quasara.peb.ui.swing.component.data.GTable;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.SwingConstants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@SuppressWarnings("serial")
public class CenteredTableCellRenderer extends CommonPebTableCellRenderer {

	private static final Logger log = LogManager.getLogger(CenteredTableCellRenderer.class);

	private boolean isInteger = false;
	private String customToolTip = null;

	/**
	 * Constructeur
	 */
	public CenteredTableCellRenderer() { // NOSONAR
		super(); // NOSONAR
	} // NOSONAR

	public CenteredTableCellRenderer(final Font font) {
		this();
		this.customFont = font;
	}

	public CenteredTableCellRenderer(final Font font, final boolean b) {
		this.customFont = font;
		this.isInteger = b;
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus,
			final int row, final int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (customFont != null) {
			setFont(customFont);
		}
		setHorizontalAlignment(SwingConstants.CENTER);
		// String.valueOf turns a null value into the text "null", so an empty cell shows that
		// word.
		String val = String.valueOf(value);
		if (isInteger && value instanceof String) {
			try {
				// Only String values are truncated; other values are shown as is.
				String value2 = (String) value;
				final int pos = value2.indexOf(",");
				// For example, "12,75" gives pos 2 and the substring "12", shown as "12". "abc,1"
				// fails to parse, is logged at debug level and shown unchanged. A leading comma
				// (pos 0) or no comma at all also leaves the text unchanged.
				if (pos > 0) {
					value2 = value2.substring(0, pos);
					val = String.format("%d", Integer.parseInt(value2));
				}
			} catch (final NumberFormatException e) { // NOSONAR
				log.debug(e);
			}
		}

		setText(val);

		if (customToolTip != null) {
			setToolTipText(customToolTip);
		} else {
			setToolTipText(val);
		}

		setEnabled(table.isEnabled());
		if (((GTable) table).isRowHighLighted(row)) {
			setBorder(UIHighLightingService.highLightedBorder);
		}
		return this;
	}

	public void setCustomToolTip(final String customToolTip) {
		this.customToolTip = customToolTip;
	}
}
