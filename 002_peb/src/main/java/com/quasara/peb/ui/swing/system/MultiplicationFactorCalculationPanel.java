/*
 * Shows a ventilation system's multiplication factor and lets the user recalculate it. The
 * constructor fills the field from the stored value, leaving it blank when that value is null, and
 * replaces the label. A button click runs MultiplicationFactorCalculator on the system's
 * ventilation zone, stores the result on the entity and displays it. createGUI is called last,
 * after the field, the label and the listener are set up.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.logic.calculation.calculator.MultiplicationFactorCalculator;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.ui.swing.component.label.GLabel;
import com.quasara.peb.util.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class MultiplicationFactorCalculationPanel extends CalculationPanel<VentilationSystem> {

	public MultiplicationFactorCalculationPanel(VentilationSystem ventilationSystem) {
		super(ventilationSystem);
		if (entity.getMultiplicationFactor() != null) {
			this.uField.setText(String.valueOf(entity.getMultiplicationFactor()));
		} else {
			this.uField.setText("");
		}
		this.uLabel = new GLabel(Messages.getString("VentilationSystem.MultiplicationFactorCalculated") + " :");
		this.uButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Cleared first, so the field stays blank if the calculation throws.
				uField.setText("");
				Double multiplicationFactor = MultiplicationFactorCalculator.instance().calculate(entity.getVentilationZone());
				entity.setMultiplicationFactor(multiplicationFactor);
				// Shows the value read back from the entity after storing it, and a null result
				// leaves the field blank.
				if (entity.getMultiplicationFactor() != null) {
					uField.setText(String.valueOf(entity.getMultiplicationFactor()));
				} else {
					uField.setText("");
				}
			}
		});
		createGUI();
	}
}
