/*
 * Builds the monthly cooling load that falls to one cold production path of a non-residential
 * sector. The sector's monthly gross cooling demand is multiplied by a free-chilling factor and a
 * share factor. Which pair of factors is used depends on whether PreferentialSystemServices marks
 * the cold production system as preferential for the cooling installation. One overload derives
 * all contexts from a heat production system; the other takes the installation and cold system
 * directly. Successful results are cached under this class and the given keys, and a missing
 * context or a residential installation raises a RuntimeException.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQcool_gross_seci_m_k {

    private static Class FORMULA_CLASS = FormulaQcool_gross_seci_m_k.class;

    /**
     * The logger is created from FORMULA_CLASS, so both name the same class.
     */
    protected static Logger log = LogManager.getLogger(FORMULA_CLASS);

    /**
     * Not usable in residential.
     * 
     * @param heatProductionSystem
     * @param month
     * @return
     */
    public static ASTNode getTree(HeatProductionSystem heatProductionSystem, int month) {

        // A cached value is returned before any context check, so neither the residential check
        // nor the missing-context check repeats on a hit.
        Double val = null;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, heatProductionSystem, month)) != null)
            return new ASTNumber(val);

        // All four objects come from the heat production system's context holders, and each of
        // them is required.
        EnergeticSector energeticSector = heatProductionSystem.getOneContextHolder(EnergeticSector.class);
        InstallationHeating contextHeating = heatProductionSystem.getOneContextHolder(InstallationHeating.class);
        InstallationCooling contextCooling = heatProductionSystem.getOneContextHolder(InstallationCooling.class);
        ColdProductionSystem coldProductionSystem = heatProductionSystem.getOneContextHolder(ColdProductionSystem.class);

        if ((contextHeating != null) && (contextCooling != null) && (energeticSector != null) && (coldProductionSystem != null)) {

            // Residential cooling installations are rejected outright.
            if (contextCooling.isResidential()) {
                throw new RuntimeException(FORMULA_CLASS.toString() + " InstallationCooling can not be used in residential : "
                        + contextCooling.getName());
            }


            // The sector-level monthly gross cooling demand is the quantity that the two factors
            // below scale.
            ASTNode Qcool_gross_seci_m = FormulaQ_cool_gross_seci_m.getTree(energeticSector, month);

            ASTNode freeChillingFactor;
            ASTNode fcool;

            // Preferential: fcool = F_cool_pref and the free factor is 1 − Fcool_m_free_pref.
            // Non-preferential: fcool = 1 − F_cool_pref and the free factor is 1 −
            // Fcool_m_free_npref, so the two paths split the sector load by F_cool_pref.
            if (PreferentialSystemServices.isPreferential((ISystemContainer) contextCooling, coldProductionSystem)) {
                freeChillingFactor = new ASTSub(1.0, FormulaFcool_m_free_pref.getTree(energeticSector, month));
                fcool = FormulaF_cool_pref.getTree(energeticSector);
            } else {
                freeChillingFactor = new ASTSub(1.0, FormulaFcool_m_free_npref.getTree(energeticSector, month));
                fcool = new ASTSub(1.0, FormulaF_cool_pref.getTree(energeticSector));
            }

            // Example: F_cool_pref 0.7, free_pref 0.2 and demand 500 give 0.7 × 0.8 × 500 = 280 on
            // the preferential path. With free_npref 0.1 the other path gives 0.3 × 0.9 × 500 =
            // 135.
            ASTNode Qcool_gross_seci_m_k = new ASTMultiplication(fcool, freeChillingFactor, Qcool_gross_seci_m);

            // Only the success path writes to the cache; failures throw and store nothing.
            FormulaResultHolder.setResult(FORMULA_CLASS, Qcool_gross_seci_m_k, heatProductionSystem, month);

            return Qcool_gross_seci_m_k;
        }
        else {
            // Reached when any of the four contexts is missing.
            throw new RuntimeException(FORMULA_CLASS.toString() + " not usable for this heatProductionSystem " + heatProductionSystem.getName());
        }

    }

    // meme que la formule ci-dessus
    // avec des contextes representant une installation de froid

    public static ASTNode getTree(InstallationCooling installationCooling, ColdProductionSystem coldProductionSystem, int month) {
        
        Double val;
        // The cache key combines both the installation and the cold production system, so each
        // pairing is cached separately.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, installationCooling, coldProductionSystem, month)) != null)
            return new ASTNumber(val);

        // The sector is read from the installation instead of a context lookup.
        EnergeticSector energeticSector = installationCooling.getEnergeticSector();

        if ((installationCooling != null) && (energeticSector != null) && (coldProductionSystem != null)) {

            if (installationCooling.isResidential()) {
                throw new RuntimeException(FORMULA_CLASS.toString() + " InstallationCooling can not be used in residential : "
                        + installationCooling.getName());
            }


            ASTNode Qcool_gross_seci_m = FormulaQ_cool_gross_seci_m.getTree(energeticSector, month);

            ASTNode freeChillingFactor;
            ASTNode fcool;

            if (PreferentialSystemServices.isPreferential((ISystemContainer) installationCooling, coldProductionSystem)) {
                freeChillingFactor = new ASTSub(1.0, FormulaFcool_m_free_pref.getTree(energeticSector, month));
                fcool = FormulaF_cool_pref.getTree(energeticSector);
            } else {
                freeChillingFactor = new ASTSub(1.0, FormulaFcool_m_free_npref.getTree(energeticSector, month));
                fcool = new ASTSub(1.0, FormulaF_cool_pref.getTree(energeticSector));
            }

            ASTNode Qcool_gross_seci_m_k = new ASTMultiplication(fcool, freeChillingFactor, Qcool_gross_seci_m);

            // Stored under the same two-object key used by the lookup above.
            FormulaResultHolder.setResult(FORMULA_CLASS, Qcool_gross_seci_m_k, installationCooling, coldProductionSystem, month);

            return Qcool_gross_seci_m_k;
        }
        else {
            throw new RuntimeException(FORMULA_CLASS.toString() + " not usable for this heatProductionSystem "
                    + coldProductionSystem.getName());
        }

    }

}
