/*
 * Builds the expression for one functional zone's monthly pump auxiliary energy: 0.07 × tm ×
 * (fctrl_cool × Σ cooled areas + fctrl_heat × Σ heated areas). A cached value for the same zone
 * and month short-circuits everything and comes back as a plain number. Otherwise the heating and
 * cooling installations are gathered from every energetic sector of every ventilation zone. Each
 * installation then either adds its sector's floor area or is skipped, including multi-split
 * systems, which are skipped only under some calculation versions. The result goes through concept
 * innovation before it is traced and cached.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.Formulatm;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.ISystem;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaWpumps_m {

    /**
     * Key under which results are cached in FormulaResultHolder and reported to FormulaTracer.
     */
    private static Class FORMULA_CLASS = FormulaWpumps_m.class;
    protected static Logger log = LogManager.getLogger(FormulaWpumps_m.class);

    public static ASTNode getTree(FunctionalZone functionalzone, int month) {
        Double val = null;
        // On a cache hit the caller gets only the evaluated number, not the expression tree, so a
        // traced breakdown is not rebuilt for that zone and month.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalzone, month)) != null) {
            return new ASTNumber(val);
        } else {
            ASTNode n = new ASTMul(new ASTNumber(0.07), Formulatm.getTree(month));

            // Both factors start at zero, so a side with no qualifying installation contributes 0
            // to the final sum.
            ASTNode fctrl_cool = new ASTNumber(0.0);
            ASTNode fctrl_heat = new ASTNumber(0.0);

            List<ASTNode> listAreaHeated = new ArrayList<>();
            List<ASTNode> listAreaCooled = new ArrayList<>();

            // Sets are used because one installation can be reached from several energetic
            // sectors; adding it again to the set has no effect.
            Set<InstallationCooling> installationCoolingSet = new HashSet<>();
            Set<InstallationHeating> installationHeatingSet = new HashSet<>();

            for (VentilationZone ventilationZone : functionalzone.getVentilationZones()) {
                for (EnergeticSector energeticSector : ventilationZone.getEnergeticSectors()) {
                    installationCoolingSet.addAll(energeticSector.getSystems(InstallationCooling.class));
                    installationHeatingSet.addAll(energeticSector.getSystems(InstallationHeating.class));
                }
            }

            SystemServices systemServices = ServicesFacade.getInstance().getSystemServices();

            // HEATING
            for (InstallationHeating installationHeating : installationHeatingSet) {
                // The empty branch skips heating that is local or none, heating where every heat
                // pump uses direct condensation, and multi-split systems that the current version
                // excludes.
                if (installationHeating.isHeatingTypeLocalOrNone() ||
                        systemServices.isAllPacWithDirectCondensation(installationHeating) ||
                        isMultiSplitTakenIntoAccount(installationHeating)) {
                } else {
                    ElementAttributes heatFluidType = (installationHeating
                            .getAttribute(ElementAttributes.PUMPING_SYSTEM_BEARING_FLUID_TYPE, ElementAttributes.class));
                    // A missing fluid type and an air-bearing fluid both leave the installation
                    // out.
                    if ((heatFluidType != null) && (heatFluidType != ElementAttributes.PUMPING_SYSTEM_HEAT_BEARING_FLUID_AIR)) {
                        // The area comes from the energetic sector that holds this installation,
                        // not from the loop over ventilation zones above.
                        EnergeticSector energeticSector = installationHeating.getOneContextHolder(EnergeticSector.class);
                        listAreaHeated.add(FormulaAf.getTree(energeticSector));
                        fctrl_heat = FormulaFctrl_heat.getTree(energeticSector);
                    }
                }
            }

            // COOLING
            for (InstallationCooling installationCooling : installationCoolingSet) {
                // Local cooling and version-excluded multi-split cooling contribute nothing.
                if (installationCooling.getAttribute(ElementAttributes.COOLING_TYPE, ElementAttributes.class) == ElementAttributes.COOLING_TYPE_LOCAL ||
                        isMultiSplitTakenIntoAccount(installationCooling)) {
                } else {
                    ElementAttributes coldFluidType = (installationCooling.getAttribute(ElementAttributes.GENERATOR_COLD_BEARING_FLUID_TYPE, ElementAttributes.class));
                    if ((coldFluidType != null) && (coldFluidType != ElementAttributes.GENERATOR_COLD_BEARING_FLUID_AIR)) {
                        EnergeticSector energeticSector = installationCooling.getOneContextHolder(EnergeticSector.class);
                        listAreaCooled.add(FormulaAf.getTree(energeticSector));
                        fctrl_cool = FormulaFctrl_cool.getTree(energeticSector);
                    }
                }
            }

            // Example: with fctrl_heat = 1 and qualifying heated sectors of 100 and 50, this
            // becomes 1 × 150 = 150.
            fctrl_heat = new ASTMul(fctrl_heat, new ASTSummation(listAreaHeated));
            fctrl_cool = new ASTMul(fctrl_cool, new ASTSummation(listAreaCooled));

            // Continuing the example with tm = 10 and no cooling: 0.07 × 10 × (0 + 150) = 105.
            ASTNode result = new ASTMul(n, new ASTSum(fctrl_cool, fctrl_heat));

            result = ConceptInnovationServices.applyConceptInnovation(functionalzone, month, result, ElementAttributes.AUX_PUMP);

            if (FormulaTracer.isDebugEnabled()) {
                FormulaTracer.trace(FORMULA_CLASS, "Wpumps_m(" + month + ")", result, functionalzone);
            }
            // The concept innovation most recently applied by the call above is stored alongside
            // the result, so the cache entry records which adjustment shaped it.
            FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, result, ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), functionalzone, month);
            return result;
        }
    }

    /**
     * Returns true only when the calculation version is at least V2 and before V3, the system is
     * not IER, and it is a multi-split system. The argument must be an AbstractSystem, or the cast
     * throws ClassCastException.
     */
    private static boolean isMultiSplitTakenIntoAccount(ISystem system) {
        CalculationsVersion currentVersion = VersionDependantValues.getInstance().getCurrentVersion();
        // Multi split systems are only excluded from V2 up to V3, and never for IER products
        if (currentVersion.afterOrEqual(CalculationsVersion.V2) && currentVersion.before(CalculationsVersion.V3)
                && !((AbstractSystem) system).isIER()) {
            return system.isMultiSplitSystem();
        }
        return false;
    }
}
