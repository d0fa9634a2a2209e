/*
 * Evaluates the solar thermal requirement for one functional zone by comparing installed panel
 * area against 2% of the zone's area. engineExecute gathers the solar energy systems connected to
 * the zone's hot-water installations. For each one it sums the area of the panels that
 * QualitativeRequirementServices accepts, then scales that area by getPanelRatio, which for a
 * shared system is the zone's share of hot-water gross needs among the installations the system
 * feeds. Any missing area, ratio or reference turns the outcome into CANNOT_CALCULATE. Otherwise
 * the total is stored as the current value and graded OK or NOK.
 */
package com.quasara.peb.model.exigences.ref.exigenceFlander;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.AbstractExigence;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.libraries.systems.SolarPanel;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.QualitativeRequirementServices;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.RoundingService;

import java.util.HashSet;
import java.util.Set;

public class HE_SOLAR_SYSTEM extends HE_AbstractExigence {
    /**
     * class constructor
     */
    public HE_SOLAR_SYSTEM() {
        super();

        type = Exigence.HE_SOLAR_SYSTEM;

    }

    @Override
    protected IExigence createExigence() {
        return new HE_SOLAR_SYSTEM(this);
    }

    public HE_SOLAR_SYSTEM(AbstractExigence abstractExigence) {
        super(abstractExigence);
    }

    /**
     * Return 2% of the functional zone area
     */
    @Override
    public Double getReferenceValue() {
        final FunctionalZone functionalZone = getFunctionalZone();
        final Double grossSurface = functionalZone.getAttributeValue(functionalZone.getFunctionalZoneArea(), Double.class);

        if (grossSurface != null) {
            // For example, a zone area of 500 gives a reference of 10.0 of panel area.
            return 0.02 * grossSurface;
        }

        // if grossSurface is null, we couldn't return the reference value
        return null;
    }

    @Override
    public void engineExecute() {
        // Defaults to NOK and becomes CANNOT_CALCULATE when data is missing. Nothing below
        // switches it back, so a single missing input decides the outcome.
        final ExigenceResult functionZoneExigenceResult = new ExigenceResult(getFunctionalZone().getExigence(Exigence.HE_SOLAR_SYSTEM), ExigenceResult.RESULT.NOK);
        if (getReferenceValue() == null) { // cannot return reference value,
            // so cannot return nok CASE
            functionZoneExigenceResult.setResult(ExigenceResult.RESULT.CANNOT_CALCULATE);
        }

        // A set is used so that a system connected to several of the zone's installations is
        // counted once.
        final Set<SolarEnergySystem> sysSet = new HashSet<>();
        for (InstallationECS ecs : getFunctionalZone().getInstallationECS()) {
            sysSet.addAll(AbstractElementUtil.getConnectedSolarEnergySystems(ecs));
        }

        Double totalAreaPanel = 0.0;

        for (SolarEnergySystem solarEnergySystem : sysSet) {
            Double areaPanels = 0.0;
            // Panel area is summed only for shared or residential systems. Other systems add 0 but
            // still go through the ratio check below, so a null ratio for them still blocks the
            // result.
            if (solarEnergySystem.isShared() || solarEnergySystem.isResidential()) {
                for (SolarPanel solarPanel : QualitativeRequirementServices.getInstance().getRespectedSolarPanels(solarEnergySystem)) {
                    final Double area = solarPanel.getAttributeValue(ElementAttributesExtend.PANEL_AREA, Double.class);
                    if (area != null) {
                        areaPanels += area;
                    } else {
                        // A panel without an area marks the result CANNOT_CALCULATE, but the loop
                        // goes on summing the remaining panels.
                        functionZoneExigenceResult.setResult(ExigenceResult.RESULT.CANNOT_CALCULATE);
                    }
                }
            }
            final Double ratio = getPanelRatio(solarEnergySystem);
            if (ratio != null) {
                // A shared system with 30 of accepted panel area and a ratio of 0.25 adds 7.5. A
                // residential system that is not shared, with 12 of area, adds 12 because its
                // ratio is 1.0.
                totalAreaPanel = totalAreaPanel + (areaPanels * ratio);
            } else {
                functionZoneExigenceResult.setResult(ExigenceResult.RESULT.CANNOT_CALCULATE);
            }
        }
        // Reaching this comparison means getReferenceValue was non-null at the start, since a null
        // reference had already set CANNOT_CALCULATE.
        if (functionZoneExigenceResult.getResult() != ExigenceResult.RESULT.CANNOT_CALCULATE) {
            setCurrentValue(totalAreaPanel);
            // With a reference of 10.0, a total of 7.5 gives NOK and 12.0 gives OK; equality
            // counts as OK.
            if (totalAreaPanel >= getReferenceValue()) {
                functionZoneExigenceResult.setResult(ExigenceResult.RESULT.OK);
            } else {
                functionZoneExigenceResult.setResult(ExigenceResult.RESULT.NOK);
            }
        }

        getExigenceResultStructure().addEntry(getFunctionalZone(), functionZoneExigenceResult);

    }

    /**
     * Returns the fraction of a system's panel area credited to this zone. A system that is not
     * shared gets 1.0; a shared one gets the zone's share of hot-water gross needs, or null when
     * that share cannot be computed.
     */
    private Double getPanelRatio(SolarEnergySystem solarEnergySystem) {
        Double ratio = 1.0;

        if (solarEnergySystem.isShared()) {
            Double waterGrossNeedFZ = 0.0;
            Double waterGrossNeedTotal = 0.0;

            // Collects each installation once, even when several of the system's water elements
            // belong to the same installation, so its needs are not summed twice.
            Set<InstallationECS> connectedECS = new HashSet<>();
            for (WaterElement waterElement : solarEnergySystem.getConnectedWaterElements()) {
                connectedECS.add(waterElement.getInstallationECS());
            }

            for (InstallationECS ecs : connectedECS) {
                final Double waterGrossNeeds = getECSGrossNeeds(ecs);
                if (waterGrossNeeds != null) {
                    waterGrossNeedTotal += waterGrossNeeds;
                    if (ecs.getFunctionalZone().equals(getFunctionalZone())) {
                        waterGrossNeedFZ += waterGrossNeeds;
                    }
                } else {
                    // A single installation without a gross-needs result makes the whole ratio
                    // unknown rather than giving a partial share.
                    return null;
                }
            }

            // Guards the division: zero total needs, for instance when no water elements are
            // connected, gives null instead of a NaN ratio.
            if (waterGrossNeedTotal == 0) {
                return null;
            }

            // For example, 300 of needs in this zone out of 1200 across all connected
            // installations gives a ratio of 0.25.
            ratio = waterGrossNeedFZ / waterGrossNeedTotal;
        }

        return ratio;
    }

    private Double getECSGrossNeeds(InstallationECS installationECS) {
        // May be null when WATER_GROSS_NEEDS_ECS was not computed for the installation;
        // getPanelRatio handles that case.
        return getResultStructure().getResultDouble(Calculation.WATER_GROSS_NEEDS_ECS, installationECS);
    }

    @Override
    public String getNameOFRenewableSystem() {
        return Messages.getString("solarSystem.renewable.system.name");
    }

    @Override
    public boolean isPresentRenewableSystem() {
        return QualitativeRequirementServices.getInstance().isSolarSystemPresent(getFunctionalZone());
    }

    @Override
    public Double getQrePart() {
        Double resultValue = null;
        Result calculationResult = getResultStructure().getResult(Calculation.AMOUNT_OF_RENEWABLE_ENERGY_SOLAR_SYSTEM, getFunctionalZone());
        if (calculationResult != null) {
            resultValue = ((ValueResult) calculationResult).getValue();
        }
        return resultValue;
    }

    @Override
    public ExigenceResult.RESULT getQualitativeRequirementResult(ServiceOptions... serviceOptions) {
        return QualitativeRequirementServices.getInstance().getExigenceResultForSolarSystem(getFunctionalZone());
    }

    @Override
    public String getValueAndUnit() {
        // The value and the threshold are both panel areas, so both are shown in the PANEL_AREA
        // unit.
        return RoundingService.formatDouble(getCurrentValue(), 2, "?") + " " + ElementAttributesExtend.PANEL_AREA.getAttribUnit();
    }

    @Override
    public String getLevelAndUnit() {
        return RoundingService.formatDouble(getReferenceValue(), 2, "?") + " " + ElementAttributesExtend.PANEL_AREA.getAttribUnit();
    }
}
