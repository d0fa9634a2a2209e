/*
 * Resolves the monthly operative cooling temperature of a functional part. Guest, office and
 * school parts in a sector without a cooling installation take a month-dependent reference value.
 * All other cases, including those types when cooling is installed, go to FormulaTheta_i_cool.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.ref.FunctionalPartRefData;

/**
* Operative indoor temperature in cooling (°C) 
*
* excel ref : Formules / Formule_Theta_i_cool_fctf_m
*/
public class FormulaTheta_i_cool_fctf_m {

				public static ASTNode getTree(FunctionalPart functionalPart, int month) {
		
		ElementAttributesExtend functionalPartType = functionalPart.getAttribute(ElementAttributesExtend.FP_FUNCTION,ElementAttributesExtend.class);


			switch(functionalPartType)
			{
			
					case FP_FUNCTION_GUEST:
					case FP_FUNCTION_OFFICE:
					case FP_FUNCTION_SCHOOL:
			
						if (functionalPart.getEnergeticSector().getInstallationCooling() == null) 
						{
							return new ASTNumber(FunctionalPartRefData.getTheta_i_cool_fct_f_guest_office_school_without_actif_cooling(functionalPart, month));
						}
						// Reached only when a cooling installation exists. The break leads to the
						// general delegation below rather than returning here.
						break;
					default:
						break;
				
			}
				
			return FormulaTheta_i_cool.getTree(functionalPart, month);
	}
}
