/*
 * Fixes the Boolean attribute editor to a yes/no radio pair: both constructors pass UI_RADIO to
 * SwingGuiBooleanAttribute, where all the behaviour lives.
 */
package com.quasara.peb.ui.swing.component.form;

import com.quasara.peb.model.attr.IElementAttributes;

import java.awt.event.ItemListener;

public class SwingGuiBooleanRadioButtonAttribute extends SwingGuiBooleanAttribute implements ItemListener {
	public SwingGuiBooleanRadioButtonAttribute(Object element, String key, boolean noUndo) {
		super(element, key, noUndo, SwingGuiBooleanAttribute.UI_RADIO);
	}

	public SwingGuiBooleanRadioButtonAttribute(Object element, IElementAttributes attr, boolean noUndo) {
		super(element, attr, noUndo, SwingGuiBooleanAttribute.UI_RADIO);
	}
}
