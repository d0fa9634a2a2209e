/*
 * Binds the simple-declaration ("DS") document to the whole project held by the
 * EnergyStructureModel singleton. The constructor captures that project, builds a wall data source
 * over all of its functional zones, and fills the PEB-declarant and architect lists, which later
 * calls return from cache once they are non-empty. Most other getters walk the project's DS
 * buildings and their document elements, keep those flagged as simple declarations, and collect
 * participants, addresses, exceptions or flags from them. Report lists are rebuilt on every call
 * from the buildings that pass the scope check, some narrowed further by the K-level or
 * ventilation exigence.
 */
package com.quasara.peb.logic.administrative.document.model.RW_Declaration_Simple;

import com.quasara.peb.logic.administrative.document.model.ReportRW.ParoiDataSource;
import com.quasara.peb.logic.administrative.document.model.ReportRW.ReportRW_4;
import com.quasara.peb.logic.administrative.document.model.ReportRW.ReportRW_5;
import com.quasara.peb.logic.administrative.document.model.ReportRW.ReportRW_7;
import com.quasara.peb.logic.administrative.document.model.common.RW_DocumentAbstractInfo;
import com.quasara.peb.logic.administrative.document.model.common.Subdivision_BuidingInfo;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.services.AbstractElementInfoCheckService;
import com.quasara.peb.model.administrative.services.ParticipantService;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.OutsidePEBEntityRW;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.document.core.Address;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is in charge of bonding data with the document `RW_DECLARATION_SIMPLE`
 */
public class RW_Declaration_Simple extends RW_DocumentAbstractInfo {
    /**
     * Captured once in the constructor and read by the report, flag and list getters, while
     * getSubdivision_buidingInfos and getDeclarantList ask the model singleton for the project
     * again.
     */
    private Project project;
    /**
     * Replaced by a fresh list on each call to its getter; the RW_5 and RW_7 lists behave the same
     * way.
     */
    private List<ReportRW_4> reportRW_4s = new ArrayList<>();
    private List<ReportRW_5> reportRW_5s = new ArrayList<>();
    private List<ReportRW_7> reportRW_7s = new ArrayList<>();
    private ParoiDataSource paroiDataSource;
    private List<Participant> declarantPEBList = new ArrayList<>();
    private List<Participant> architecteList = new ArrayList<>();
    /**
     * Set to true only inside getArchitecteList, when a simple-declaration element has
     * ARCHITECT_PRESENT_BOOLEAN true; nothing sets it back to false.
     */
    private Boolean  isArchitectNeeded=false;

    @Override
    public String getDocumentType() {
        return "DS";
    }


    /**
     * Collects the project, the walls data source, the PEB declarants and the architects
     * @param documentElements the document elements to bind
     */
    public RW_Declaration_Simple(DocumentElements documentElements) {
        super(documentElements);
        // The project must be assigned before the two list calls below, because both iterate its
        // DS buildings.
        this.project = EnergyStructureModel.getInstance().getProject();

        paroiDataSource = new ParoiDataSource(AbstractElementUtil.getAllElement(this.project, FunctionalZone.class));
        this.declarantPEBList = getDeclarantPEBList();
        // When isRegulationRWEqualOrAfter2015 is true, this stores the same list object the getter
        // filled; otherwise it replaces the field with the base class's list and leaves
        // isArchitectNeeded false.
        this.architecteList = getArchitecteList();
    }


    /**
     * Get the subdivision info of every building in scope
     * @return a list of subdivision infos
     */
    @Override
    public List<Subdivision_BuidingInfo> getSubdivision_buidingInfos() {
        List<Subdivision_BuidingInfo> subdivision_buidingInfos = new ArrayList<>();
        for (Building building : EnergyStructureModel.getInstance().getProject().getBuildings()) {
            if (isBuildingInScope(building)) {
                Subdivision_BuidingInfo subdivision_buidingInfo = new Subdivision_BuidingInfo(building);
                subdivision_buidingInfos.add(subdivision_buidingInfo);
            }
        }
        return subdivision_buidingInfos;
    }


    /**
     * Get all declarants of all buildings
     * @return a list of declarant participants
     */
    @Override
    public List<Participant> getDeclarantList() {
        List<Participant> participantList = new ArrayList<>();
        for (Building building : EnergyStructureModel.getInstance().getProject().getBuildings()) {
            if (isBuildingInScope(building))
                participantList.addAll(ParticipantService.getInstance().getBuildingDeclarantParticipantList(building));
        }
        // When no in-scope building yields a declarant, a blank Participant is added so the filter
        // receives at least one entry.
        if (participantList.size() < 1) {
            Participant participant = new Participant();
            participantList.add(participant);
        }
        return ParticipantService.getInstance().getFilteredDeclarantParticipantList(participantList);
    }


    /**
     * Check if a building belongs to the scope of the project
     */
    private boolean isBuildingInScope(Building building) {
        // A building is in scope when the check service reports either isRWBuildingRS or
        // isRWBuildingCA; one of the two is enough.
        return AbstractElementInfoCheckService.getInstance().isRWBuildingRS(building) || AbstractElementInfoCheckService.getInstance().isRWBuildingCA(building);
    }

    /**
     * Build a report for every building in scope
     */
    public List<ReportRW_4> getReportRW_4s() {
        reportRW_4s = new ArrayList<>();
        for (Building building : project.getBuildings()) {
            if (isBuildingInScope(building)) {
                reportRW_4s.add(new ReportRW_4(building.getFunctionalZones()));
            }
        }
        return  reportRW_4s;
    }


    /**
     * Build a report for every building in scope where the K level exigence applies
     */
    public List<ReportRW_5> getReportRW_5s() {
        reportRW_5s = new ArrayList<>();
        for (Building building : project.getBuildings()) {
            // Example: a building in scope where K_LEVEL does not apply gets no RW_5 report but
            // still gets an RW_4 report.
            if (isBuildingInScope(building) && AbstractElementInfoCheckService.getInstance().isBuildingExigenceApplicable(building, Exigence.K_LEVEL)) {
                reportRW_5s.add(new ReportRW_5(building.getFunctionalZones()));
            }
        }

        return reportRW_5s;
    }


    /**
     * Build a report for every building in scope where the ventilation exigence applies
     */
    public List<ReportRW_7> getReportRW_7s() {
        reportRW_7s = new ArrayList<>();
        for (Building building : project.getBuildings()) {
            if (isBuildingInScope(building) && AbstractElementInfoCheckService.getInstance().isBuildingExigenceApplicable(building, Exigence.VENTILATION)) {
                reportRW_7s.add(new ReportRW_7(building.getFunctionalZones()));
            }
        }
        return reportRW_7s;
    }


    public ParoiDataSource getParoiDataSource() {
        return paroiDataSource;
    }


    /**
     * Check if the K level exigence applies to at least one functional zone
     */
    public boolean isExigence_K() {

        // Scans functional zones of the whole project, not only in-scope buildings, and stops at
        // the first zone where K_LEVEL applies.
        for (FunctionalZone fz : AbstractElementUtil.getAllElement(project, FunctionalZone.class)) {
            if (fz.isExigenceApplicable(Exigence.K_LEVEL)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Check if the ventilation exigence applies to at least one functional zone
     */
    public boolean isExigence_Ventilation() {
        for (FunctionalZone fz : AbstractElementUtil.getAllElement(project, FunctionalZone.class)) {
            if (fz.isExigenceApplicable(Exigence.VENTILATION)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Get all the participants having the `DECLARANT_PEB` role
     */
    public List<Participant> getDeclarantPEBList() {
        // Once the list holds anyone it is returned unchanged, so participants added to the model
        // after that are not picked up.
        if (!declarantPEBList.isEmpty()) return declarantPEBList;
        // Adds each DECLARANT_PEB participant of every simple-declaration element only once, using
        // contains and so the participants' equals, to skip duplicates.
        for (Building building : project.getDSBuildings())
            for (DocumentElements documentElement : building.getDocumentElementsList())
                if (documentElement.isRwDeclarationSimple())
                    for (Participant participant : documentElement.getRole("DECLARANT_PEB").getParticipantList())
                        if (!declarantPEBList.contains(participant))
                            declarantPEBList.add(participant);


        return declarantPEBList;
    }


    /**
     * Get all the architects of the document
     */
    @Override
    public List<Participant> getArchitecteList() {
        if(VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
            // While no architect has been found the cache stays empty, so each call rescans and
            // may set isArchitectNeeded again.
            if (!this.architecteList.isEmpty())
                return architecteList;

            for (Building building : project.getDSBuildings())
                for (DocumentElements documentElement : building.getDocumentElementsList())
                    if (documentElement.isRwDeclarationSimple() && documentElement.getAttributeBooleanValue(ElementAttributesExtend.ARCHITECT_PRESENT_BOOLEAN)) {

                        // One ARCHITECTE participant per element; a null participant still marks
                        // an architect as needed but adds nothing to the list.
                        Participant participant = documentElement.getRole("ARCHITECTE").getParticipant();
                        isArchitectNeeded=true;
                        if (participant != null && !this.architecteList.contains(participant))
                            this.architecteList.add(participant);


                    }

            return architecteList;
        }else{
            return super.getArchitecteList();
        }
    }

    public Boolean getArchitectNeeded() {
        return this.isArchitectNeeded;
    }

    /**
     * Always false here, as are getHasNewBuilding and getHasAlternativeCalculation.
     */
    public Boolean getAefNeeded() {
       return false;
    }

    /**
     * True if an architect is needed but none is given
     */
    public Boolean getArchitectEmpty() {
        // Relies on getArchitecteList having run, which the constructor does. Example: one element
        // flags an architect but its role has no participant, so the flag is true, the list is
        // empty, and this returns true.
        return this.isArchitectNeeded && this.architecteList.isEmpty();

    }

    public String getKey(){
      return "RW_DECLARATION_SIMPLE";
    }


    /**
     * Get all addresses that appear on the document
     */
    @Override
    public List<Address> getAddressList() {
        // One entry per distinct building address across the DS buildings, in building order;
        // contains drops duplicates, so two buildings with equal addresses give a single entry.
        if(VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
            List<Address> addressList = new ArrayList<>();
            for (Building building : project.getDSBuildings()) {
                if (!addressList.contains(building.getBuildingAddress())) {
                    addressList.add(building.getBuildingAddress());
                }
            }
            return addressList;
        }else{
            return super.getAddressList();
        }

    }

    /**
     * Get all the Building elements from the project and collect the OutsidePEBEntityRws
     * @return list of OutsidePEBEntityRws
     */
    public List<OutsidePEBEntityRW> getOutsidePEBEntityRWs(){
        List<OutsidePEBEntityRW> toReturn = new ArrayList<>();
        for(Building building :   project.getDSBuildings()){
            for(DocumentElements documentElement : building.getDocumentElementsList()){
                // Only simple-declaration elements with HAS_EXCEPTIONS true contribute, so
                // entities held by other elements are left out.
                if(documentElement.isRwDeclarationSimple() && documentElement.getAttributeBooleanValue(ElementAttributesExtend.HAS_EXCEPTIONS))
                toReturn.addAll(documentElement.getOutsidePEBEntityRWs());
            }
        }
        return toReturn;
    }


    /**
     * Check if boolean HAS_EXCEPTIONS is set true for at least one building
     */
    public Boolean getHasException() {
        // Uses the same element test as getOutsidePEBEntityRWs and returns true at the first
        // match, so it is true exactly when that method reads from at least one element.
        for (Building building : project.getDSBuildings())
            for (DocumentElements documentElement : building.getDocumentElementsList())
                if (documentElement.isRwDeclarationSimple() && documentElement.getAttributeBooleanValue(ElementAttributesExtend.HAS_EXCEPTIONS))
                    return true;
        return false;
    }

    public boolean getHasNewBuilding() {
        return false;
    }

    public boolean getHasAlternativeCalculation() {
        return false;
    }


    /**
     * Check is at least one building has a flags saying that it has residential units
     */
    public boolean getHasResidentialUnit() {
        // Returns true at the first simple-declaration element whose getHasResidentialUnit is
        // true.
        for (Building building : project.getDSBuildings())
            for (DocumentElements documentElement : building.getDocumentElementsList())
                if (documentElement.isRwDeclarationSimple() && documentElement.getHasResidentialUnit())
                    return true;
        return false;
    }


    /**
     * Get the Buildings documentElements that will display on the current document
     * @return list of documentElements to display
     */
    @Override
    public List<DocumentElements> getDocumentElementsList() {

        if(VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
            List<DocumentElements> documentElementsList = new ArrayList<>();

            AbstractElement abstractElement = this.documentElements.getAbstractElement();
            // When the document is attached to the Project itself, the list gathers every
            // simple-declaration element of the DS buildings; attached to anything else it holds
            // only this document's own elements.
            if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015() && abstractElement instanceof Project) {
                for (Building building : project.getDSBuildings())
                    for (DocumentElements documentElement : building.getDocumentElementsList())
                        if (documentElement.isRwDeclarationSimple())
                            documentElementsList.add(documentElement);


            } else {
                documentElementsList.add(this.documentElements);
            }
            return documentElementsList;
        } else{
            return super.getDocumentElementsList();
        }


    }

}
