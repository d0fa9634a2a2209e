/*
 * Builds the cooling tower factor E for one energetic sector and month as an expression tree. The
 * sector-level getTree asks SystemClassifier for the preferential or non-preferential cold
 * production system and passes it to the system-level getTree. It then traces the tree and caches
 * it under the sector, the preference flag and the month. The system-level getTree computes c_ct1
 * - c_ct2 * min(theta_co_m, theta_co_max) from reference values looked up by tower type and tower
 * speed, and yields 0 for any system that is not condensed through a cooling tower.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.SystemClassifier;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.ref.EnergyConsumptionCoolingRefData;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaFct_m {

	private static Class FORMULA_CLASS = FormulaFct_m.class;

	/** Logger */
	protected static Logger log = LogManager.getLogger(FormulaFct_m.class);

	/**
	 * Facteur de la tour de refroidissement pour le système de production de froid
	 * (préférentiel ou non) du secteur énergétique.
	 * 
	 * @param month
	 * 
	 * @return E
	 */
	public static ASTNode getTree(EnergeticSector energeticSector, boolean isPreferential, int month) {

		ASTNode result;

		// ----- Check for already calculated value

		Double val;
		// On a cache hit only the stored number comes back, not the original sub-tree. The key
		// includes isPreferential, so the preferential and non-preferential results are cached
		// separately for the same sector and month.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, isPreferential, month)) != null) {
			return new ASTNumber(val);
		}

		result = new ASTNumber(0.0);
		InstallationCooling installationCooling = energeticSector.getInstallation(InstallationCooling.class);
		if (installationCooling == null) {
			// Without a cooling installation the method returns 0 straight away, so nothing is
			// traced or cached for this key and the check runs again on every call.
			return new ASTNumber(0.0);
		} else {

			ColdProductionSystem coldProductionSystem = SystemClassifier.getColdProductionSystem(installationCooling, month,
					isPreferential);
			// The classifier may return null here; the system-level getTree turns a null system
			// into 0.
			result = getTree(coldProductionSystem, month);
		}

		// ----- Tracing
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "FormulaFct_m(" + month + ")", result, energeticSector);
		}

		// ----- Set result into cache

		FormulaResultHolder.setResult(FORMULA_CLASS, result, energeticSector, isPreferential, month);

		// ----- Return the generated formula

		return result;

	}

	/**
	 * Facteur de la tour de refroidissement. E = c_ct1 - c_ct2 * min(theta_co_m, theta_co_max),
	 * 0 si le condenseur n'est pas une tour de refroidissement.
	 * 
	 * @param coldProductionSystem
	 * @param month
	 * 
	 * @return E
	 */
	public static ASTNode getTree(ColdProductionSystem coldProductionSystem, int month) {

		ASTNode result;

		result = new ASTNumber(0.0);

		// The result stays 0 when there is no system, when the system is not condensed, or when
		// its condenser type is not a tower. This overload does no caching or tracing of its own.
		if (coldProductionSystem != null) {

			if (coldProductionSystem.isCondensate()) {

				if (coldProductionSystem.getAttribute(ElementAttributes.CONDENSOR_TYPE, ElementAttributes.class) == ElementAttributes.CONDENSOR_TYPE_TOWER) {
					ElementAttributes coolingTypeTower = coldProductionSystem.getAttribute(
							ElementAttributes.TYPE_COOLING_TOWER, ElementAttributes.class);

					ElementAttributes coolingTowerSpeed = coldProductionSystem.getAttribute(
							ElementAttributes.COOLING_TOWER_SPEED, ElementAttributes.class);

					ASTNode c_ct1 = new ASTNumber(EnergyConsumptionCoolingRefData.getCct_1(coolingTypeTower, coolingTowerSpeed));

					ASTNode c_ct2 = new ASTNumber(EnergyConsumptionCoolingRefData.getCct_2(coolingTypeTower, coolingTowerSpeed));

					ASTNode theta_co_m = new ASTNumber(FormulaTheta_co_m.getTree(coldProductionSystem, month));

					ASTNode theta_co_max = new ASTNumber(EnergyConsumptionCoolingRefData.getThetaCoMax(coolingTypeTower,
							coolingTowerSpeed));

					// Capping the monthly condenser temperature at theta_co_max bounds what is
					// subtracted. For example, c_ct1 = 1.2, c_ct2 = 0.01, theta_co_m = 30 and
					// theta_co_max = 25 give 1.2 - 0.01 * 25 = 0.95.
					result = new ASTSub(c_ct1, new ASTMul(c_ct2, new ASTMin(theta_co_m, theta_co_max)));
				}
			}
		}

		return result;

	}

}
