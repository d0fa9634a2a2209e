/*
 * Builds the latent cooling factor as a constant tree node, falling back to 1.0 when the energetic
 * sector has no cooling installation. Where the two flags are read depends on the version setting.
 * With the 2017 systems version and non-local cooling, they come from the project-level systems
 * element. Otherwise they come from the installation itself.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.versionning.VersionDependantValues;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

// a_lat_cool = 1.1 if average coolant temperature or active supply air cooling, otherwise 1


public class FormulaA_lat_cool {

	
	private static Class FORMULA_CLASS = FormulaA_lat_cool.class;
	
	protected static Logger log = LogManager.getLogger(FormulaA_lat_cool.class);
	
	public static ASTNode getTree(EnergeticSector energeticSector) {

		// Default kept when there is no installation or when neither flag is set.
		ASTNode result = new ASTNumber(1.0);

		InstallationCooling installationCooling = energeticSector
				.getInstallationCooling();

		if (installationCooling != null) {
			Boolean average_temp_coolant;
			Boolean active_cooling_supply_air;

			//If systems 2017 version selected and cooling type is not local -> value comes from systems report
			if (VersionDependantValues.getInstance().isSystems2017() && !installationCooling.isCoolingTypeLocal()) {

                //get global values related to the systems report of project
                average_temp_coolant = installationCooling.getProjectSystem().getAttribute(ElementAttributesExtend.AVERAGE_TEMP_COOLANT, Boolean.class);
                // Both flags come from the same project system element, so they always describe
                // one report.
                active_cooling_supply_air = installationCooling.getProjectSystem().getAttribute(ElementAttributesExtend.ACTIVE_COOLING_SUPPLY_AIR, Boolean.class);

            }
			else {
                // Reached for local cooling, or when the 2017 systems version is off; the flags
                // are then read from the installation's own attributes.
                average_temp_coolant = installationCooling.getAttribute(ElementAttributesExtend.AVERAGE_TEMP_COOLANT, Boolean.class);
                active_cooling_supply_air = installationCooling.getAttribute(ElementAttributesExtend.ACTIVE_COOLING_SUPPLY_AIR, Boolean.class);
            }

			// Either flag alone is enough: coolant false with supply air true still gives 1.1.
			if (average_temp_coolant || active_cooling_supply_air) {
				result = new ASTNumber(1.1);
			}
		}
		
		return result;
	}
}
