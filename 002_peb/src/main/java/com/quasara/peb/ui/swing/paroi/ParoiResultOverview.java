/*
 * Read-only panel showing the U value of the wall of a ParoiType and, when available, its R value.
 * Both values are read once, at construction, from the current project's calculation results. No
 * method here updates them later, and the width depends on whether the R field is present.
 */
package com.quasara.peb.ui.swing.paroi;

import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.RoundingService;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.NumberFormatter;

public class ParoiResultOverview extends JPanel
{
   private ParoiType paroiType= null;
   private Project project;
	
	public ParoiResultOverview(ParoiType type)
	{
		paroiType = type;
		project = EnergyStructureModel.getInstance().getProject();

		
		initialize();
	}
	
	
	private void initialize()
	{
		// U Value
		JLabel lblU = new JLabel(Messages.getString("UParoiEditor"));
		add(lblU, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(-1, 2, 0, 0), 0, 0));
		
		// The PEB format is replaced by a plain English-locale format when the GUI uses English
		// decimals. One formatter with Double values serves both fields.
		NumberFormat format = RoundingService.getPebNumberFormat(3, 0, 2);
		if( GuiContext.instance().isUseEnglishDoubleFormat())
			format = NumberFormat.getInstance(Locale.ENGLISH);
		final NumberFormatter formatter = new NumberFormatter(format);
		formatter.setValueClass(Double.class);
		
		Result EValue = project.getCalculationResultStructure().getResult(Calculation.UVALUE, paroiType.getParoi());
		JFormattedTextField uValue = new JFormattedTextField(formatter);
		// The result is treated as a ValueResult. When there is no result or no value, "?" is
		// shown as text only, so the field's value stays null.
		if(EValue!=null && ((ValueResult) EValue).getValue()!=null)
		{
			uValue.setValue(((ValueResult) EValue).getValue());
		}
		else
		{
			uValue.setText("?");
		}
		uValue.setEditable(false);
		uValue.setMaximumSize(new Dimension(110,18));	
		add(uValue, new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(-1, 2, 0, 0), 0, 0));
		
		// R Value
		Result RValue = EnergyStructureModel.getInstance().getProject().getCalculationResultStructure().getResult(Calculation.R_VALUE, paroiType.getParoi());
		// The R field appears only when U has a real value, because the "?" case leaves
		// uValue.getValue() null.
		if(RValue != null && uValue.getValue() != null)
		{
			JLabel lblR = new JLabel(Messages.getString("RParoiEditor"));
			add(lblR, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(-1, 4, 0, 0), 0, 0));
			JFormattedTextField rValue = new JFormattedTextField(formatter);
			rValue.setValue(((ValueResult) RValue).getValue());
			rValue.setEditable(false);
			rValue.setMaximumSize(new Dimension(110,18));	
			add(rValue, new GridBagConstraints(3, 0, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(-1, 2, 0, 0), 0, 0));
			
			// Width 220 holds the two 110-wide fields, and width 110 holds the U field alone.
			setPreferredSize(new Dimension(220, 20));
		}
		else
		{
			setPreferredSize(new Dimension(110, 20));
		}
	}

}
