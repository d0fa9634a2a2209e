/*
 * Supplies the values a provisional-declaration report ("DP") reads for one functional zone and
 * its building. The wall and system methods fetch the zone's FunctionalZoneServices and either
 * return its lists whole or keep only the entries whose state attribute is not the done constant.
 * The electromobility methods branch on the building's main destination type and on attributes of
 * the document elements to pick message keys for a bold sentence and a blue sentence. Every
 * zone-based method goes through getFunctionalZone, so it needs the document's element to be a
 * FunctionalZone.
 */
package com.quasara.peb.logic.administrative.document.model.RW_Declaration_Provisoire;

import com.quasara.peb.logic.administrative.document.model.common.RW_DocumentAbstractInfo;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AdminParoiInfo;
import com.quasara.peb.model.core.AdminSystemInfo;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.document.core.Address;
import com.quasara.peb.model.services.BuildingServices;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.services.RwDocumentService;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.pdf.JasperTextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RW_Declaration_Provisoire extends RW_DocumentAbstractInfo {

    public RW_Declaration_Provisoire(DocumentElements documentElements) {
        super(documentElements);
    }

    @Override
    public String getDocumentType() {
        return "DP";
    }


    /**
     * True only when the project is flagged for official sending and the document service says the
     * provisional certificate should be sent for these elements; both conditions must hold.
     */
    public boolean getDisplayCertificateNumber() {
        return getProject().getProjectInformation().getOfficialSending() && RwDocumentService.getInstance().isCertificateProvisoireShouldBeSend(documentElements);
    }

    /**
     * Builds a new list of the zone's walls whose PAROI_STATE is unset or differs from
     * PAROI_STATE_DONE, in the order the service returns them; an empty result means every wall is
     * done.
     */
    public List<AdminParoiInfo> getParoiNotDone() {
        List<AdminParoiInfo> adminParoiInfos = new ArrayList<>();
        // If the document element is not a FunctionalZone, getFunctionalZone returns null and this
        // call throws NullPointerException; the same holds for each method here that starts this
        // way.
        FunctionalZoneServices fzServices = this.getFunctionalZone().getService( new ServiceOptions[0]);
        for(AdminParoiInfo paroiInfo : fzServices.getAdminParoiInfos() ) {
            // A wall with no state at all counts as not done.
            if (paroiInfo.getAttributeValue(ElementAttributesExtend.PAROI_STATE) == null ||
                    !(paroiInfo.getAttributeValue(ElementAttributesExtend.PAROI_STATE) == ElementAttributesExtend.PAROI_STATE_DONE)) {
                adminParoiInfos.add(paroiInfo);
            }
        }
        return adminParoiInfos;
    }
    /**
     * Delegates the whole check to the zone service's isAllUnitParoiStateDone; it does not use
     * getParoiNotDone.
     */
    public boolean isAllUnitParoiCompleted(){
        FunctionalZoneServices fzServices = this.getFunctionalZone().getService( new ServiceOptions[0]);
        return fzServices.isAllUnitParoiStateDone();
    }

    /**
     * Same filter as getParoiNotDone applied to systems: keeps each system whose SYSTEM_STATE is
     * unset or not SYSTEM_STATE_DONE.
     */
    public List<AdminSystemInfo> getSystemNotDone() {
        List<AdminSystemInfo> adminSystemInfos = new ArrayList<>();
        FunctionalZoneServices fzServices = this.getFunctionalZone().getService( new ServiceOptions[0]);
        for(AdminSystemInfo systemInfo: fzServices.getAdminSystemInfos()) {
            if (systemInfo.getAttributeValue(ElementAttributesExtend.SYSTEM_STATE) == null ||
                    !(systemInfo.getAttributeValue(ElementAttributesExtend.SYSTEM_STATE) == ElementAttributesExtend.SYSTEM_STATE_DONE)) {
                adminSystemInfos.add(systemInfo);
            }
        }
        return adminSystemInfos;
    }



    public FunctionalZone getFunctionalZone() {
        if (documentElements.getAbstractElement() instanceof FunctionalZone)
            return (FunctionalZone) documentElements.getAbstractElement();
        return null;
    }

    /**
     * Returns every system the zone service reports, done or not; getSystemNotDone is the filtered
     * view of the same list.
     */
    public List<AdminSystemInfo> getAdminSystemInfos()
    {
        FunctionalZoneServices fzServices = this.getFunctionalZone().getService( new ServiceOptions[0]);
        return fzServices.getAdminSystemInfos();
    }

    public List<AdminParoiInfo> getAdminParoiInfos()
    {
        FunctionalZoneServices fzServices = this.getFunctionalZone().getService( new ServiceOptions[0]);
        return fzServices.getAdminParoiInfos();
    }

    /**
     * Wraps the document's building in a new BuildingServices on each call and asks it whether the
     * electromobility rules apply.
     */
    public boolean isElectromobilityApplicable() {
        Building building = documentElements.getBuilding();
        BuildingServices buildingServices=new BuildingServices(building);
        return buildingServices.isElectroMobilityApplicable();    }

    /**
     * ELECTROMOBILITY_ALREADY_DONE is only tested for having a stored value, not for being true,
     * and the service must also report the exception panel as visible.
     */
    public boolean isExeptionApplicablePanelIsVisibleAndNotEmpty(){
       return (documentElements.getAttributeValue(ElementAttributesExtend.ELECTROMOBILITY_ALREADY_DONE) != null
                && documentElements.getService( new ServiceOptions[0]).isExeptionApplicablePanelIsVisible());
    }

    public String getElctromobilityTitle()
    {
        return Messages.getString("electromobility.building");
    }

    /**
     * Residential with the work done: an unset EACH_CARE_PLACES_POWER_LINK gives the missing-info
     * text, true gives respected and false gives not respected; work not done gives the not-ok
     * text. Non-residential has the same shape but needs two answers, and any other destination
     * type gets a fixed literal.
     */
    public String getBoldSentence() {
        Building building = documentElements.getBuilding();
        documentElements.getProject().getProjectInformation().getAttributeValue(ElementAttributes.DOC_LANGUAGE_RW);
        if ((building.getAttributeValue(ElementAttributesExtend.MAIN_BUILDING_DESTINATION_TYPE) == ElementAttributesExtend.RESIDENTIAL)) {
            if (documentElements.getAttributeBooleanValue(ElementAttributesExtend.ELECTROMOBILITY_ALREADY_DONE) ) {
                if(documentElements.getAttributeValue(ElementAttributesExtend.EACH_CARE_PLACES_POWER_LINK) ==null){
                    // Only the missing-info message is passed through WrapStringAs with 430; the
                    // other messages are returned unwrapped.
                    return JasperTextUtils.WrapStringAs(430, Messages.getString("electromobility.work.ok.but.missing.info"));
                }else{
                    if(documentElements.getAttributeBooleanValue(ElementAttributesExtend.EACH_CARE_PLACES_POWER_LINK)){
                        return Messages.getString("electromobility.work.ok.and.exigence.respercted");
                    }else{
                        return Messages.getString("electromobility.work.ok.and.exigence.not.respercted");
                    }
                }
            } else {
                return Messages.getString("electromobility.work.not.ok");
            }

        } else if ((building.getAttributeValue(ElementAttributesExtend.MAIN_BUILDING_DESTINATION_TYPE) == ElementAttributesExtend.NON_RESIDENTIAL)) {
            if (documentElements.getAttributeBooleanValue(ElementAttributesExtend.ELECTROMOBILITY_ALREADY_DONE) ) {
                // Both AT_LEAST_ONE_CHARGING_POINT and AT_LEAST_FIVE_CARE_PLACES_POWER_LINK must
                // be present, otherwise the else branch reports missing information instead of a
                // verdict.
                if(documentElements.getAttributeValue(ElementAttributesExtend.AT_LEAST_ONE_CHARGING_POINT) !=null &&
                        documentElements.getAttributeValue(ElementAttributesExtend.AT_LEAST_FIVE_CARE_PLACES_POWER_LINK) !=null){
                    // Example: charging point true and power link false gives the not-respected
                    // text, because only both true counts as respected.
                    if(documentElements.getAttributeBooleanValue(ElementAttributesExtend.AT_LEAST_ONE_CHARGING_POINT) &&
                            documentElements.getAttributeBooleanValue(ElementAttributesExtend.AT_LEAST_FIVE_CARE_PLACES_POWER_LINK)){
                        return Messages.getString("electromobility.work.ok.and.exigence.respercted");
                    }else{
                        return Messages.getString("electromobility.work.ok.and.exigence.not.respercted");
                    }

                }else{
                    return JasperTextUtils.WrapStringAs(430, Messages.getString("electromobility.work.ok.but.missing.info"));

                }
            }else{
                return Messages.getString("electromobility.work.not.ok");

            }
        } else {
            // A plain literal rather than a message key, used when the destination type is neither
            // residential nor non-residential.
            return "Exigence not applicable";
            }
    }

    /**
     * Follows the same branches as getBoldSentence but returns wrapped guidance texts, and an
     * empty string wherever getBoldSentence reports missing information.
     */
    public String getBlueSentence(){
        Building building = documentElements.getBuilding();
            if ((building.getAttributeValue(ElementAttributesExtend.MAIN_BUILDING_DESTINATION_TYPE) == ElementAttributesExtend.RESIDENTIAL) ) {
                if (documentElements.getAttributeBooleanValue(ElementAttributesExtend.ELECTROMOBILITY_ALREADY_DONE)) {
                    if(documentElements.getAttributeValue(ElementAttributesExtend.EACH_CARE_PLACES_POWER_LINK) ==null){
                        return "";
                    }else{
                        if(documentElements.getAttributeBooleanValue(ElementAttributesExtend.EACH_CARE_PLACES_POWER_LINK)){
                            return JasperTextUtils.WrapStringAs(430,Messages.getString("document.provisoire.residential.electromobility.respected"));
                        }else{
                            return JasperTextUtils.WrapStringAs(430,Messages.getString("document.provisoire.residential.electromobility.to.respect"));
                        }
                    }
                } else  {
                    // Work not yet done gets the same to-respect text as a recorded false answer.
                    return JasperTextUtils.WrapStringAs(430,Messages.getString("document.provisoire.residential.electromobility.to.respect"));
                }

            } else if ((building.getAttributeValue(ElementAttributesExtend.MAIN_BUILDING_DESTINATION_TYPE) == ElementAttributesExtend.NON_RESIDENTIAL)) {
                if (documentElements.getAttributeBooleanValue(ElementAttributesExtend.ELECTROMOBILITY_ALREADY_DONE) ) {
                    if(documentElements.getAttributeValue(ElementAttributesExtend.AT_LEAST_ONE_CHARGING_POINT) !=null &&
                            documentElements.getAttributeValue(ElementAttributesExtend.AT_LEAST_FIVE_CARE_PLACES_POWER_LINK) !=null){
                        // The two answers map to four texts: both false gives the general
                        // to-respect text, only the charging point gives the one-charging-point
                        // text, only the power link gives the power-link text, and both true falls
                        // through to the respected text.
                        if(!documentElements.getAttributeBooleanValue(ElementAttributesExtend.AT_LEAST_ONE_CHARGING_POINT) &&
                                !documentElements.getAttributeBooleanValue(ElementAttributesExtend.AT_LEAST_FIVE_CARE_PLACES_POWER_LINK)){
                            return JasperTextUtils.WrapStringAs(430,Messages.getString("document.provisoire.non.residential.electromobility.to.respect"));
                        }else if(documentElements.getAttributeBooleanValue(ElementAttributesExtend.AT_LEAST_ONE_CHARGING_POINT) &&
                                !documentElements.getAttributeBooleanValue(ElementAttributesExtend.AT_LEAST_FIVE_CARE_PLACES_POWER_LINK)){
                            return JasperTextUtils.WrapStringAs(430,Messages.getString("document.provisoire.non.residential.with.one.charging.point.electromobility.to.respect"));
                        }
                        else if(!documentElements.getAttributeBooleanValue(ElementAttributesExtend.AT_LEAST_ONE_CHARGING_POINT) &&
                                documentElements.getAttributeBooleanValue(ElementAttributesExtend.AT_LEAST_FIVE_CARE_PLACES_POWER_LINK)){
                            return JasperTextUtils.WrapStringAs(430,Messages.getString("document.provisoire.non.residential.with.power.link.electromobility.to.respect"));
                        }
                        return JasperTextUtils.WrapStringAs(430,Messages.getString("document.provisoire.non.residential.electromobility.respected"));
                    }else{
                        return "";
                    }
                }else{
                    return JasperTextUtils.WrapStringAs(430,Messages.getString("document.provisoire.non.residential.electromobility.to.respect"));

                }
            }
        return "Exigence not applicable";
    }


    /**
     * The list holds exactly one entry, the address of the document's functional zone, and
     * singletonList makes it unmodifiable.
     */
    @Override
    public List<Address> getAddressList() {
        return Collections.singletonList(documentElements.getFunctionalZone().getAddress());
    }


}
