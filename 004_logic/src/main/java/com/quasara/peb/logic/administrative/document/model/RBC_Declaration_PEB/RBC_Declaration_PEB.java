/*
 * Builds the data behind an RBC PEB declaration document whose target is a project, a building or
 * a functional zone. The constructor reads the target element, declarant and associated containers
 * from DocumentElements, resolves the building, and derives a construction-type filter from the
 * document key. That filter then decides which functional zones feed the attachments, intermediate
 * reports, wall and RW reports, fines and RS answers. Most getters rebuild their lists on every
 * call from the EnergyStructureModel singleton, so they reflect the current model rather than a
 * snapshot. Which roles are listed depends on whether the RBC regulation predates 2015.
 */
package com.quasara.peb.logic.administrative.document.model.RBC_Declaration_PEB;

import com.quasara.peb.logic.administrative.document.model.IDocumentFacade;
import com.quasara.peb.logic.administrative.document.model.Intermediate_Report.Intermediate_Report;
import com.quasara.peb.logic.administrative.document.model.RBC_Formulaire.RBC_Formulaire;
import com.quasara.peb.logic.administrative.document.model.ReportRW.ReportRW_6;
import com.quasara.peb.logic.administrative.document.model.Utils;
import com.quasara.peb.logic.administrative.document.model.common.Annexe_Paroi_VersionRI.ParoiVersionRI;
import com.quasara.peb.logic.administrative.document.model.common.FZExigenceResult;
import com.quasara.peb.logic.administrative.document.model.common.Subdivision_BuidingInfo;
import com.quasara.peb.logic.administrative.document.model.common.Subdivision_Exigence;
import com.quasara.peb.logic.administrative.document.service.DocumentToolsUtil;
import com.quasara.peb.logic.administrative.document.service.RBC_Document_Service;
import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.administrative.services.AnnexesServices;
import com.quasara.peb.model.administrative.services.RolesService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.DocumentElementsContainer;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.RolesContainer;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.document.core.Address;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.administrative.NullParticipant;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;

import edu.emory.mathcs.backport.java.util.Arrays;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Inherits documentElements and rbc_Document_Service from RBC_Formulaire, since both are used here
 * without being declared in this class.
 */
public class RBC_Declaration_PEB extends RBC_Formulaire implements RolesContainer, IDocumentFacade {

    private Participant declarant;
    /**
     * A null or empty list places no restriction on the buildings returned by getBuildings at
     * project level.
     */
    private List<DocumentElementsContainer> associatedContainers;
    /**
     * Set only when the target is a Building or a FunctionalZone; it stays null for a Project
     * target.
     */
    private Building building;
    private AbstractElement abstractElement;

    /**
     * Reassigned by each subdivision getter, so it holds whatever the most recent call produced.
     */
    private List<Subdivision_BuidingInfo> subdivision_buidingInfos = new ArrayList<>();
    private List<FZExigenceResult>        fzExigenceResults        = new ArrayList<>();
    private List<Attachment>              attachments              = new ArrayList<>();

    /**
     * Filled once in the constructor from the document key; an empty list means every
     * functional-zone construction type is included.
     */
    private List<IElementAttributes> filteredFzConstructionTypes = new ArrayList<>();

    public RBC_Declaration_PEB(DocumentElements documentElements) {
        super(documentElements);
        abstractElement = documentElements.getAbstractElement();
        declarant = documentElements.getDeclarant();
        associatedContainers = documentElements.getAssociatedContainers();
        if (abstractElement instanceof Building) {
            this.building = (Building) this.abstractElement;
        }
        if (this.abstractElement instanceof FunctionalZone) {
            FunctionalZone functionalZone = (FunctionalZone) this.abstractElement;
            this.building = functionalZone.getBuilding();
        }

        // DECLARATION_PEB_URS keeps only simple renovations, and DECLARATION_PEB_UN_UAN_URL keeps
        // new, very big and big renovations; any other key leaves the filter empty.
        if(documentElements.getKey().equals("DECLARATION_PEB_URS")) {
            filteredFzConstructionTypes.add(ElementAttributes.FZ_CONSTRUCTION_TYPE_SIMPLE_RENO_RB);
        }else if(documentElements.getKey().equals("DECLARATION_PEB_UN_UAN_URL")) {
            filteredFzConstructionTypes.addAll(Arrays.asList(new IElementAttributes[]{ElementAttributes.FZ_CONSTRUCTION_TYPE_NEW_RB,
                    ElementAttributes.FZ_CONSTRUCTION_TYPE_VERY_BIG_RENO_RB, ElementAttributes.FZ_CONSTRUCTION_TYPE_BIG_RENO_RB}));
        }

    }

    /**
     * Wraps the declaration in a one-element list so callers that iterate over collections can
     * handle it as one.
     */
    public List<RBC_Declaration_PEB> getThis() {
        List<RBC_Declaration_PEB> list = new ArrayList<>();
        list.add(this);
        return list;
    }

    public boolean isFunctionalZoneLevel() {
        return abstractElement instanceof FunctionalZone;
    }

    @Override
    public boolean isAnnexeAsBuiltShouldBePresent() {
        // If AnnexesServices finds no functional zone for this document, no as-built annex is
        // expected. Otherwise the annex is expected unless an attachment, including zone
        // attachments from getAttachments, already has the key
        // FP_PLAN_AS_BUILT_AFTER_ASSIMILATION.
        if (AnnexesServices.getInstance().getFZInDeclarationPEN2017UNURL(this.getDocumentElements()).isEmpty()) {
            return false;
        }
        for (Attachment attachment : getAttachments()) {
            if (attachment.getAnnexesKey().equals("FP_PLAN_AS_BUILT_AFTER_ASSIMILATION"))
                return false;
        }
        return true;
    }

    public boolean isBuildingLevel() {
        return abstractElement instanceof Building;
    }

    /**
     * @deprecated use getThis
     */
    @Deprecated
    public List<RBC_Declaration_PEB> getDeclaration() {
        return this.getThis();
    }

    @Override
    public Project getProject() {
        // Comes from the model singleton, not from the target element.
        return EnergyStructureModel.getInstance().getProject();
    }

    public Building getBuilding() {
        return building;
    }

    /**
     * At project level, every project building is kept when associatedContainers is null or empty,
     * and otherwise only the listed ones: buildings A, B and C with containers [B] give [B]. At
     * other levels the result holds only the resolved building field.
     */
    public List<Building> getBuildings() {
        List<Building> buildings = new ArrayList<>();
        if(abstractElement instanceof Project) {
            buildings = getProject().getBuildings().stream().filter(building -> associatedContainers == null || associatedContainers.isEmpty() || associatedContainers.contains(building)).collect(Collectors.toList());
        }else {
            buildings.add(building);
        }
        return buildings;
    }

    @Override
    public DocumentElements getDocumentElements() {
        return documentElements;
    }

    public boolean getJuly2017() {
        return VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017();
    }

    @Override
    public List<Roles> getRolesList() {
        List<Roles> tempRolesList = new ArrayList<>();
        // Before 2015, the declarant roles come first, then the PEB adviser if that role exists at
        // project level, then the architect only for a PU project.
        if (VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
            tempRolesList.add(RolesService.getInstance().getTempUsedDeclarantRoles(abstractElement, declarant));
            if (RolesService.getInstance().getRolesByKeyFromProjectLevel("CONSEILLER_PEB") != null) {
                tempRolesList.add(RolesService.getInstance().getRolesByKeyFromProjectLevelForTemplateUsed("CONSEILLER_PEB"));
            }
            if (RBC_Document_Service.getInstance().isProjectPU() && RolesService.getInstance().getRolesByKeyFromProjectLevel("ARCHITECTE_CHARGE_WORK") != null) {
                tempRolesList.add(RolesService.getInstance().getRolesByKeyFromProjectLevelForTemplateUsed("ARCHITECTE_CHARGE_WORK"));
            }
        } else {
            // From 2015, the output follows the order of the project's own roles, and a role key
            // is considered only if the project defines it.
            for (Roles roles : EnergyStructureModel.getInstance().getProject().getRolesList()) {
                if (roles.getKey().equals("DECLARANT_PEB")) {
                    tempRolesList.add(RolesService.getInstance().getTempUsedDeclarantRoles(documentElements.getAbstractElement(), declarant));
                }
                // The adviser is listed only when required; when not yet defined, a placeholder
                // Roles with one NullParticipant keeps the adviser entry in the list.
                if (roles.getKey().equals("CONSEILLER_PEB") && isPebAdviserRequired()) {
                    if (isPebAdviserDefined()) {
                        tempRolesList.add(RolesService.getInstance().getRolesByKeyFromProjectLevelForTemplateUsed(roles.getKey()));
                    } else {
                        Roles conseillerPebTemp = new Roles();
                        conseillerPebTemp.setKey(roles.getKey());
                        conseillerPebTemp.getParticipantList().add(new NullParticipant());

                        tempRolesList.add(conseillerPebTemp);
                    }
                }
                // The architect is listed only when no adviser is required, with a NullParticipant
                // placeholder when the role has no participants yet.
                if (roles.getKey().equals("ARCHITECTE_CHARGE_WORK") && !isPebAdviserRequired()) {
                    if (roles.getParticipantList().size() < 1) {
                        Roles rolesTemp = new Roles();
                        rolesTemp.setKey(roles.getKey());
                        rolesTemp.getParticipantList().add(new NullParticipant());
                        tempRolesList.add(rolesTemp);
                    } else {
                        tempRolesList.add(roles);
                    }
                }
            }
        }

        return tempRolesList;
    }

    public List<Address> getProjectAddressList() {
        List<Address> addressList = new ArrayList<>();
        addressList.add(EnergyStructureModel.getInstance().getProject().getProjectInformation().getAddress());
        return addressList;
    }

    public List<Address> getBuildingAddressList() {
        List<Address> addressList = new ArrayList<>();
        // The list stays empty unless the building has its own address, so the project address is
        // the only one shown otherwise.
        if (RBC_Document_Service.getInstance().isBuildingHasSpecificAddress(building)) {
            addressList.add(building.getBuildingAddress());
        }
        return addressList;
    }

    /**
     * Covers every project building with no declarant, containers or construction-type filter,
     * unlike getSubdivision_buidingInfosFiltered.
     */
    public List<Subdivision_BuidingInfo> getSubdivision_buidingInfos() {
        subdivision_buidingInfos = new ArrayList<>();


        for (Building building : EnergyStructureModel.getInstance().getProject().getBuildings()) {
            Subdivision_BuidingInfo subdivision_buidingInfo = new Subdivision_BuidingInfo(building);
            this.subdivision_buidingInfos.add(subdivision_buidingInfo);
        }
        return this.subdivision_buidingInfos;
    }

    /**
     * Uses getBuildings, so associatedContainers apply, and hands the declarant and containers to
     * each building entry.
     */
    public List<Subdivision_BuidingInfo> getSubdivision_buidingInfosFiltered() {
        subdivision_buidingInfos = new ArrayList<>();

        for (Building building : getBuildings()) {
            Subdivision_BuidingInfo subdivision_buidingInfo = new Subdivision_BuidingInfo(building);
            subdivision_buidingInfo.setDeclarant(declarant);
            subdivision_buidingInfo.setAssociatedContainers(associatedContainers);
            // At functional-zone level the entry is narrowed to the zone with the same PEB
            // identifier, and the construction-type filter is not passed. At other levels the
            // filter is passed only when non-empty.
            if (abstractElement instanceof FunctionalZone) {
                for (FunctionalZone fz : building.getFunctionalZones()) {
                    // Matches by PEB identifier rather than object identity.
                    if (fz.getPebIdentifer().equals(abstractElement.getPebIdentifer())) {
                        subdivision_buidingInfo.setFunctionalZonePebIdentifier(fz.getPebIdentifer());
                    }
                }
            } else if(!filteredFzConstructionTypes.isEmpty()) {
                subdivision_buidingInfo.setFilteredFzConstructionTypes(filteredFzConstructionTypes);
            }
            this.subdivision_buidingInfos.add(subdivision_buidingInfo);
        }
        return this.subdivision_buidingInfos;
    }

    @Override
    public Boolean getOneExigenceNok() {

        // The reset field is not refilled here. The result is true at the first building with a
        // NOK zone exigence, and false when none has one or there are no buildings. No
        // construction-type filter is applied to these entries.
        subdivision_buidingInfos = new ArrayList<>();
        for (Building building : getBuildings()) {
            Subdivision_BuidingInfo subdivision_buidingInfo = new Subdivision_BuidingInfo(building);
            if (subdivision_buidingInfo.isAtLeastOneExigenceNokFz())
                return true;
        }
        return false;
    }

    /**
     * Same scan as getOneExigenceNok, but a zone whose exigence result is null also counts.
     */
    public Boolean getOneExigenceNullOrNok() {

        subdivision_buidingInfos = new ArrayList<>();
        for (Building building : getBuildings()) {
            Subdivision_BuidingInfo subdivision_buidingInfo = new Subdivision_BuidingInfo(building);
            if (subdivision_buidingInfo.isAtLeastOneExigenceNokOrNullFz())
                return true;
        }
        return false;
    }


    @Override
    public String getFinesSum() {
        // Sums the fines of the filtered building entries and formats the total with two decimals,
        // passing "?" as the formatter's third argument.
        Double sumResult = 0D;
        for (Subdivision_BuidingInfo sb : getSubdivision_buidingInfosFiltered()) {
            sumResult += sb.getFinesSum();
        }
        return DocumentToolsUtil.documentFormatDouble(sumResult, 2, "?");
    }

    @Override
    public Boolean getFinesSumAbove125() {
        Double sumResult = 0D;
        for (Subdivision_BuidingInfo sb : getSubdivision_buidingInfosFiltered()) {
            sumResult += sb.getFinesSum();
        }
        // The comparison is strict: 100 + 25 gives false, while 100 + 25.01 gives true.
        return sumResult > 125;
    }

    @Override
    public String getFinesSumWithoutFZLess125() {
        // Same sum as getFinesSum, but built from each building's figure that leaves out zones
        // under 125.
        Double sumResult = 0D;
        for (Subdivision_BuidingInfo sb : getSubdivision_buidingInfosFiltered()) {
            sumResult += sb.getFinesSumWithoutFZLess125();
        }
        return DocumentToolsUtil.documentFormatDouble(sumResult, 2, "?");
    }

    public List<FZExigenceResult> getFzExigenceResults() {
        fzExigenceResults = new ArrayList<>();

        // Results are computed for the target element as a whole, with no construction-type
        // filter.
        Subdivision_Exigence subdivision_exigence = new Subdivision_Exigence(abstractElement);
        this.fzExigenceResults.addAll(subdivision_exigence.getExigenceResults());
        return this.fzExigenceResults;
    }

    public List<FunctionalZone> getFunctionalZones() {
        // Returns an empty list when there is no target element or no request date has been set.
        if (abstractElement != null && VersionDependantValues.getInstance().getRequestDate() != null) {
            return AbstractElementUtil.getOrderedFunctionZoneList(abstractElement);
        } else {
            return new ArrayList<>();
        }
    }


    public List<Attachment> getAttachments() {
        this.attachments = new ArrayList<>();
        // The document's own attachments come first, followed by those of the functional zones.
        this.attachments.addAll(documentElements.getAttachments());

        // A zone is skipped when a non-empty filter excludes its construction type, or when the
        // technical systems exigence does not apply to it.
        for (FunctionalZone fz: AbstractElementUtil.getAllElement(abstractElement, FunctionalZone.class)) {
            // An empty filter means every construction type is included
            if((!filteredFzConstructionTypes.isEmpty() && !filteredFzConstructionTypes.contains(fz.getAttributeValue(ElementAttributes.FZ_CONSTRUCTION_TYPE_RB, ElementAttributes.class))) ||
                    !fz.isExigenceApplicable(Exigence.TECHNICAL_SYSTEMS))
                continue;
            Attachment attachment = fz.getExigenceElement().getAttachment();
            // Zones without an exigence attachment add nothing.
            if(attachment != null) {
                this.attachments.add(attachment);
            }
        }

        return attachments;
    }

    public List<Intermediate_Report> getIntermediateReports() {
        List<Intermediate_Report> intermediateReports = new ArrayList<>();
        // Uses getFunctionalZones, so no reports are built when the request date is unset; zones
        // outside the construction-type filter are skipped.
        for (FunctionalZone fz : getFunctionalZones()) {
            if(!isFunctionalZoneIncludedForCurrentDeclaration(fz))
                continue;
            intermediateReports.add(new Intermediate_Report(this.documentElements, fz));
        }
        return intermediateReports;
    }

    public List<ParoiVersionRI> getParoiReport() {
        List<ParoiVersionRI> paroiReport = new ArrayList<>();
        // Concatenates each intermediate report's wall entries in zone order.
        for(Intermediate_Report intermediateReport: getIntermediateReports()) {
            paroiReport.addAll(intermediateReport.getParoiReport());
        }
        return paroiReport;
    }

    public List<ReportRW_6> getReportRW_8s() {
        List<ReportRW_6> reportRW8s = new ArrayList<>();
        // Concatenates each intermediate report's entries in zone order.
        for(Intermediate_Report intermediateReport: getIntermediateReports()) {
            reportRW8s.addAll(intermediateReport.getReportRW_8s());
        }
        return reportRW8s;
    }

    /**
     * Uses the same construction-type test as getAttachments, without the technical-systems
     * condition.
     */
    private boolean isFunctionalZoneIncludedForCurrentDeclaration(FunctionalZone fz) {
        if(filteredFzConstructionTypes.isEmpty())
            return true;
        IElementAttributes constructionType = fz.getAttributeValue(ElementAttributes.FZ_CONSTRUCTION_TYPE_RB, ElementAttributes.class);
        return filteredFzConstructionTypes.contains(constructionType);
    }

    public Date getWorkStartDate() {
        return EnergyStructureModel.getInstance().getProject().getProjectInformation().getWorkStartDate();
    }

    public RBC_Document_Service getRbc_Document_Service() {
        return rbc_Document_Service;
    }

    public boolean getIsRLRSPresent() {
        // Reads the resolved building field, so it depends on the target being a building or a
        // functional zone.
        return building.isRL_RBC() || building.isRS_RBC();
    }

    @Override
    public boolean isDPEB() {
        // Marks this facade as a PEB declaration.
        return true;
    }

    @Override
    public boolean isshowPDFOrPaper() {
        List<Building> buildings = new ArrayList<>();
        // Only a regulation before 2015 can yield true; every later version returns false. A
        // building without a project is checked alone, and otherwise all buildings of its project
        // are checked in project order.
        if (VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
            if (building.getProject() == null) {
                buildings.add(building);
            } else {
                buildings.addAll(building.getProject().getBuildings());
            }

            for (Building building : buildings) {
                final List<FunctionalZone> functionalZones = building.getFunctionalZones();
                for (FunctionalZone fz : functionalZones) {
                    // The type is read from the building, not the zone, so it is the same value
                    // for every zone of that building.
                    IElementAttributes type = (IElementAttributes) building.getAttribute(ElementAttributes.CONSTRUCTION_TYPE_RB, ElementAttributes.class);

                    // The first decisive zone settles the answer. A big renovation gives false at
                    // once, while a new or assimilated building with an office, service, school or
                    // HI zone gives true.
                    if (type == ElementAttributes.BUILDING_RENOVATION_BIG_RB) {
                        return false;
                    } else if ((type == ElementAttributes.BUILDING_NEW_RB || type == ElementAttributes.BUILDING_ASSIMILATED_RB)
                            && (Utils.isRBCFZOfficeAndService(fz) || Utils.isRBCFZSchoolOrHI(fz))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public List<Participant> getSignatureParticipants() {
        // Takes the participants of the declarant roles built for the target element and
        // declarant.
        return RolesService.getInstance().getTempUsedDeclarantRoles(abstractElement, declarant).getParticipantList();
    }

    @Override
    public boolean isAtLeastOneRs() {
        // With a filter, the answer depends only on whether the filter holds simple renovation: a
        // URS key gives true and a UN_UAN_URL key gives false. Without a filter, the superclass
        // decides.
        if(!filteredFzConstructionTypes.isEmpty()) {
            return filteredFzConstructionTypes.contains(ElementAttributes.FZ_CONSTRUCTION_TYPE_SIMPLE_RENO_RB);
        }
        return super.isAtLeastOneRs();
    }

    @Override
    public boolean isOnlyRs() {
        // Gives the same filtered answer as isAtLeastOneRs, since a URS filter holds nothing but
        // simple renovation.
        if(!filteredFzConstructionTypes.isEmpty()) {
            return filteredFzConstructionTypes.contains(ElementAttributes.FZ_CONSTRUCTION_TYPE_SIMPLE_RENO_RB);
        }
        return super.isOnlyRs();
    }

    public List<FlowLocation> getFilteredFlowLocations() {
        // Zones come from getFunctionalZones with no construction-type filter. A ventilation
        // system contributes only when its attribute dependency shows HAS_VENTILATION_RECUPERATION
        // and that attribute is true, and then all its visible flow locations are taken through a
        // predicate that accepts every producer.
        List<FlowLocation> flowLocationList = new ArrayList<>();
        for (FunctionalZone fz: getFunctionalZones()) {
            for(VentilationSystem ventilationSystem: AbstractElementUtil.getAllElement(fz, VentilationSystem.class)) {
                final AttributeDependency<VentilationSystem> ventilationSystemAttributeDependency = AttributeDependency.attributeDependencyFactory(ventilationSystem);
                if(ventilationSystemAttributeDependency.isVisible(ElementAttributesExtend.HAS_VENTILATION_RECUPERATION)
                        && ventilationSystem.getAttributeBooleanValue(ElementAttributesExtend.HAS_VENTILATION_RECUPERATION)) {
                    flowLocationList.addAll(ventilationSystem.getVisibleFlowLocations(ventilationSystemProducer -> true));
                }
            }
        }
        return flowLocationList;
    }

    public Participant getDeclarant() {
        return declarant;
    }

    public List<DocumentElementsContainer> getAssociatedContainers() {
        return associatedContainers;
    }
}
