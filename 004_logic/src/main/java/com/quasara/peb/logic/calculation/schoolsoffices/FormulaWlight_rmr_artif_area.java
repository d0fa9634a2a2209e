/*
 * Computes the lighting energy of a space's artificially controlled area as a number node. The
 * value is the installed power, times the share of floor area under artificial control, times a
 * switch factor that Formulafswitch derives from the given controllers, times the artificial
 * modulation factor, times the day plus night hours. getTree passes its arguments and this class
 * to FormulaVersionHelper, alongside the V1 and V2 annotated variants. V1 uses whole-period hours,
 * while V2 adds up twelve monthly results. Each computed value is stored in FormulaResultHolder
 * under its arguments, and a later call with the same arguments returns that stored number.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.Formulat_day;
import com.quasara.peb.logic.calculation.residential.Formulat_day_m;
import com.quasara.peb.logic.calculation.residential.Formulat_night;
import com.quasara.peb.logic.calculation.residential.Formulat_night_m;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Controller;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaWlight_rmr_artif_area {

	/**
	 * Passed as the first key to every FormulaResultHolder read and write below.
	 */
	private static Class FORMULA_CLASS = FormulaWlight_rmr_artif_area.class;
	protected static Logger log = LogManager.getLogger(FormulaWlight_rmr_artif_area.class);

	public static ASTNode getTree(EnergeticSector energeticSector, Space space, Set<Controller> artificialControllerS) {
		return FormulaVersionHelper.invoke(FormulaWlight_rmr_artif_area.class, energeticSector, space,
				artificialControllerS);

	}

	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(EnergeticSector energeticSector, Space space, Set<Controller> artificialControllerS) {
		
		Double val = null;
		// A hit returns a new ASTNumber built from the stored value and skips every lookup and
		// evaluation below.
		if ( (val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, space, artificialControllerS)) != null) {
			return new ASTNumber(val);
		}

		double Plight_rmr = FormulaPlight_rmr.getTree(space).eval();
		double Af_rmr = space.getAttribute(ElementAttributes.USAGE_SURFACE);
		double Af_rmr_artif_area = FormulaAf_rmr_artif_area.getTree(space).eval();
		double fswitch = Formulafswitch.getMax_fswitch(artificialControllerS);
		double fmod_artif = Formulafmod_artif.getTree(space.getSpaceLighting()).eval();
		ASTNode tday_m = Formulat_day.getTree();
		ASTNode tnight_m = Formulat_night.getTree();

		// Wlight_rmr_artif_area = Plight,rmr * (Af,rmr,artif,area/Af,rmr) * fswitch * fmod,artif * (tday,m + tnight,m)
		double Wlight_rmr_arti_area = Plight_rmr * (Af_rmr_artif_area / Af_rmr) * fswitch * fmod_artif * (tday_m.eval() + tnight_m.eval());
		
		// Example: Plight_rmr 10, Af_rmr 100, Af_rmr_artif_area 40, fswitch 1, fmod_artif 0.9 and
		// 2000 day plus night hours give 10 * 0.4 * 1 * 0.9 * 2000 = 7200. If Af_rmr is 0, the
		// double division yields Infinity or NaN instead of throwing, and that value is cached.
		ASTNumber result = new ASTNumber(Wlight_rmr_arti_area);
		FormulaResultHolder.setResult(FORMULA_CLASS, result, energeticSector, space, artificialControllerS);
		return result;
	}

	@CalculationVersion(version = CalculationsVersion.V2)
	public static ASTNode getTreeV2(EnergeticSector energeticSector, Space space, Set<Controller> artificialControllerS) {
		List<ASTNode> list = new ArrayList<ASTNode>();
		// Months run from 1 to 12, each through the monthly overload, so each month is cached on
		// its own and the summation node keeps all twelve terms.
		for (int i=1;i<=12;i++) {
			list.add(getTree(energeticSector,space,artificialControllerS,i));
		}
		return new ASTSummation(list);
	}

	/**
	 * Monthly counterpart of getTreeV1: the same product, but with the given month's day and night
	 * hours, and cached with the month as an extra key. It is called directly, not through
	 * FormulaVersionHelper.
	 */
	public static ASTNode getTree(EnergeticSector energeticSector, Space space, Set<Controller> artificialControllerS, int month) {

		Double val = null;
		if ( (val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, space, artificialControllerS, month)) != null) {
			return new ASTNumber(val);
		}

		double Plight_rmr = FormulaPlight_rmr.getTree(space).eval();
		double Af_rmr = space.getAttribute(ElementAttributes.USAGE_SURFACE);
		double Af_rmr_artif_area = FormulaAf_rmr_artif_area.getTree(space).eval();
		double fswitch = Formulafswitch.getMax_fswitch(artificialControllerS);
		double fmod_artif = Formulafmod_artif.getTree(space.getSpaceLighting()).eval();
		ASTNode tday_m = Formulat_day_m.getTree(month);
		ASTNode tnight_m = Formulat_night_m.getTree(month);

		// Wlight_rmr_artif_area = Plight,rmr * (Af,rmr,artif,area/Af,rmr) * fswitch * fmod,artif * (tday,m + tnight,m)
		double Wlight_rmr_arti_area = Plight_rmr * (Af_rmr_artif_area / Af_rmr) * fswitch * fmod_artif * (tday_m.eval() + tnight_m.eval());
		
		ASTNumber result = new ASTNumber(Wlight_rmr_arti_area);
		FormulaResultHolder.setResult(FORMULA_CLASS, result, energeticSector, space, artificialControllerS, month);
		return result;
	}
}
