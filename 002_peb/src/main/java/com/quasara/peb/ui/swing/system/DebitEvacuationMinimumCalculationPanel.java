/*
 * Shows a ventilation system's multiplication factor in a text field and lets the button recompute
 * it from the system's ventilation zone. The recomputed value is stored back on the system before
 * it is shown, and a null factor is shown as an empty field.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.logic.calculation.calculator.MultiplicationFactorCalculator;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.ui.swing.component.label.GLabel;
import com.quasara.peb.util.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class DebitEvacuationMinimumCalculationPanel extends CalculationPanel<VentilationSystem> {

  public DebitEvacuationMinimumCalculationPanel(final VentilationSystem ventilationSystem) {
    super(ventilationSystem);
    if (entity.getMultiplicationFactor() != null) {
      uField.setText(String.valueOf(entity.getMultiplicationFactor()));
    } else {
      uField.setText("");
    }
    uLabel = new GLabel(Messages.getString("VentilationSystem.MultiplicationFactorCalculated") + " :");

    // Add button listener

    uButton.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(final ActionEvent e) {
        // The field is cleared first, so if the calculation throws, the field stays empty instead
        // of showing the old factor.
        uField.setText("");
        final Double multiplicationFactor =
                MultiplicationFactorCalculator.instance().calculate(entity.getVentilationZone());
        entity.setMultiplicationFactor(multiplicationFactor);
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
