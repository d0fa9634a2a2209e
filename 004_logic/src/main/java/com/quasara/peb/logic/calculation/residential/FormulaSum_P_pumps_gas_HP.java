/*
 * Builds the expression tree for the pumping power of a gas heat pump and picks one of three
 * results. It is a constant 0.0 when no pump carries heat towards the evaporator, and the entered
 * power when that power is known. Otherwise it is a correlation that combines the nominal
 * generator power, the subtrees from FormulaSGUE_inst and FormulaSAEF_heat, and the natural-gas
 * and electricity factors for the generator's region.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems.IGenerator;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.HeatPumpService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 
 * Sum_P_pumps_gas_HP = 0,2 * (fp,nat.gas / SGUE_inst + fp,elec / SAEF_heat) * P_nom,gas,HP / fp,elec
 * 
 * 
 *
 */
public class FormulaSum_P_pumps_gas_HP {
	
	protected static Logger log = LogManager.getLogger(FormulaSum_P_pumps_gas_HP.class);
	
	public static ASTNode getTree(ISystemContainer<HeatProductionSystem> parentInstallation, IGenerator heatProductionSystem) {
		
		ASTNode sumPpumps = null;
		
		// A pump for heat towards the evaporator is present and...
		if(new HeatPumpService(heatProductionSystem).isPumpForHeatTowardsEvaporatorPresent()) {
			
			// ... the pumping power is known
			if (heatProductionSystem.getAttribute(ElementAttributes.PUMPING_SYSTEM_POWER_KNOWN, Boolean.class)) {
				// The stored pumping power is wrapped as-is, with no Double lookup, unlike the
				// generator power below.
				sumPpumps = new ASTNumber(heatProductionSystem.getAttribute(ElementAttributes.PUMPING_SYSTEM_POWER));
			}
			// ... the pumping power is not known - using a correlation
			else {
				ASTNode P_nom_gas_HP = new ASTNumber((Number)heatProductionSystem.getAttribute(ElementAttributes.GENERATOR_POWER, Double.class));
				ASTNode SGUE_inst = FormulaSGUE_inst.getTree(parentInstallation, heatProductionSystem);
				ASTNode SAEF_heat = FormulaSAEF_heat.getTree(parentInstallation, heatProductionSystem);
				ElementAttributes region = ((AbstractElement)heatProductionSystem).getRegion();
				ASTNode fp_nat_gas = Formulafp.getTree(ElementAttributes.FUEL_NATURAL_GAS, region);
				ASTNode fp_elec = Formulafp.getTree(ElementAttributes.FUEL_ELECTRICITY, region);
				ASTNode factor1 = new ASTSum(new ASTDiv(fp_nat_gas, SGUE_inst), new ASTDiv(fp_elec,SAEF_heat));
				ASTNode factor2 = new ASTDiv(P_nom_gas_HP, fp_elec);
				// Worked case: fp,nat.gas = 1, SGUE_inst = 0.5, fp,elec = 2, SAEF_heat = 4 give
				// factor1 = 1/0.5 + 2/4 = 2.5. With P_nom = 10, factor2 = 10/2 = 5, so the result
				// is 0.2 × 2.5 × 5 = 2.5.
				sumPpumps = new ASTMultiplication(new ASTNumber(Double.valueOf(0.2)),factor1,factor2);
			}
			
		} 
		else {
			// Returning a zero node rather than null keeps the result usable as an operand by
			// callers.
			sumPpumps = new ASTNumber(Double.valueOf(0.0));
		}
		
		return sumPpumps;
		
	}
	
	
}
