/*
 * Supplies a number node for the lighting energy tied to a space's other controllers. Of the
 * sector, space and controller set it receives, only the sector is read.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.core.Controller;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.systems.InstallationsLighting;

import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaWlight_rmr_ctrl {

	private static Class FORMULA_CLASS = FormulaWlight_rmr_ctrl.class;
	protected static Logger log = LogManager.getLogger(FormulaWlight_rmr_ctrl.class);

	// Both branches currently yield 0
	public static ASTNode getTree(EnergeticSector energetic_sector, Space space, Set<Controller> other_ctrls) {
		// The check still looks up the lighting installation of the sector's functional part and
		// runs the installed-power test, so those calls happen on every invocation even though the
		// outcome never changes the returned value.
		if (!Formula_LightInstalledPower.getTree(energetic_sector.getFunctionalPartReference().getInstallation(InstallationsLighting.class)) ) {
			return new ASTNumber(0.0);
		}
	
		return new ASTNumber(0.0);
	}

}
