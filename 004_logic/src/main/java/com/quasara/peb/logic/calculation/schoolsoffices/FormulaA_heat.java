/*
 * Produces the heating weighting factor of an energetic sector as an expression tree, with getTree
 * dispatching through FormulaVersionHelper to an annotated variant. Unlike FormulaA_cool, a
 * missing heating installation yields 0 instead of an exception. Both variants return get_aheat
 * only when heating is neither local nor none and SystemServices.isAirMix is false. The second
 * variant also needs a heat distribution from SystemAdapterService and lowers the factor by 0.08
 * for coolant-based transport fluids.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems2017.SystemAdapterService;
import com.quasara.peb.model.ref.Facteur_ponderation_anihilation_data;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaA_heat {

	private static Class<FormulaA_heat> FORMULA_CLASS = FormulaA_heat.class;
	protected static Logger log = LogManager.getLogger(FormulaA_heat.class);
	
	public static ASTNode getTree(EnergeticSector energeticSector) {
		return FormulaVersionHelper.invoke(FORMULA_CLASS, energeticSector);
	}
	
	@CalculationVersion(version = CalculationsVersion.V1 )
	public static ASTNode getTreeV1(EnergeticSector energeticSector) {
		ASTNode a_heat = new ASTNumber(0D);
        InstallationHeating installationHeating = energeticSector.getInstallation(InstallationHeating.class);
        InstallationCooling installationCooling = energeticSector.getInstallation(InstallationCooling.class);
        if (installationHeating != null && !installationHeating.isHeatingTypeLocalOrNone()) {
            // The first variant passes the installations themselves to the air-mix test, while
            // getTreeV2 passes the distribution elements.
            if (!SystemServices.isAirMix(installationCooling,
                    installationHeating,
                    installationCooling)) {
                a_heat = new ASTNumber(Facteur_ponderation_anihilation_data.get_aheat(energeticSector));
            }
        }
        
        return new ASTNumber(a_heat);
	}
	
	@CalculationVersion(version = CalculationsVersion.V2 )
	public static ASTNode getTreeV2(EnergeticSector energeticSector) {
		InstallationHeating installationHeating = energeticSector.getInstallation(InstallationHeating.class);
		InstallationCooling installationCooling = energeticSector.getInstallation(InstallationCooling.class);
		AbstractElement heatDistribution = SystemAdapterService.getHeatingSystemDistribution(energeticSector);
		AbstractElement coolDistribution = SystemAdapterService.getCoolingSystemDistribution(energeticSector);
		ASTNode a_heat = new ASTNumber(0D);
		// A null heat distribution leaves the factor at 0; the cooling installation and cooling
		// distribution are not null-checked here and go straight to isAirMix.
		if(installationHeating != null && heatDistribution != null){
			if(!installationHeating.isHeatingTypeLocalOrNone() && !SystemServices.isAirMix(installationCooling, heatDistribution, coolDistribution)) {
				ASTNode facteurPonderationAnihilation = new ASTNumber(Facteur_ponderation_anihilation_data.get_aheat(energeticSector));
				ElementAttributes transportType = heatDistribution.getAttribute(ElementAttributes.PUMPING_SYSTEM_BEARING_FLUID_TYPE, ElementAttributes.class);
				// Example: get_aheat of 0.9 with coolant or air-and-coolant transport gives 0.9 -
				// 0.08 = 0.82.
				if((transportType == ElementAttributes.PUMPING_SYSTEM_HEAT_BEARING_FLUID_COOLANT) || transportType == ElementAttributes.PUMPING_SYSTEM_HEAT_BEARING_FLUID_AIR_AND_COOLANT){
					a_heat = new ASTSub(facteurPonderationAnihilation,0.08);
				}else{
					// Other or null fluid types keep the factor unchanged.
					a_heat = facteurPonderationAnihilation;
				}
			}
		}
		
		return a_heat;
	}
	
}
