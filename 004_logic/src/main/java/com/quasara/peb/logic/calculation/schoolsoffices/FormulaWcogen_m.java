/*
 * Builds the monthly electricity produced by a cogenerator as the tree epsilon_cogen_elec / 3.6 ×
 * Qcogen_final, in three variants keyed by what the caller holds: a heat cogenerator alone, a cold
 * production system, or a heat cogenerator seen from one installation. Each variant first returns
 * a cached value from FormulaResultHolder, then builds the tree, traces it when debugging is on,
 * and caches it under its own key. The cold variant takes its electrical efficiency from a heat
 * cogenerator found through the shared device id. The zone-wide sum calls the cold and
 * installation variants.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems2017.IConsumer;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaWcogen_m {

    private static Class FORMULA_CLASS = FormulaWcogen_m.class;

    protected static Logger log = LogManager.getLogger(FormulaWcogen_m.class);

    public static ASTNode getTree(HeatProductionSystem cogenerator, int month) {
        Double val = null;
        // The cache key is the cogenerator and month only, separate from the installation
        // variant's key.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, cogenerator, month)) != null) {
            return new ASTNumber(val); // Data is up to date, return the value cached...
        }

        ASTNode epsilonCogen_elec = com.quasara.peb.logic.calculation.residential.FormulaEpsilon_cogen_elec.getTree(cogenerator);
        ASTNode Qcogen_final = FormulaQcogen_final_i_m.getTree(cogenerator, month);

        // Example: an efficiency of 0.3 and a final cogenerator energy of 360 give 0.3 / 3.6 × 360
        // = 30.
        ASTNode res = new ASTMul(new ASTDiv(epsilonCogen_elec, 3.6), Qcogen_final);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "FormulaWcogen_m(" + month + ")", res, cogenerator);
        }
        FormulaResultHolder.setResult(FORMULA_CLASS, res, cogenerator, month);
        return res;
    }

    /**
     * Returns little version tree "Wcogen_m(system)"
     */
    public static ASTNode getTree(ColdProductionSystem coldSystem, int month) {
        Double val = null;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, coldSystem, month)) != null) {
            return new ASTNumber(val); // Data is up to date, return the value cached...
        }

        EnergeticSector energeticSector = coldSystem.getOneContextHolder(EnergeticSector.class);
        ASTNode epsilonCogen_elec = null;
        List<HeatProductionSystem> cogens;
        // The device id links this cold system to the heat cogenerators whose electrical
        // efficiency it uses.
        ElementAttributes xmDeviceId = coldSystem.getAttribute(ElementAttributes.XM_DEVICE_ID, ElementAttributes.class);

        // A non-VL cold system looks for a matching cogenerator only in the sector's heating
        // installation; a VL one searches the whole project.
        if (!coldSystem.isVL()) {
            cogens = AbstractElementUtil.getAllSameCogenerators(energeticSector.getInstallationHeating(), xmDeviceId, HeatProductionSystem.class);

            // No match stops the calculation with a validation error naming the cold system and
            // the device id; the message key differs between the two search scopes.
            if (cogens.isEmpty()) {
                throw new ValidationException(new ValidationError(coldSystem, null, "validation.error.ColdProductionSystem.NoAssociatedCogenFound", xmDeviceId));
            }

            // Only the first match supplies the efficiency; any further matches are ignored.
            epsilonCogen_elec = com.quasara.peb.logic.calculation.residential.FormulaEpsilon_cogen_elec.getTree(cogens.get(0));
        } else {
            cogens = AbstractElementUtil.getAllSameCogenerators(energeticSector.getProject(), xmDeviceId, HeatProductionSystem.class);

            if (cogens.isEmpty()) {
                throw new ValidationException(new ValidationError(coldSystem, null, "validation.error.ColdProductionSystem.NoCogenInProject", xmDeviceId));
            }

            epsilonCogen_elec = com.quasara.peb.logic.calculation.residential.FormulaEpsilon_cogen_elec.getTree(cogens.get(0));
        }

        // The final energy is still taken from the cold system itself; only the efficiency comes
        // from the found cogenerator.
        ASTNode Qcogen_final = FormulaQcogen_final_i_m.getTree(coldSystem, month);

        ASTNode res = new ASTMul(new ASTDiv(epsilonCogen_elec, 3.6), Qcogen_final);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "FormulaWcogen_m(" + month + ")", res, coldSystem);
        }
        FormulaResultHolder.setResult(FORMULA_CLASS, res, coldSystem, month);
        return res;
    }

    /**
     * Returns little version tree "Wcogen_m(cogen, installation)"
     */
    public static ASTNode getTree(HeatProductionSystem cogenerator, int month, ISystemContainer installation) {
        Double val = null;
        // The installation is part of the key, so one cogenerator used by several installations
        // gets one cached entry per installation.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, cogenerator, month, installation)) != null) {
            return new ASTNumber(val); // Data is up to date, return the value cached...
        }

        ASTNode epsilonCogen_elec = com.quasara.peb.logic.calculation.residential.FormulaEpsilon_cogen_elec.getTree(cogenerator);
        // Qcogen_final is computed with the installation passed in, so its value can differ
        // between installations for the same cogenerator.
        ASTNode Qcogen_final = FormulaQcogen_final_i_m.getTree(installation, cogenerator, month);
        ASTNode res = new ASTMul(new ASTDiv(epsilonCogen_elec, 3.6), Qcogen_final);

        if (FormulaTracer.isDebugEnabled()) {
            // The trace casts the installation to IConsumer, so with debugging on the installation
            // must implement it.
            FormulaTracer.trace(FORMULA_CLASS, "FormulaWcogen_m(" + month + ")", res, (IConsumer) installation, cogenerator);
        }
        FormulaResultHolder.setResult(FORMULA_CLASS, res, cogenerator, month, installation);
        return res;
    }

}
