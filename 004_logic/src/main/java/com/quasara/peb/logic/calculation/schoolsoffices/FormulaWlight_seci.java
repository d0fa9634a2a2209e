/*
 * Builds the lighting energy of an energetic sector as an expression tree summed over its spaces.
 * When the sector's functional-part reference has no lighting installation, the result is 0. When
 * Formula_LightInstalledPower reports false, each counted space adds floor area times the default
 * power from FormulaP_light_def times day plus night hours. Otherwise each space adds its
 * FormulaWlight_rmr value. getTree dispatches through FormulaVersionHelper to V1, which uses
 * whole-period hours, or to V2, which sums twelve monthly results cached per month.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.Formulat_day;
import com.quasara.peb.logic.calculation.residential.Formulat_day_m;
import com.quasara.peb.logic.calculation.residential.Formulat_night;
import com.quasara.peb.logic.calculation.residential.Formulat_night_m;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.systems.InstallationsLighting;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaWlight_seci {

	private static Class FORMULA_CLASS = FormulaWlight_seci.class;
	protected static Logger log = LogManager.getLogger(FormulaWlight_seci.class);

	public static ASTNode getTree(EnergeticSector energeticSector) {
		return FormulaVersionHelper.invoke(FormulaWlight_seci.class, energeticSector);
	}

	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(EnergeticSector energeticSector) {
		
		Double val = null;
		// On a hit, the cached number comes back as a single ASTNumber, not as the sum tree built
		// on the first call.
		if ( (val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector)) != null) {
			return new ASTNumber(val);
		}

		ASTNode Wlight_seci = new ASTNumber(0.0);
		//IF Plight_spcf EXISTS
		InstallationsLighting installationsLighting = energeticSector.getFunctionalPartReference().getInstallation(InstallationsLighting.class);		
		// With no lighting installation both loops are skipped, and the cached result is the
		// initial 0.0 node.
		if (installationsLighting != null) {
			//IF Pf_light_instl == 0
			if (!Formula_LightInstalledPower.getTree(installationsLighting)) {
				for (Space space : energeticSector.getSpaces()) {
					// This default-power loop skips spaces for which SpaceServices.isSurfaceNeeded
					// is false. The loop below instead skips spaces of the residual functional
					// zone type, so the two branches can count different spaces.
					if (!SpaceServices.isSurfaceNeeded(space)) continue;
					// Wlight_seci = SUM(Af,rmr * Plight,def * (tday,m + tnight,m))
					ASTNode Af_rmr = new ASTNumber(space.getAttribute(ElementAttributes.USAGE_SURFACE));
					ASTNode plight_def = FormulaP_light_def.getTree(installationsLighting, space.getFunctionalPart());
					ASTNode tday_m = Formulat_day.getTree();
					ASTNode tnight_m = Formulat_night.getTree();
					// Each space is added to the right of the running sum, so the tree is a chain
					// ((0 + s1) + s2) and so on. Example: Af_rmr 50, default power 12 and 200
					// hours add 50 * 12 * 200 = 120000.
					Wlight_seci = new ASTSum(Wlight_seci, new ASTMultiplication(Af_rmr, plight_def, new ASTSum(tday_m, tnight_m)));
				}
			} else {
				for (Space space : energeticSector.getSpaces()) {
					if (space.getAttributeValue(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE, ElementAttributes.class) == ElementAttributes.FZ_TYPE_AUTRE_RESIDUEL) continue;
					//WLight,SECI = SUM(WLight,rmr)
					Wlight_seci = new ASTSum(Wlight_seci, FormulaWlight_rmr.getTree(energeticSector, space));
				}
			}
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, Wlight_seci, energeticSector);
		return Wlight_seci;
	}

	@CalculationVersion(version = CalculationsVersion.V2)
	public static ASTNode getTreeV2(EnergeticSector energetic_sector) {
		List<ASTNode> list = new ArrayList<ASTNode>();
		// Months 1 to 12 each go through the monthly overload, so each month is computed and
		// cached separately before the twelve terms are summed.
		for (int i=1;i<=12;i++) {
			list.add(getTree(energetic_sector,i));
		}
		return new ASTSummation(list);
	}

	/**
	 * Monthly form of getTreeV1 with the same three cases. It uses the month's day and night hours
	 * and adds the month as a cache key, and its installed-power branch asks FormulaWlight_rmr for
	 * that month.
	 */
	public static ASTNode getTree(EnergeticSector energeticSector, int month) {
		
		Double val = null;
		if ( (val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) {
			return new ASTNumber(val);
		}

		ASTNode Wlight_seci_m = new ASTNumber(0.0);
		// IF Plight_spcf EXISTS
		InstallationsLighting installationsLighting = energeticSector.getFunctionalPartReference().getInstallation(InstallationsLighting.class);
		if (installationsLighting == null) {
			Wlight_seci_m = new ASTNumber(0.0);
		} // IF Pf_light_instl == 0
		else if (!Formula_LightInstalledPower.getTree(installationsLighting)) {
			for (Space space : energeticSector.getSpaces()) {
				if (!SpaceServices.isSurfaceNeeded(space)) continue;
				// Wlight_seci_m = SUM(Af,rmr * Plight,def * (tday,m + tnight,m))
				ASTNode Af_rmr = new ASTNumber(space.getAttribute(ElementAttributes.USAGE_SURFACE));
				ASTNode plight_def = FormulaP_light_def.getTree(installationsLighting, space.getFunctionalPart());
				ASTNode tday_m = Formulat_day_m.getTree(month);
				ASTNode tnight_m = Formulat_night_m.getTree(month);
				Wlight_seci_m = new ASTSum(Wlight_seci_m, new ASTMultiplication(Af_rmr, plight_def, new ASTSum(tday_m, tnight_m)));
			}
		} else {
			for (Space space : energeticSector.getSpaces()) {
				if (space.getAttributeValue(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE, ElementAttributes.class) == ElementAttributes.FZ_TYPE_AUTRE_RESIDUEL) continue;
				Wlight_seci_m = new ASTSum(Wlight_seci_m, FormulaWlight_rmr.getTree(energeticSector, space, month));
			}
		}
		
		FormulaResultHolder.setResult(FORMULA_CLASS, Wlight_seci_m, energeticSector, month);
		return Wlight_seci_m;
	}

	/**
	 * Per-functional-part monthly sum that never reads or writes FormulaResultHolder, so each call
	 * rebuilds the tree. Unlike the sector overloads, it takes the installation and the day and
	 * night hours from the functional part itself.
	 */
	public static ASTNode getTree(FunctionalPart functionalPart, int month) {
		// Wlight,fcf,f,m = SUM(Af,rmr * Plight,def,fct,f * (tday,m + tnight,m))
		ASTNode Wlight_fcf_f_m = new ASTNumber(0.0);
		InstallationsLighting installationsLighting = functionalPart.getInstallation(InstallationsLighting.class);
		// fpFunction is read so that a school functional part gets 0 in months 7 and 8 even when
		// an installation exists.
		ElementAttributesExtend fpFunction = functionalPart.getAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class);
		// IF Plight_spcf EXISTS AND Not in July and August
		if ((installationsLighting == null)
				|| ((fpFunction == ElementAttributesExtend.FP_FUNCTION_SCHOOL) && ((month == 7) || (month == 8)))) {
			Wlight_fcf_f_m = new ASTNumber(0.0);
		} // IF Pf_light_instl == 0
		else if (!Formula_LightInstalledPower.getTree(installationsLighting)) {
			for (Space space : functionalPart.getSpaces()) {
				if (!SpaceServices.isSurfaceNeeded(space)) continue;
				// Wlight,fcf,f,m = SUM(Af,rmr * Plight,def,fct,f * (tday,m + tnight,m))
				ASTNode Af_rmr = new ASTNumber(space.getAttribute(ElementAttributes.USAGE_SURFACE));
				// The default power depends only on the functional part, so every space in the
				// loop gets the same value and only Af_rmr varies.
				ASTNode plight_def_fct_f = FormulaP_light_def.getTree(installationsLighting, functionalPart);
				ASTNode tday_m = Formulat_day_m.getTree(functionalPart, month);
				ASTNode tnight_m = Formulat_night_m.getTree(functionalPart, month);
				Wlight_fcf_f_m = new ASTSum(Wlight_fcf_f_m,
						new ASTMultiplication(Af_rmr, plight_def_fct_f, new ASTSum(tday_m, tnight_m)));
			}
		} else {
			// Spaces of the residual functional zone type add nothing; every other space adds its
			// monthly FormulaWlight_rmr value for this functional part.
			for (Space space : functionalPart.getSpaces()) {
				if (space.getAttributeValue(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE,
						ElementAttributes.class) == ElementAttributes.FZ_TYPE_AUTRE_RESIDUEL)
					continue;
				Wlight_fcf_f_m = new ASTSum(Wlight_fcf_f_m,
						FormulaWlight_rmr.getTree(functionalPart, space, month));
			}
		}
		return Wlight_fcf_f_m;
	}
}
