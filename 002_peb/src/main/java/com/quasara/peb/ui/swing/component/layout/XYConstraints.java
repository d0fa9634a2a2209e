/*
 * Holds fixed package-visible values that XYLayout reads directly when placing a component; x and
 * y are offsets from the container's inner edge.
 */
package com.quasara.peb.ui.swing.component.layout;

/**
 * Position and size of a component in an {@link XYLayout}. A width or height of 0 or less means
 * the component's preferred one.
 */
public class XYConstraints {

	final int x;
	final int y;
	final int width;
	final int height;

	public XYConstraints(final int x, final int y, final int width, final int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
