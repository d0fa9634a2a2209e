/*
 * Produces the lighting factor as a constant number node from a lighting installation. A sector
 * uses the installation of its reference functional part, and a functional part uses its own. All
 * three overloads end in the installation method, whose result depends on the installation being
 * present, the installed-power check and the extraction attribute.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.systems.InstallationsLighting;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaRlight_seci {
	private static Class FORMULA_CLASS = FormulaRlight_seci.class;
    protected static Logger log=LogManager.getLogger(FormulaRlight_seci.class);

    public static ASTNode getTree (EnergeticSector energetic_sector){
        // The sector does not hold lighting itself; its reference functional part supplies the
        // installation, which may be null and then yields 1.0.
        return getTree(energetic_sector.getFunctionalPartReference().getInstallation(InstallationsLighting.class));
    }
    
    public static ASTNode getTree (FunctionalPart functionalPart){
        return getTree(functionalPart.getInstallation(InstallationsLighting.class));
    }

	/**
	 * No lighting installation: 1. Installed power check fails: 0.3.
	 * Extraction on at least 70% of the lighting fixtures: 0.5, otherwise 1.
	 */
	public static ASTNode getTree (InstallationsLighting installationsLighting)
	{
		if(installationsLighting == null){
			return new ASTNumber(1.0);
	    }
	    else{
	    	// Formula_LightInstalledPower returns a boolean here, so a false check gives 0.3
	    	// before the extraction attribute is read.
	    	if(!Formula_LightInstalledPower.getTree(installationsLighting)){
	    		return new ASTNumber(0.3);
		    }
		    else {
		    	if(installationsLighting.getAttribute(
		    			ElementAttributes.ENERGETIC_SECTOR_HAS_EXTRACTION_SUR_AU_MOINS_70_DES_ARMATURES_D_ECLAIRAGE,Boolean.class)){
		    		return new ASTNumber(0.5);
		    	}
		    	else{
		    		return new ASTNumber(1.0);
		        }
		    }
		}
	}
}
