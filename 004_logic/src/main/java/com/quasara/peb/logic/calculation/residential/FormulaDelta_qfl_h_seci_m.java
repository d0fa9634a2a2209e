/*
 * Computes the monthly heat correction for radiators in floors as (θc − 18) × t_heat × Σ(Uf_j* ×
 * Af_j), over the floor radiators of the sector's first heating installation. Results are cached
 * per sector and month in FormulaResultHolder, so a repeat call returns a number node instead of
 * rebuilding the tree. A missing emission system, or a radiator without an associated wall, raises
 * a ValidationException keyed by a message code.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.libraries.systems.EmissionSystem;
import com.quasara.peb.model.libraries.systems.RadiatorInFloor;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

/**
 * PEPPERSemantics.pdf : formule 7
 *
 */
public class FormulaDelta_qfl_h_seci_m {
    private static Class<?> FORMULA_CLASS = FormulaDelta_qfl_h_seci_m.class;

    public static ASTNode getTree(final EnergeticSector energeticSector,
            final int month) {
        final Double val;
        // A cache hit returns only the stored value as a number, so validation, the tree and
        // tracing are all skipped.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS,
                energeticSector, month)) != null) {
            return new ASTNumber(val);
        }
        final List<ASTNode> bigSum = new ArrayList<ASTNode>();
        // Only the first heating installation is used; a sector with none makes next() throw
        // NoSuchElementException.
        final InstallationHeating instHeat = energeticSector.getSystems(
                InstallationHeating.class).iterator().next();
        final EmissionSystem emissionSystem = instHeat.getEmissionSystem();
        if (emissionSystem == null) {
            throw new ValidationException(new ValidationError(energeticSector,
                    null, "validation.error.emissionSystem.empty"));
        }
        for (final RadiatorInFloor radiatorInFloor : emissionSystem
                .getRadiatorInFloors()) {
            // Checked for each radiator before use, so one radiator without a wall aborts the
            // whole sum.
            if (radiatorInFloor.getParoi() == null) {
                throw new ValidationException(new ValidationError(
                        radiatorInFloor, "Paroi",
                        "validation.error.emissionSystem.radiatorInFloor.associatedParoiNotDefined",radiatorInFloor));
            }

            final ASTNode Uf_j_star = FormulaUf_j_star.getTree(radiatorInFloor
                    .getParoi());
            final double Af_j = radiatorInFloor
                    .getAttribute(ElementAttributes.EMISSION_SYSTEM_RADIATOR_PROJECTED_AREA);
            bigSum.add(new ASTMul(Uf_j_star, new ASTNumber(Af_j)));
        }
        final ASTNode res;
        // With no floor radiators the result is 0.0, and θc and t_heat are never built. For
        // example, θc = 20, t_heat = 2 and Σ = 3 give (20 − 18) × 2 × 3 = 12.
        if (bigSum.size() > 0) {
            res = new ASTMul(new ASTSub(FormulaThetac_seci_m.getTree(
                    energeticSector, month), 18.0), new ASTMul(
                    Formulat_heat_seci_m.getTree(energeticSector, month),
                    new ASTSummation(bigSum)));
        } else {
            res = new ASTNumber(0.0);
        }

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Delta_qfl_h_seci_m(" + month
                    + ")", res);
        }
        // Stored under the same sector-and-month key that the lookup at the top reads.
        FormulaResultHolder.setResult(FORMULA_CLASS, res, energeticSector,
                month);
        return res;
    }

}
