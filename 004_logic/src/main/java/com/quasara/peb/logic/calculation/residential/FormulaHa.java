/*
 * Builds 0.2 times the sum of U×A over walls whose environment attribute marks them as bordering
 * another PEB unit or another heated adjacent space. It walks from the energetic sector through
 * functional parts and volumes down to walls. Each functional part's volumes are evaluated with
 * that part set as the heat-transmission context, and the previous context is put back afterwards.
 * No result is cached.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.Volume;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Heat transfer through walls towards adjacent heated spaces.
 */
public class FormulaHa {

	private final static Class FORMULA_CLASS = FormulaHa.class;

	protected static final Logger log = LogManager.getLogger(FORMULA_CLASS);

	/**
	 * 0.2 x sigma(U_i x A_i) over the walls bordering another PEB unit or another heated adjacent space.
	 *
	 * @param energeticSector
	 * @return ha
	 */
	public static ASTNode getTree(EnergeticSector energeticSector) {

		List<ASTNode> functionalPartsTotalResult = new ArrayList<ASTNode>();
		for(FunctionalPart functionalPart : energeticSector.getFunctionalParts()) {
			functionalPartsTotalResult.add(getTree(functionalPart));
		}
		// Example: matching walls with U×A of 10 and 5 W/K give 0.2 × 15 = 3 W/K.
		ASTNumber b = new ASTNumber(0.2d);
		ASTNode sum = new ASTSummation(functionalPartsTotalResult);
		return new ASTMul(b, sum);
	}

	private static ASTNode getTree(FunctionalPart functionalPart) {
		CalculationContext calculationContext = CalculationContext.getInstance();
		// The context is set around the volume loop so that everything evaluated below runs with
		// this functional part as heat-transmission context. The returned previous part is
		// restored once all volumes are summed.
		FunctionalPart initialFP = calculationContext.setHeatTransmissionContext(functionalPart);

		List<ASTNode> volumesTotalResult = new ArrayList<ASTNode>();
		for(Volume volume : functionalPart.getVolumes()) {
			volumesTotalResult.add(getTree(volume));
		}
		ASTNode result = new ASTSummation(volumesTotalResult);

		calculationContext.restoreHeatTransmissionContext(initialFP);
		return result;
	}

	private static ASTNode getTree(Volume volume) {
		List<ASTNode> paroisTotalResult = new ArrayList<ASTNode>();
		for(Paroi paroi : volume.getParois()) {
			// Only the two listed environments contribute; any other value, including null, skips
			// the wall.
			ElementAttributes p_env = paroi.getAttribute(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);
			if (p_env == ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB || //
					p_env == ElementAttributes.PAROI_ENV_AUTRE_ESPACE_ADJACENT_CHAUFFE ) {
				ASTNode u = FormulaUi.getTree(paroi);
				// U times the wall's AREA attribute gives this wall's term.
				ASTNode a = new ASTNumber(paroi.getAttribute(ElementAttributes.AREA));
				paroisTotalResult.add(new ASTMul(u, a));
			}
		}
		return new ASTSummation(paroisTotalResult);
	}
}
