/*
 * Builds a sector's monthly auxiliary pump energy for cooling as an expression tree, or a zero
 * node when there is no cooling installation or the detailed auxiliary method is off. The tree
 * multiplies a constant factor, the gross monthly cooling need and a pump term. The pump term is
 * the preferential generator share plus, when it has pump energy, the non-preferential share. Each
 * factor comes from another formula's getTree. The finished tree is traced when debugging is on
 * and stored in FormulaResultHolder under the sector and month.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.versionning.VersionDependantValues;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaWaux_pumps_seci_m {

    private static Class FORMULA_CLASS = FormulaWaux_pumps_seci_m.class;

    protected static Logger log = LogManager.getLogger(FormulaWaux_pumps_seci_m.class);

    public static ASTNode getTree(EnergeticSector energeticSector, int month) {
        Double val;
        // A cached value comes back as a bare number node, so callers get the value but not the
        // subtree that produced it.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) {
            return new ASTNumber(val); // Data is up to date, return the value cached...
        }

        // return 0 if no cooling installation or if the detailed method is not used
        boolean returnZero;
        InstallationCooling installationCooling = energeticSector.getInstallation(InstallationCooling.class);
        if (installationCooling != null) {
            // With 2017 systems and a non-local cooling type, the detailed-method flag is read
            // from the project system, and a missing project system means zero; otherwise the
            // installation's own flag decides.
            if (VersionDependantValues.getInstance().isSystems2017() && !installationCooling.isCoolingTypeLocal()) {
                returnZero = installationCooling.getProjectSystem() != null ? !(boolean) installationCooling.getProjectSystem().getAttribute(ElementAttributes.AUXILAIR_COOLING_PRODUCTION_DETAILED_METHOD, Boolean.class) : true;
            } else {
                returnZero = !(boolean) installationCooling.getAttribute(ElementAttributes.AUXILAIR_COOLING_PRODUCTION_DETAILED_METHOD, Boolean.class);
            }
        } else {
            returnZero = true;
        }

        // The zero is returned before anything is cached, so sectors on this path are checked
        // again on every call.
        if (returnZero) return new ASTNumber(0.0);

        ASTNode qcool_gross_seci_m = FormulaQ_cool_gross_seci_m.getTree(energeticSector, month);
        ASTNode fcool_pref = FormulaF_cool_pref.getTree(energeticSector);
        ASTNode fcool_m_free_pref = FormulaFcool_m_free_pref.getTree(energeticSector, month);
        ASTNode fcool_m_free_npref = FormulaFcool_m_free_npref.getTree(energeticSector, month);
        ASTNode ngen_cool_pref = FormulaNgen_cool_pref.getTree(energeticSector, month);
        ASTNode ngen_cool_npref = FormulaNgen_cool_npref.getTree(energeticSector, month);
        ASTNode wpumps_pref = FormulaWpumps.getTree(energeticSector, true, month);
        ASTNode wpumps_npref = FormulaWpumps.getTree(energeticSector, false, month);

        // Example: pumps 1, preferential share 0.5, free cooling 0.2 and generator efficiency 4
        // give 1 × 0.5 × 0.8 × 5/4 = 0.5.
        ASTNode rightPart = new ASTMultiplication(wpumps_pref, fcool_pref, new ASTSub(new ASTNumber(1.0), fcool_m_free_pref), new ASTDiv(new ASTSum(ngen_cool_pref, new ASTNumber(1.0)), ngen_cool_pref));
        // The non-preferential pump tree is evaluated here, so a zero value leaves its whole term
        // out of the tree, including the division by its generator efficiency.
        if (wpumps_npref.eval() != 0.0) {
            rightPart = new ASTSum(rightPart, new ASTMultiplication(wpumps_npref, new ASTSub(new ASTNumber(1.0), fcool_pref), new ASTSub(new ASTNumber(1.0), fcool_m_free_npref), new ASTDiv(new ASTSum(ngen_cool_npref, new ASTNumber(1.0)), ngen_cool_npref)));
        }

        // Continuing the example with a gross cooling need of 1000, the result is 0.016/3.6 × 1000
        // × 0.5 ≈ 2.22.
        ASTNode result = new ASTMultiplication(new ASTDiv(new ASTNumber(0.016), new ASTNumber(3.6)), qcool_gross_seci_m, rightPart);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "FormulaWaux_pumps_seci_m(" + month + ")", result, energeticSector);
        }
        FormulaResultHolder.setResult(FORMULA_CLASS, result, energeticSector, month);

        return result;
    }
}
