/*
 * Puts a select-all checkbox in the header of one Boolean column, tied to a DefaultTableModel
 * whose rows each hold a CheckedValues in their first cell. The constructor sets the box from the
 * rows' state and registers a header mouse listener. Each paint decorates the stock header label
 * with a snapshot image of the box. A click on the target column flips the box and sets every row
 * to the new state. createMouseHandler runs from this constructor, so fields declared by a
 * subclass are not yet assigned when it is called.
 */
package com.quasara.peb.ui.swing.component.data.table.renderers;

import com.quasara.peb.ui.swing.component.form.CheckedValues;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicToggleButtonUI;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class CheckBoxHeaderRenderer implements TableCellRenderer {

	protected JTable table;

	protected JCheckBox checkBox = new JCheckBox();

	private final int targetColumn;

	public CheckBoxHeaderRenderer(final JTable table, final int targetColumn) {
		this.table = table;
		this.targetColumn = targetColumn;

		final TableModel tableModel = table.getModel();
		// The model must report Boolean for the target column, or construction fails before any
		// listener is attached.
		if (tableModel.getColumnClass(targetColumn) != Boolean.class) {
			throw new IllegalArgumentException("Boolean column required.");
		}

		// Etat de la checkbox en fonction de la sélection
		checkBox.setSelected(isAllSelected(tableModel));

		// Traitement des évènements de clics

		final JTableHeader header = table.getTableHeader();
		header.addMouseListener(createMouseHandler());
	}

	protected MouseHandler createMouseHandler() {
		final TableModel tableModel = this.table.getModel();
		return new MouseHandler(checkBox, tableModel);
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus,
			final int row, final int column) {

		// The header's default renderer supplies the look and is assumed to return a JLabel. The
		// icon and alignment settings put the box to the left of the caption.
		final Component tableCellRendererComponent = table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(table, value,
				isSelected, hasFocus, row, column);
		final JLabel jLabel = (JLabel) tableCellRendererComponent;
		jLabel.setIcon(getCheckBoxIcon());
		jLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel.setHorizontalAlignment(SwingConstants.LEFT);

		return jLabel;
	}

	private ImageIcon getCheckBoxIcon() {
		Dimension d = checkBox.getPreferredSize();
		final int w = (int) d.getWidth();
		final int h = (int) d.getHeight();

		// The box is never added to a container, so it is sized by hand before the look-and-feel
		// UI paints it into a transparent image of the same size.
		checkBox.setBounds(0, 0, w, h);

		final BasicToggleButtonUI ui = (BasicToggleButtonUI) UIManager.getUI(checkBox);

		final BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics g = img.getGraphics();
		ui.paint(g, checkBox);
		g.dispose();

		return new ImageIcon(img);
	}

	private boolean isAllSelected(final TableModel model) {
		// An empty model gives an unchecked box. The model must be a DefaultTableModel whose rows
		// are Vectors with a CheckedValues first, or these casts throw.
		if (((DefaultTableModel) model).getDataVector().isEmpty()) {
			return false;
		} else {
			for (final Object object : ((DefaultTableModel) model).getDataVector()) {
				final CheckedValues checkedValues = (CheckedValues) ((Vector<?>) object).getFirst();
				if (!checkedValues.isSelected()) {
					return false;
				}

			}
			return true;
		}

	}

	protected class MouseHandler extends MouseAdapter {

		protected final JCheckBox jCheckBox;
		private final TableModel tableModel;

		public MouseHandler(final JCheckBox jCheckBox, final TableModel tableModel) {
			this.jCheckBox = jCheckBox;
			this.tableModel = tableModel;
		}

		protected boolean isTargetColumn(final MouseEvent e) {
			// The header column under the mouse is converted to a model index, so the click still
			// finds the right column after the user reorders columns.
			return table.convertColumnIndexToModel(table.getTableHeader().columnAtPoint(e.getPoint())) == targetColumn;
		}

		@Override
		public void mouseClicked(final MouseEvent e) {
			if (!isTargetColumn(e)) {
				return;
			}
			jCheckBox.setSelected(!jCheckBox.isSelected());
			// setAllSelected only writes each row's CheckedValues and fires no table model event.
			setAllSelected(jCheckBox.isSelected());
		}

		private void setAllSelected(final boolean b) {
			// Appelée lors du clic sur la checkbox pour changer la sélection de tous les éléments de la table.

			for (final Object object : ((DefaultTableModel) this.tableModel).getDataVector()) {
				final CheckedValues checkedValues = (CheckedValues) ((Vector<?>) object).getFirst();
				checkedValues.setSelected(b);
			}

		}

	}

}
