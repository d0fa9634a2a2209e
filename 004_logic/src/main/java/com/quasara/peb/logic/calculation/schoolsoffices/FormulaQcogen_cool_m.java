/*
 * Builds the monthly cooling term met through cogeneration as fheat × F_cool_pref ×
 * Q_cool_gross_seci_m divided by a device efficiency. The first overload takes a cold system and
 * divides by an absorption yield looked up from its generator type. The second takes a heat
 * production system held by a cold system, and the third an installation paired with a cold
 * system; both divide by EERnom. Each overload checks FormulaResultHolder first under its own key
 * and stores the built tree before returning. The cold-system overload also requires a matching
 * cogenerator and throws a ValidationException when none is found.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.ref.AbsorptionRendementRefData;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Formule Qcogen_cool_m
 */
public class FormulaQcogen_cool_m {

    /**
     * Raw class key shared by the three overloads' cache entries; the entries differ by the
     * objects passed alongside it.
     */
    @SuppressWarnings("rawtypes")
    private static Class FORMULA_CLASS = FormulaQcogen_cool_m.class;

    protected static Logger log = LogManager.getLogger(FormulaQcogen_cool_m.class);

    /**
     * Get node for a given cooling system
     *
     * @param coldSystem
     *            : cold system
     * @param month
     *            month to consider
     * @return Qcogen_cool_m for Cold System
     */
    public static ASTNode getTree(ColdProductionSystem coldSystem, int month) {

        Double val = null;
        // is result already calculated in the cache?
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, coldSystem, month)) != null) {
            return new ASTNumber(val);
        }

        EnergeticSector energeticSector = coldSystem.getOneContextHolder(EnergeticSector.class);

        // the cold system must be linked to a cogenerator
        ASTNode fheat = null;
        // Non-VL systems look for cogenerators with the same XM_DEVICE_ID only in the sector's
        // heating installation, and the list is used only for the emptiness check.
        if (!coldSystem.isVL()) {
            ElementAttributes xmDeviceId = coldSystem.getAttribute(ElementAttributes.XM_DEVICE_ID, ElementAttributes.class);
            List<HeatProductionSystem> cogens = AbstractElementUtil.getAllSameCogenerators(energeticSector.getInstallationHeating(), xmDeviceId, HeatProductionSystem.class);
            if (cogens.isEmpty()) {
                throw new ValidationException(new ValidationError(coldSystem, null, "validation.error.ColdProductionSystem.NoAssociatedCogenFound", xmDeviceId));
            }
            fheat = FormulaFheat_pref.getTree(energeticSector, month, false);
        } else {

            ElementAttributes xmDeviceId = coldSystem.getAttribute(ElementAttributes.XM_DEVICE_ID, ElementAttributes.class);
            // VL systems search the whole project instead, and use a different error key when
            // nothing matches.
            List<HeatProductionSystem> cogens = AbstractElementUtil.getAllSameCogenerators(energeticSector.getProject(), xmDeviceId, HeatProductionSystem.class);
            if (cogens.isEmpty()) {
                throw new ValidationException(new ValidationError(coldSystem, null, "validation.error.ColdProductionSystem.NoCogenInProject", xmDeviceId));
            }
            // A VL system does not call FormulaFheat_pref; its factor stays fixed at 1.
            fheat = new ASTNumber(1.0); // fheat = 1 if VL
        }

        // n_absorption
        ElementAttributes genType = coldSystem.getAttribute(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);
        // The divisor comes from reference data keyed by the GENERATOR_TYPE attribute, not from a
        // formula tree.
        ASTNode n_absorption = new ASTNumber(AbsorptionRendementRefData.getRendement(genType));

        // fheat * F_cool_pref * Q_cool_gross_seci_m / n_absorption
        ASTNode res = new ASTMul(fheat, new ASTDiv(new ASTMul(FormulaF_cool_pref.getTree(energeticSector), FormulaQ_cool_gross_seci_m.getTree(energeticSector, month)), n_absorption));

        // Cached per cold system and month. Example: fheat=0.5, F_cool_pref=1,
        // Q_cool_gross_seci_m=2000, n_absorption=0.8 gives 0.5·2000/0.8 = 1250.
        FormulaResultHolder.setResult(FORMULA_CLASS, res, coldSystem, month);

        return res;
    }

    /**
     * @param heatProductionSystem
     * @param month
     *            month to consider
     * @return Qcogen_cool_m for Heatpump
     */
    public static ASTNode getTree(HeatProductionSystem heatProductionSystem, int month) {

        Double val = null;
        // is result already calculated in the cache?
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, heatProductionSystem, month)) != null) {
            return new ASTNumber(val);
        }

        EnergeticSector energeticSector = heatProductionSystem.getOneContextHolder(EnergeticSector.class);

        // The cold system is the heat production system's context holder, and its EERnom is the
        // divisor. No cogenerator check is made here. Example: fheat=0.4, F_cool_pref=1,
        // Q_cool_gross_seci_m=3000, EERnom=3 gives 400.
        ColdProductionSystem coldProductionSystem = heatProductionSystem.getOneContextHolder(ColdProductionSystem.class);

        // fheat
        ASTNode fheat = FormulaFheat_pref.getTree(energeticSector, month, false);

        // EERnom
        ASTNode EER_nom = FormulaEERnom.getTree(coldProductionSystem);

        // fheat * F_cool_pref * Q_cool_gross_seci_m / EERnom
        ASTNode res = new ASTMul(fheat, new ASTDiv(new ASTMul(FormulaF_cool_pref.getTree(energeticSector), FormulaQ_cool_gross_seci_m.getTree(energeticSector, month)), EER_nom));

        // Cached per heat production system and month, apart from the cold-system entries.
        FormulaResultHolder.setResult(FORMULA_CLASS, res, heatProductionSystem, month);

        return res;

    }

    /**
     * Get node for a given cooling installation
     *
     * @param installation
     *            : installation
     * @param coldProductionSystem
     *            : cold production system
     * @param month
     *            month to consider
     * @return Qcogen_cool_m for Installation Cooling/Cold System
     */
    public static ASTNode getTree(InstallationCooling installation, ColdProductionSystem coldProductionSystem, int month) {
        Double val = null;
        // is result already calculated in the cache?
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, installation, coldProductionSystem, month)) != null) {
            return new ASTNumber(val);
        }

        // Takes the sector from the installation itself, where the other two overloads use a
        // context holder.
        EnergeticSector energeticSector = installation.getEnergeticSector();
        // fheat
        ASTNode fheat = FormulaFheat_pref.getTree(energeticSector, month, false);

        // EERnom
        ASTNode EER_nom = FormulaEERnom.getTree(coldProductionSystem);

        // fheat * F_cool_pref * Q_cool_gross_seci_m / EERnom
        ASTNode res = new ASTMul(fheat, new ASTDiv(new ASTMul(FormulaF_cool_pref.getTree(energeticSector), FormulaQ_cool_gross_seci_m.getTree(energeticSector, month)), EER_nom));

        FormulaResultHolder.setResult(FORMULA_CLASS, res, installation, coldProductionSystem, month);

        return res;
    }

}
