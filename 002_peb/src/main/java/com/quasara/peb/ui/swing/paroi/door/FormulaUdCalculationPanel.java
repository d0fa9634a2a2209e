/*
 * Shows a door's Ud value and recomputes it with UdDoorsCalculator when the button is pressed. The
 * result is stored on the door before it is displayed, and createGUI is called after the label and
 * listener are set.
 */
package com.quasara.peb.ui.swing.paroi.door;

import com.quasara.peb.logic.calculation.calculator.UdDoorsCalculator;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.ui.swing.component.label.GLabel;
import com.quasara.peb.ui.swing.paroi.curtainwall.CalculationPanel;
import com.quasara.peb.util.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class FormulaUdCalculationPanel extends CalculationPanel<Door>
{

	public FormulaUdCalculationPanel(Door door)
	{

		super(door);

		if (entity.getUdValue() != null)
		{
			uField.setText(String.valueOf(entity.getUdValue()));
		}
		else
		{
			uField.setText("");
		}

		uLabel = new GLabel(Messages.getString("Door.UdValue") + " :");
		uButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				uField.setText("");
				// No exception is caught here: if the calculation throws, the field stays empty
				// and the door keeps its previous Ud, because setUdValue is never reached.
				final Double udValue = UdDoorsCalculator.instance().calculate(entity);
				entity.setUdValue(udValue);
				if (entity.getUdValue() != null)
				{
					uField.setText(String.valueOf(entity.getUdValue()));
				}
				else
				{
					uField.setText("");
				}
			}
		});

		createGUI();
	}

}
