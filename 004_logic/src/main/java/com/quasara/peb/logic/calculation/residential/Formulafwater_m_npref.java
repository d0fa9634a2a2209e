/*
 * Computes the share of a month's water heating demand assigned to one non-preferential generator
 * of a water heating installation. It starts from the share left over by the preferential
 * generators, 1 - fwater_m_pref from Formulafwater_m_pref. It then gives it to that generator
 * whole, or in proportion to generator power when there are several non-preferential ones. The
 * result is cached in FormulaResultHolder per installation, generator and month.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;

import java.util.List;

public class Formulafwater_m_npref {

    private static Class FORMULA_CLASS = Formulafwater_m_npref.class;

    /**
     * "Division limit factor of the useful heat demand in several water heating systems"
     */
    public static ASTNode getTree(final InstallationECS installationECS, final HeatProductionSystem heatProductionSystem, final int month){

        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, installationECS, heatProductionSystem, month)) != null) {
            return new ASTNumber(val);
        }
        ASTNode res;
        final List<HeatProductionSystem> list = PreferentialSystemServices.getNonPreferentialSystems((ISystemContainer) installationECS);
        // With no non-preferential generators there is nothing left to share, so the factor is 0.
        if (list == null || list.size() == 0) {
            res = new ASTNumber(0.0);
        } else if (list.size() == 1) {
            // A single non-preferential generator takes the whole remainder, whichever generator
            // was passed in.
            res = new ASTSub(1.0, Formulafwater_m_pref.getTree(installationECS, month));
        } else {
            // With several, the remainder is split by power; for example, with fwater_m_pref 0.6
            // and powers 10 and 30, the 10 kW generator gets (1 - 0.6) * 10 / 40 = 0.1.
            final double pgen_heat_npref = heatProductionSystem.getAttribute(ElementAttributes.GENERATOR_POWER, Double.class).doubleValue();
            final double sum_pgen_heat_npref = sum_pgen_heat_npref(list);
            res = new ASTMul(new ASTSub(1.0, new ASTNumber(Formulafwater_m_pref.getTree(installationECS, month))),
                    new ASTDiv(pgen_heat_npref, sum_pgen_heat_npref));
        }

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "fwater_m_npref("+month+")", res, installationECS, heatProductionSystem);
        }
        FormulaResultHolder.setResult(FORMULA_CLASS, res, installationECS, heatProductionSystem, month);
        return res;
    }

    /**
     * Adds up GENERATOR_POWER over the given generators; each must have that attribute set, since
     * it is unboxed.
     */
    private static double sum_pgen_heat_npref(final List<HeatProductionSystem> list) {
        double toReturn = 0.0;
        for (final HeatProductionSystem heatProductionSystem : list) {
            final double pgen_heat_npref = heatProductionSystem.getAttribute(ElementAttributes.GENERATOR_POWER, Double.class).doubleValue();
            toReturn = toReturn + pgen_heat_npref;
        }
        return toReturn;
    }

}
