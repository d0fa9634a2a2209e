/*
 * Gives a report template image file names (yes, no or not applicable) that show which systems a
 * functional zone has: cooling, humidification, heat exchanger, photovoltaic and solar thermal. It
 * also supplies the zone's type labels and a one-entry list of installation sub-reports. Each
 * getter inspects the zone's model on every call, and only the zone itself is stored.
 */
package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.logic.administrative.document.model.AbstractReport;
import com.quasara.peb.logic.administrative.document.model.common.SystemInstallations.SystemInstallationsFZReport;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.HumidificationsSystem;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.libraries.systems.HeatExchanger;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.List;

public class SystemReport extends AbstractReport {

    FunctionalZone functionalZone;
    /**
     * These are the file names returned by the image getters; the other methods return the same
     * strings as literals.
     */
    public static final String NO  =  "no.svg" ;
    public static final String  YES =  "yes.svg" ;
    public static final String  NA  =   "na.svg" ;

    public SystemReport(FunctionalZone functionalZone){
        this.functionalZone = functionalZone;
    }

    public Building getBuilding(){
        return functionalZone.getBuilding();
    }


    public FunctionalZone getFunctionalZone() {
        return functionalZone;
    }

    public String getCoolingImg(){

        // The zone's energetic sectors are collected once and used by both branches.
        List<EnergeticSector> ess = AbstractElementUtil.getAllElement(functionalZone, EnergeticSector.class);

        // For residential zones, cooling counts as present if any sector's active-cooling
        // attribute is true. A null attribute counts as no. For other zones, cooling counts as
        // present if any sector has a cooling installation.
        if (functionalZone.isResidential()) {

            for (EnergeticSector es : ess) {

                Boolean test =
                        es.getAttributeValue(ElementAttributes.ENERGETIC_SECTOR_HAS_ACTIVE_COOLING_INSTALLED, Boolean.class);

                if (test != null && test) {
                    return YES;
                }
            }
            return NO;
        }

        else {
            for (EnergeticSector es : ess) {
                if (!es.getSystems(InstallationCooling.class).isEmpty()) {
                    return YES;
                }
            }
        }

        return NO;
    }

    public String getHumidificationImg(){

        // Humidification is not applicable to residential zones. Otherwise it is present if any
        // energetic sector has a humidification system.
        if (functionalZone.isResidential()) {
            return "na.svg";
        } else {

            for (EnergeticSector es : AbstractElementUtil.getAllElement(functionalZone, EnergeticSector.class)) {
                if (!es.getSystems(HumidificationsSystem.class).isEmpty()) {
                    return "yes.svg";
                }
            }
        }
        return "no.svg";
    }

    public String getHeatExchangerImg(){

        // Only visible heat exchangers count.
        if (! AbstractElementUtil.getAllVisibleElement(functionalZone, HeatExchanger.class).isEmpty()) {
            return "yes.svg";
        }
        return "no.svg";
    }

    public String getPhotovoltaicImg(){
        // Only photovoltaic systems attached directly to the zone are checked, not those in its
        // sectors.
        return functionalZone.getSystems(PhotovoltaicSystem.class).isEmpty() ? "no.svg" : "yes.svg";
    }

    public String getSolarThermicImg(){
        return AbstractElementUtil.isConnectedToSolarEnergySystems(functionalZone) ? "yes.svg" : "no.svg" ;
    }




    public String getFunctionalZoneType() {

        IElementAttributes key = AbstractElementUtil.getFunctionalClassTypeValue(functionalZone);

        return key.getAttribLabel();

    }

    @Override
    public String getFunctionalZoneTypeTitle() {
        // The title label comes from the zone's own class-type attribute, whereas
        // getFunctionalZoneType goes through AbstractElementUtil.
        return functionalZone.getFunctionalZoneClassTypeAttribute().getAttribLabel();
    }

    public List<SystemInstallationsFZReport> getSystemInstallationsFZReport() {
        // The single report is wrapped in a list so the template can iterate over it.
        List<SystemInstallationsFZReport> returnList = new ArrayList<>();

        returnList.add(new SystemInstallationsFZReport(functionalZone));

        return returnList;

    }
}
