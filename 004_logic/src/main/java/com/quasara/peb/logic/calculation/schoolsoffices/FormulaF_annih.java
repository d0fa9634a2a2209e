/*
 * Picks the annihilation weighting factor for an energetic sector and caches it per sector.
 * Heating that is neither local nor none, paired with no cooling or with non-local cooling, gets
 * 0.4 when heat and cold are both distributed by air and the heating temperature comes from air
 * mixing. With that same heating setup, every other case uses the tabulated value from
 * Facteur_ponderation_anihilation_data. Any other heating setup keeps 0. The factor is returned as
 * a plain number node, with no traced tree.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems2017.SystemAdapterService;
import com.quasara.peb.model.ref.Facteur_ponderation_anihilation_data;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Facteur de pondération annihilation
 */
public class FormulaF_annih {

	// Key under which calculation results are cached, to avoid computing a result more than once
	private static Class FORMULA_CLASS = FormulaF_annih.class;

	protected static Logger log = LogManager.getLogger(FormulaF_annih.class);

	public static ASTNode getTree(EnergeticSector energeticSector) {

		Double val = null;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector)) != null)
			return new ASTNumber(val);

		/* Key installation */
		InstallationHeating installationHeating = energeticSector.getInstallation(InstallationHeating.class);
		InstallationCooling installationCooling = energeticSector.getInstallation(InstallationCooling.class);
		AbstractElement heatDistribution = SystemAdapterService.getHeatingSystemDistribution(energeticSector);
		AbstractElement coolDistribution = SystemAdapterService.getCoolingSystemDistribution(energeticSector);
		
		// No heating installation means a factor of 0.
		if (installationHeating == null) {
			return new ASTNumber(0.0);
		}

		// Stays 0 when heating is local or none, or when the cooling type is local.
		double f_annih = 0.0;

		if (!installationHeating.isHeatingTypeLocalOrNone() && (installationCooling == null
				|| installationCooling.getAttribute(ElementAttributes.COOLING_TYPE, ElementAttributes.class) != ElementAttributes.COOLING_TYPE_LOCAL)) {
			// All five conditions must hold for the fixed 0.4; the air-mix attribute is read as a
			// Boolean and used directly in the condition.
			if (heatDistribution != null 
					&& heatDistribution.getAttribute(ElementAttributes.PUMPING_SYSTEM_BEARING_FLUID_TYPE, ElementAttributes.class) == ElementAttributes.PUMPING_SYSTEM_HEAT_BEARING_FLUID_AIR
					&& coolDistribution != null
					&& coolDistribution.getAttribute(ElementAttributes.GENERATOR_COLD_BEARING_FLUID_TYPE, ElementAttributes.class) == ElementAttributes.GENERATOR_COLD_BEARING_FLUID_AIR
					&& heatDistribution.getAttribute(ElementAttributes.GENERATOR_TEMPERATURE_OBTAINED_BY_AIR_MIX, Boolean.class)) {
				f_annih = 0.4;
			}
			else {
				// Any other combination, e.g. a heat distribution whose bearing fluid is not air,
				// takes the tabulated factor for the sector.
				f_annih = Facteur_ponderation_anihilation_data.get_fannih(energeticSector);
			}
		}


			ASTNode valn = new ASTNumber(f_annih);
	
			// A 0 from the checks above is cached too, so later calls for this sector skip the
			// attribute checks.
			FormulaResultHolder.setResult(FORMULA_CLASS, valn, energeticSector);
	
			return valn;

	}

}
