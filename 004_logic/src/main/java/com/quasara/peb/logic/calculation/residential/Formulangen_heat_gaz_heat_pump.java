/*
 * Builds the ngen_heat efficiency tree for a gas heat pump, with results cached in
 * FormulaResultHolder per installation and system. getTree chooses between the ecodesign formula,
 * a fixed 1.2 for a gas engine heat pump, and the reference-data default. The ecodesign formula
 * combines natural-gas and electricity primary energy factors for the system's region with
 * SGUE_inst, SAEF_heat and the pump powers.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.ref.HeatPump_t_RefData;
import com.quasara.peb.model.services.EcoDesignService;
import com.quasara.peb.model.services.ServiceOptions;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formulangen_heat_gaz_heat_pump {

	/**
	 * Serves as the cache key in FormulaResultHolder and as the trace label.
	 */
	private static Class FORMULA_CLASS= Formulangen_heat_gaz_heat_pump.class;

	   protected static Logger log = LogManager.getLogger(Formulangen_heat_gaz_heat_pump.class);	

	public static ASTNode getTree(ISystemContainer<HeatProductionSystem> parentInstallation,
				HeatProductionSystem heatProductionSystem) {
		Double val = null;
		// The cache is checked before the null test on the system, and a hit returns the Double as
		// a plain number node.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, parentInstallation, heatProductionSystem)) != null){
			return new ASTNumber(val);		
		}
		
		ASTNode result= null;
		if (heatProductionSystem != null) {
			final EcoDesignService ecoDesignService= heatProductionSystem.getEcoDesignService(ServiceOptions.SOURCE_CALCULATION);

			// The Boolean flags are unboxed inside the condition below.
			final Boolean isHeatingEcoDesign= ecoDesignService.isHeatingUnderEcoDesignRegulation();
			final Boolean isGazEngineHeatPump = heatProductionSystem.isGazEngineHeatPump(ServiceOptions.SOURCE_CALCULATION);;
			final Boolean isGazAbsorptionHeatPump = heatProductionSystem.isGazAbsorptionHeatPump(ServiceOptions.SOURCE_CALCULATION);
			final Boolean isDefaultEfficiencyValue= heatProductionSystem.getAttributeValue(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class);

			// ecodesign efficiency: under ecodesign regulation, for a gas engine heat pump
			// or a gas absorption heat pump without default efficiency
			if (isHeatingEcoDesign && (isGazEngineHeatPump || (isGazAbsorptionHeatPump && !isDefaultEfficiencyValue))) {
				result= getEcoDesign_Ngen_heat(parentInstallation, heatProductionSystem);			
			// gas engine heat pump otherwise: fixed efficiency of 1.2
			} else if (isGazEngineHeatPump) {
				result= new ASTNumber(1.2); 
			// otherwise: default efficiency from the reference data
			} else {
				result = new ASTNumber(heatProductionSystem.getDefaultRendementRefData().getValue(heatProductionSystem));
			}
		}

		// The trace also includes the installation, not only the system.
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "ngen_heat", result, parentInstallation, heatProductionSystem);
		}
		
		// store result in cache memory
		FormulaResultHolder.setResult(FORMULA_CLASS, result, parentInstallation, heatProductionSystem);

		return result;
	}

	/**
	 * Computes P_nom·t_on / (factor·P_nom·t_on + fp_elec·ΣP_pumps·t_on), where factor =
	 * fp_nat_gas/SGUE_inst + fp_elec/SAEF_heat. Example: P_nom 20 and t_on 1000 give 20000. With
	 * fp 1 and 2.5, SGUE 1.4 and SAEF 50, factor ≈ 0.764, giving about 15286. Pumps at 0.2 add
	 * 500, so the result is 20000 / 15786 ≈ 1.267.
	 */
	private static ASTNode getEcoDesign_Ngen_heat(ISystemContainer<HeatProductionSystem> parentInstallation,
				HeatProductionSystem heatProductionSystem) {

		final ASTNode P_nom_gas_HP= new ASTNumber((Number) heatProductionSystem.getAttribute(ElementAttributes.GENERATOR_POWER, Double.class));
		final ASTNode t_on= new ASTNumber(HeatPump_t_RefData.getT_on(heatProductionSystem));
		final ASTNode SGUE_inst= FormulaSGUE_inst.getTree(parentInstallation, heatProductionSystem);
		final ASTNode SAEF_heat= FormulaSAEF_heat.getTree(parentInstallation, heatProductionSystem);

		// Both primary energy factors below are looked up for this region.
		final ElementAttributes region= heatProductionSystem.getRegion();

		final ASTNode fp_nat_gas= Formulafp.getTree(ElementAttributes.FUEL_NATURAL_GAS, region);
		final ASTNode fp_elec= Formulafp.getTree(ElementAttributes.FUEL_ELECTRICITY, region);

		final ASTNode sum_P_pumps_gas_HP= FormulaSum_P_pumps_gas_HP.getTree(parentInstallation, heatProductionSystem);

		final ASTNode termP_nom= new ASTMul(P_nom_gas_HP, t_on);
		final ASTNode factor= new ASTSum(new ASTDiv(fp_nat_gas, SGUE_inst), new ASTDiv(fp_elec, SAEF_heat));

		// ASTMultiplication takes the three factors fp_elec, the pump power sum and t_on, while
		// ASTMul always combines two.
		return new ASTDiv(termP_nom, new ASTSum(new ASTMul(factor, termP_nom), new ASTMultiplication(fp_elec, sum_P_pumps_gas_HP, t_on)));
	}

}
