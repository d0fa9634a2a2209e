/*
 * updateComponentWithIcon, meant for the subclasses' rendering of editable cells, sets up this
 * label (text, tool tip, font, background) and returns the shared editablePanel, with the label in
 * the centre and hintLabel on the east, instead of the label itself. Non-editable cells keep the
 * plain label of DefaultTableCellRenderer. The panel and the hint label are single instances
 * reused for every cell, so each call resets everything it sets.
 */
package com.quasara.peb.ui.swing.component.data.table.renderers;

import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.PEBIcon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Base of the project's table cell renderers. Besides the plain label rendering of
 * {@link DefaultTableCellRenderer}, it draws editable cells on a white background with an
 * edition hint at the right: a drop-down arrow for cells edited through a combo box. An empty
 * editable value shows the red question mark.
 */
@SuppressWarnings("serial")
public class CommonPebTableCellRenderer extends DefaultTableCellRenderer {

	/**
	 * The non-breaking space keeps the question mark off the cell edge.
	 */
	protected static final String RED_INT_MARK = "<html><font color=\"red\"><b>&nbsp;?</b></font></html>";

	/** Font applied by the subclasses when not null. */
	protected Font customFont;

	/** Holds this label and the edition hint of an editable cell. */
	private final JPanel editablePanel = new JPanel(new BorderLayout());
	private final JLabel hintLabel = new JLabel();

	public CommonPebTableCellRenderer() {
		this(null);
	}

	public CommonPebTableCellRenderer(final Font font) {
		super();
		customFont = font;
		editablePanel.add(hintLabel, BorderLayout.EAST);
	}

	/**
	 * Editable cell holding a text value. A null value, also given as the text "null" by
	 * String.valueOf, counts as empty.
	 */
	protected Component updateComponentWithIcon(final String val) {
		// For example, both null and "null" show the red mark, without a combo arrow.
		return updateComponentWithIcon(val, val == null || "null".equals(val), null, false);
	}

	/**
	 * Builds the component of an editable cell. An empty value shows valueIfNull when given,
	 * else the red question mark. HTML text is shown as is, plain text gets one leading space.
	 */
	protected Component updateComponentWithIcon(final Object val, final boolean hasEmptyValue, final Object valueIfNull,
			final boolean displayAsComboBox) {
		// valueIfNull replaces an empty value. If it is null too, the red mark is shown.
		final Object shown = hasEmptyValue ? valueIfNull : val;
		if (shown == null) {
			setText(RED_INT_MARK);
			setToolTipText("?");
		} else {
			final String text = String.valueOf(shown);
			// Swing only renders text as HTML when it starts with <html>, so the leading space
			// goes only before plain text.
			setText(text.startsWith("<html>") ? text : " " + text);
			setToolTipText(text);
		}
		if (customFont != null) {
			setFont(customFont);
		}
		final Color background = UIManager.getColor("TextField.background");
		setBackground(background);
		setEnabled(true);
		// The icon is cleared for non-combo cells because the hint label keeps the icon of the
		// previous cell.
		hintLabel.setIcon(displayAsComboBox ? ImgRes.getIcon(PEBIcon.ARROW_DOWN) : null);
		editablePanel.setBackground(background);
		// The label's border, such as a focus border, moves to the panel so it surrounds the hint
		// as well, and the label itself gets none.
		editablePanel.setBorder(getBorder());
		setBorder(null);
		// Re-added on every call. Container.add first removes the label from any other parent, so
		// it is back in the panel even after being rendered on its own.
		editablePanel.add(this, BorderLayout.CENTER);
		// The table sees the panel, not the label, so the tool tip is copied onto it.
		editablePanel.setToolTipText(getToolTipText());
		return editablePanel;
	}

	/**
	 * @return the text as HTML in bold red, e.g. "12" gives {@code <html><font color="red"><b>12</b></font></html>}
	 */
	protected static String addBoldRedHtml(final String text) {
		return "<html><font color=\"red\"><b>" + text + "</b></font></html>";
	}
}
