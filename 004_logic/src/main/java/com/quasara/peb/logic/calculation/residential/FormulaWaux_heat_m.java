/*
 * Spreads each heating installation's auxiliary electricity over the months of a functional zone,
 * in proportion to its sector's monthly share of gross heat demand. getTree visits every
 * installation reached through the zone's ventilation zones and energetic sectors, weights
 * FormulaWaux_heat_j by monthly over annual demand, and adds the terms. The total then passes
 * through the concept-innovation adjustment before it is traced and cached per zone and month.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.InstallationHeating;

/**
 * Waux,heat, m (W) : Auxiliary electricity needed to circulate to heat carrier in heating installations, per month
 */
public class FormulaWaux_heat_m {
    private static Class FORMULA_CLASS = FormulaWaux_heat_m.class;

    public static ASTNode getTree(FunctionalZone functionalZone, int m) {

        Double res;
        // A cached value for this zone and month is returned directly, skipping the whole build.
        if ((res = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, m)) != null) {
            return new ASTNumber(res);
        }

        ASTNode sum = new ASTNumber(0.0);

        for (VentilationZone ventilationZone : functionalZone.getVentilationZones()) {

            for (EnergeticSector ener : ventilationZone.getEnergeticSectors()) {

                for (InstallationHeating installationHeating : ener.getSystems(InstallationHeating.class)) {

                    // annual gross heat demand of the installation's energetic sector
                    ASTNode Qheat_gross_seci_a = new ASTNumber(0.0);

                    EnergeticSector energeticSector = installationHeating.getOneContextHolder(EnergeticSector.class);
                    // multiplication components
                    final ASTNode Qheat_gross_seci_m;
                    // The monthly demand for month m comes from this package's formula for
                    // residential zones and from the schools-and-offices formula for other zones.
                    if (functionalZone.isResidential()) {
                        Qheat_gross_seci_m = FormulaQheat_gross_seci_m.getTree(energeticSector, m);
                        // Annual demand is built as the sum of months 1 to 12.
                        for (int mTemp = 1; mTemp <= 12; mTemp++) {
                            Qheat_gross_seci_a = new ASTSum(Qheat_gross_seci_a, FormulaQheat_gross_seci_m.getTree(energeticSector, mTemp));
                        }
                    } else {
                        Qheat_gross_seci_m = com.quasara.peb.logic.calculation.schoolsoffices.FormulaQheat_gross_seci_m.getTree(energeticSector, m);
                        for (int mTemp = 1; mTemp <= 12; mTemp++) {
                            Qheat_gross_seci_a = new ASTSum(Qheat_gross_seci_a, FormulaQheat_gross_seci_m.getTree(energeticSector, mTemp));
                        }
                    }

                    ASTNode x;

                    // A zero annual demand gives 0 for the installation and avoids dividing by
                    // zero; otherwise the weight is monthly / annual, e.g. 1000 / 10000 = 0.1,
                    // which then multiplies Waux_heat_j.
                    if (Qheat_gross_seci_a.eval().doubleValue() == 0.0) {
                        x = new ASTNumber(0.0);
                    } else {
                        x = new ASTDiv(Qheat_gross_seci_m, Qheat_gross_seci_a);
                        x = new ASTMul(x,
                                FormulaWaux_heat_j.getTree(installationHeating));

                    }
                    sum = new ASTSum(
                            sum,
                            x);
                }
            }
        }

        // Applies concept-innovation adjustments for auxiliary pumps; the most recently applied
        // one is stored with the result in the cache.
        sum = ConceptInnovationServices.applyConceptInnovation(functionalZone, m, sum, ElementAttributes.AUX_PUMP);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Waux_heat_m(", sum, functionalZone);
        }

        FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, sum, ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), functionalZone, m);

        return sum;
    }
}
