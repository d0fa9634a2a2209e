/*
 * Keeps one constraints entry per added component and, on each layout, sets every constrained
 * child's bounds from it. Where the width or height is 0 or less, the child's preferred size is
 * used. The preferred size is the bounding box of the visible children plus the insets, and the
 * minimum size equals the preferred one.
 */
package com.quasara.peb.ui.swing.component.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * Places each component at the absolute position given by its {@link XYConstraints}, relative to
 * the container insets.
 */
public class XYLayout implements LayoutManager2 {

	private final Map<Component, XYConstraints> constraints = new HashMap<>();

	@Override
	public void addLayoutComponent(final Component comp, final Object constraint) {
		// Components added without XYConstraints, or added by name, go to the origin at their
		// preferred size.
		constraints.put(comp, constraint instanceof XYConstraints xy ? xy : new XYConstraints(0, 0, 0, 0));
	}

	@Override
	public void addLayoutComponent(final String name, final Component comp) {
		addLayoutComponent(comp, null);
	}

	@Override
	public void removeLayoutComponent(final Component comp) {
		constraints.remove(comp);
	}

	@Override
	public void layoutContainer(final Container parent) {
		final Insets insets = parent.getInsets();
		for (final Component c : parent.getComponents()) {
			// A child missing from the map keeps whatever bounds it already has.
			final XYConstraints xy = constraints.get(c);
			if (xy != null) {
				final Dimension size = sizeOf(c, xy);
				c.setBounds(insets.left + xy.x, insets.top + xy.y, size.width, size.height);
			}
		}
	}

	@Override
	public Dimension preferredLayoutSize(final Container parent) {
		final Insets insets = parent.getInsets();
		int width = 0;
		int height = 0;
		for (final Component c : parent.getComponents()) {
			final XYConstraints xy = constraints.get(c);
			// Hidden children do not widen the preferred size, though layoutContainer still places
			// them.
			if (xy != null && c.isVisible()) {
				final Dimension size = sizeOf(c, xy);
				// Example: x 10, width 0 and a preferred width of 80 give a right edge of 90; the
				// result is the largest such edge.
				width = Math.max(width, xy.x + size.width);
				height = Math.max(height, xy.y + size.height);
			}
		}
		return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
	}

	@Override
	public Dimension minimumLayoutSize(final Container parent) {
		return preferredLayoutSize(parent);
	}

	@Override
	public Dimension maximumLayoutSize(final Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	@Override
	public float getLayoutAlignmentX(final Container target) {
		return 0.5f;
	}

	@Override
	public float getLayoutAlignmentY(final Container target) {
		return 0.5f;
	}

	@Override
	public void invalidateLayout(final Container target) {
		// sizes are read from the constraints on every layout
	}

	/**
	 * Each axis falls back on its own: constraints (5, 5, 100, 0) keep width 100 and take the
	 * preferred height.
	 */
	private static Dimension sizeOf(final Component c, final XYConstraints xy) {
		final Dimension preferred = c.getPreferredSize();
		return new Dimension(xy.width > 0 ? xy.width : preferred.width, xy.height > 0 ? xy.height : preferred.height);
	}
}
