/*
 * Paints a header strip above a table in which consecutive columns can be grouped under one label,
 * and repaints whenever column margins change. Each colMerged entry describes the view column at
 * the same index. A value of 1 folds that column into the group opened by the nearest earlier
 * column whose value is not 1, and a value of 10 or more draws a border around the group or the
 * lone column. The label comes from columnLabel at the group's first index and is split on <br>
 * into lines drawn centered over the group's combined width.
 */
package com.quasara.peb.ui.swing.component.data.table.renderers;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumnModel;

/**
 * Panel de fusion de colonnes au dessus d'une table.
 * Utiliser la méthode setInsets() pour ajuster le tracé.
 *
 */
public class MultiColumnTableHeader extends JPanel {

	private JTable table;
	private String[] columnLabel;
	private int[] colMerged;
	/**
	 * Static, so these are read once when the class loads and shared by all instances: the
	 * background fill and the border color.
	 */
	private static Color backGroundColor = UIManager.getColor ("TableHeader.background");
	private static Color color = UIManager.getColor ("Separator.shadow");
	/**
	 * Only the top value is read, as the vertical start of the borders.
	 */
	private Insets insets = new Insets(0, 0, 0, 0);

	public MultiColumnTableHeader(JTable table, String[] columnLabel, int[] colMerged) {
		super();
		this.table = table;
		this.colMerged = colMerged;
		this.columnLabel = columnLabel;

		// Column width changes fire columnMarginChanged, so repainting there keeps group widths in
		// step with the table; adding, moving or removing columns triggers no repaint here.
		table.getColumnModel().addColumnModelListener(new TableColumnModelListener() {
	        @Override
	        public void columnMarginChanged(final ChangeEvent e) {
	        	repaint();
	        }
			@Override
			public void columnAdded(TableColumnModelEvent e) {
			}
			@Override
			public void columnMoved(TableColumnModelEvent e) {
			}
			@Override
			public void columnRemoved(TableColumnModelEvent e) {
			}
			@Override
			public void columnSelectionChanged(ListSelectionEvent e) {
			}
		});

	}

	/**
	 * Horizontal offset of the first column, which a subclass can override when the table starts
	 * to the right of this panel's left edge.
	 */
	protected int getTableLeftInsets() {
		return 0;
	}
	@Override
	protected void paintComponent(Graphics graphics) {
		Graphics2D  g = (Graphics2D)graphics;
		FontRenderContext frc = g.getFontRenderContext();
		int heigth = getHeight();
		Font font = getFont();

		g.setColor(backGroundColor);
		g.fillRect(0,  0, getWidth(), getHeight());

		TableColumnModel columnModel = table.getColumnModel();
		int colCount = columnModel.getColumnCount();
		// Starts one pixel left of the offset, so with the default of 0 the first border is drawn
		// at x = -1.
		int x = getTableLeftInsets() -1;
		int y = insets.top;
		float sw;
		LineMetrics lm;
		boolean lastGridDrown = false;

		// Both arrays are indexed by view column and read at every index the loop reaches, so each
		// must hold at least colCount entries.
		for (int i = 0; i < colCount; i++) {
			int width = columnModel.getColumn(i).getWidth();
			int j = i + 1;
			int consecutiveMergeColCount = 0;
			// Example: with colMerged {10, 1, 1, 0} and widths 50, 40, 30, 60, i = 0 gives a
			// bordered group 120 wide with columnLabel[0] centered over it. The loop then moves to
			// i = 3, a lone column 60 wide starting at x = 119 without a border.
			while ((colMerged.length > j + consecutiveMergeColCount)
					&& colMerged[j + consecutiveMergeColCount] == 1) {
				width += columnModel.getColumn(j + consecutiveMergeColCount)
				.getWidth();
				consecutiveMergeColCount++;
			}

			if (consecutiveMergeColCount > 0) {
				if (colMerged[i] >= 10) {
	                g.setColor(color);
	                g.drawRect(x > 0 ? x - 1 : x, y, width, heigth);
	                lastGridDrown = true;
				} else {
	                lastGridDrown = false;
				}

				// on découpe le label pour afficher plusieurs lignes
				int wt = 0;
				int ht = 0;
				// Each line is centered on the group width. The first baseline sits just below
				// mid-height, and each following line moves down by ascent plus underline offset
				// plus one pixel.
				String lines[] = columnLabel[i].split("<br>");
				for (int k = 0; k < lines.length; k++) {
					sw = (float) font.getStringBounds(lines[k], frc).getWidth();
					lm = font.getLineMetrics(lines[k], frc);
					g.setColor(isEnabled() ? Color.BLACK : Color.gray);
					g.drawString(lines[k], x + (int) ((double) width / 2 - sw / 2),
							ht + heigth / 2 + lm.getDescent() + 1.0f);
					wt = (int) Math.max(sw, wt);
					ht += lm.getAscent() + lm.getUnderlineOffset() + 1.0f;
				}

				x += width;
				// Skips the absorbed columns; the loop's own increment then lands on the first
				// column after the group.
				i += consecutiveMergeColCount;

			} else {
				if (colMerged[i] >= 10) {
	                g.setColor(color);
	                g.drawRect(x > 0 ? x - 1 : x, y, width, heigth);
	                lastGridDrown = true;
				} else {
	                lastGridDrown = false;
				}
				// on découpe le label pour afficher plusieurs lignes
				int wt = 0;
				int ht = 0;
				String lines[] = columnLabel[i].split("<br>");
				for (int k = 0; k < lines.length; k++) {
					sw = (float) font.getStringBounds(lines[k], frc).getWidth();
					lm = font.getLineMetrics(lines[k], frc);
					g.setColor(isEnabled() ? Color.BLACK : Color.gray);
					g.drawString(lines[k], x + (int) ((double) width / 2 - sw / 2),
							ht + heigth / 2 + lm.getDescent() + 1.0f);
					wt = (int) Math.max(sw, wt);
					ht += lm.getAscent() + lm.getUnderlineOffset() + 1.0f;
				}

				x += width;
			}

		}

	}

	/**
	 * Définit un ensemble insets de décoration du nom de la colonne
	 * @param insets the insets to set
	 */
	public void setInsets(Insets insets) {
		// Takes effect on the next repaint, and only its top value affects drawing.
		this.insets = insets;
	}
}
