/*
 * Builds the direct heat transfer coefficient as the sum of U×A over a volume's walls, choosing
 * the walls by the ecn flag. With ecn true, it takes walls whose environment attribute is an
 * unheated adjacent space; otherwise it takes walls that ParoiClassifier counts as external
 * environment. The sector and functional-part overloads add the per-volume trees starting from 0
 * and rely on the per-volume cache keyed by volume and ecn. Walls that CalculationContext marks
 * for level X take their tree from FormulaHT_construction_level_X instead of plain U×A.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.util.ParoiClassifier;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Direct heat transfer coefficient through the walls of a volume.
 */
public class FormulaHd {

	private static Class FORMULA_CLASS = FormulaHd.class;

	protected static Logger log = LogManager.getLogger(FormulaHd.class);

	/**
	 * if ecn then sigma(U_i x A_i) for PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE
	 * else sigma(U_i x A_i) for external environment.
	 */
	public static ASTNode getTree(EnergeticSector energeticSector, boolean ecn) {
		// Starting at 0 keeps the result a valid node when the sector has no volumes.
		ASTNode sum = new ASTNumber(0d);
		for(Volume volume : energeticSector.getVolumes()) {
			sum = new ASTSum(sum, getTree(volume, ecn));
		}
		return sum;
	}

	public static ASTNode getTree(FunctionalPart functionalPart, boolean ecn) {
		ASTNode sum = new ASTNumber(0d);
		for(Volume volume : functionalPart.getVolumes()) {
			sum = new ASTSum(sum, getTree(volume, ecn));
		}
		return sum;
	}

	/**
	 * if ecn : Hd = sigma(U_i x A_i) for PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE
	 * else : Hd = sigma(U_i x A_i) for external environment
	 *
	 * Walls considered for level X use the level X construction coefficient.
	 */
	public static ASTNode getTree(Volume volume, boolean ecn) {

		Double val;
		// A cache hit returns only the number, without the per-wall sub-tree. Because ecn is part
		// of the key, both wall selections of one volume are kept.
		if ( (val = FormulaResultHolder.getResult(FORMULA_CLASS, volume, ecn)) != null) {
			return new ASTNumber(val);
		}

		// Calculation
		log.debug("HD_CALCULATION_2D");

		List<ASTNode> list_ua = new ArrayList<ASTNode>();
		for(Paroi paroi : volume.getParois()) {
			// The two branches are exclusive on ecn: with ecn true, an externally classified wall
			// is not counted, and with ecn false, an unheated-adjacent wall is not counted.
			if ((ecn && (paroi.getAttribute(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class) == ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE) ) ||
					(!ecn && ParoiClassifier.isExternalEnvironment(paroi))) {
				// Whether a wall is handled at level X is read from the shared CalculationContext
				// at the time of this call.
				if (CalculationContext.getInstance().isConsiderForLevelX(paroi)) {
					list_ua.add(FormulaHT_construction_level_X.getTree(paroi));
				}
				else {
					list_ua.add(getTree(paroi));
				}
			}
		}

		ASTNode HD = new ASTSummation(list_ua);

		// Store result in cache
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "HD (ECN=" + ecn + ")", HD, volume);
		}
		FormulaResultHolder.setResult(FORMULA_CLASS, HD, volume, Boolean.valueOf(ecn));
		return HD;
	}

	/**
	 * Plain U×A term for one wall, used here for every selected wall not handled at level X.
	 */
	public static ASTNode getTree(Paroi paroi) {
		ASTNode u = FormulaUi.getTree(paroi);
		ASTNode a = new ASTNumber(paroi.getAttribute(ElementAttributes.AREA));
		return new ASTMul(u, a);
	}
}
