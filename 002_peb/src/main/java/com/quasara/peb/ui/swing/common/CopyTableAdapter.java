/*
 * All the text is built in actionPerformed. The action command picks the columns from
 * JXTable.getColumns and either the selected view rows or all view rows, then writes an optional
 * header line and one line per row, each cell made by cellText and normalized by clean. endLine
 * drops the trailing tab left by each line. The constructor binds only Ctrl+C while the table has
 * focus, so the other commands need this listener added to buttons or menu items.
 */
package com.quasara.peb.ui.swing.common;

import com.quasara.peb.ui.swing.clipboard.TextTransferable;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.table.TableColumnExt;

/**
 * Copies table contents to the clipboard as tab separated text, one line per row. The action
 * command picks the content: "Copy" the selected rows, "CopyVisible" all rows with the visible
 * columns, "CopyAll" all rows with every column, hidden ones included. Ctrl+C runs "Copy".
 */
public class CopyTableAdapter implements ActionListener {

	private final JXTable table;
	private boolean copyTableHeader = true;

	public CopyTableAdapter(final JXTable table) {
		this.table = table;
		table.registerKeyboardAction(this, "Copy", KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK, false),
				JComponent.WHEN_FOCUSED);
	}

	public void setCopyTableHeader(final boolean copyTableHeader) {
		this.copyTableHeader = copyTableHeader;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		// getColumns(true) includes hidden columns. Every other command, Copy included, takes only
		// the visible ones.
		final boolean all = "CopyAll".equals(e.getActionCommand());
		final List<TableColumn> columns = table.getColumns(all);
		final int[] rows;
		// Only "Copy" uses the selection, and any other command, even an unknown one, copies every
		// row. The indices are view rows, so the current sorting and filtering apply.
		if ("Copy".equals(e.getActionCommand())) {
			rows = table.getSelectedRows();
		} else {
			rows = new int[table.getRowCount()];
			for (int i = 0; i < rows.length; i++) {
				rows[i] = i;
			}
		}
		final StringBuilder sb = new StringBuilder();
		if (copyTableHeader) {
			for (final TableColumn column : columns) {
				sb.append(clean(column.getHeaderValue())).append('\t');
			}
			endLine(sb);
		}
		for (final int row : rows) {
			for (final TableColumn column : columns) {
				sb.append(cellText(row, column)).append('\t');
			}
			endLine(sb);
		}
		TextTransferable.setClipboardContents(sb.toString());
	}

	/**
	 * Text shown in a cell: the renderer's label text for a visible column, the model value for a
	 * hidden one.
	 */
	private String cellText(final int row, final TableColumn column) {
		final int viewColumn = table.convertColumnIndexToView(column.getModelIndex());
		if (viewColumn < 0 || (column instanceof TableColumnExt ext && !ext.isVisible())) {
			// A hidden column has no view index to render, so the raw model value is used after
			// mapping the view row to its model row.
			return clean(table.getModel().getValueAt(table.convertRowIndexToModel(row), column.getModelIndex()));
		}
		// Runs the real renderer so that the copied text matches what the cell draws.
		final Component c = table.prepareRenderer(table.getCellRenderer(row, viewColumn), row, viewColumn);
		final JLabel label = findLabel(c);
		// Falls back to the view value when the renderer contains no label.
		return clean(label != null ? label.getText() : table.getValueAt(row, viewColumn));
	}

	/** The renderer itself, or for an editable cell the label inside its panel. */
	private static JLabel findLabel(final Component c) {
		if (c instanceof JLabel label) {
			return label;
		}
		if (c instanceof Container container) {
			for (final Component child : container.getComponents()) {
				// Only a label with text is taken. For example, CommonPebTableCellRenderer's panel
				// holds its own label plus a hint label carrying only an icon, and the hint label
				// is skipped.
				if (child instanceof JLabel label && label.getText() != null) {
					return label;
				}
			}
		}
		return null;
	}

	private static String clean(final Object value) {
		// Strips HTML and turns tabs and newlines into spaces so that a cell cannot break the tab
		// and line structure. A null value gives an empty cell.
		return value == null ? "" : UITools.clearHTML(value.toString()).replace('\t', ' ').replace('\n', ' ').trim();
	}

	private static void endLine(final StringBuilder sb) {
		// "a\tb\t" becomes "a\tb\n". An empty builder, or a line with no columns, only gets the
		// newline.
		if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '\t') {
			sb.setLength(sb.length() - 1);
		}
		sb.append('\n');
	}
}
