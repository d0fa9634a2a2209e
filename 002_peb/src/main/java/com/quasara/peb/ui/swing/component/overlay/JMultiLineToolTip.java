/*
 * Tool tip that shows plain text in a non-editable JTextArea, so that line breaks appear, and
 * leaves HTML tips to the standard tool-tip painting. Each method checks again whether the current
 * tip starts with "<html>", so the choice follows the latest text.
 */
package com.quasara.peb.ui.swing.component.overlay;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JTextArea;
import javax.swing.JToolTip;
import javax.swing.UIManager;

/**
 * Tool tip breaking its text on the new line characters. HTML text keeps the standard rendering.
 */
@SuppressWarnings("serial")
public class JMultiLineToolTip extends JToolTip {

	private final JTextArea area = new JTextArea();

	public JMultiLineToolTip() {
		setLayout(new BorderLayout());
		area.setEditable(false);
		area.setOpaque(false);
		area.setFont(UIManager.getFont("ToolTip.font"));
		area.setForeground(UIManager.getColor("ToolTip.foreground"));
		add(area, BorderLayout.CENTER);
	}

	@Override
	public void setTipText(final String tipText) {
		super.setTipText(tipText);
		area.setText(tipText);
		// The area is hidden for HTML so that it does not cover the standard painting.
		area.setVisible(!isHtml());
	}

	private boolean isHtml() {
		final String tip = getTipText();
		// The prefix test ignores case: "<HTML>Title" counts as HTML, but " <html>" with a leading
		// space does not.
		return tip != null && tip.regionMatches(true, 0, "<html>", 0, 6);
	}

	@Override
	protected void paintComponent(final Graphics g) {
		if (isHtml()) {
			super.paintComponent(g);
		} else {
			// For plain text only the background is filled here; the text area child paints the
			// lines over it.
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
		}
	}

	@Override
	public Dimension getPreferredSize() {
		if (isHtml()) {
			return super.getPreferredSize();
		}
		// The area's preferred height grows with the number of lines, so a three-line tip is three
		// rows tall plus the insets.
		final Dimension d = area.getPreferredSize();
		final Insets insets = getInsets();
		return new Dimension(d.width + insets.left + insets.right, d.height + insets.top + insets.bottom);
	}
}
