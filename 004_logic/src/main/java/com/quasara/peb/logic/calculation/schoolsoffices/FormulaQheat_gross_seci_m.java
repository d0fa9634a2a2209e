/*
 * Derives a sector's monthly gross heating need by dividing the net need by the system efficiency.
 * It then applies the concept-innovation step and caches the result per sector and month, together
 * with the concept innovation that was applied.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.residential.Formulancombik_m;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;

public class FormulaQheat_gross_seci_m {
    private static Class FORMULA_CLASS = FormulaQheat_gross_seci_m.class;

    public static ASTNode getTree(EnergeticSector energeticSector, int month) {
        Double val = null;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) {
            return new ASTNumber(val);
        }
        ASTNode Qheat_net_seci_m = FormulaQheat_net_seci_m.getTree(energeticSector, month);
        ASTNode nsys;

        // The combilus factor is multiplied in only when a heating installation exists and is
        // connected to a combilus; a missing installation falls back to the plain system
        // efficiency. Example: net need 900, system efficiency 0.9 and combilus factor 0.95 give
        // 900/(0.9*0.95) = 900/0.855 ≈ 1052.6.
        if (energeticSector.getInstallationHeating() != null && energeticSector.getInstallationHeating().isConnectedToCombilus())
            nsys = new ASTMul(FormulaNsys_heat.getTree(energeticSector), Formulancombik_m.getTree(energeticSector.getInstallationHeating(), month));
        else
            nsys = FormulaNsys_heat.getTree(energeticSector);

        ASTNode res = new ASTDiv(Qheat_net_seci_m, nsys);
        res = ConceptInnovationServices.applyConceptInnovation(energeticSector, month, res, ElementAttributes.HEAT_GROSS_NEEDS_FZ);
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Qheat_gross_seci_m(" + month + ")", res, energeticSector);
        }
        FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, res, ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), energeticSector, month);

        return res;
    }
}
