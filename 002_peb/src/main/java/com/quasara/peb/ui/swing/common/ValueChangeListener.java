/*
 * Adapter that funnels four kinds of Swing and bean change events into one somethingChange
 * callback. The callback receives the GuiAttribute set by setGuiAttribute, which is null until
 * then. Property changes count only for the "value" property, and item events only on selection.
 * Change and list-selection events always count, including those fired while a selection is still
 * adjusting.
 */
package com.quasara.peb.ui.swing.common;

import com.quasara.peb.ui.swing.component.form.GuiAttribute;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class ValueChangeListener implements ChangeListener, PropertyChangeListener, ItemListener, ListSelectionListener {

	private GuiAttribute guiAttribute;

	public abstract void somethingChange(GuiAttribute<?> changedAttribute);

	public void setGuiAttribute(final GuiAttribute guiAttribute) {
		this.guiAttribute = guiAttribute;
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		somethingChange(this.guiAttribute);
	}

	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("value")) {
			somethingChange(this.guiAttribute);
		}
	}

	@Override
	public void itemStateChanged(final ItemEvent e) {
		// Deselection events are ignored, so switching a combo box item fires once for the new
		// item, not also for the old one.
		if (e.getStateChange() == ItemEvent.SELECTED) {
			somethingChange(this.guiAttribute);
		}

	}

	@Override
	public void valueChanged(final ListSelectionEvent e) {
		somethingChange(this.guiAttribute);

	}

}
