/*
 * Builds the minimum required transfer flow as an AST node, for one space or summed over a
 * ventilation system. The per-space method turns the space's usage-type attribute into a fixed
 * value of 50, 0 or 25, may round it, and stores it in FormulaResultHolder under this class and
 * the space. The system method adds up the per-space nodes for the system's ventilation zone and
 * can leave out non-residential spaces. It stores the rounded total under a key that also holds
 * that flag. Once a result is stored, every later call gets a bare number node instead of the
 * tree.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.services.SpaceServices;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/*
 * Débit de transfert minimal exigé par espace : 50 pour une cuisine (ouverte ou fermée), 0 pour un espace de passage,
 * un autre espace ou un espace non résidentiel, et 25 pour tout autre espace.
 */
public class FormulaV_req_transfer_min {

	/**
	 * Cache key shared by both overloads, so per-space and per-system results are stored in the
	 * same holder under this class.
	 */
	private static Class FORMULA_CLASS = FormulaV_req_transfer_min.class;

	protected static Logger log = LogManager.getLogger(FormulaV_req_transfer_min.class);

	public static ASTNode getTree(Space space) {
		Double val;
		// A stored result comes back as a single number node, so callers do not see the sub-tree
		// that produced it.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, space)) != null) {
			return new ASTNumber(val);
		}

		// Switching on a null enum throws NullPointerException, so every space reaching this point
		// needs a usage type.
		final ElementAttributes usageType = space.getAttribute(ElementAttributes.VOLUME__USAGE_TYPE, ElementAttributes.class);
		final Double valeur_exigee;
		// Any usage type not listed here falls to the default of 25, including ones added to the
		// enum later.
		switch (usageType) {
		case VOLUME__USAGE_TYPE__CUISINE:
		case VOLUME__USAGE_TYPE__CUISINE_OUVERTE:
			valeur_exigee = 50.0;
			break;
		case VOLUME__USAGE_TYPE__ESPACE_PASSAGE:
		case VOLUME__USAGE_TYPE__AUTRE_ESPACE:
		case VOLUME__USAGE_TYPE_NON_RESIDENTIAL:
			valeur_exigee = 0.0;
			break;
		default:
			valeur_exigee = 25.0;
			break;
		}

		ASTNode res = new ASTNumber(valeur_exigee);

		// Rounding runs only when the setting is zero or more; a negative value keeps the raw
		// constant.
		if (CalculationContext.getInstance().getAsInteger(CalculationContext.Key.VENTILATION_ROUNDING) >= 0) {
			res = FormulaResultHolder.getRoundedVentilationValue(res);
		}
		// The value is stored after rounding, so cache hits return the rounded figure.
		FormulaResultHolder.setResult(FORMULA_CLASS, res, space);

		return res;
	}

	/**
	 * Passing true makes the default include non-residential spaces in the sum.
	 */
	public static ASTNode getTree(VentilationSystem system) {
		return getTree(system, true);
	}

	public static ASTNode getTree(VentilationSystem system, boolean nonResidentialSpaceConsidered) {
		Double val = null;
		// The flag is part of the cache key, so the results with and without non-residential
		// spaces are stored apart.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, system, nonResidentialSpaceConsidered)) != null) {
			return new ASTNumber(val);
		}

		final List<ASTNode> lst = new ArrayList<ASTNode>();
		for (final Space space : system.getVentilationZone().getSpaces()) {
			if (!nonResidentialSpaceConsidered && SpaceServices.isEspaceNonResidentiel(space)) {
				continue;
			}
			// Each space goes through the per-space cache. For example, a kitchen (50), two other
			// rooms (25 each) and a passage space (0) give a total of 100.
			lst.add(getTree(space));
		}

		ASTNode debit_transfert = new ASTSummation(lst);
		if (CalculationContext.getInstance().getAsInteger(CalculationContext.Key.VENTILATION_ROUNDING) >= 0) {
			debit_transfert = FormulaResultHolder.getRoundedVentilationValue(debit_transfert);
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, debit_transfert, system, nonResidentialSpaceConsidered);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "FormulaV_req_transfer_min(" + system + ")", debit_transfert, system);
		}
		return debit_transfert;
	}
}
