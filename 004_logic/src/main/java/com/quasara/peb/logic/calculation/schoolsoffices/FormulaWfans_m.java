/*
 * Computes the monthly fan energy tree of a functional zone and dispatches through
 * FormulaVersionHelper to the variant annotated for the current calculation version. Both variants
 * follow the same steps. They return a cached value for the zone and month if present, then run
 * the extract and supply validations of each ventilation zone and sum the fan energy trees from
 * FormulaWfans_seci_m. They then apply concept innovation for AUX_FANS, trace when debugging is
 * on, and cache the final tree with the most recently applied concept innovation. The V1 variant
 * sums per energetic sector. The V3 variant first validates the ventilation producer and sums per
 * functional part, skipping school parts in July and August.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.residential.FormulaWaux_fans_m;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

public class FormulaWfans_m {

	/**
	 * Key under which this formula's results are cached and traced.
	 */
	private static Class FORMULA_CLASS = FormulaWfans_m.class;

	public static ASTNode getTree(FunctionalZone functionalZone, int month) {
		return FormulaVersionHelper.invoke(FormulaWfans_m.class, functionalZone, month);
	}

	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1V2(FunctionalZone functionalZone, int month) {
		ASTNode Wfans_m = null;
		Double val = null;

		// A cache hit returns only the number, so callers get a leaf instead of the original
		// subtree and no validation runs.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month)) != null) {
			return new ASTNumber(val);
		}

		Wfans_m = new ASTNumber(0.0);

		for (VentilationZone ventilationZone : functionalZone.getVentilationZones()) {
			// Validations run before the zone's sectors are summed, so an invalid zone throws
			// before it contributes anything.
			FormulaWaux_fans_m.extract_and_supply_validations(ventilationZone);

			for (EnergeticSector energeticSector : ventilationZone.getEnergeticSectors()) {
				Wfans_m = new ASTSum(Wfans_m, FormulaWfans_seci_m.getTree(energeticSector, month));
			}
		}

		// Concept innovation is applied once to the summed tree, after every ventilation zone has
		// been added.
		Wfans_m = ConceptInnovationServices.applyConceptInnovation(functionalZone, month, Wfans_m,
				ElementAttributes.AUX_FANS);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Wfans_m(" + month + ")", Wfans_m, (Object) functionalZone);
		}
		// The stored value is the tree after concept innovation, so later cache hits return the
		// adjusted value.
		FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, Wfans_m,
				ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), functionalZone, month);
		return Wfans_m;
	}

	@CalculationVersion(version = CalculationsVersion.V3)
	public static ASTNode getTreeV3(FunctionalZone functionalZone, int month) {
		ASTNode Wfans_m = null;
		Double val = null;

		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month)) != null) {
			return new ASTNumber(val);
		}

		// Runs only on a cache miss, ahead of the per-zone validations.
		FormulaWaux_fans_m.validateVentilationProducer(functionalZone);

		Wfans_m = new ASTNumber(0.0);

		for (VentilationZone ventilationZone : functionalZone.getVentilationZones()) {
			FormulaWaux_fans_m.extract_and_supply_validations(ventilationZone);

			for (EnergeticSector energeticSector : ventilationZone.getEnergeticSectors()) {
				for (FunctionalPart functionalPart : energeticSector.getFunctionalParts()) {
					// Skip school functional parts in July and August
					if (functionalPart.getAttribute(ElementAttributesExtend.FP_FUNCTION,
							ElementAttributesExtend.class) == ElementAttributesExtend.FP_FUNCTION_SCHOOL
							&& (month == 7 || month == 8))
						continue;
					// Uses the functional part overload, which picks between simplified and
					// detailed calculation per part.
					Wfans_m = new ASTSum(Wfans_m, FormulaWfans_seci_m.getTree(functionalPart, month));
				}
			}
		}

		Wfans_m = ConceptInnovationServices.applyConceptInnovation(functionalZone, month, Wfans_m,
				ElementAttributes.AUX_FANS);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Wfans_m(" + month + ")", Wfans_m, (Object) functionalZone);
		}
		FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, Wfans_m,
				ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), functionalZone, month);
		return Wfans_m;
	}
}
