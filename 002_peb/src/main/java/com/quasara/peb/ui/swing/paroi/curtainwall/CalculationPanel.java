/*
 * Builds a one-row form for showing a computed U value of an element: a caption, a read-only text
 * field, a unit label and a refresh button. The constructor creates only the field and the button
 * and stores the element; the two labels start null. Subclasses fill in the labels and call
 * createGUI to lay the four components out.
 */
package com.quasara.peb.ui.swing.paroi.curtainwall;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.ui.swing.component.label.GLabel;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.util.PEBIcon;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

public abstract class CalculationPanel<T extends AbstractElement> extends BasicForm {
	/**
	 * Element whose U value the panel shows; subclasses read it when they compute the value.
	 */
	protected T entity;

	protected GLabel uLabel = null;
	protected JLabel uLabelUnit = null;
	protected JTextField uField = null;
	protected JButton uButton = null;

	public CalculationPanel(T entity) {
		super("CalculationPanel");
		uField = new JTextField();
		// Read-only because the field shows a computed result, not user input.
		uField.setEditable(false);
		uButton = new JButton(imageService.getSvgIconDefaultSize(PEBIcon.ARROW_REFRESH.getId()));

		this.entity = entity;
	}

	/**
	 * Lays the components out left to right in grid columns 0 to 3 of row 0. Only the field has a
	 * horizontal weight of 1, so it takes all spare width while the labels and button keep their
	 * preferred size.
	 */
	protected void createGUI() {
		addGui(uLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				labelInsets, 0, 0));
		addGui(uField, new GridBagConstraints(1, 0, 1, 1, 1d, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				fieldInsets, 0, 0));
		addGui(uLabelUnit, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				labelInsets, 0, 0));
		addGui(uButton, new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(2, 5, 2, 5), 0, 0));
	}

}
