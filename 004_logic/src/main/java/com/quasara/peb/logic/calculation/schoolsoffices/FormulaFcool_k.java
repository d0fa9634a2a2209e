/*
 * Splits a cooling load across the ordered cold suppliers of a cold production system, giving
 * supplier k its share through a recurrence. getBgen gives supplier k's power as a fraction of the
 * power not yet taken by suppliers 0 to k-1. getFcoolPrime maps that fraction onto a share by
 * piecewise linear interpolation. getTreeV4 scales this share by whatever the earlier suppliers
 * have left over.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.ColdSupplier;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaFcool_k {

	private final static Logger log = LogManager.getLogger(FormulaFcool_k.class);
	private final static Class<FormulaFcool_k> FORMULA_CLASS = FormulaFcool_k.class;
	
	public static ASTNode getTree(ColdProductionSystem coldProductionSystem, int k) {
		return FormulaVersionHelper.invoke(FORMULA_CLASS, coldProductionSystem, k);
	}
	
	/**
	 * fcool_k = f'(k) * (1 - sum of fcool_j for j < k), with each fcool_j computed by recursion
	 * through getTree. Example: if f'(0) = 0.5 and f'(1) = 0.65, then fcool_0 = 0.5 and fcool_1 =
	 * 0.65 * (1 - 0.5) = 0.325.
	 */
	@CalculationVersion(version = CalculationsVersion.V4)
	public static ASTNode getTreeV4(ColdProductionSystem coldProductionSystem, int k) {
		List<ASTNode> fcool_j_sum = new ArrayList<>();

		for (int i=0; i < k; i++) {
			fcool_j_sum.add(getTree(coldProductionSystem, i));
		}

		ASTNode fcool_k = getFcoolPrime(coldProductionSystem, k);

		// For k = 0 there are no earlier suppliers, so the first supplier's share is f'(0) alone.
		if (fcool_j_sum.isEmpty()){
			return new ASTNumber(fcool_k);
		}

		return new ASTMul(fcool_k, new ASTSub(1, new ASTSummation(fcool_j_sum)));
	}


	/**
	 * Returns null when the power fraction from getBgen is not in (0, 1], including 0, negative
	 * values and values above 1.
	 */
	public static ASTNode getFcoolPrime(ColdProductionSystem coldProductionSystem, int k) {

		ASTNode bgen = getBgen(coldProductionSystem, k);
		final double foolPrime;
		final Double genCool = bgen.eval();
		if(!(genCool > 0d && genCool <= 1d)){
			return null;
		}

		final double min;
		final double max;
		final double genCoolLow;
		final double genCoolHigh;

		// Piecewise linear interpolation of the share
		if (genCool < 0.1){
			min = 0d;
			max = 0.1;
			genCoolLow = 0;
			genCoolHigh = 0.1;
		} else if (genCool < 0.2){
			min = 0.1;
			max = 0.2;
			genCoolLow = 0.1;
			genCoolHigh = 0.2;
		} else if (genCool < 0.3){
			min = 0.2;
			max = 0.5;
			genCoolLow = 0.2;
			genCoolHigh = 0.3;
		} else if (genCool < 0.5){
			min = 0.5;
			max = 0.8;
			genCoolLow = 0.3;
			genCoolHigh = 0.5;
		} else {
			min = 0.8;
			max = 1d;
			genCoolLow = 0.5;
			genCoolHigh = 1d;
		}

		// Example: for genCool 0.25, min 0.2, max 0.5, low 0.2 and high 0.3 give a scaling of 3
		// and an offset of 0.15, so the share is 0.35. The bands meet at their ends, so the
		// mapping has no jumps.
		final double scaling = (max-min) / (genCoolHigh-genCoolLow);
		final double offsetInGap = (genCool - genCoolLow) * scaling;

		foolPrime = min + offsetInGap;
		return new ASTNumber(foolPrime);
	}

	
	/**
	 * The cold suppliers list must hold at least k + 1 entries, since get(i) is called for indices
	 * 0 to k. Example: total power 100 and suppliers 40, 30, 50 give, for k = 1, 30 / (100 - 40) =
	 * 0.5.
	 */
	public static ASTNode getBgen(ColdProductionSystem coldProductionSystem, int k) {
		List<ColdSupplier> coldSuppliers = coldProductionSystem.getColdSuppliers();
		int i = 0;
		List<ASTNode> subDenomGencools = new ArrayList<ASTNode>();
		for(; i < k; i++){
			ColdSupplier coldSupplier = coldSuppliers.get(i);
			subDenomGencools.add(FormulaP_gen_cool_k.getTree(coldSupplier));
		}

		final ColdSupplier coldSupplier = coldSuppliers.get(i);
		ASTNode numGenCool = FormulaP_gen_cool_k.getTree(coldSupplier);
		ASTNode Pgen_cool = FormulaP_gen_cool_dc.getTree(coldProductionSystem);

		if(subDenomGencools.isEmpty()){
			return new ASTDiv(numGenCool, Pgen_cool);
		}
		return new ASTDiv(numGenCool,
				new ASTSub(
						Pgen_cool,
						new ASTSummation(subDenomGencools)
						)
				);
	}
}
