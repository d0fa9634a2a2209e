/*
 * Builds the installation heating efficiency, first for a heating installation and then for a
 * functional zone. Per installation it sums, over the preferred generator and each
 * non-preferential one, the heating fraction times ngen_heat divided by fp. The preferred
 * generator's fraction comes from a table keyed on its power share, and the remaining share is
 * split among the others by power. The zone value is the volume-weighted average over its
 * energetic sectors, evaluated and rounded to two decimals. Both levels store results in
 * FormulaResultHolder, and a later call for the same element returns the stored number as a
 * constant node.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.SystemClassifier;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.ref.FinstHeatPref;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.RoundingService;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Calcul le ngen globale pour le chauffage d'un secteur energetique
 */

public class Formulaninst_heat_seci {

    private static final Logger log = LogManager.getLogger(Formulaninst_heat_seci.class);
    private static final Class<Formulaninst_heat_seci> FORMULA_CLASS = Formulaninst_heat_seci.class;

    public static ASTNode getTree(FunctionalZone functionalZone) {
        Double val;
        // A cached value short-circuits the whole calculation, so later changes to the zone are
        // not seen within the lifetime of that cache.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
            return new ASTNumber(val);
        }
        List<ASTNode> volumeInstHeatseci = new ArrayList<>();
        List<ASTNode> allVolumes = new ArrayList<>();
        for (EnergeticSector energeticSector : functionalZone.getEnergeticSectors()) {
            if (energeticSector.getService().needsToCalculateHeatRendInst()) {
                // get Vseci for weight
                ASTNode vseci = FormulaVolume.getTree(energeticSector);
                // Only sectors that need the heating efficiency take part in the weights. Example:
                // volumes 100 and 300 with efficiencies 0.8 and 0.9 give (80 + 270) / 400 = 0.875.
                allVolumes.add(vseci);
                volumeInstHeatseci.add(new ASTMul(vseci, getTree(energeticSector)));
            } else if(!energeticSector.getService().containsOnlyTechnicalSpaces()) {
                // Si je n'ai pas d'installation de chauffage associé
                // (enfant du secteur énergétique) et que mon installation de chauffage n'est
                // pas connectée à un système (incluant "Pas de chauffage"), je dois donc
                // indiquer l'installation de chauffage qui alimente le secteur. Car mon secteur
                // énergétique nécessite les pertes de chauffage.
                InstallationHeating installationHeating = energeticSector.getInstallationHeating();
                // Sectors skipped from the weighting are still checked here, unless they hold only
                // technical spaces. A heated sector whose installation is not linked to a
                // generator stops the calculation.
                ProjectConnectionsService projectSystemService = installationHeating.getProjectConnectionsService();

                // A local heating installation fails when nothing is linked into its connections
                // service.
                boolean isLocalHeatingSystemWithoutConnection = installationHeating.isHeatingTypeLocal()
                        && (projectSystemService.getLinkedElementIn() == null);

                // Central or collective heating fails when no project system is set. The "no
                // heating" type is exempt.
                boolean isCentralOrCollectiveHeatingWithoutConnection = !installationHeating.isHeatingTypeNone()
                        && !installationHeating.isHeatingTypeLocal()
                        && (installationHeating.getProjectSystem() == null);

                if (isLocalHeatingSystemWithoutConnection || isCentralOrCollectiveHeatingWithoutConnection) {
                    throw new ValidationException(new ValidationError(energeticSector, null,
                            "validation.error.heating.heatProductionSystem.empty"));
                }
            }
        }
        ASTNode result = new ASTDiv(new ASTSummation(volumeInstHeatseci), new ASTSummation(allVolumes));
        // The ratio is evaluated at once and replaced by a number rounded to two decimals. The
        // cached and traced value is therefore a constant, not the weighted tree.
        result = new ASTNumber(RoundingService.getRoundedValue(result.eval(), 2));
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "n_inst_heat_seci", result,
                    functionalZone);
        }
        FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone);
        return result;
    }

    public static ASTNode getTree(EnergeticSector energeticSector) {
        return getTree(energeticSector.getInstallationHeating());
    }

    /**
     * The per-installation tree is cached too, so every sector sharing an installation reuses one
     * result.
     */
    public static ASTNode getTree(InstallationHeating installationHeating){
        Double val;
        if((val = FormulaResultHolder.getResult(FORMULA_CLASS, installationHeating)) != null) {
            return new ASTNumber(val);
        }

        // External heat supply generators are left out of both the power shares and the sum.
        List<HeatProductionSystem> allNonExternalHeatProductionGenerators = SystemClassifier.retrieveNonExternalHeatProductionGenerators(installationHeating.getHeatProductionSystems());
        // preferred generator is selected based on efficiency
        HeatProductionSystem preferredSystem = SystemClassifier.getPreferentialHeatProductionSystemForHeatingEfficiency(installationHeating);
        // all systems that aren't preferred nor preferred from another energetic sector
        // in a multi zone case, non-preferred systems have a percentage of non-preferred energy fraction based on non-preferred powers
        List<HeatProductionSystem> nonPrefSystems = allNonExternalHeatProductionGenerators.stream()
                .filter(hps -> !hps.equals(preferredSystem)
                        && PreferentialSystemServices.isNonPreferential(installationHeating, hps, true))
                .toList();
        // ninst_heat(hps) = finst_heat(hps)* ngen_heat(hps)/fp(hps)
        List<ASTNode> ninstHeat_hpss = new ArrayList<>();
        // With no non-external generators the summation gets no terms. Otherwise a preferred
        // system is assumed to exist, since its name and power are read here.
        if(!allNonExternalHeatProductionGenerators.isEmpty()){
            log.debug("Preferred generator used for Formulaninst_heat_seci : {}", preferredSystem.getName());
            // The preferred generator's power share is taken over all non-external generators,
            // including itself. Example: 30 kW preferred with 20 and 10 kW others gives 30 / 60 =
            // 0.5, which is looked up in the FinstHeatPref table.
            ASTNode finstHeatPref = new ASTNumber(FinstHeatPref.getInstance().getFinstHeatPref(getPowerFraction(preferredSystem, allNonExternalHeatProductionGenerators).eval()));
            ninstHeat_hpss.add(getNinstHeat_HPS(installationHeating, preferredSystem, finstHeatPref));
            // fNon=1-fPref
            ASTNumber one = new ASTNumber(1.0);
            ASTSub fNPref = new ASTSub(one,finstHeatPref);
            // finst_heat(i)= fNon * (puissance(i) / (total(puissances non préférées)))
            for (HeatProductionSystem heatProductionSystem: nonPrefSystems){
                // Each non-preferential share uses only the non-preferential powers. With fPref f
                // and others of 20 and 10 kW, they get (1 − f)·20/30 and (1 − f)·10/30, so all
                // fractions add up to 1.
                ASTNode finstHeat = new ASTMul(fNPref, getPowerFraction(heatProductionSystem, nonPrefSystems));
                ninstHeat_hpss.add(getNinstHeat_HPS(installationHeating, heatProductionSystem, finstHeat ));
            }
        }
        ASTNode result = new ASTSummation(ninstHeat_hpss);
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "n_inst_heat_seci", result,
                    installationHeating);
        }
        FormulaResultHolder.setResult(FORMULA_CLASS, result, installationHeating);
        return result;
    }

    // ninst_heat(hps) = finst_heat(hps)* ngen_heat(hps)/fp(hps)
    private static ASTNode getNinstHeat_HPS(InstallationHeating installationHeating, HeatProductionSystem system, ASTNode finstHeatPref) {
        // VL a partir de 2026
        ASTNode ngen_heat;
        // From the 2026 VL regulation, a cogenerator's ngen_heat is its electrical plus thermal
        // epsilon. Otherwise the regular ngen_heat formula is used.
        if(VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2026()
                && system.isCogenerator(new ServiceOptions[]{ServiceOptions.SOURCE_CALCULATION})) {
            ngen_heat = new ASTSum(FormulaEpsilon_cogen_elec.getTree(system), FormulaEpsilon_cogen_th.getTree(system));
        } else {
            ngen_heat = Formulangen_heat.getTree(installationHeating, system);
        }
        // The heating fraction times ngen_heat is divided by the generator's fp, giving its
        // contribution to the summed efficiency.
        return new ASTDiv(new ASTMul(finstHeatPref, ngen_heat), Formulafp.getTree(system));
    }

    private static ASTNode getPowerFraction(HeatProductionSystem prefSystem,
                                            List<HeatProductionSystem> heatProductionSystems) {
        List<ASTNode> totalPower = heatProductionSystems.stream()
                .map(heatProductionSystem -> new ASTNumber(heatProductionSystem.getAttribute(ElementAttributes.GENERATOR_POWER)))
                .collect(Collectors.toList());
        // Divides the given generator's power by the summed power of the list. The list must
        // contain generators whose powers are not all zero, or the division has no finite result.
        return new ASTDiv(new ASTNumber(prefSystem.getAttribute(ElementAttributes.GENERATOR_POWER).doubleValue()), new ASTSummation(totalPower));
    }


}
