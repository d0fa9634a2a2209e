/*
 * Turns a cogenerator's monthly useful-energy term into final energy by dividing it by
 * FormulaEpsilon_cogen_th. The useful term comes from the heating, humidification, cooling or
 * hot-water formula. That formula is chosen from the cogenerator's context holders, from the
 * cogenerators linked to a cold system, or from the runtime type of a given installation. This
 * class itself reads and writes no cache.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.residential.FormulaEpsilon_cogen_th;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Formule Qcogen_final_i_m Couvre Qcogen_final_i_m et Qcogen_final_cool_m
 *
 */
public class FormulaQcogen_final_i_m {

    @SuppressWarnings("rawtypes")
    private static Class FORMULA_CLASS = FormulaQcogen_final_i_m.class;

    protected static Logger log = LogManager.getLogger(FormulaQcogen_final_i_m.class);


    /**
     * Compute the production of final energy for an installation <p> C'est une formule de haut niveau : c-a-d elle appelle les autres formules generiques _heat _hum ...
     *
     * @param cogenerator
     *            cogenerator
     * @param month
     *            month to consider
     * @return Qcogen_final_i_m value
     */
    public static ASTNode getTree(HeatProductionSystem cogenerator, int month) {

        // epsilon
        ASTNode epsilonCogen_th = FormulaEpsilon_cogen_th.getTree(cogenerator);

        // depends on the installation type
        if (cogenerator.getOneContextHolder(InstallationHeating.class) != null && cogenerator.getOneContextHolder(InstallationCooling.class) == null) {
            // only heating
            ASTNode Qcogen_heat = FormulaQcogen_heat_m.getTree(cogenerator, month);
            // Heating-only is tested first, so a cogenerator under heating and not cooling uses
            // the heating term even if it also sits under a humidification system. Example:
            // Qcogen_heat=6000 and epsilon=0.5 give 12000.
            return new ASTDiv(Qcogen_heat, epsilonCogen_th);
        } else if (cogenerator.getOneContextHolder(HumidificationSystem.class) != null) {
            ASTNode Qcogen_hum = FormulaQcogen_hum_m.getTree(cogenerator, month);
            // Reached only when the heating-only test fails and a humidification system holds the
            // cogenerator.
            return new ASTDiv(Qcogen_hum, epsilonCogen_th);
        } else if (cogenerator.getOneContextHolder(InstallationCooling.class) != null && cogenerator.getOneContextHolder(InstallationHeating.class) != null) {
            ASTNode Qcogen_cool = FormulaQcogen_cool_m.getTree(cogenerator, month);
            // Cooling needs both a cooling and a heating holder; a cogenerator under cooling alone
            // falls through to the hot-water test or the exception.
            return new ASTDiv(Qcogen_cool, epsilonCogen_th);
        } else if (cogenerator.getOneContextHolder(InstallationECS.class) != null && cogenerator.getOneContextHolder(InstallationECS.class) != null) {
            ASTNode Qcogen_cool = FormulaQcogen_water_m.getTree(cogenerator, month);
            return new ASTDiv(Qcogen_cool, epsilonCogen_th);
        }

        // Thrown when no branch matches; epsilon has already been built by then.
        throw new IllegalArgumentException("Cogenerator '" + cogenerator + "' doesn't belong to any installation");

    }

    /**
     * Compute the node of production for cooling when cogenerator <p> C'est une formule de haut niveau : c-a-d elle appelle les autres formules generiques _heat _hum ...
     *
     * @param coldSystem
     *            : cold system
     * @param month
     *            month to consider
     * @return Qcogen_final_cool_m for Cold System
     */
    public static ASTNode getTree(ColdProductionSystem coldSystem, int month) {

        EnergeticSector energeticSector = coldSystem.getOneContextHolder(EnergeticSector.class);
        ElementAttributes xmDeviceId = coldSystem.getAttribute(ElementAttributes.XM_DEVICE_ID, ElementAttributes.class);
        ASTNode epsilonCogen_th = null;
        // Uses the same lookup and error keys as FormulaQcogen_cool_m: the heating installation
        // for non-VL systems and the whole project for VL ones. Epsilon is taken from the first
        // matching cogenerator.
        if (!coldSystem.isVL()) {
            List<HeatProductionSystem> cogens = AbstractElementUtil.getAllSameCogenerators(energeticSector.getInstallationHeating(), xmDeviceId, HeatProductionSystem.class);
            if (cogens.isEmpty()) {
                throw new ValidationException(new ValidationError(coldSystem, null, "validation.error.ColdProductionSystem.NoAssociatedCogenFound", xmDeviceId));
            }
            // epsilon
            epsilonCogen_th = FormulaEpsilon_cogen_th.getTree(cogens.get(0));
        } else {
            List<HeatProductionSystem> cogens = AbstractElementUtil.getAllSameCogenerators(energeticSector.getProject(), xmDeviceId, HeatProductionSystem.class);
            if (cogens.isEmpty()) {
                throw new ValidationException(new ValidationError(coldSystem, null, "validation.error.ColdProductionSystem.NoCogenInProject", xmDeviceId));
            }
            // epsilon
            epsilonCogen_th = FormulaEpsilon_cogen_th.getTree(cogens.get(0));
        }

        // The numerator comes from the cold-system overload, which repeats the cogenerator check
        // unless its value is cached; e.g. 1250 / 0.5 = 2500.
        ASTNode Qcogen_cool = FormulaQcogen_cool_m.getTree(coldSystem, month);
        return new ASTDiv(Qcogen_cool, epsilonCogen_th);

    }

    @SuppressWarnings("rawtypes")
    public static ASTNode getTree(ISystemContainer installation, HeatProductionSystem cogenerator, int month) {
        ASTNode epsilonCogen_th = FormulaEpsilon_cogen_th.getTree(cogenerator);
        // depends on the installation type
        if (installation instanceof InstallationHeating) {
            ASTNode Qcogen_heat = FormulaQcogen_heat_m.getTree((InstallationHeating) installation, month);
            return new ASTDiv(Qcogen_heat, epsilonCogen_th);
        } else if (installation instanceof HumidificationSystem) {
            ASTNode Qcogen_hum = FormulaQcogen_hum_m.getTree((HumidificationSystem) installation, month);
            return new ASTDiv(Qcogen_hum, epsilonCogen_th);
        } else if (installation instanceof InstallationCooling) {
            // Passes the cogenerator's ColdProductionSystem holder, so the cooling formula's
            // EERnom and cache key refer to that system.
            ASTNode Qcogen_cool = FormulaQcogen_cool_m.getTree((InstallationCooling) installation, cogenerator.getOneContextHolder(ColdProductionSystem.class), month);
            return new ASTDiv(Qcogen_cool, epsilonCogen_th);
        } else if (installation instanceof InstallationECS) {
            ASTNode Qcogen_cool = FormulaQcogen_water_m.getTree((InstallationECS) installation, month);
            return new ASTDiv(Qcogen_cool, epsilonCogen_th);
        }

        // Thrown for any other ISystemContainer; the message names the cogenerator, not the
        // installation.
        throw new IllegalArgumentException("Cogenerator '" + cogenerator + "' doesn't belong to any installation");
    }
}
