/*
 * Lays out a container's children left to right and wraps them onto new rows when the running
 * width reaches the usable width. It takes its width from the parent and computes only the height.
 * getPrefferedHeight does the measuring for both the preferred and the minimum size.
 * layoutContainer repeats the same wrap test to place each child at its preferred width. The
 * fields c and dim are scratch state that each pass overwrites.
 */
package com.quasara.peb.ui.swing.component.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class HorizontalFlowLayout implements LayoutManager {
	private int GAP = 2;
	/**
	 * Scratch fields that each pass reuses; their values mean nothing between calls.
	 */
	private Component c;
	private Dimension dim;

	public HorizontalFlowLayout() {
		this(2);
	}

	public HorizontalFlowLayout(final int gap) {
		GAP = gap;
	}

	public int getGap() {
		return GAP;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see java.awt.LayoutManager#addLayoutComponent(java.lang.String,
	 *      java.awt.Component)
	 */
	@Override
	public void addLayoutComponent(final String name, final Component comp) {
		// nothing
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see java.awt.LayoutManager#removeLayoutComponent(java.awt.Component)
	 */
	@Override
	public void removeLayoutComponent(final Component comp) {
		// nothing
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see
	 * java.awt.LayoutManager#preferredLayoutSize(java.awt.Container)
	 */
	@Override
	public Dimension preferredLayoutSize(final Container parent) {
		// The width is the parent's current width, so this layout never asks for more width and
		// only grows in height.
		return new Dimension(parent.getWidth(), getPrefferedHeight(parent));
	}

	private int getPrefferedHeight(final Container parent) {
		int height = 0;
		final int count = parent.getComponentCount();
		int width = 0;
		int row = 1;
		int vSize = -1;
		final Insets ins = parent.getInsets();
		// The usable width subtracts two gaps per child plus the side insets; for example, width
		// 300, three children, GAP 2 and no insets give 300 - 12 = 288.
		final int maxWidth = parent.getWidth() - (((count * GAP) * 2) + ins.left + ins.right);
		int curMaxHeigth = 0;
		int curHeight = 0;
		for (int i = 0; i < count; i++) {
			c = parent.getComponent(i);
			dim = c.getPreferredSize();
			height = (int) dim.getHeight();
			curHeight = height;
			// The running maximum is updated before the wrap test, so on a wrap it already
			// includes the component that starts the new row.
			curMaxHeigth = Math.max(curMaxHeigth, height);

			if (width + dim.width < maxWidth) {
				width += dim.width;
			}
			else {
				row++;
				// The first wrap seeds the height with one top gap.
				if (vSize == -1) {
					vSize = GAP;
				}
				vSize += curMaxHeigth + GAP;
				curMaxHeigth = curHeight;
				width = dim.width + GAP;
			}
		}
		if (row == 1) {
			// For a single row the height is the tallest child plus a gap above and below; for
			// example, heights 20 and 24 with GAP 2 give 28.
			vSize = curMaxHeigth + (2 * GAP);
		}
		else {
			// For several rows the last row's maximum is added; for example, two rows with maxima
			// 20 and 30 give 2 + 20 + 2 + 30 = 54.
			vSize = vSize + curMaxHeigth;
		}
		final Insets border = parent.getInsets();
		vSize += border.top + border.bottom;
		return vSize;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see
	 * java.awt.LayoutManager#minimumLayoutSize(java.awt.Container)
	 */
	@Override
	public Dimension minimumLayoutSize(final Container parent) {
		return new Dimension(parent.getWidth(), getPrefferedHeight(parent));
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see java.awt.LayoutManager#layoutContainer(java.awt.Container)
	 */
	@Override
	public void layoutContainer(final Container parent) {
		final Insets insets = parent.getInsets();
		int x = insets.left;
		int y = insets.top + GAP;
		final int count = parent.getComponentCount();
		int width = 0;
		final int maxWidth = parent.getWidth() - (((count * GAP) * 2) + insets.left + insets.right);
		int curMaxHeight = 0;
		int lastMaxHeight = 0;

		for (int i = 0; i < count; i++) {
			c = parent.getComponent(i);
			final Dimension dim = c.getPreferredSize();
			lastMaxHeight = curMaxHeight;
			curMaxHeight = Math.max(curMaxHeight, dim.height);
			if (width + dim.width < maxWidth) {
				width += dim.width;
				// The child is sized to the row's running maximum height so far, not only to its
				// own height.
				c.setBounds(x, y, dim.width, curMaxHeight);
				x = x + dim.width + GAP;
			}
			else {
				// The first child never moves down, even when it alone is wider than the usable
				// width.
				if (i != 0) {
					y += lastMaxHeight + GAP;
					// Wrapped rows restart at x = GAP, not at the left inset.
					x = GAP;
				}
				width = insets.left;
				curMaxHeight = dim.height;
				c.setBounds(x, y, dim.width, dim.height);
				x += dim.width + GAP;
				width += dim.width + GAP;
			}
		}
	}

}
