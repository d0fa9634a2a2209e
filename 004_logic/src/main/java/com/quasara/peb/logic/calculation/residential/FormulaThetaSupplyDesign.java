/*
 * Builds the design supply temperature of a heat generator for an installation, dispatching
 * through FormulaVersionHelper to a versioned variant. V1 reads the value from the generator's
 * source-calculation service and wraps it as a number. V4 keeps V1 except in one case, which needs
 * MC2021 or later, no theta in/out calculation running, a non-null installation, and the mixed
 * system reporting the generator as the first heat pump of a series. In that case the temperature
 * comes from FormulaThetaInOutDesign.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.core.systems.IGenerator;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.systems2017.MixedProductionSystemProducerService;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 
 * Design supply temperature by installation chain
 * 
 */
public class FormulaThetaSupplyDesign {
	
    private static final Logger log = LogManager.getLogger(FormulaThetaSupplyDesign.class);
    private static final Class FORMULA_CLASS = FormulaThetaSupplyDesign.class;
	
	public static ASTNode getTree(ISystemContainer<HeatProductionSystem> parentInstallation, IGenerator heatPump) {
	    return FormulaVersionHelper.invoke(FORMULA_CLASS, parentInstallation, heatPump);
	}
	
	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(ISystemContainer<HeatProductionSystem> parentInstallation, IGenerator heatPump) {
        Double theta_supply_design = heatPump.getService(ServiceOptions.SOURCE_CALCULATION).getThetaDesignSupply(parentInstallation);
        return new ASTNumber(theta_supply_design);
    }

	@CalculationVersion(version = CalculationsVersion.V4)
    public static ASTNode getTreeV4(ISystemContainer<HeatProductionSystem> parentInstallation, IGenerator heatPump) {

		// Skipped while a theta in / out design calculation is already running
		if (!CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.THETA_OUT_DESIGN) && VersionDependantValues.getInstance().isEqualOrAfterMC2021()) {
			// The heat pump is cast to HeatProductionSystem below to reach its mixed production
			// system, so this path expects that type.
			if (parentInstallation != null) {
				//check if it is in a serie connection and the generator is the first one in the serie
				if (new MixedProductionSystemProducerService(((HeatProductionSystem) heatPump).getMixedProductionSystem(), ServiceOptions.SOURCE_CALCULATION).needsThetaOutDesignCalculationForSerieConnectedInstallations_FirstHeatPump()) {
					//calculation getThetaSupplyDesign
					return FormulaThetaInOutDesign.getTree(parentInstallation,(HeatProductionSystem) heatPump, (HeatProductionSystem) heatPump);
				}
			}
		}
		
		return getTreeV1(parentInstallation, heatPump);
    }
}
