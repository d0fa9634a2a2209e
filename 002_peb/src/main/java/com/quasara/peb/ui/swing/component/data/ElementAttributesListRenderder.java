/*
 * Lets DefaultListCellRenderer apply selection colours, focus and its default text first. For
 * IElementAttributes values it then replaces the text and tool tip with the translated label and
 * description found under the attribute's name. Other values keep the text the superclass derived
 * from them.
 */
package com.quasara.peb.ui.swing.component.data;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.util.Messages;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * List cell renderer showing an attribute value by its translated label, with its description as
 * tool tip.
 */
@SuppressWarnings("serial")
public class ElementAttributesListRenderder extends DefaultListCellRenderer {

	@Override
	public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected,
			final boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof IElementAttributes attribute) {
			setText(Messages.getAttribLabel(attribute.getName()));
			setToolTipText(Messages.getAttribDesc(attribute.getName()));
		}
		return this;
	}
}
