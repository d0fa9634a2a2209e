/*
 * Builds the monthly soil temperature tree at the pre-cooling tube's depth and caches it per
 * installation and month. For a horizontal tube it reads Annex B by depth. Otherwise it forms a
 * depth-weighted mean of the tabulated layer temperatures. Both branches need TUBE_DEPTH to be
 * set.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.InstallationPreCooling;
import com.quasara.peb.model.ref.AnnexeBRefData;

import java.util.ArrayList;
import java.util.List;

/**
 * Théta_Soil_m : valeur horizontale selon la profondeur du tube, sinon moyenne pondérée sur la profondeur (annexe B)
 */
public class FormulaTheta_soil_m {

	private static Class FORMULA_CLASS = FormulaTheta_soil_m.class;

	public static ASTNode getTree(InstallationPreCooling preCooling, int month) {
		ASTNode result;

		Double val = null;
		// A cache hit returns only the number, not the subtree.
		if((val = FormulaResultHolder.getResult(FORMULA_CLASS, preCooling, month)) != null) {
			result = new ASTNumber(val);
			return result;
		}

		IElementAttributes tubePosition = preCooling.getAttribute(ElementAttributes.TUBE_POSITION, ElementAttributes.class);
		// Unboxed or used in arithmetic in both branches, so a missing depth fails.
		Double tubeDepth = preCooling.getAttribute(ElementAttributes.TUBE_DEPTH, Double.class);

		// Horizontal tubes use one tabulated value for the given depth and month.
		if (tubePosition == ElementAttributes.HORIZONTAL_POSITION) {
			result = new ASTNumber(AnnexeBRefData.getHorizontalValue(tubeDepth.doubleValue(), month));
		} else {
			//(E7 + E8 + E9 + E10 + E11*(tube_depth-4))/tube_depth
			List<ASTNode> list = new ArrayList<>();
			// The four first depth rows each carry a weight of one.
			list.add(new ASTNumber(AnnexeBRefData.Theta_soil_mDEPTH1.getThetaValue(month)));
			list.add(new ASTNumber(AnnexeBRefData.Theta_soil_mDEPTH2.getThetaValue(month)));
			list.add(new ASTNumber(AnnexeBRefData.Theta_soil_mDEPTH3.getThetaValue(month)));
			list.add(new ASTNumber(AnnexeBRefData.Theta_soil_mDEPTH4.getThetaValue(month)));
			// Remaining depth beyond 4 is weighted by the deeper-layer value.
			list.add(new ASTMul(AnnexeBRefData.Theta_soil_mDEPTH5PLUS.getThetaValue(month), new ASTSub(tubeDepth, 4d)));

			// Example: depth 6 gives (D1 + D2 + D3 + D4 + 2·D5) / 6.
			result = new ASTDiv(new ASTSummation(list), tubeDepth.doubleValue());
		}
		// Unlike FormulaTheta_precool_ref_max_m, no trace is emitted here.
		FormulaResultHolder.setResult(FORMULA_CLASS, result, preCooling, month);
		return result;
	}
}
