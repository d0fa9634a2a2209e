/*
 * Builds the values, labels and yes/no checks that RBC document templates need for a project, a
 * building or a functional zone. Most checks read the project currently held by the
 * EnergyStructureModel singleton, so results follow whichever project is loaded. Fine amounts are
 * summed by RBCProjectFileExportHelper and formatted to two decimals. Wall labels pick a threshold
 * formatter by ParoiClassification, sometimes depending on the regulation version. The proposition
 * checks read boolean document flags on the project, and the two URS-matching methods compare
 * those flags with the ventilation systems and walls actually present in the model.
 */
package com.quasara.peb.logic.administrative.document.service;

import com.quasara.peb.logic.administrative.document.model.Utils;
import com.quasara.peb.model.administrative.services.AbstractElementInfoCheckService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiRole;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.document.core.Address;
import com.quasara.peb.model.exigences.ParoiClassification;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.projectfileexport.rbc.common.RBCProjectFileExportHelper;
import com.quasara.peb.util.Messages;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Stateless apart from its export helper; callers reach the shared object through getInstance.
 */
public class RBC_Document_Service {

    /**
     * Owned by this service and used only by the fine and amend methods to sum and look up amounts
     * per exigence.
     */
    private RBCProjectFileExportHelper rbcProjectFileExportHelper = new RBCProjectFileExportHelper();
    /**
     * Created eagerly when the class loads; getInstance returns whatever this public field holds
     * at the time of the call.
     */
    public static RBC_Document_Service instance = new RBC_Document_Service();


    /*---------------------------
     Singleton
    ---------------------------*/

    public static RBC_Document_Service getInstance() {
        return instance;
    }

    /*---------------------------
     SERVICES RBC
    ---------------------------*/

    /**
     * Check Project is PLC_PU
     * @return true if project version type PLC_PU otherwise false
     */
    public boolean isProjectPU() {
        // Pure delegation; the project check and its rules live in
        // AbstractElementInfoCheckService.
        return AbstractElementInfoCheckService.getInstance().isProjectPU();
    }

    /**
     * Check Building is PLC_BN
     * @return true if building version type PLC_BN otherwise false
     */
    public boolean isBuildingBN(Building building) {
        // Pure delegation to the shared check service for the given building.
        return AbstractElementInfoCheckService.getInstance().isBuildingBN(building);
    }

    /**
     * Check Building has more than 1000 m3
     * @return true if function zone surface total is more 1000 m3 otherwise false
     */
    public boolean isBuildingOver1000(Building building) {
        // Pure delegation; the volume threshold is computed by the check service, not here.
        return AbstractElementInfoCheckService.getInstance().isBuildingOver1000(building);
    }

    /**
     * Check Building has Address != Project Address
     * @return true if the building has its own address otherwise false
     */
    public boolean isBuildingHasSpecificAddress(Building building){
        // The comparison with the project address is done inside Building.
        return building.hasSpecificAddress();
    }

    /**
     * Get FZ Amends
     */
    public String getFZAmends(FunctionalZone functionalZone) {
    	// Starting from 0 and adding keeps the result a plain sum; the helper's sum is unboxed by
    	// the addition, so it must not be null here.
    	Double fine = 0D;

		// Five exigences for this variant; getFZAmendsValue_2015 sums ten, adding BNC, BNR, CEP,
		// EA and E_ETECH to these.
		Exigence[] exigenceList = new Exigence[]{
				Exigence.U_R_VALUE,
				Exigence.K_LEVEL,
				Exigence.E_LEVEL,
				Exigence.VENTILATION,
				Exigence.OVERHEATING
		};

		Double sumFzAmends = rbcProjectFileExportHelper.getSumFzAmends(functionalZone, exigenceList);

		fine += sumFzAmends;

        // Two decimals, with "?" handed to the formatter as the text for the missing-value case.
        return DocumentToolsUtil.documentFormatDouble(fine, 2, "?");
    }

    /**
     * Get FZ Amends
     */
    public String getFZAmends_2015(FunctionalZone functionalZone) {
    	// Same summing as getFZAmendsValue_2015, only formatted for the document.
    	return DocumentToolsUtil.documentFormatDouble(getFZAmendsValue_2015(functionalZone), 2, "?");
    }
    
    /**
     * Get FZ Amends
     */
    public Double getFZAmendsValue_2015(FunctionalZone functionalZone) {
        // Adding to 0.0 unboxes the helper's result, so the returned Double is never null; a null
        // sum from the helper would throw instead.
        Double fine = 0.0;
        return(fine + rbcProjectFileExportHelper.getSumFzAmends(
                functionalZone, new Exigence[] {
                    Exigence.U_R_VALUE,
                    Exigence.BNC,
                    Exigence.BNR,
                    Exigence.CEP,
                    Exigence.EA,
                    Exigence.E_ETECH,
                    Exigence.VENTILATION,
                    Exigence.OVERHEATING,
                    Exigence.E_LEVEL,
                    Exigence.K_LEVEL
        }));
    }

    /**
     * Get FineValueByEx to Fz
     */
    public String getFZFineValueByExigence(FunctionalZone functionalZone, Exigence exigence){
    	// Fine for one zone and one exigence, formatted like the amend totals.
    	return DocumentToolsUtil.documentFormatDouble(rbcProjectFileExportHelper.getFZFineValue(functionalZone, exigence), 2, "?");
    }

    /**
     * Get FineValuePerKwhPerYearByEx
     */
    public String getFZFineValuePerKwhPerYearByExigence(Exigence exigence){
    	// The per kWh per year rate depends only on the exigence, not on any zone.
    	return DocumentToolsUtil.documentFormatDouble(rbcProjectFileExportHelper.getFZFineValuePerKwhPerYear(exigence), 2, "?");
    }

    /**
     * Get Project RL OR RS RBC is present
     */
    public boolean getIsRLRSPresent() {
        // True when either flag is set on the current project; the project is fetched from the
        // singleton once per flag.
        return EnergyStructureModel.getInstance().getProject().isRL_RBC() || EnergyStructureModel.getInstance().getProject().isRS_RBC();
    }


    /**
     * Get Project Derogation Renovation is present
     */
    public boolean getIsDerogationRenovationPresent() {
        // The attribute may be absent, so it is read as a nullable Boolean.
        Boolean RBC_DEROGATION_IBGE_PRESENT = EnergyStructureModel.getInstance().getProject().getProjectInformation().getAttributeValue(ElementAttributes.PROJECTINFO_RBC_DEROGATION_IBGE_PRESENT,  Boolean.class);
        // A missing value counts as false.
        return (RBC_DEROGATION_IBGE_PRESENT != null && RBC_DEROGATION_IBGE_PRESENT);
    }

    /**
     * Get Project Surface for Climate & Cooling by functional zone
     * Return null if one space with other Functional Zone Type is empty, is return 0 with this cases
     * - No cooling install
     * - No spaces
     * - FZ is not non residential
     */
    public String getClimatSuperficie(FunctionalZone functionalZone){
        // Setup return value
        Double area = 0D;

        // Test if FZ is Non residential
        if( functionalZone.isNonResidential()) {

            // Loop on all FZ's Ventilation Zones for energetic sector
            zv: for(VentilationZone zv : functionalZone.getVentilationZones()){
                // A sector's spaces are counted only when the sector has at least one
                // InstallationCooling system; sectors without one add nothing, so a zone with no
                // cooling yields 0.
                for(EnergeticSector es : zv.getEnergeticSectors()){

                    // Test if installation cooling is not empty in system for current part
                    if(!es.getSystems(InstallationCooling.class).isEmpty()) {

                        // Loop on all Espaces to calculate area, residual "autre" spaces are skipped
                        for (Space space : es.getSpaces()) {
                            // Skipped only when both class is AUTRE and type is AUTRE_RESIDUEL; a
                            // space of class AUTRE with another type is still counted, and skipped
                            // spaces never turn the result null even without a surface.
                            if( !(space.getAttributeValue(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_CLASS) == ElementAttributes.FZ_CLASS_AUTRE && space.getAttributeValue(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE) == ElementAttributes.FZ_TYPE_AUTRE_RESIDUEL)) {

                                // Get area space
                                Double surface =  space.getAttributeValue(ElementAttributes.USAGE_SURFACE, Double.class);
                                // Example: counted spaces of 120 and 80 give 200; if a third
                                // counted space has no surface, the whole result becomes null.
                                if(surface != null){
                                    area += surface;
                                } else {
                                    // Null marks the total as unknown rather than partial.
                                    area = null;
                                    // The labelled break leaves both loops at once, so later
                                    // spaces never run area += surface on a null area, which would
                                    // throw on unboxing.
                                    break zv;
                                }
                            }
                        }
                    }
                }
            }
        }


        // Zones that are not non-residential keep area at 0; a null area from an unknown surface
        // is passed to the formatter with "?".
        return DocumentToolsUtil.documentFormatDouble(area, 2, "?");
    }

    /**
     * Get address street with number
     */
    public String getAddressStreetToString(Address a){
        // Empty text when the address or street is missing; the number is appended only if
        // present, e.g. "Main Street" and "12" give "Main Street, 12".
        if(a == null || a.getStreet() == null) {
            return "";
        } else {
            return a.getStreet() + (a.getNumber() != null ? ", " + a.getNumber() : "");
        }
    }

    /**
     * Get address location with postal code
     */
    public String getAddressLocationToString(Address a){
        // Town comes first and the postal code follows after a comma, e.g. "Town" and "1000" give
        // "Town, 1000"; without a town the result is empty.
        if(a == null || a.getTown() == null) {
            return "";
        } else {
            return a.getTown() + (a.getPostalCode() != null ? ", " + a.getPostalCode() :"");
        }
    }

    /**
     * True when roofs are selected; or the wall group flag plus at least one wall kind; or the
     * floor group flag plus at least one floor kind; or the transparent, door or glass brick flag
     * on its own. The floor group has no outer parentheses, but && binds tighter than ||, so it
     * groups like the wall group; e.g. the floor flag alone with both floor kinds unset
     * contributes false.
     */
    public boolean isPropositionHasAtLeastOneParoiSelected() {
        Project project = EnergyStructureModel.getInstance().getProject();
        return project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_OPAQUE_TOITURES_PLAFONDS_RBC)
                || (project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_MUR_DELIMITE_VOLUME_PROTEGE_RBC) && (
                project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_OPAQUE_MUR_NON_CONTACT_AVEC_SOL_RBC)
                        || project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_OPAQUE_MUR_CONTACT_AVEC_SOL_RBC)
                        || project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_OPAQUE_CONTACT_AVEC_SANITAIRE_RBC)
                        || project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_DELIMITE_VOLUME_PROTEGE_MUR_RIDEAUX_RBC)))
                || project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_PLANCHER_DELIMITE_VOLUME_PROTEGE_RBC) && (
                project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_OPAQUE_PLANCHERS_AVEC_CONTACT_EXTERIEUR_RBC)
                        || project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_OPAQUE_AUTRE_PLANCHERS_RBC)
        )
                || project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_DELIMITE_VOLUME_PROTEGE_TRANSPARENT_RBC)
                || project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_DELIMITE_VOLUME_PROTEGE_PORTES_ET_PORTES_GARAGE_RBC)
                || project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_DELIMITE_VOLUME_PROTEGE_GLASS_BRICK_RBC);
    }

    /**
     * Maps each classification to the formatted threshold shown in the document; null or an
     * unlisted classification falls through every comparison and gives an empty string.
     */
    public String getUrsRuWorkParoiValueLabel(ParoiClassification paroiClassification) {
        if (paroiClassification == ParoiClassification.PAROI_OPAQUE_TOITURES_PLAFONDS)
            return getParoiClassificationUmaxLabel(paroiClassification);

        if (paroiClassification == ParoiClassification.PAROI_OPAQUE_MUR_NON_CONTACT_AVEC_SOL)
            return getParoiClassificationUmaxLabel(paroiClassification);

        // Each braceless else binds to the inner version check, and both branches return, so
        // control never falls into the next classification test.
        if (paroiClassification == ParoiClassification.PAROI_OPAQUE_MUR_CONTACT_AVEC_SOL)
            if (VersionDependantValues.getInstance().isRegulationRBEqualOrAfter2021())
                return getParoiClassificationUmaxLabel(paroiClassification);
            else
                return getParoiClassificationRminLabel(paroiClassification);

        if (paroiClassification == ParoiClassification.PAROI_OPAQUE_CONTACT_AVEC_SANITAIRE)
            if (VersionDependantValues.getInstance().isRegulationRBEqualOrAfter2021())
                return getParoiClassificationUmaxLabel(paroiClassification);
            else
                return getParoiClassificationRminLabel(paroiClassification);

        // From the 2021 regulation on, curtain walls show both UgMax and UwMoyen; before it, only
        // UgMax.
        if (paroiClassification == ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_MUR_RIDEAUX)
            if (VersionDependantValues.getInstance().isRegulationRBEqualOrAfter2021())
                return getParoiClassificationUgMaxUwMoyenLabel(paroiClassification);
            else
                return getParoiClassificationUgMaxLabel(paroiClassification);

        if (paroiClassification == ParoiClassification.PAROI_ENTRE_DEUX_VOLUMES_PROTEGES)
            return getParoiClassificationUmaxLabel(paroiClassification);

        if (paroiClassification == ParoiClassification.PAROI_OPAQUE_PLANCHERS_AVEC_CONTACT_EXTERIEUR)
            return getParoiClassificationUmaxLabel(paroiClassification);

        // Before 2021 this shows UMax and R together; from 2021 on, UMax only.
        if (paroiClassification == ParoiClassification.PAROI_OPAQUE_AUTRE_PLANCHERS)
            if (VersionDependantValues.getInstance().isRegulationRBEqualOrAfter2021())
                return getParoiClassificationUmaxLabel(paroiClassification);
            else
                return getParoiClassificationURMaxLabel(paroiClassification);

        if (paroiClassification == ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_TRANSPARENT)
            if (VersionDependantValues.getInstance().isRegulationRBEqualOrAfter2021())
                return getParoiClassificationUgMaxUwMoyenLabel(paroiClassification);
            else
                return getParoiClassificationUgMaxLabel(paroiClassification);

        // Doors switch from UMax to UdMax from the 2021 regulation on.
        if (paroiClassification == ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_PORTES_ET_PORTES_GARAGE)
            if (VersionDependantValues.getInstance().isRegulationRBEqualOrAfter2021())
                return getParoiClassificationUdmaxLabel(paroiClassification);
            else
                return getParoiClassificationUmaxLabel(paroiClassification);

        if (paroiClassification == ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_GLASS_BRICK)
            return getParoiClassificationUmaxLabel(paroiClassification);

        if (paroiClassification == ParoiClassification.PAROI_OPAQUE_SUIVANTES_INTERIEUR_VOLUME_PROTEGE)
            return getParoiClassificationUmaxLabel(paroiClassification);

        // Shows two values, UMax and UtpMax, separated by " ; ".
        if (paroiClassification == ParoiClassification.PAROI_TRANSLUCIDE_NON_VITRAGES)
            return getParoiClassificationUMaxUtpMaxLabel(paroiClassification);

        // Reached for null or a classification not listed above.
        return "";
    }

    /**
     * Handles the same thirteen classifications as getUrsRuWorkParoiValueLabel, so a
     * classification added to one mapping needs adding to the other for the label and value to
     * appear together.
     */
    public String getUrsRuWorkParoiLabel(ParoiClassification paroiClassification) {
        if (paroiClassification == ParoiClassification.PAROI_OPAQUE_TOITURES_PLAFONDS)
            return Messages.getString("doc.rbc.ppeb.urs.paroi.opaque.toitures.plafonds");

        if (paroiClassification == ParoiClassification.PAROI_OPAQUE_MUR_NON_CONTACT_AVEC_SOL)
            return Messages.getString("doc.rbc.ppeb.urs.paroi.opaque.mur.non.contact.avec.sol");

        if (paroiClassification == ParoiClassification.PAROI_OPAQUE_MUR_CONTACT_AVEC_SOL)
            return Messages.getString("doc.rbc.ppeb.urs.paroi.opaque.mur.contact.avec.sol");

        if (paroiClassification == ParoiClassification.PAROI_OPAQUE_CONTACT_AVEC_SANITAIRE)
            return Messages.getString("doc.rbc.ppeb.urs.paroi.opaque.contact.avec.sanitaire");

        if (paroiClassification == ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_MUR_RIDEAUX)
            return Messages.getString("doc.rbc.ppeb.urs.paroi.delimite.volume.protege.mur.rideaux");

        if (paroiClassification == ParoiClassification.PAROI_ENTRE_DEUX_VOLUMES_PROTEGES)
            return Messages.getString("doc.rbc.ppeb.urs.paroi.entre.deux.volumes.proteges");

        if (paroiClassification == ParoiClassification.PAROI_OPAQUE_PLANCHERS_AVEC_CONTACT_EXTERIEUR)
            return Messages.getString("doc.rbc.ppeb.urs.paroi.opaque.planchers.avec.contact.exterieur");

        if (paroiClassification == ParoiClassification.PAROI_OPAQUE_AUTRE_PLANCHERS)
            return Messages.getString("doc.rbc.ppeb.urs.paroi.opaque.autre.planchers");

        if (paroiClassification == ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_TRANSPARENT)
            return Messages.getString("doc.rbc.ppeb.urs.paroi.delimite.volume.protege.transparent");

        if (paroiClassification == ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_PORTES_ET_PORTES_GARAGE)
            return Messages.getString("doc.rbc.ppeb.urs.paroi.delimite.volume.protege.portes.et.portes.garage");

        if (paroiClassification == ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_GLASS_BRICK)
            return Messages.getString("doc.rbc.ppeb.urs.paroi.delimite.volume.protege.glass.brick");

        if (paroiClassification == ParoiClassification.PAROI_OPAQUE_SUIVANTES_INTERIEUR_VOLUME_PROTEGE)
            return Messages.getString("doc.rbc.ppeb.urs.paroi.opaque.suivantes.interieur.volume.protege");

        if (paroiClassification == ParoiClassification.PAROI_TRANSLUCIDE_NON_VITRAGES)
            return Messages.getString("doc.rbc.ppeb.urs.paroi.translucide.non.vitrages");

        // Null or unlisted classifications give an empty label.
        return "";
    }

    /**
     * Two decimals with "-" as the fallback text, then the unit label for U.
     */
    public String getParoiClassificationUmaxLabel(ParoiClassification paroiClassification) {
        return Utils.formatDouble(paroiClassification.getUMax(), 2, "-") + " " + Messages.getAttribLabel("U.unit");
    }

    /**
     * Same layout as the UMax label but reads UdMax.
     */
    public String getParoiClassificationUdmaxLabel(ParoiClassification paroiClassification) {
        return Utils.formatDouble(paroiClassification.getUdMax(), 2, "-") + " " + Messages.getAttribLabel("U.unit");
    }

    /**
     * Uses the R unit label instead of the U one.
     */
    public String getParoiClassificationRminLabel(ParoiClassification paroiClassification){
        return Utils.formatDouble(paroiClassification.getR(), 2, "-") + " " + Messages.getAttribLabel("R.unit");
    }

    /**
     * Single value; the UwMoyen variant below adds a second.
     */
    public String getParoiClassificationUgMaxLabel(ParoiClassification paroiClassification){
        return Utils.formatDouble(paroiClassification.getUgMax(), 2, "-") + " " + Messages.getAttribLabel("U.unit");
    }

    /**
     * Gives "UgMax unit ; UwMoyen unit", each value formatted separately with its own "-"
     * fallback.
     */
    public String getParoiClassificationUgMaxUwMoyenLabel(ParoiClassification paroiClassification){
        return Utils.formatDouble(paroiClassification.getUgMax(), 2, "-") + " " +Messages.getAttribLabel("U.unit") + " ; "
                + Utils.formatDouble(paroiClassification.getUwMoyen(), 2, "-") + " " +Messages.getAttribLabel("U.unit");
    }

    /**
     * Same two-part layout as the UgMax and UwMoyen label, with UMax and UtpMax.
     */
    public String getParoiClassificationUMaxUtpMaxLabel(ParoiClassification paroiClassification){
        return Utils.formatDouble(paroiClassification.getUMax(), 2, "-") + " " +Messages.getAttribLabel("U.unit") + " ; "
                + Utils.formatDouble(paroiClassification.getUtpMax(), 2, "-") + " " +Messages.getAttribLabel("U.unit");
    }

    /**
     * Uses " / " as separator and mixes units: the first value carries the U unit and the second
     * the R unit.
     */
    public String getParoiClassificationURMaxLabel(ParoiClassification paroiClassification){
        return Utils.formatDouble(paroiClassification.getUMax(), 2, "-") + " " +Messages.getAttribLabel("U.unit") + " / "
                + Utils.formatDouble(paroiClassification.getR(), 2, "-") + " " +Messages.getAttribLabel("R.unit");
    }

    /**
     * True when natural ventilation is selected but neither the dry nor the humid option is.
     */
    public boolean isPropositionVentilationNaturalHasDryOrHumidMissing() {
        Project project = EnergyStructureModel.getInstance().getProject();

        return project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_NATURAL_RBC)
                && !project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_NATURAL_DRY)
                && !project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_NATURAL_HUMID);
    }

    /**
     * True when natural dry ventilation is selected but neither the wall grid nor the window grid
     * device is.
     */
    public boolean isPropositionVentilationNaturalHasDryDeviceMissing() {
        Project project = EnergyStructureModel.getInstance().getProject();

        return project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_NATURAL_RBC)
                && project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_NATURAL_DRY)
                && !project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_NATURAL_DEVICE_DRY_GRID_WALL)
                && !project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_NATURAL_DEVICE_DRY_GRID_WINDOW);
    }

    /**
     * For humid natural ventilation a single device flag, the vertical pipe, is checked.
     */
    public boolean isPropositionVentilationNaturalHasHumidDeviceMissing() {
        Project project = EnergyStructureModel.getInstance().getProject();

        return project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_NATURAL_RBC)
                && project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_NATURAL_HUMID)
                && !project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_NATURAL_DEVICE_HUMID_VERTTICAL_PIPE);
    }

    /**
     * Same three-flag pattern as the natural checks, on the simple insufflation flags.
     */
    public boolean isPropositionVentilationInsuflationHasDryOrHumidMissing() {
        Project project = EnergyStructureModel.getInstance().getProject();

        return project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_SIMPLE_INSUFLATION_RBC)
                && !project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_INSUFLATION_DRY)
                && !project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_INSUFLATION_HUMID);
    }

    /**
     * Only one dry device, mechanical pulse, satisfies insufflation.
     */
    public boolean isPropositionVentilationInsuflationHasDryDeviceMissing() {
        Project project = EnergyStructureModel.getInstance().getProject();

        return project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_SIMPLE_INSUFLATION_RBC)
                && project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_INSUFLATION_DRY)
                && !project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_INSUFLATION_DEVICE_DRY_MECANIC_PULSE);
    }

    /**
     * Insufflation humid uses the vertical pipe device flag, like natural humid.
     */
    public boolean isPropositionVentilationInsuflationHasHumidDeviceMissing() {
        Project project = EnergyStructureModel.getInstance().getProject();

        return project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_SIMPLE_INSUFLATION_RBC)
                && project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_INSUFLATION_HUMID)
                && !project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_INSUFLATION_DEVICE_HUMID_VERTTICAL_PIPE);
    }

    /**
     * Extraction counterpart of the missing dry or humid check.
     */
    public boolean isPropositionVentilationExtractionHasDryOrHumidMissing() {
        Project project = EnergyStructureModel.getInstance().getProject();

        return project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_SIMPLE_EXTRACTION_RBC)
                && !project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_EXTRACTION_DRY)
                && !project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_EXTRACTION_HUMID);
    }

    /**
     * Extraction dry accepts the wall grid or the window grid device, as natural dry does.
     */
    public boolean isPropositionVentilationExtractionHasDryDeviceMissing() {
        Project project = EnergyStructureModel.getInstance().getProject();

        return project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_SIMPLE_EXTRACTION_RBC)
                && project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_EXTRACTION_DRY)
                && !project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_EXTRACTION_DEVICE_DRY_GRID_WALL)
                && !project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_EXTRACTION_DEVICE_DRY_GRID_WINDOW);
    }

    /**
     * Extraction humid is satisfied only by the mechanical extraction device flag.
     */
    public boolean isPropositionVentilationExtractionHasHumidDeviceMissing() {
        Project project = EnergyStructureModel.getInstance().getProject();

        return project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_SIMPLE_EXTRACTION_RBC)
                && project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_EXTRACTION_HUMID)
                && !project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_EXTRACTION_DEVICE_HUMID_MECANIC_EXTRACTION);
    }

    /**
     * Double-flow counterpart of the missing dry or humid check.
     */
    public boolean isPropositionVentilationDoubleHasDryOrHumidMissing() {
        Project project = EnergyStructureModel.getInstance().getProject();

        return project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_DOUBLE_RBC)
                && !project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_DOUBLE_DRY)
                && !project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_DOUBLE_HUMID);
    }

    /**
     * Double-flow dry is satisfied only by the mechanical pulse device flag.
     */
    public boolean isPropositionVentilationDoubleHasDryDeviceMissing() {
        Project project = EnergyStructureModel.getInstance().getProject();

        return project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_DOUBLE_RBC)
                && project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_DOUBLE_DRY)
                && !project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_DOUBLE_DEVICE_DRY_MECANIC_PULSE);
    }

    /**
     * Double-flow humid is satisfied only by the mechanical extraction device flag.
     */
    public boolean isPropositionVentilationDoubleHasHumidDeviceMissing() {
        Project project = EnergyStructureModel.getInstance().getProject();

        return project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_DOUBLE_RBC)
                && project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_DOUBLE_HUMID)
                && !project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_DOUBLE_DEVICE_HUMID_MECANIC_EXTRACTION);
    }

    /**
     * A zone with no ventilation system, a key outside the four ventilation flags, or a flag set
     * to false all give true; otherwise the first system's type decides.
     */
    public boolean isVentilationURSMatchesWithVentilationZone(Project project, IElementAttributes key, VentilationZone ventilationZone) {
        boolean isVentilationOk = true;
        if (!ventilationZone.getVentilationSystems().isEmpty()) {
            // Only the first ventilation system of the zone is compared with the project flag.
            VentilationSystem ventilationSystem = ventilationZone.getVentilationSystems().get(0);

            // Read with the concrete ElementAttributes class, then handled through the interface
            // the SystemServices checks take.
            IElementAttributes ventilationType= (IElementAttributes) ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);

            // The flag is unboxed in the condition, so when the key matches, the project must hold
            // a non-null Boolean for it.
            if (key == ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_NATURAL_RBC && project.getAttributeValue(key, Boolean.class))
                return SystemServices.isNatural(ventilationType);

            if (key == ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_SIMPLE_INSUFLATION_RBC && project.getAttributeValue(key, Boolean.class))
                return SystemServices.isSimpleInsuflation(ventilationType);

            if (key == ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_SIMPLE_EXTRACTION_RBC && project.getAttributeValue(key, Boolean.class))
                return SystemServices.isSimpleExtraction(ventilationType);

            if (key == ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_DOUBLE_RBC && project.getAttributeValue(key, Boolean.class))
                return SystemServices.isDouble(ventilationType);


        }

        return isVentilationOk;
    }

    /**
     * Returns false only when the given flag is set and none of the collected parois has the
     * matching kind; every other path gives true.
     */
    public boolean isParoiURSMatchesWithProject(Project project, IElementAttributes key) {
        // Functional zones of all buildings are gathered into one list.
        List<FunctionalZone> functionalZones = project.getBuildings().stream().map(Building::getFunctionalZones).flatMap(Collection::stream).collect(Collectors.toList());
        // A set, so a paroi reached through several zones is kept once.
        HashSet<Paroi> parois = new HashSet<>();

        // Collect the parois of RS RBC functional zones with work surface missing thermal data
        for (FunctionalZone functionalZone : functionalZones) {
            if (functionalZone.isRS_RBC() && functionalZone.getAttributeBooleanValue(ElementAttributes.FZ_DOCUMENT_IS_WORK_SURFACE_MISS_THERM))
                parois.addAll(functionalZone.getParois());
        }

        // No qualifying zone, or qualifying zones without parois, means nothing to contradict, so
        // the check passes.
        if (parois.isEmpty())
            return true;

        // A flag that is unset is never compared with the model.
        if (project.getAttributeBooleanValue(key)) {
            if (key == ElementAttributesExtend.DOC_ELEM_PROJECT_MUR_DELIMITE_VOLUME_PROTEGE_RBC) {
                // Any paroi of type WALL satisfies the wall group flag.
                if (parois.stream().noneMatch(paroi -> paroi.getTypeOf() == ParoiType.TypeOf.WALL)) {
                    return false;
                }
            }

            if (key == ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_OPAQUE_TOITURES_PLAFONDS_RBC) {
                // Roofs match directly; a FLOOR_CEILING matches only when its Volume places it at
                // TOP. The null test guards the second getOneContextHolder call; e.g. a ceiling
                // with no Volume holder does not count.
                if (parois.stream().noneMatch(paroi -> ((paroi.getTypeOf() == ParoiType.TypeOf.ROOF) || (paroi.getTypeOf() == ParoiType.TypeOf.FLOOR_CEILING && paroi.getOneContextHolder(Volume.class) != null && paroi.getOneContextHolder(Volume.class).getParoiRoleRole(paroi) == ParoiRole.Position.TOP)))) {
                    return false;
                }
            }

            if (key == ElementAttributesExtend.DOC_ELEM_PROJECT_PLANCHER_DELIMITE_VOLUME_PROTEGE_RBC) {
                // Same Volume lookup as for roofs, but a FLOOR_CEILING must sit at BOTTOM to count
                // as a floor.
                if (parois.stream().noneMatch(paroi -> (paroi.getTypeOf() == ParoiType.TypeOf.FLOOR_CEILING && paroi.getOneContextHolder(Volume.class) != null && paroi.getOneContextHolder(Volume.class).getParoiRoleRole(paroi) == ParoiRole.Position.BOTTOM))) {
                    return false;
                }
            }

            if (key == ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_DELIMITE_VOLUME_PROTEGE_TRANSPARENT_RBC) {
                // Any WINDOW satisfies the transparent flag.
                if (parois.stream().noneMatch(paroi -> paroi.getTypeOf() == ParoiType.TypeOf.WINDOW)) {
                    return false;
                }
            }

            if (key == ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_DELIMITE_VOLUME_PROTEGE_PORTES_ET_PORTES_GARAGE_RBC) {
                // Any DOOR satisfies the doors flag.
                if (parois.stream().noneMatch(paroi -> paroi.getTypeOf() == ParoiType.TypeOf.DOOR))
                    return false;
            }

            if (key == ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_DELIMITE_VOLUME_PROTEGE_GLASS_BRICK_RBC) {
                // Returns the match result directly, giving the same outcome as the other keys.
                return parois.stream().anyMatch(paroi -> paroi.getTypeOf() == ParoiType.TypeOf.GLASS_BRICK);
            }
        }

        // Keys without a check here, such as the individual wall kinds, always pass.
        return true;
    }
}
