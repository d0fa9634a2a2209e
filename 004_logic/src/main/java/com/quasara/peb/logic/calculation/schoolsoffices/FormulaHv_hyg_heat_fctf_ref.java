/*
 * Builds a reference heating hygiene ventilation coefficient for a functional part by walking its
 * spaces. Each counted space adds its minimum supply flow to one running sum and its flow above
 * that minimum to a second sum. The first sum is weighted 0.34 and the second 0.22, both times the
 * ventilation zone's Fvent. Nothing is cached, so each call rebuilds the tree.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.residential.FormulaV_supply_new;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.services.SpaceServices;

public class FormulaHv_hyg_heat_fctf_ref {
    private final static Class<?> FORMULA_CLASS = FormulaHv_hyg_heat_fctf_ref.class;

    static public ASTNode getTree(FunctionalPart functionalPart) {

        // Fvent_heat_j
        ASTNode fVentHeatJ = FormulaFvent_heat_fct_f.getTree(functionalPart.getEnergeticSector().getVentilationZone());

        // Both sums start at zero, so a part with no counted spaces yields a zero-valued tree.
        ASTNode Sum_Vhygmin = new ASTNumber(0.0);
        ASTNode Sum_Vhyg_Vhygmin = new ASTNumber(0.0);
        for (Space space : functionalPart.getSpaces()) {

            // Spaces that need a utilisation type and have type FZ_TYPE_AUTRE_RESIDUEL are left
            // out of both sums.
            if (SpaceServices.isUtilisationTypeNeeded(space) &&
                    space.getAttribute(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE, ElementAttributes.class) == ElementAttributes.FZ_TYPE_AUTRE_RESIDUEL) {
                continue;
            }

            ASTNode Vhyg_rmr;
            // The design flow is floored at FormulaVsupply_min_rmr(space, false). The exception is
            // a space needing a utilisation type whose class is FZ_CLASS_NON_HUMAIN, where
            // V_supply_new is used as is.
            if (SpaceServices.isUtilisationTypeNeeded(space)) {
                if (space.getAttribute(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_CLASS, IElementAttributes.class) == ElementAttributes.FZ_CLASS_NON_HUMAIN) {
                    Vhyg_rmr = FormulaV_supply_new.getTree(space);
                } else {
                    Vhyg_rmr = new ASTMax(FormulaV_supply_new.getTree(space), FormulaVsupply_min_rmr.getTree(space, false));
                }
            } else {
                Vhyg_rmr = new ASTMax(FormulaV_supply_new.getTree(space), FormulaVsupply_min_rmr.getTree(space, false));
            }

            // Vsupply_min
            ASTNode VsupplyMin = FormulaVsupply_min_rmr.getTree(space, true);

            ElementAttributes fzClass = space.getAttribute(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_CLASS, ElementAttributes.class);
            // For FZ_CLASS_SPECIAUX, the minimum subtracted below is replaced by V_supply_new,
            // which moves that flow into the 0.34-weighted sum.
            if (fzClass == ElementAttributes.FZ_CLASS_SPECIAUX) {
                VsupplyMin = FormulaV_supply_new.getTree(space);
            }

            // Sum_Vhygmin
            Sum_Vhygmin = new ASTSum(Sum_Vhygmin, VsupplyMin);

            // (Vhyg_i - Vhygmin_i)
            ASTNode Vhyg_Vhygmin = new ASTSub(Vhyg_rmr, VsupplyMin);

            // Sum_Vhyg_Vhygmin
            Sum_Vhyg_Vhygmin = new ASTSum(Sum_Vhyg_Vhygmin, Vhyg_Vhygmin);
        }

        // 0,34 * Fvent_heat_j * Sum_Vhygmin
        ASTNode term1 = new ASTMultiplication(new ASTNumber(0.34), fVentHeatJ, Sum_Vhygmin);

        // 0,22 * Fvent_heat_j * Sum_Vhyg_Vhygmin
        ASTNode term2 = new ASTMultiplication(new ASTNumber(0.22), fVentHeatJ, Sum_Vhyg_Vhygmin);

        // E.g. one space with design flow 150, both minima 100 and Fvent 1 gives 0.34 * 100 + 0.22
        // * (150 - 100) = 45.
        ASTNode res = new ASTSum(term1, term2);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Hv_hyg_heat_fctf_ref", res, functionalPart);
        }

        return res;
    }

}
