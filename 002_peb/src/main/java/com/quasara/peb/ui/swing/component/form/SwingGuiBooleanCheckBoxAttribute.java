/*
 * Fixes the Boolean attribute editor to a single checkbox: both constructors pass UI_CHECKBOX to
 * SwingGuiBooleanAttribute, where all the behaviour lives.
 */
package com.quasara.peb.ui.swing.component.form;

import com.quasara.peb.model.attr.IElementAttributes;

import java.awt.event.ItemListener;

public class SwingGuiBooleanCheckBoxAttribute extends SwingGuiBooleanAttribute implements ItemListener {
	public SwingGuiBooleanCheckBoxAttribute(Object element, String key, boolean noUndo) {
		super(element, key, noUndo, SwingGuiBooleanAttribute.UI_CHECKBOX);
	}

	public SwingGuiBooleanCheckBoxAttribute(Object element, IElementAttributes attr, boolean noUndo) {
		super(element, attr, noUndo, SwingGuiBooleanAttribute.UI_CHECKBOX);
	}
}
