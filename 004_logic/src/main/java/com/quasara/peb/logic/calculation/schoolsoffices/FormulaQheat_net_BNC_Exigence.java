package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.UnitConverterHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.FormulaFunctionalZoneArea;
import com.quasara.peb.model.core.FunctionalZone;

import java.util.ArrayList;
import java.util.List;

public class FormulaQheat_net_BNC_Exigence {

	/**
	 * Classes compatibles: ECOLE, BURO
	 * @param functionalZone
	 * @return
	 */
	public static ASTNode getTree(FunctionalZone functionalZone){
		// Annual net heating need per unit of area for a functional zone, built with the
		// BNC_EXIGNECE flag on.
		List<ASTNode> list_sum = new ArrayList<ASTNode>();

		// Active temporairement le contexte BNC_EXIGNECE pour le calcul mensuel
		Boolean initialContextValue = CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.BNC_EXIGNECE);
		// The flag is on only while the twelve monthly trees are built; the earlier value is put
		// back afterwards.
		CalculationContext.getInstance().addBoolean(CalculationContext.Key.BNC_EXIGNECE, true);
		
		for(int month = 1; month <=12; month++){
			list_sum.add(FormulaQheat_net_seci_m.getTree(functionalZone,  month));
		}
		
		//Restaure la valeur initiale du contexte
		CalculationContext.getInstance().addBoolean(CalculationContext.Key.BNC_EXIGNECE, initialContextValue);
		
		// The sum is in MJ and is converted to kWh before the division. Example: 36000 MJ is 10000
		// kWh, and over an area of 500 this gives 20.
		ASTNode res = new ASTSummation(list_sum);
		//Passage de MJ en kWh + division par la surface
		res = new ASTDiv( UnitConverterHelper.convertMJTOkWh(res), FormulaFunctionalZoneArea.getTree(functionalZone));
		return res;
	}
}
