/*
 * Checks heating installation efficiency for new residential or non-residential zones under the
 * 2025 Flemish regulation or later, excluding common areas. engineExecute stores a zone-level
 * result for HEAT_REND_INST, or NOT_APPLICABLE when no energetic sector qualifies, and then one
 * sub-exigence per qualifying sector. A sector qualifies when its heating installation has a
 * project system, a water or air-and-water transport medium and at least one generator that is not
 * external heat. Sub-exigences are copies flagged as sub; they carry the sector's
 * HEAT_REND_INST_ES value without comparing it to a reference and get no fine.
 */
package com.quasara.peb.model.exigences.ref.exigenceFlander;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems2017.ProjectSystem;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.fines.E_ETECH_INST_EFFICIENCY_fine;
import com.quasara.peb.model.exigences.ref.AbstractExigence;
import com.quasara.peb.model.exigences.ref.CalculationRecord;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.RoundingService;

import java.math.RoundingMode;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class E_ETECH_INST_EFFICIENCY extends E_ETECH_AbstractExigence<EnergeticSector> {

    private static final Logger log = LogManager.getLogger(E_ETECH_INST_EFFICIENCY.class);

    public E_ETECH_INST_EFFICIENCY() {

        super();

        getApplicableRecords().add(new CalculationRecord(Calculation.HEAT_REND_INST, FunctionalZone.class));
        type = Exigence.E_ETECH_INST_EFFICIENCY;
    }

    public E_ETECH_INST_EFFICIENCY(final AbstractExigence origin, final EnergeticSector energeticSector) {

        super(origin, energeticSector);

        getApplicableRecords().add(new CalculationRecord(Calculation.HEAT_REND_INST, FunctionalZone.class));
    }

    public E_ETECH_INST_EFFICIENCY(final E_ETECH_INST_EFFICIENCY exigence) {
        // The copy takes the source's result holder as its energetic sector.
        this(exigence, exigence.getResultHolder());
    }

    @Override
    public boolean isApplicable() {
        FunctionalZone fz = getFunctionalZone();
        // All four conditions must hold. A new zone that is neither residential nor
        // non-residential, or that is a common area, is not applicable.
        return VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2025()
                && fz.isNewBuilding()
                && (fz.isResidential() || fz.isNonResidential())
                && !fz.isCommonAreas();
    }

    /**
     * Applicability can be determined once a heating installation is connected to a
     * generator, or when the zone is willingly not connected to one.
     */
    @Override
    public boolean canDetermineApplicability() {
        // Either a heating installation linked to a generator or a zone deliberately left without
        // one lets applicability be decided.
        return getFunctionalZone().getService().hasAtLeastOneInstallationHeatingConnectedToAGenerator()
                || getFunctionalZone().getService().isWillinglyNotConnectedToAGenerator();
    }

    /**
     * Returns true if the energetic sector is in those conditions :
     * <ul>
     *   <li>It has a heating installation with a project system</li>
     *   <li>At least 1 heat production system of the installation is not external heat</li>
     *   <li>The transport medium is water or air and water</li>
     * </ul>
     */
    @Override
    public boolean isSubSystemApplicable(EnergeticSector energeticSector) {
        if (energeticSector == null) return false;
        InstallationHeating installationHeating = energeticSector.getInstallationHeating();
        if (installationHeating == null) return false;
        ProjectSystem projectSystem = installationHeating.getProjectSystem();
        if (projectSystem == null) return false;
        // A null generator list is treated as empty.
        List<HeatProductionSystem> generators = Optional.ofNullable(installationHeating.getHeatProductionSystems()).orElse(List.of());
        // allMatch on an empty list is true, so an installation with no generators counts as all
        // external and the sector is not applicable.
        boolean hasOnlyExternalHeatProductionGenerators = generators.stream().allMatch(HeatProductionSystem::isExternalHeat2017);
        // A missing transport medium matches neither accepted value, so the sector is not
        // applicable.
        ElementAttributes transportMediumType = projectSystem.getAttributeValue(ElementAttributes.PUMPING_SYSTEM_BEARING_FLUID_TYPE, ElementAttributes.class);
        boolean isTransportMediumApplicable = transportMediumType == ElementAttributes.PUMPING_SYSTEM_HEAT_BEARING_FLUID_WATER
                || transportMediumType == ElementAttributes.PUMPING_SYSTEM_HEAT_BEARING_FLUID_AIR_AND_WATER;

        return !hasOnlyExternalHeatProductionGenerators
               && isTransportMediumApplicable;
    }

    @Override
    public void engineExecute() {
        // The sector list is computed again for the loop below. When it is empty, the zone gets
        // NOT_APPLICABLE and the loop does nothing.
        if (getETECH_SubSystems().isEmpty()) {
            ExigenceResult exigenceResult = new ExigenceResult(createExigence(), ExigenceResult.RESULT.NOT_APPLICABLE);
            getExigenceResultStructure().addEntry(getFunctionalZone(), exigenceResult);
        } else {
            // The zone-level result is built from the HEAT_REND_INST calculation held on the
            // FunctionalZone.
            doSingleValueProcessing(Calculation.HEAT_REND_INST, FunctionalZone.class);
        }

        for (EnergeticSector energeticSector : getETECH_SubSystems()) {
            subEngineExecute(energeticSector);
        }
    }

    @Override
    protected boolean isExigenceValueRespected(Double value, Double referenceValue) {
        // A value equal to the reference passes; against 1.3, a value of 1.3 is respected and 1.29
        // is not.
        return value >= referenceValue;
    }

    @Override
    protected AbstractFine getNewFine() {
        // Sub-exigences get a null fine; only the zone-level exigence creates one.
        return isSubExigence() ? null : new E_ETECH_INST_EFFICIENCY_fine();
    }

    @Override
    public Double getReferenceValue() {
        // Fixed reference, the same for every zone and sector.
        return 1.3;
    }

    @Override
    public void subEngineExecute(EnergeticSector energeticSector) {
        // Get result
        Result calculationResult = getResultStructure().getResult(Calculation.HEAT_REND_INST_ES, energeticSector);

        // Create subExigence
        E_ETECH_INST_EFFICIENCY subExigence = (E_ETECH_INST_EFFICIENCY) createExigence();
        // The sector becomes the result holder, so the copy refers to this sector rather than to
        // the zone.
        subExigence.setResultHolder(energeticSector);
        subExigence.setSubExigence(true);

        // Init main result based on installation heating type
        ExigenceResult exigenceResult;
        // A sector whose heating type is none starts as NOT_APPLICABLE; any other sector starts as
        // CANNOT_CALCULATE.
        if (energeticSector.getInstallationHeating().isHeatingTypeNone()) {
            exigenceResult = new ExigenceResult(subExigence, ExigenceResult.RESULT.NOT_APPLICABLE);
        } else {
            exigenceResult = new ExigenceResult(subExigence, ExigenceResult.RESULT.CANNOT_CALCULATE);
        }

        // Any stored sector result turns the outcome into OK, without comparing it to the
        // reference and even when the heating type is none.
        if (calculationResult != null) {
            // The cast assumes the stored result is a ValueResult.
            Double resultValue = ((ValueResult) calculationResult).getValue();
            subExigence.setCurrentValue(resultValue);
            exigenceResult.setResult(ExigenceResult.RESULT.OK);
        }

        // Add subExigence to the element
        getExigenceResultStructure().addEntry(energeticSector, exigenceResult);
    }

    @Override
    protected IExigence createExigence() {
        // Uses the copy constructor, so the new exigence keeps this one's result holder until it
        // is replaced.
        return new E_ETECH_INST_EFFICIENCY(this);
    }

    @Override
    public List<EnergeticSector> getETECH_SubSystems() {
        // Keeps the zone's sectors in their order, but only those that pass isSubSystemApplicable.
        return this.getFunctionalZone().getEnergeticSectors().stream().filter(this::isSubSystemApplicable).toList();
    }

    /**
     * Sums the VOLUME of the applicable sectors and rounds the total to two decimals, half up;
     * 40.5 and 30.257 give 70.76. If any sector lacks a volume, it returns null, and with no
     * applicable sector it returns 0.0.
     */
    public Double getFZVolumes() {
        List<Double> volumes = this.getETECH_SubSystems().stream()
                .map(energeticSector -> energeticSector.getAttributeValue(ElementAttributes.VOLUME, Double.class)).toList();
        if (volumes.stream().anyMatch(Objects::isNull)) {
            return null;
        }
        double fzVolumes = volumes.stream().mapToDouble(Double::doubleValue).sum();
        return RoundingService.getRoundedValue(fzVolumes, 2, RoundingMode.HALF_UP);
    }
}
