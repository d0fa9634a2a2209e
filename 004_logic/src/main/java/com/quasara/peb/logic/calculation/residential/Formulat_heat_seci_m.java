/*
 * Builds the monthly tree for an energetic sector as its net heating need divided by a denominator
 * made of heat-transfer and volume terms. Which denominator is used depends on whether the heating
 * emission system keeps a constant flow-temperature setpoint. The result is cached per sector and
 * month, and traced when debugging is on. A sector without a heating installation yields null.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.libraries.systems.EmissionSystem;
import com.quasara.peb.model.ref.MonthRefData;

import java.util.Collection;

/**
 * t_heat_seci_m
 */
public class Formulat_heat_seci_m {
    private static Class<Formulat_heat_seci_m> FORMULA_CLASS = Formulat_heat_seci_m.class;

    public static ASTNode getTree(final EnergeticSector energeticSector, final int month) {
        ASTNode res = null;
        Double val = null;
        // A cache hit returns a number node built from the stored value, and no trace is written.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) {
            return new ASTNumber(val);
        }

        final Collection<InstallationHeating> installationHeatingSet = energeticSector
                .getSystems(InstallationHeating.class);
        // Only the first heating installation is used, in whatever order the collection from
        // getSystems iterates.
        final InstallationHeating installationHeating = installationHeatingSet.isEmpty() ? null
                : installationHeatingSet.iterator().next();

        // This null is returned without caching, so callers receive null for such sectors on every
        // call.
        if (installationHeating == null) { // Secteur ne possedant pas de chauffage
            return res;
        }
        // récuperation de valeur du champ "Consigne constante"
        final EmissionSystem emissionSystem = installationHeating.getEmissionSystem();
        // The Boolean is unboxed by the if below, so the attribute must be set, or a
        // NullPointerException is thrown.
        final Boolean valConsigneConstante = emissionSystem.getAttribute(ElementAttributes.HEATING_REGULATION_TEMP_DEPART_EAU_AIR_CONSANTE,
                Boolean.class);
        // Constant setpoint: the denominator is 29·(HT_seci + 0.27·V) + 10·V, and the numerator
        // always comes from the residential net heating need.
        if (valConsigneConstante) {
            final ASTNode a = new ASTMul(29,
                    new ASTSum(FormulaHT_seci_m.getTree(energeticSector, true), new ASTMul(0.27, FormulaVolume.getTree(energeticSector))));
            final ASTNode b = new ASTMul(10, FormulaVolume.getTree(energeticSector));
            final ASTNode denum = new ASTSummation(a, b);
            res = new ASTDiv(FormulaQheat_net_seci_m.getTree(energeticSector, month), denum);
        } else {
            // Otherwise the same sum is multiplied by (18 − monthly mean outdoor temperature)/29.
            // A mean of 5 gives the factor 13/29 ≈ 0.448.
            final ASTNode a = new ASTSummation(new ASTMul(29,
                    new ASTSum(FormulaHT_seci_m.getTree(energeticSector, true), new ASTMul(0.27, FormulaVolume.getTree(energeticSector)))),
                    new ASTMul(10, FormulaVolume.getTree(energeticSector)));
            final ASTNode b = new ASTDiv(new ASTSub(18.0, MonthRefData.getTempExtMoyenne(month)), 29);
            final ASTNode denum = new ASTMul(a, b);
            // Only this branch switches to the schools-and-offices net heating need for
            // non-residential sectors.
            if (energeticSector.isResidential()) {
                res = new ASTDiv(FormulaQheat_net_seci_m.getTree(energeticSector, month), denum);
            } else {
                res = new ASTDiv(com.quasara.peb.logic.calculation.schoolsoffices.FormulaQheat_net_seci_m.getTree(energeticSector, month), denum);
            }
        }
        // Stores the tree, so later calls for this sector and month return it as a number node.
        FormulaResultHolder.setResult(FORMULA_CLASS, res, energeticSector, month);
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "t_heat_seci_m(" + month + ")", res, energeticSector);
        }
        return res;
    }
}
