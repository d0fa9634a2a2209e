/*
 * Gives a 0/1 cooling-tower indicator: 1 only when the chosen cold production system is
 * condensate-based and its condenser type is the tower constant. The sector variant picks the
 * month's preferential or non-preferential cold system through SystemClassifier and delegates to
 * the system variant. It then caches the result under sector, preference flag and month. The
 * system variant is not cached.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.SystemClassifier;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaWct {

    private static Class FORMULA_CLASS = FormulaWct.class;

    protected static Logger log = LogManager.getLogger(FormulaWct.class);

    public static ASTNode getTree(EnergeticSector energeticSector, boolean isPreferential, int month) {
        Double val = null;
        ASTNode result = new ASTNumber(0.0);
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, isPreferential, month)) != null) {
            return new ASTNumber(val); // Data is up to date, return the value cached...
        }

        InstallationCooling installationCooling = energeticSector.getInstallation(InstallationCooling.class);
        // A sector without a cooling installation yields 0 without anything being cached.
        if (installationCooling == null) return new ASTNumber(0.0);

        // A null system from the classifier is handled by the system variant, which returns 0 for
        // it.
        ColdProductionSystem coldProductionSystem = SystemClassifier.getColdProductionSystem(installationCooling, month, isPreferential);
        result = getTree(coldProductionSystem);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "FormulaWpumps_fans", result, energeticSector);
        }
        FormulaResultHolder.setResult(FORMULA_CLASS, result, energeticSector, isPreferential, month);

        return result;
    }

    /**
     * Returns minimal tree "Wct(coldProductionSystem)"
     * Return 1 if coldProductionSystem is not null, is condensate-based and its condenser is a tower, else return 0
     */
    public static ASTNode getTree(ColdProductionSystem coldProductionSystem) {
        ASTNode result = new ASTNumber(0.0);

        if (coldProductionSystem != null && coldProductionSystem.isCondensate()) {
            // The condenser type is compared by identity with the tower constant; a missing or
            // different type gives 0.
            result = coldProductionSystem.getAttribute(ElementAttributes.CONDENSOR_TYPE, ElementAttributes.class) == ElementAttributes.CONDENSOR_TYPE_TOWER ? new ASTNumber(1.0) : new ASTNumber(0.0);
        }

        return result;
    }
}
