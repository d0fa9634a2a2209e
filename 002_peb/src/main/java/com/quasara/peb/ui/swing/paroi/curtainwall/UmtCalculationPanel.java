/*
 * Shows a beam's Umt value in the text field inherited from CalculationPanel and recomputes it
 * when the button is pressed, using UmtCurtainWallsCalculator. The constructor fills the field
 * from the stored value, then assigns the label, the button listener and the unit label, and calls
 * createGUI last. Each press writes the result back onto the beam, so the field and the beam agree
 * afterwards. If the calculation fails, the field shows the error text in red instead of a number.
 */
package com.quasara.peb.ui.swing.paroi.curtainwall;

import com.quasara.peb.logic.calculation.calculator.UmtCurtainWallsCalculator;
import com.quasara.peb.model.exceptions.UserChoiceNeededException;
import com.quasara.peb.model.libraries.elements.Beam;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.component.label.GLabel;
import com.quasara.peb.ui.swing.main.ValidationMessageView;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UmtCalculationPanel extends CalculationPanel<Beam>
{

	private static final Logger log = LogManager.getLogger(UmtCalculationPanel.class);

	public UmtCalculationPanel(Beam beam)
	{

		super(beam);

		// A beam with no stored value starts with an empty field rather than the text "null".
		if (entity.getUmtValue() != null)
		{
			uField.setText(String.valueOf(entity.getUmtValue()));
		}
		else
		{
			uField.setText("");
		}

		uLabel = new GLabel(Messages.getString("Beam.UmtCalculated") + " :");
		uButton.addActionListener((e) -> {
			uField.setText("");
			List<Exception> errors = new ArrayList<>();
			Double umtValue = null;
			// Clearing the stored value first means a failed calculation leaves null on the beam
			// instead of the previous result.
			entity.setUmtValue(umtValue);
			try
			{
				umtValue = UmtCurtainWallsCalculator.instance().calculate(entity);
				entity.setUmtValue(umtValue);
			}
			catch (Exception exception)
			{
				log.error(exception);
				errors.add(exception);
			}
			if (entity.getUmtValue() != null)
			{
				uField.setText(String.valueOf(entity.getUmtValue()));
			}
			else if (!errors.isEmpty())
			{
				// Each exception becomes text according to its type: ValidationException goes
				// through Messages.getErrorString, UserChoiceNeededException through
				// ValidationMessageView, and any other exception shows as its toString, then " -
				// ", then its message. The whole text is logged and put into the field in red.
				final StringBuffer msg = new StringBuffer();
				for (final Exception error : errors)
				{
					if (error instanceof ValidationException)
					{
						msg.append(Messages.getErrorString((ValidationException) error));
					}
					else if (error instanceof UserChoiceNeededException)
					{
						final UserChoiceNeededException userChoice = (UserChoiceNeededException) error;
						msg.append(ValidationMessageView.getMessage(userChoice));
					}
					else
					{
						msg.append(error).append(" - ");
						msg.append(error.getMessage());
					}
				}
				log.error(msg.toString());
				uField.setText(msg.toString());
				uField.setForeground(PebColor.RED_TEXT.getColor());
			}
			else
			{
				uField.setForeground(PebColor.BLACK_TEXT.getColor());
			}
		});
		this.uLabelUnit = new JLabel(Messages.getString("Beam.UmtCalculated.Unit"));
		createGUI();
	}

}
