/*
 * Picks the nominal evaporator temperature of a cold production system as a constant AST node. It
 * takes it from one of three sources: the source calculation's regime temperatures, a stored
 * attribute, or reference data keyed by sub-generator type. The first two apply only when the
 * detailed EER method is chosen and the nominal-point temperature is marked known, and the version
 * check then decides between them.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.ref.NgencoolRefData;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.versionning.VersionDependantValues;

/**
* Nominal sub production temperature (or condenser by water condenser) 
*
* excel ref : Formules / Formule_Theta_ev_nom
*/
public class FormulaTheta_ev_nom {

	private static Class FORMULA_CLASS = FormulaTheta_ev_nom.class;
	
	public static ASTNode getTree(ColdProductionSystem coolingSystem) {
		
		// Both conditions must hold. Otherwise the reference value for the sub-generator type is
		// used.
		if (coolingSystem.getAttribute(ElementAttributes.EER_NOM_METHODE,ElementAttributes.class)== ElementAttributes.EER_NOM_DETAILS_METHOD
				&& coolingSystem.getAttribute(ElementAttributes.TEMPERATURE_AT_WORKING_NOMINAL_POINT_KNOWN, Boolean.class)) 
		{	
			if(VersionDependantValues.getInstance().isEqualOrAfterMC2019())
			{
				// Only the second regime temperature (index 1) is used, so the returned array must
				// hold at least two entries.
				Double[] temperatures = coolingSystem.getService(ServiceOptions.SOURCE_CALCULATION).getTemperaturesfromRegime();
				return new ASTNumber(temperatures[1]);
			}
			else 
			{
				return new ASTNumber((Number)coolingSystem.getAttribute(ElementAttributes.TEMPERATURE_AT_WORKING_NOMINAL_POINT_AT_EVAPORATOR,Double.class));
			}
		}
		else
			return new  ASTNumber(NgencoolRefData.getTheta_ev_nom(coolingSystem.getSubGeneratorType(ServiceOptions.SOURCE_CALCULATION))) ; 
	}
   
}
