/*
 * Renders a cell holding an ElementAttributeContainer by showing the display text of one fixed
 * attribute, computed by AbstractTableAdapter. Editable cells go through the inherited icon
 * styling. They are flagged as combo boxes for discrete or Boolean attributes, and as empty when
 * the attribute's value is null. Read-only cells get the text with a leading space and the same
 * text as tooltip, while other kinds of value keep the superclass rendering. The protected helpers
 * write a formatted double, a string list, an unknown marker or a grey background straight into
 * the label.
 */
package com.quasara.peb.ui.swing.component.data.table.renderers;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.ElementAttributeContainer;
import com.quasara.peb.ui.swing.common.UIHighLightingService;
import com.quasara.peb.ui.swing.component.data.GTable;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.RoundingService;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingConstants;

@SuppressWarnings("serial")
public class ElementAttributeRenderer extends CommonPebTableCellRenderer {

	private IElementAttributes attribute;

	/**
	 * A negative value leaves the text position as the superclass set it; any other value is
	 * passed to setHorizontalTextPosition.
	 */
	private int textPosition = -1;

	/**
	 * Constructeur
	 */
	public ElementAttributeRenderer(final IElementAttributes selectedAttribute) {
		this(selectedAttribute, null, -1);
	}

	public ElementAttributeRenderer(final IElementAttributes selectedAttribute, final Font f) {
		this(selectedAttribute, f, -1);
	}

	public ElementAttributeRenderer(final IElementAttributes selectedAttribute, final Font f, final int textPosition) {
		super(f);
		this.attribute = selectedAttribute;
		this.textPosition = textPosition;
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus,
			final int row, final int column) {

		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (customFont != null) {
			setFont(customFont);
		}
		if (value instanceof ElementAttributeContainer) {
			final ElementAttributeContainer element = (ElementAttributeContainer) value;
			final String val = getDisplayValue(element);
			if (table.isCellEditable(row, column)) {
				if (((GTable) table).isRowHighLighted(row)) {
					setBorder(UIHighLightingService.highLightedBorder);
				}
				// An editable cell returns the styled component early, so the text position and
				// enabled state below are never applied to it.
				return getMoreVisibleCell(element, val);
			} else {
				setText(" " + val);
				setToolTipText(val);
			}

		}
		if (textPosition >= 0) {
			setHorizontalTextPosition(textPosition);
		}
		setEnabled(table.isEnabled());
		if (((GTable) table).isRowHighLighted(row)) {
			setBorder(UIHighLightingService.highLightedBorder);
		}
		return this;

	}

	private Component getMoreVisibleCell(final ElementAttributeContainer value, final String val) {
		final boolean hasEmptyValue = value.getAttributeValue(this.attribute) == null;
		// Attribute cells have no fallback value to show for an empty attribute.
		final String valueIfNull = null;

		return updateComponentWithIcon(val, hasEmptyValue, valueIfNull, displayAsComboBox(this.attribute));
	}

	private boolean displayAsComboBox(final IElementAttributes attribute) {
		return attribute.isDiscrete() || attribute.getJavaType() == Boolean.class;
	}

	public String getDisplayValue(final ElementAttributeContainer value) {
		return AbstractTableAdapter.getDisplayValue(value, this.attribute);
	}

	protected void setUnknownValue() {
		setText(RED_INT_MARK);
		setToolTipText("?");
	}

	protected void setAndFormat(final Double val) {
		if (val == null) {
			setUnknownValue();
		} else {
			// A null value shows the unknown marker instead of a rounded number.
			setTextAndTooltip(RoundingService.formatDouble(val, 2, 2));
		}
	}

	protected void setTextAndTooltip(final String text) {
		setText(text);
		setToolTipText(text);
	}

	/**
	 * For example, ["a","b"] gives the text " a, b" with a leading space and the tooltip "a\nb".
	 * An empty list shows the unknown marker, and the text is left-aligned in both cases.
	 */
	protected void displayList(final List<String> list) {
		String text = null;
		String tooltip = null;
		if (list.isEmpty()) {
			setUnknownValue();
		} else {
			final StringBuilder textBuilder = new StringBuilder();
			final StringBuilder tooltipBuilder = new StringBuilder();
			for (final String element : list) {
				textBuilder.append(element).append(", ");
				tooltipBuilder.append(element).append("\n");
			}
			text = textBuilder.toString();
			tooltip = tooltipBuilder.toString();

			if (text.endsWith(", ")) {
				text = " " + text.substring(0, text.length() - 2);
			}
			setText(text);

			if (tooltip.endsWith("\n")) {
				tooltip = tooltip.substring(0, tooltip.length() - 1);
			}
			setToolTipText(tooltip);
		}
		setHorizontalAlignment(SwingConstants.LEFT);
	}

	protected void greyCell() {
		// Clears the text, tooltip and icon, then paints the cell background gray.
		setTextAndTooltip(null);
		setIcon(null);
		setBackground(Color.gray);
	}

	public IElementAttributes getAttribute() {
		return attribute;
	}

}
