/*
 * Works out L_rmr for a space as an expression tree. getTree hands the call to
 * FormulaVersionHelper with this class, and the V1, V2 and V3 variants carry @CalculationVersion
 * tags; V2 just reuses V1. V1 and V3 share one path: a cached value, else 0 when there is no
 * lighting installation, else the FormulaLrmr_def value when Formula_LightInstalledPower yields
 * false, else the FormulaL_design_rmr value for detailed lighting or a fixed 500. V3 also lowers
 * design values above 250 when every light is adjustable.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpaceLighting;
import com.quasara.peb.model.core.systems.InstallationsLighting;
import com.quasara.peb.model.libraries.systems.Light;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaLrmr {

	/**
	 * Cache key shared by V1 and V3, so both use the same FormulaResultHolder entries for a space.
	 */
	private static Class FORMULA_CLASS = FormulaLrmr.class;
	/** Log4j logger */
	protected static Logger log = LogManager.getLogger(FormulaLrmr.class);

	public static ASTNode getTree(Space currentSpace) {
		return FormulaVersionHelper.invoke(FormulaLrmr.class, currentSpace);
	}

	// V1 section
	@CalculationVersion(version=CalculationsVersion.V1)
	public static ASTNode getTreeV1(Space currentSpace) {
		Double val = null;
		// On a hit, the cached value comes back as a constant node instead of the original tree.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, currentSpace)) != null) {
			return new ASTNumber(val);
		}
		// Retrieve lighting system
		InstallationsLighting installationsLighting = currentSpace.getFunctionalPart().getInstallation(InstallationsLighting.class);

		// if there's no lighting, return 0.0
		if (installationsLighting == null) {
			// This zero is returned before the cache write at the end, so it is never stored.
			return new ASTNumber(0.0);
		}

		Boolean IER = currentSpace.isIER();
		SpaceLighting spaceLighting = currentSpace.getSpaceLighting();

		ASTNode Lrmr;

		// A false result from the installed-power formula selects the default value and skips the
		// detailed branch.
		Boolean lightDefaultCalculation = !Formula_LightInstalledPower.getTree(installationsLighting);
		if (lightDefaultCalculation) {
			// default E0 = 500 lx
			Lrmr = FormulaLrmr_def.getTree(installationsLighting);
		} else {

			//TODO noDetailedData : not detailed at all
			if (SpaceServices.isFullDetailledSpaceLight(spaceLighting, new boolean[] {true})
					// TODO noDetailedData : list of sources not known
					&& (!IER || spaceLighting.getAttribute(ElementAttributes.L_DIRECT, Boolean.class) || spaceLighting.getAttribute(ElementAttributesExtend.OPTICAL_PARAMETERS_KNOWN, Boolean.class))) {

				// Reached only for fully detailed space lighting where the space is not IER, or
				// L_DIRECT or OPTICAL_PARAMETERS_KNOWN is true.
				Lrmr = FormulaL_design_rmr.getTree(currentSpace);
			}
			else {
				// fixed luminance
				Lrmr = new ASTNumber(500.0);
			}
		} 
		
		// Caches whichever branch set Lrmr, the default and the fixed 500 included.
		FormulaResultHolder.setResult(FORMULA_CLASS, Lrmr, currentSpace);

		return Lrmr;
	}

	// V2 section
	@CalculationVersion(version=CalculationsVersion.V2)
	public static ASTNode getTreeV2(Space currentSpace) {
		// same content as in V1
		return getTreeV1(currentSpace);
	}

	// V3 section
	@CalculationVersion(version=CalculationsVersion.V3)
	public static ASTNode getTreeV3(Space currentSpace) {
		Double val = null;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, currentSpace)) != null) {
			return new ASTNumber(val);
		}

		InstallationsLighting installationsLighting = currentSpace.getFunctionalPart().getInstallation(InstallationsLighting.class);

		if (installationsLighting == null) {
			return new ASTNumber(0.0);
		}

		Boolean IER = currentSpace.isIER();
		SpaceLighting spaceLighting = currentSpace.getSpaceLighting();

		ASTNode Lrmr;

		Boolean lightDefaultCalculation = !Formula_LightInstalledPower.getTree(installationsLighting);
		if (lightDefaultCalculation) {
			// default E0 = 500 lx
			Lrmr = FormulaLrmr_def.getTree(installationsLighting);
		} else {

			// TODO noDetailedData : not detailed at all
			// TODO noDetailedData : list of sources not known
			if (SpaceServices.isFullDetailledSpaceLight(spaceLighting, new boolean[] {true})
					&& (!IER || spaceLighting.getAttribute(ElementAttributes.L_DIRECT, Boolean.class) || spaceLighting.getAttribute(ElementAttributesExtend.OPTICAL_PARAMETERS_KNOWN, Boolean.class))) {

				Boolean allLigthsAdjustable = true;

				// With no lights the loop never runs, so the flag stays true and the reduced form
				// is used.
				for (Light light : currentSpace.getSpaceLighting().getLights()) {
					Boolean adjustable = light.getAttribute(ElementAttributes.LIGHT_ECLAIREMENT_REGLABLE, Boolean.class);

					if (!adjustable) {
						allLigthsAdjustable = false;
						break;
					}
				}

				if (!allLigthsAdjustable) {
					// One non-adjustable light is enough to keep the unreduced design value.
					Lrmr = FormulaL_design_rmr.getTree(currentSpace);
				} else {
					ASTNode Ldesign_rmr = FormulaL_design_rmr.getTree(currentSpace);
					ASTNode freduc_light = new ASTNumber(0.5);
					ASTNode Ltresh = new ASTNumber(250.0);

					// Guards the division by Ldesign_rmr in the factor; a zero design value gives
					// 0.
					if (Ldesign_rmr.eval() == 0.0) {
						Lrmr = new ASTNumber(0.0);
					} else {
						// factor = min(1, (250 + 0.5 × (Ldesign − 250)) / Ldesign). For Ldesign
						// 500 this is (250 + 125) / 500 = 0.75, so Lrmr = 375. For Ldesign 200 the
						// ratio is 1.125, clamped to 1, so Lrmr stays 200.
						ASTNode factor = new ASTMin(1.0, new ASTDiv(new ASTSum(Ltresh,
								new ASTMul(freduc_light, new ASTSub(Ldesign_rmr, Ltresh))), 
								Ldesign_rmr));
						Lrmr = new ASTMul(Ldesign_rmr, factor);
					}
				}
			}
			else {
				// fixed luminance
				Lrmr = new ASTNumber(500.0);
			}
		} 

		FormulaResultHolder.setResult(FORMULA_CLASS, Lrmr, currentSpace);

		return Lrmr;
	}
}
