/*
 * Computes the monthly time constant tau_overh_seci(m) as the heat capacity C_seci divided by the
 * sum of the coefficients Ht and Hv for the same month. The energetic-sector overload caches its
 * result in FormulaResultHolder, keyed by this class, the sector and the month. The
 * functional-zone overload recomputes on every call. Both overloads evaluate their three inputs to
 * plain numbers, so the returned tree is a single number leaf.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formulatau_overh_seci_m {

    private static Class FORMULA_CLASS = Formulatau_overh_seci_m.class;
    protected static Logger log = LogManager.getLogger(Formulatau_overh_seci_m.class);

    /**
     *
     * $\tau_{\textrm{overh\_seci}}(m) = \frac{C_{\textrm{seci}}}{H_{t}(m)
     * +H_{v}(m)}$
     *
     *
     */
    // Coefficient de constante de temps moyenne du secteur energetique avec les overheating
    public static ASTNode getTree(EnergeticSector energetic_sector, int month) {

        Double val;
        // A cache hit returns at once and skips the three sub-formulas and the trace.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energetic_sector, month)) != null) {
            return new ASTNumber(val);
        }

        double Ht = FormulaHt_overh_seci_m.getTree(energetic_sector, month).eval();
        double Hv = FormulaHv_overh_seci_m.getTree(energetic_sector, month).eval();
        double Cseci = FormulaC_seci.getTree(energetic_sector).eval();

        // Example: C_seci 3600, Ht 100 and Hv 20 give 3600 / 120 = 30. If Ht + Hv is zero, the
        // double division yields infinity or NaN rather than throwing.
        ASTNode node = new ASTNumber(Cseci / (Ht + Hv));

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "tau_overh_seci_m(" + month + ")", node, energetic_sector);
        }

        FormulaResultHolder.setResult(FORMULA_CLASS, node, energetic_sector, month);

        return node;
    }

    /**
     *
     * C'est une copie de la méthode qui utilise EnergeticSector, mais cette
     * fois en utilisant FunctionalZone (sans mise en cache du résultat).
     *
     */
    public static ASTNode getTree(FunctionalZone functionalZone, int month) {

        ASTNode node = null;

        double Ht = FormulaHt_overh_seci_m.getTree(functionalZone, month).eval();
        double Hv = FormulaHv_overh_seci_m.getTree(functionalZone, month).eval();
        double Cseci = FormulaC_seci.getTree(functionalZone).eval();
        node = new ASTNumber(Cseci / (Ht + Hv));
        if (FormulaTracer.isDebugEnabled()) {
            // This overload traces under the label tau_overh_upeb_m, not the sector label.
            FormulaTracer.trace(FORMULA_CLASS, "tau_overh_upeb_m(" + month + ")", node, functionalZone);
        }

        return node;
    }

}
