/*
 * Builds the expression tree for the envelope heat transfer coefficient at several scopes and
 * caches the result per scope and heat flag. For an energetic sector or a functional part, the
 * coefficient is the construction term plus the junction term. For a volume, it is Hd over
 * external walls plus Hg plus Hu. For a VolumeK or a functional zone, it is the sum of the sector
 * trees with heat set to true. The sector and functional-part overloads publish the heat flag in
 * the shared CalculationContext while their sub-formulas run. The functional-part and volume
 * overloads also switch the heat-transmission context. Each overload puts back what it changed
 * before returning, on the cache-hit path as well.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.core.VolumeK;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Specific heat transfer coefficient of the envelope
 */
public class FormulaHT_seci_m {

	/**
	 * Identifies this formula as the FormulaResultHolder cache key and in tracer output.
	 */
	private static Class FORMULA_CLASS = FormulaHT_seci_m.class;

	protected static Logger log = LogManager.getLogger(FormulaHT_seci_m.class);

	/**
	 * Heat transfer coefficient of the envelope [W/K].
	 */
	public static ASTNode getTree(EnergeticSector energeticSector, boolean heat) {
		// The previous flag is kept so it can be put back on both return paths, leaving the
		// caller's HT_SECI_HEAT value as it was after a nested call with a different heat value.
		Boolean initialContextValue = CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.HT_SECI_HEAT);
		CalculationContext.getInstance().addBoolean(CalculationContext.Key.HT_SECI_HEAT, Boolean.valueOf(heat));

		Double val;
		// A cached value comes back as a plain number node, so the caller gets the value without
		// the construction and junction sub-trees.
		if ( (val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, heat)) != null) {
			CalculationContext.getInstance().addBoolean(CalculationContext.Key.HT_SECI_HEAT, initialContextValue);
			return new ASTNumber(val);
		}

		// Calculation
		ASTNode ht_construction = FormulaHT_construction_seci_m.getTree(energeticSector, heat);
		ASTNode ht_junction = FormulaHT_junction_seci_m.getTree(energeticSector, heat);
		ASTSum sum = new ASTSum(ht_construction, ht_junction);

		// Store result in cache
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "HT_seci_m", sum, energeticSector);
		}
		// Heat is part of the cache key, so the heating and non-heating trees of one sector are
		// stored separately.
		FormulaResultHolder.setResult(FORMULA_CLASS, sum, energeticSector, Boolean.valueOf(heat));

		CalculationContext.getInstance().addBoolean(CalculationContext.Key.HT_SECI_HEAT, initialContextValue);
		return sum;
	}

	/**
	 * Heat transfer coefficient of the envelope [W/K].
	 */
	public static ASTNode getTree(FunctionalPart functionalPart, boolean heat) {
		CalculationContext calculationContext = CalculationContext.getInstance();
		// setHeatTransmissionContext returns the functional part that was current before. It is
		// handed back to restoreHeatTransmissionContext on both return paths, so the caller's
		// context is unchanged.
		FunctionalPart initialFP = calculationContext.setHeatTransmissionContext(functionalPart);
		Boolean initialContextValue = calculationContext.getAsBoolean(CalculationContext.Key.HT_SECI_HEAT);
		calculationContext.addBoolean(CalculationContext.Key.HT_SECI_HEAT, Boolean.valueOf(heat));

		Double val;
		// On a cache hit, both context changes are undone in reverse order of setting before the
		// number is returned.
		if ( (val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, heat)) != null) {
			calculationContext.addBoolean(CalculationContext.Key.HT_SECI_HEAT, initialContextValue);
			calculationContext.restoreHeatTransmissionContext(initialFP);
			return new ASTNumber(val);
		}

		// Calculation
		ASTNode ht_construction = FormulaHT_construction_seci_m.getTree(functionalPart, heat);
		ASTNode ht_junction = FormulaHT_junction_seci_m.getTree(functionalPart, heat);
		ASTSum sum = new ASTSum(ht_construction, ht_junction);

		// Store result in cache
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "HT_seci_m", sum, functionalPart);
		}
		FormulaResultHolder.setResult(FORMULA_CLASS, sum, functionalPart, Boolean.valueOf(heat));

		calculationContext.addBoolean(CalculationContext.Key.HT_SECI_HEAT, initialContextValue);
		calculationContext.restoreHeatTransmissionContext(initialFP);
		return sum;
	}

	/**
	 * Heat transfer coefficient of the envelope [W/K].
	 */
	public static ASTNode getTree(Volume volumeECN, boolean heat) {
		CalculationContext calculationContext = CalculationContext.getInstance();
		FunctionalPart initialFP = calculationContext.setHeatTransmissionContext(volumeECN);
		Double val;
		if ( (val = FormulaResultHolder.getResult(FORMULA_CLASS, volumeECN, heat)) != null) {
			calculationContext.restoreHeatTransmissionContext(initialFP);
			return new ASTNumber(val);
		}
		// Hd
		ASTNode hd = FormulaHd.getTree(volumeECN, false);
		// Hg
		ASTNode hg = FormulaHg_constructions.getTree(volumeECN);

		// Hu
		ASTNode hu = null;
		// Without a protected volume, Hu is the constant 0, so the coefficient reduces to Hd + Hg.
		if (volumeECN.getProtectedVolume() == null) {
			// Default 0
			hu = new ASTNumber(0.);
		}
		else {
			hu = FormulaHu.getTree(volumeECN, heat);
		}

		ASTSummation sum = new ASTSummation(hd, hg, hu);

		// The context is put back before tracing and caching. Unlike the other two overloads, this
		// one never sets HT_SECI_HEAT, so here heat only selects the Hu variant and the cache
		// entry.
		calculationContext.restoreHeatTransmissionContext(initialFP);

		// Store result in cache
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "HT_seci_m", sum, volumeECN);
		}
		FormulaResultHolder.setResult(FORMULA_CLASS, sum, volumeECN, Boolean.valueOf(heat));
		return sum;
	}

	/**
	 * Heat transfer coefficient of the volume [W/K], summed over its energetic sectors.
	 */
	public static ASTNode getTree(VolumeK volumeK) {
		// Starting from 0 means a VolumeK without sectors yields 0. Each sector is taken with heat
		// true, which reuses that sector's cached heat entry when one exists.
		ASTNode result = new ASTNumber(0d);
		for (EnergeticSector es : volumeK.getEnergeticSectors()) {
			result = new ASTSum(result, getTree(es, true));
		}
		return result;
	}

	/**
	 * Heat transfer coefficient of the functional zone [W/K], summed over its energetic sectors.
	 */
	public static ASTNode getTree(FunctionalZone functionalZone) {
		// Same accumulation as the VolumeK overload, over the zone's sectors, with heat true.
		ASTNode result = new ASTNumber(0d);
		for (EnergeticSector es : functionalZone.getEnergeticSectors()) {
			result = new ASTSum(result, getTree(es, true));
		}
		return result;
	}
}
