/*
 * Produces the cooling weighting factor of an energetic sector as an expression tree. getTree
 * hands the class to FormulaVersionHelper, which runs one of the @CalculationVersion-annotated
 * variants. Both variants require a heating installation and throw a ValidationException without
 * one. Both return the constant 0 unless a cooling installation exists, heating is neither local
 * nor none, cooling is not local and the air-mix test fails. The second variant runs the air-mix
 * test on the distribution elements from SystemAdapterService and lowers the factor by 0.01 when
 * the cold transport fluid involves coolant.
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
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaA_cool {

	/**
	 * The class object handed to FormulaVersionHelper.invoke so the versioned getTree variants
	 * below can be reached.
	 */
	private static Class<FormulaA_cool> FORMULA_CLASS = FormulaA_cool.class;
	protected static Logger log = LogManager.getLogger(FormulaA_cool.class);
	
	public static ASTNode getTree(EnergeticSector energeticSector) {
		return FormulaVersionHelper.invoke(FORMULA_CLASS, energeticSector);
	}
	
	@CalculationVersion(version = CalculationsVersion.V1 )
	public static ASTNode getTreeV1(EnergeticSector energeticSector) {
		InstallationHeating installationHeating = energeticSector.getInstallation(InstallationHeating.class);
		InstallationCooling installationCooling = energeticSector.getInstallation(InstallationCooling.class);
		// The heating installation is checked before anything else, so a sector without one fails
		// even when it has no cooling installation; the error carries the sector and a message
		// key.
		if (installationHeating == null) throw new ValidationException(new ValidationError(energeticSector, null, "validation.error.energeticsector.InstallationHeating"));
		
		// The default when any condition below fails: no cooling factor.
		ASTNode valn = new ASTNumber(0D);
		// Short-circuit order matters: isCoolingTypeLocal and isAirMix run only once
		// installationCooling is known to be non-null.
		if(installationCooling != null && !installationHeating.isHeatingTypeLocalOrNone() && !isCoolingTypeLocal(installationCooling) && !isAirMix(installationHeating, installationCooling) ) {
			valn = new ASTNumber(Facteur_ponderation_anihilation_data.get_acool(energeticSector));
		}
		
		return valn;
	}
	
	@CalculationVersion(version = CalculationsVersion.V2 )
	public static ASTNode getTreeV2(EnergeticSector energeticSector) {
		// Distribution elements from the adapter may be null; they are checked in the condition
		// below before isAirMix reads their attributes.
		AbstractElement installationHeating = SystemAdapterService.getHeatingSystemDistribution(energeticSector);
		AbstractElement installationCooling = SystemAdapterService.getCoolingSystemDistribution(energeticSector);
		InstallationCooling installationCoolingLocal = energeticSector.getInstallation(InstallationCooling.class);
		InstallationHeating installationHeatingLocal = energeticSector.getInstallation(InstallationHeating.class);
		// Heating validation still uses the installation attached to the sector, not the adapter's
		// distribution element.
		if (installationHeatingLocal == null) throw new ValidationException(new ValidationError(energeticSector, null, "validation.error.energeticsector.InstallationHeating"));
		
		ASTNode valn = new ASTNumber(0D);
		// Null checks on both distributions come before isAirMix, which dereferences both
		// arguments.
		if(installationCoolingLocal != null && !installationHeatingLocal.isHeatingTypeLocalOrNone() && !isCoolingTypeLocal(installationCoolingLocal) && installationCooling != null && installationHeating != null && !isAirMix(installationHeating, installationCooling) ) {
			ASTNode facteurPonderationAnihilation = new ASTNumber(Facteur_ponderation_anihilation_data.get_acool(energeticSector));
			ElementAttributes transportType = installationCooling.getAttribute(ElementAttributes.GENERATOR_COLD_BEARING_FLUID_TYPE, ElementAttributes.class);
			// Example: if get_acool returns 0.5 and the cold fluid is coolant or air-and-coolant,
			// the tree evaluates to 0.5 - 0.01 = 0.49; any other or null fluid type keeps 0.5.
			if((transportType == ElementAttributes.GENERATOR_COLD_BEARING_FLUID_COOLANT) || transportType == ElementAttributes.GENERATOR_COLD_BEARING_FLUID_AIR_AND_COOLANT){
				valn = new ASTSub(facteurPonderationAnihilation,0.01);
			}else{
				valn = new ASTNumber(facteurPonderationAnihilation);
			}
			
		}
		
		return valn;
	}
	
	/**
	 * True only when the heating fluid is air, the cold fluid is air and the air-mix flag is set.
	 * The flag is read last and unboxed, so it must be non-null whenever both fluids are air.
	 */
	private static boolean isAirMix(AbstractElement installationHeating, AbstractElement installationCooling ) {
		return installationHeating.getAttribute(ElementAttributes.PUMPING_SYSTEM_BEARING_FLUID_TYPE, ElementAttributes.class) == ElementAttributes.PUMPING_SYSTEM_HEAT_BEARING_FLUID_AIR
		&& installationCooling.getAttribute(ElementAttributes.GENERATOR_COLD_BEARING_FLUID_TYPE, ElementAttributes.class) == ElementAttributes.GENERATOR_COLD_BEARING_FLUID_AIR
		&& installationHeating.getAttribute(ElementAttributes.GENERATOR_TEMPERATURE_OBTAINED_BY_AIR_MIX, Boolean.class);
	}
	/**
	 * A null COOLING_TYPE compares unequal to COOLING_TYPE_LOCAL and counts as not local.
	 */
	private static boolean isCoolingTypeLocal(InstallationCooling installationCoolingLocal){
		return installationCoolingLocal.getAttribute(ElementAttributes.COOLING_TYPE, ElementAttributes.class) == ElementAttributes.COOLING_TYPE_LOCAL; 
	}
}
