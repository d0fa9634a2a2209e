/*
 * Supplies the heat pump data for the A13 sub-report, asking IndicatorService at zone or
 * energetic-sector level. The active regulation version decides which generators are listed. From
 * the 2026 regulation on, the lists include every electric heat production system. Before that,
 * they include only heat pumps judged renewable.
 */
package com.quasara.peb.logic.administrative.document.model.certificate;

import com.quasara.peb.logic.administrative.document.model.AbstractReport;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.IndicatorService;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.List;

/**
 * Technical sub-report dealing with heat pumps data for A13 document
 */
public class Certificate_a13_heat_pumps extends AbstractReport {
    private final FunctionalZone functionalZone;
    /**
     * Holds the shared singleton instance, taken once at construction.
     */
    private final IndicatorService indicatorService;

    public Certificate_a13_heat_pumps(FunctionalZone functionalZone) {
        this.functionalZone = functionalZone;
        this.indicatorService = IndicatorService.getInstance();
    }

    public List<HeatProductionSystem> getElectricalPumpForHeating() {
        return indicatorService.getElectricalHeatProductionSystems(functionalZone);
    }

    public boolean getAtLeastOneElectricalPumpForHeating() {
        return !getElectricalPumpForHeating().isEmpty();
    }

    public boolean getHasRenewableHeatPumpForHeating() {
        return indicatorService.isHasRenewablePacForHeating(functionalZone);
    }

    /**
     * Sector lists are concatenated in the order the sectors are returned, and each generator is
     * wrapped. toList() returns an unmodifiable list.
     */
    public List<CertificateHeatProductionSystem> getHeatPumpsForHeating() {
        return functionalZone.getEnergeticSectors().stream().flatMap(energeticSector -> {
                    if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2026())
                        return indicatorService.getElectricalHeatProductionSystems(energeticSector).stream();
                    else
                        return indicatorService.getRenewableHeatPumpForHeating(energeticSector).stream();
                }
        ).map(CertificateHeatProductionSystem::new).toList();
    }

    /**
     * The intro sentence is singular for zero or one electrical pump and plural for two or more.
     * Up to three list items follow. Example: electric pumps exist but none qualify as heat pumps,
     * which gives only the coefficient item. Qualifying pumps with a small served volume and low
     * efficiency give the other two items.
     */
    public String getWhyHeatPumpsForHeatingIsNotRenewableSentence() {
        StringBuilder sb = new StringBuilder();
        sb.append(getElectricalPumpForHeating().size() < 2 ?
                Messages.getString("certificate.rw.renewable.heatpump.heating.not.compliant.intro.sentence.singular") :
                Messages.getString("certificate.rw.renewable.heatpump.heating.not.compliant.intro.sentence.plural"));
        if (getAtLeastOneElectricalPumpForHeating() && getHeatPumpsForHeating().isEmpty())
            sb.append("<li>").append(Messages.getString("certificate.rw.renewable.heatpump.heating.not.compliant.ngen.smaller.than.288")).append("</li>");
        if (!getHeatPumpsForHeating().isEmpty() && !indicatorService.isVolumeServedBiggerThan60(functionalZone))
            sb.append("<li>").append(Messages.getString("certificate.rw.renewable.heatpump.heating.not.compliant.volume.served.too.small")).append("</li>");
        if (!getHeatPumpsForHeating().isEmpty() && !indicatorService.isHeatingEfficiencyBigger08(functionalZone))
            sb.append("<li>").append(Messages.getString("certificate.rw.renewable.heatpump.heating.not.compliant.efficiency.too.small")).append("</li>");
        return sb.toString();
    }

    public boolean getAtLeastOneElectricalPumpForEcs() {
        return !indicatorService.getElectricHeatProductionSystemsForEcs(functionalZone).isEmpty();
    }

    public boolean getHasRenewableHeatPumpForEcs() {
        return indicatorService.isHasRenewablePacForEcs(functionalZone);
    }

    /**
     * The hot-water list uses the same version switch as the heating list, but queries the whole
     * zone at once instead of each sector.
     */
    public List<CertificateHeatProductionSystem> getHeatPumpsForEcs() {
        List<HeatProductionSystem> heatProductionSystemsForEcs;
        if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2026())
            heatProductionSystemsForEcs = indicatorService.getElectricHeatProductionSystemsForEcs(functionalZone);
        else
            heatProductionSystemsForEcs = indicatorService.getRenewableHeatPumpForEcs(functionalZone);
        return heatProductionSystemsForEcs.stream().map(CertificateHeatProductionSystem::new).toList();
    }
}
