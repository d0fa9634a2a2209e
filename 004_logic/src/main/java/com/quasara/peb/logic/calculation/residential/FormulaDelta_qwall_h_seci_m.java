/*
 * Computes the monthly heat correction for radiators built into walls as (θc − 18) × t_heat ×
 * Σ(Uwall_j* × Awall_j), over the wall radiators of the sector's first heating installation. Every
 * part is evaluated to a double at once, so the result is a single number node and the trace shows
 * no subtrees. Results are cached per sector and month. A missing emission system, or a radiator
 * without a wall link, raises a ValidationException.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.libraries.systems.EmissionSystem;
import com.quasara.peb.model.libraries.systems.RadiatorInWall;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * PEPPERSemantics.pdf : formule 6
 *
 */
public class FormulaDelta_qwall_h_seci_m {
    private static Class<?> FORMULA_CLASS = FormulaDelta_qwall_h_seci_m.class;
    protected static Logger log = LogManager
            .getLogger(FormulaDelta_qwall_h_seci_m.class);

    public static ASTNode getTree(final EnergeticSector energetic_sector,
            final int month) {
        final Double val;
        // A cached value short-circuits the whole computation, including validation and tracing.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS,
                energetic_sector, month)) != null) {
            return new ASTNumber(val);
        }

        double bigsum = 0;
        final InstallationHeating instHeat = energetic_sector.getSystems(
                InstallationHeating.class).iterator().next();

        final EmissionSystem emissionSystem = instHeat.getEmissionSystem();
        if (emissionSystem == null) {
            throw new ValidationException(new ValidationError(energetic_sector,
                    null, "validation.error.emissionSystem.empty"));
        }
        // Each radiator's U* tree is evaluated immediately and folded into a running double sum.
        for (final RadiatorInWall radiatorInWall : emissionSystem
                .getRadiatorInWalls()) {
            if (radiatorInWall.getParoi() == null) {
                throw new ValidationException(new ValidationError(
                        radiatorInWall,
                        "Paroi",
                        "validation.error.emissionSystem.radiatorInWall.associatedParoiNotDefined",radiatorInWall));
            }

            final double Uwall_j_star = FormulaUwall_j_star.getTree(
                    radiatorInWall.getParoi()).eval();
            final double Awall_j = radiatorInWall
                    .getAttribute(ElementAttributes.EMISSION_SYSTEM_RADIATOR_PROJECTED_AREA);

            bigsum += Uwall_j_star * Awall_j;
        }

        final ASTNode res;
        // The test is on the sum's value, not on a radiator count, so radiators whose products add
        // to 0.0 also skip θc and t_heat.
        if (bigsum == 0.0) {
            res = new ASTNumber(0.0);
        } else {
            final double theta_c_seci_m = FormulaThetac_seci_m.getTree(
                    energetic_sector, month).eval();
            final double theat_seci_m = Formulat_heat_seci_m.getTree(
                    energetic_sector, month).eval();
            // For example, θc = 16, t_heat = 3 and a sum of 2 give (16 − 18) × 3 × 2 = −12; any θc
            // under 18 makes the correction negative.
            final double delta_qwall_h_seci_m = (theta_c_seci_m - 18.) * theat_seci_m
                    * bigsum;
            res = new ASTNumber(delta_qwall_h_seci_m);
        }
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Delta_qwall_h_seci_m(" + month
                    + ")", res);
        }
        // Written under the same sector-and-month key that the lookup above uses.
        FormulaResultHolder.setResult(FORMULA_CLASS, res, energetic_sector,
                month);
        return res;
    }
}
