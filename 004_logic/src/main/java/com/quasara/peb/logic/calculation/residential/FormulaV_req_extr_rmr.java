/*
 * Computes the required extraction flow of a space from its usage type and sums it over the spaces
 * of a ventilation system's zone. FormulaResultHolder caches both levels, per space and per system
 * with its flag, and returns cache hits as bare ASTNumbers. Per-space values are rounded before
 * they are cached when VENTILATION_ROUNDING is non-negative. The system sum is not rounded again
 * here.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaVsupply_min_rmr;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaV_req_extr_rmr {

	private static Class FORMULA_CLASS = FormulaV_req_extr_rmr.class;
	protected static Logger log = LogManager.getLogger(FormulaV_req_extr_rmr.class);

	// V_req_extr_rmr
	public static ASTNode getTree(Space space) {
		Double val = null;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, space)) != null) {
			return new ASTNumber(val);
		}
		
		ASTNode valeur_exigee;

		if (AbstractElementUtil.isSpaceRenovationTypeQuestionNeeded(space)) {
			space.getAttribute(ElementAttributes.SPACE_RENOVATION_TYPE, ElementAttributes.class);
		}
		// A null usage type would make the switch below throw NullPointerException.
		final ElementAttributes usageType = space
				.getAttribute(ElementAttributes.VOLUME__USAGE_TYPE, ElementAttributes.class);

		// An excluded space gets 0 whatever its usage type, and this 0 is still cached.
		if (SpaceServices.isEspaceNotTakenIntoAccount(space)) {
			valeur_exigee = new ASTNumber(0.0D);
		} else {
			switch (usageType) {
			case VOLUME__USAGE_TYPE__CUISINE:
			case VOLUME__USAGE_TYPE__SALLE_DE_BAINS:
				// 3.6 times the usage surface, clamped to 50–75. Example: 10 m² gives 36, raised
				// to 50; 18 m² gives 64.8; 25 m² gives 90, capped at 75.
				valeur_exigee = new ASTMin(new ASTNumber(75D),
						new ASTMax(new ASTNumber(50.0D), new ASTMul(new ASTNumber(3.6D),
								new ASTNumber(space.getAttribute(ElementAttributes.USAGE_SURFACE)))));
				break;
			case VOLUME__USAGE_TYPE__CUISINE_OUVERTE:
				valeur_exigee = new ASTNumber(75D);
				break;
			case VOLUME__USAGE_TYPE__WC:
				valeur_exigee = new ASTNumber(25.0D);
				break;
			case VOLUME__USAGE_TYPE__ESPACE_PASSAGE:
			case VOLUME__USAGE_TYPE__AUTRE_ESPACE:
				valeur_exigee = new ASTNumber(0.0D);
				break;
			case VOLUME__USAGE_TYPE_NON_RESIDENTIAL:
				// The direct minimal design flow is used only when its flag is true and the space
				// is residential. Otherwise the schools/offices minimum supply formula is used
				// with false. A null flag throws on unboxing.
				if (space.getAttribute(ElementAttributes.DEBIT_DE_CONCEPTION_MINIMAL_DIRECT, Boolean.class) && space.isResidential()) {
					valeur_exigee = new ASTNumber(space.getAttribute(ElementAttributes.DEBIT_DE_CONCEPTION_MINIMAL));
				}
				else {
					valeur_exigee = FormulaVsupply_min_rmr.getTree(space, false);
				}
				break;
			// Any usage type not listed requires no extraction.
			default:
				valeur_exigee = new ASTNumber(0.0D);
			}
		}
		if (CalculationContext.getInstance().getAsInteger(CalculationContext.Key.VENTILATION_ROUNDING).intValue() >= 0) {
			valeur_exigee = FormulaResultHolder.getRoundedVentilationValue(valeur_exigee);
		}
		FormulaResultHolder.setResult(FORMULA_CLASS, valeur_exigee, space);

		return valeur_exigee;
	}

	public static ASTNode getTree(final VentilationSystem system) {
		return getTree(system, true);
	}

	public static ASTNode getTree(final VentilationSystem system, final boolean nonResidentialSpaceConsidered) {
		Double val = null;
		// The flag is part of the cache key, so results with and without non-residential spaces
		// are stored separately.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, system, nonResidentialSpaceConsidered)) != null) {
			return new ASTNumber(val);
		}
		final List<ASTNode> lst = new ArrayList<>();
		for (final Space space : system.getVentilationZone().getSpaces()) {
			// dont need non residential space in the calculation
			if (!nonResidentialSpaceConsidered && SpaceServices.isEspaceNonResidentiel(space)) {
				continue;
			}
			// Each space goes through the cached per-space overload, so a space shared by several
			// calls is computed only once.
			lst.add(getTree(space));
		}
		final ASTNode debit_supply = new ASTSummation(lst);
		
		// The result is stored before tracing, and the trace runs only when debug tracing is
		// enabled.
		FormulaResultHolder.setResult(FORMULA_CLASS, debit_supply, system, nonResidentialSpaceConsidered);
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "FormulaV_req_extr_rmr(" + system + ")", debit_supply, system);
		}

		return debit_supply;
	}
}
