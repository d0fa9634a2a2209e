/*
 * Gives the operative indoor cooling temperature, either as a fixed 23.0 or per functional part
 * and month from setpoints and averages. The per-part method uses the shared CalculationContext
 * flag BREAK_LOOP_THETA_I_CAUSED_BY_VENT_ADD. It may raise the flag before building the
 * FormulaTau_cool_int_fctf_m tree and clears it once that call returns. While the flag is up, any
 * call returns the setpoint at once. Guest and health functions take the daily average directly.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.ref.FunctionalPartRefData;
import com.quasara.peb.model.services.systems.SystemServices;

/**
* Operative indoor temperature in cooling (°C) 
*
* excel ref : Formules / Formule_Theta_i_cool
*/
public class FormulaTheta_i_cool {

	private static Class FORMULA_CLASS = FormulaTheta_i_cool.class;
	
	/**
	 * Constant variant with no inputs, returning 23.0 whatever the part or month.
	 */
	public static ASTNode getTree() {
		
		return new ASTNumber(23.0);
	}
   
				public static ASTNode getTree(FunctionalPart functionalPart, int month) {
		
		ElementAttributesExtend functionalPartType = functionalPart
						.getAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class);
		
		// Checked first so that a call made while the flag is raised skips the Tau computation
		// below and does not start it again.
		if (CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.BREAK_LOOP_THETA_I_CAUSED_BY_VENT_ADD)) 
		{
			return new ASTNumber(FunctionalPartRefData.getTheta_i_cool_fct_f_setpoint(functionalPart));
		}
		else
		{
			switch (functionalPartType) 
			{
				case FP_FUNCTION_GUEST:		
				case FP_FUNCTION_HEALTH_WITH_STAY:
				case FP_FUNCTION_HEALTH_OPERATION:
						return FormulaTheta_i_cool_fct_f_avg.getTree(functionalPart);

				default:
					// Only school or office parts whose energetic sector has a cooling
					// installation can raise the flag. This step reads the zone's first
					// ventilation system, so the zone must have one.
					if ((functionalPartType == ElementAttributesExtend.FP_FUNCTION_SCHOOL
							|| functionalPartType == ElementAttributesExtend.FP_FUNCTION_OFFICE) 
							&& (functionalPart.getEnergeticSector().getInstallationCooling() != null))
					{
						boolean hasVentilationAdditional = false;
						VentilationSystem ventilationSystem = functionalPart.getEnergeticSector().getVentilationZone().getVentilationSystems().get(0);
						
						ElementAttributes ventilationType = ventilationSystem.getAttribute(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);

						if (functionalPart.getAttribute(ElementAttributesExtend.VENTILATION_ADD_NATURAL_DAY, Boolean.class) 
								|| functionalPart.getAttribute(ElementAttributesExtend.VENTILATION_ADD_NATURAL_NIGHT, Boolean.class)) 
						{
							hasVentilationAdditional = true;
						}

						// Mechanical additional ventilation counts only for simple insufflation,
						// simple extraction or double systems. Natural day or night additional
						// ventilation counts for any type.
						if ((SystemServices.isSimpleInsuflation(ventilationType) || SystemServices.isSimpleExtraction(ventilationType)
								|| SystemServices.isDouble(ventilationType))

								&& (functionalPart.getAttribute(ElementAttributesExtend.VENTILATION_ADD_MECA_DAY, Boolean.class)
										|| functionalPart.getAttribute(ElementAttributesExtend.VENTILATION_ADD_MECA_NIGHT, Boolean.class)))
						{
								hasVentilationAdditional = true;
						}

						if (hasVentilationAdditional)
						{
							CalculationContext.getInstance().addBoolean(CalculationContext.Key.BREAK_LOOP_THETA_I_CAUSED_BY_VENT_ADD, true);
						}
					}
				
					ASTNode Tau_cool_int_fctf_m = null;
					Tau_cool_int_fctf_m  = FormulaTau_cool_int_fctf_m.getTree(functionalPart, month);
					
					// Reset right after the Tau tree is built, so the flag stays up only for that
					// one call and does not carry over to later parts or months.
					CalculationContext.getInstance().addBoolean(CalculationContext.Key.BREAK_LOOP_THETA_I_CAUSED_BY_VENT_ADD, false);
					// For example, with an unoccupied minimum of 10, a Tau below 0.2 × 10 = 2.0
					// selects the daily average. Otherwise the setpoint from reference data is
					// returned.
					if (	    (Tau_cool_int_fctf_m.eval() < 0.2 * FormulaT_unocc_min_fct_f.getTree(functionalPart).eval()))
					{
						return FormulaTheta_i_cool_fct_f_avg.getTree(functionalPart);
					}
					else 
					{
						if (    (Tau_cool_int_fctf_m.eval() > 3 * FormulaT_unocc_max_fct_f.getTree(functionalPart).eval()))
						{
							return new ASTNumber(FunctionalPartRefData.getTheta_i_cool_fct_f_setpoint(functionalPart));
						}
						else
						{
							return new ASTNumber(FunctionalPartRefData.getTheta_i_cool_fct_f_setpoint(functionalPart));
			    
						}	
					}

			}
		}
	}
}
