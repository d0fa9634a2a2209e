/*
 * Tool tip whose single child fills it through a BorderLayout. setContent swaps that child, and
 * the preferred size is the child's plus the border insets.
 */
package com.quasara.peb.ui.swing.component.overlay;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JToolTip;

/**
 * Tool tip showing any component instead of a text.
 */
@SuppressWarnings("serial")
public class JCustomToolTip extends JToolTip {

	private JComponent content;

	public JCustomToolTip(final JComponent owner, final JComponent content) {
		setComponent(owner);
		setLayout(new BorderLayout());
		setContent(content);
	}

	public void setContent(final JComponent newContent) {
		if (content != null) {
			// The old child must be removed; otherwise it stays in the container next to the new
			// one.
			remove(content);
		}
		content = newContent;
		add(content, BorderLayout.CENTER);
		revalidate();
		repaint();
	}

	@Override
	public Dimension getPreferredSize() {
		// The size comes from the content alone, whatever tip text is set.
		final Dimension d = content.getPreferredSize();
		final Insets insets = getInsets();
		return new Dimension(d.width + insets.left + insets.right, d.height + insets.top + insets.bottom);
	}
}
