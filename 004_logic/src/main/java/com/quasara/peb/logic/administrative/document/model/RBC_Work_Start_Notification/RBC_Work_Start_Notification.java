/*
 * Gathers the data for a work-start notification: project, address, buildings, roles, attachments
 * and annexes. The constructor reads the declarant and the associated containers from
 * DocumentElements. It then changes shared participant state: it clears each declarant's
 * functional-zone list and, for a building that has several declarants, refills each list with the
 * zones whose DECLARANT_PEB role names that declarant. Most getters read the project from the
 * EnergyStructureModel singleton and return a new list on each call. Which roles and annexes are
 * returned depends on the regulation version flags in VersionDependantValues.
 */
package com.quasara.peb.logic.administrative.document.model.RBC_Work_Start_Notification;

import com.quasara.peb.logic.administrative.document.model.IDocumentFacade;
import com.quasara.peb.logic.administrative.document.model.RBC_Formulaire.RBC_Formulaire;
import com.quasara.peb.logic.administrative.document.model.ReportRW.ParoiDataSource;
import com.quasara.peb.logic.administrative.document.model.common.Subdivision_BuidingInfo;
import com.quasara.peb.logic.administrative.document.service.RBC_Document_Service;
import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.administrative.services.AnnexesServices;
import com.quasara.peb.model.administrative.services.DocumentLevelClassifier;
import com.quasara.peb.model.administrative.services.ParticipantService;
import com.quasara.peb.model.administrative.services.RolesService;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.DocumentElementsContainer;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.RolesContainer;
import com.quasara.peb.model.document.core.Address;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.administrative.NullParticipant;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RBC_Work_Start_Notification extends RBC_Formulaire implements RolesContainer, IDocumentFacade {
    /**
     * A single list object that getAnnexes clears and refills on each call.
     */
    private List<Annexe> annexes;


    private ParoiDataSource paroiDataSource;

    /**
     * The document's declarant. It is passed to every building info and used to choose the
     * declarant role and the signature participants.
     */
    private final Participant declarant;

    private final List<DocumentElementsContainer> associatedContainers;


    /**
     * Building this object has side effects on other objects, because init rewrites the
     * functional-zone lists held by the declarant participants.
     */
    public RBC_Work_Start_Notification(DocumentElements documentElements) {
        super(documentElements);
        annexes = new ArrayList<Annexe>();
        declarant = documentElements.getDeclarant();
        this.associatedContainers = documentElements.getAssociatedContainers();

        init();
    }

    private void init() {
        settingUpFunctionalZonesByDeclarantPEB();
    }


    /**
     * Copying into a HashSet means a participant listed twice is handled only once. Every
     * declarant's zone list is cleared first. With zero or one declarant the lists stay empty;
     * with two or more, a zone is added to a declarant's list when one of the zone's DECLARANT_PEB
     * roles holds that same participant object. For example, declarants A and B, with zone Z1
     * naming A and zone Z2 naming B, give A the list [Z1] and B the list [Z2].
     */
    private void settingUpFunctionalZonesByDeclarantPEB() {
        if (documentElements.getAbstractElement() instanceof Building) {
            Building building = (Building) documentElements.getAbstractElement();

            /**
             * Set All involved declarant PEB with empty tech zone
             */
            Set<Participant> declarants = new HashSet<>(ParticipantService.getInstance().getBuildingDeclarantParticipantList(building));
            for (Participant declarant : declarants) {
                declarant.getRbcDocumentUtils().getFunctionalZoneList().clear();
            }
            if (declarants.size() <= 1) return;

            /**
             * Associate each functional zone with its declarant PEB
             */
            for (Participant declarant : declarants) {
                for (FunctionalZone functionalZone : building.getFunctionalZones()) {
                    for (Roles roles : functionalZone.getRolesList()) {
                        // The participant is compared by identity (==), not with equals.
                        if (roles.getKey().equals("DECLARANT_PEB") && roles.getParticipant() == declarant) {
                            declarant.getRbcDocumentUtils().getFunctionalZoneList().add(functionalZone);
                        }
                    }
                }
            }


        }

        // At project level the lists are only cleared and are never refilled.
        if (documentElements.getAbstractElement() instanceof Project) {
            Project project = (Project) documentElements.getAbstractElement();
            /**
             * Set All involved declarant PEB
             */
            Set<Participant> declarants = new HashSet<>(ParticipantService.getInstance().getProjectDeclarantParticipantList(project));

            for (Participant declarant : declarants) {
                declarant.getRbcDocumentUtils().getFunctionalZoneList().clear();
            }
            return;

        }

    }

    /**
     * Wraps this object in a one-element list for callers that iterate over a collection.
     */
    public List<RBC_Work_Start_Notification> getThis() {
        List<RBC_Work_Start_Notification> list = new ArrayList<>();
        list.add(this);
        return list;
    }

    /**
     * Returns the same result as getThis.
     */
    @Deprecated
    public List<RBC_Work_Start_Notification> getWorkStart() {
        return getThis();
    }

    /**
     * The single address comes from the project information in the model singleton, not from the
     * document elements.
     */
    public List<Address> getAddressList() {
        List<Address> addressList = new ArrayList<>();
        addressList.add(EnergyStructureModel.getInstance().getProject().getProjectInformation().getAddress());
        return addressList;
    }

    @Override
    public Project getProject() {
        return EnergyStructureModel.getInstance().getProject();
    }

    /**
     * Builds one info for every building in the project, whichever element the document concerns;
     * getBuildingInfos filters the buildings instead.
     */
    public List<Subdivision_BuidingInfo> getSubdivision_buidingInfos() {
        List<Subdivision_BuidingInfo> subdivision_buidingInfos = new ArrayList<>();
        for (Building building : EnergyStructureModel.getInstance().getProject().getBuildings()) {
            Subdivision_BuidingInfo subdivision_buidingInfo = new Subdivision_BuidingInfo(building);
            subdivision_buidingInfo.setDeclarant(declarant);
            subdivision_buidingInfo.setAssociatedContainers(associatedContainers);
            subdivision_buidingInfos.add(subdivision_buidingInfo);
        }

        return subdivision_buidingInfos;
    }

    /**
     * Keeps a building only when it is the document's own element or appears in
     * associatedContainers, and a null container list keeps only the own element. For example,
     * with buildings B1, B2 and B3, a document on B1 and containers [B3], the result is infos for
     * B1 and B3.
     */
    public List<Subdivision_BuidingInfo> getBuildingInfos() {
        List<Subdivision_BuidingInfo> subdivision_buidingInfos = new ArrayList<>();
        for (Building building : EnergyStructureModel.getInstance().getProject().getBuildings()) {
            if (!building.equals(documentElements.getAbstractElement())
                    && !(associatedContainers != null && associatedContainers.contains(building)))
                continue;

            Subdivision_BuidingInfo subdivision_buidingInfo = new Subdivision_BuidingInfo(building);
            subdivision_buidingInfo.setDeclarant(declarant);
            subdivision_buidingInfo.setAssociatedContainers(associatedContainers);
            subdivision_buidingInfos.add(subdivision_buidingInfo);
        }

        return subdivision_buidingInfos;
    }

    /**
     * Returns a new list, so adding to or removing from it leaves the documentElements list
     * unchanged, although the attachments inside are the same objects.
     */
    public List<Attachment> getAttachments() {
        List<Attachment> attachments = new ArrayList<>();
        attachments.addAll(documentElements.getAttachments());
        return attachments;
    }


    /**
     * The output follows the order of the project's roles. A DECLARANT_PEB role is replaced by the
     * temporary declarant role for this document's element and declarant.
     */
    @Override
    public List<Roles> getRolesList() {
        List<Roles> tempRolesList = new ArrayList<>();

        if (VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
            for (Roles roles : EnergyStructureModel.getInstance().getProject().getRolesList()) {
                if (roles.getKey().equals("DECLARANT_PEB")) {
                    tempRolesList.add(RolesService.getInstance().getTempUsedDeclarantRoles(documentElements.getAbstractElement(), declarant));
                }
                // Before 2015 the adviser role is kept, and so is the architect role for a PU
                // project. An empty role is replaced by a copy holding one NullParticipant, so
                // each kept key always has exactly one entry with at least one participant.
                if (roles.getKey().equals("CONSEILLER_PEB")
                        || (RBC_Document_Service.getInstance().isProjectPU() && roles.getKey().equals("ARCHITECTE_CHARGE_WORK"))) {
                    if (roles.getParticipantList().isEmpty()) {
                        Roles rolesTemp = new Roles();
                        rolesTemp.setKey(roles.getKey());
                        rolesTemp.getParticipantList().add(new NullParticipant());
                        tempRolesList.add(rolesTemp);
                    } else
                        tempRolesList.add(roles);
                }


            }
        } else {
            for (Roles roles : EnergyStructureModel.getInstance().getProject().getRolesList()) {
                if (roles.getKey().equals("DECLARANT_PEB")) {
                    tempRolesList.add(RolesService.getInstance().getTempUsedDeclarantRoles(documentElements.getAbstractElement(), declarant));
                }

                // From 2015 onward, the adviser role is included only when an adviser is required.
                // A defined adviser gives the project-level role chosen for the template;
                // otherwise a placeholder with a NullParticipant is used.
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

                // The architect role is included only when no adviser is required, so the two
                // roles exclude each other in this branch. An empty architect role is replaced by
                // a copy holding a NullParticipant.
                if (roles.getKey().equals("ARCHITECTE_CHARGE_WORK") && !isPebAdviserRequired()) {
                    if (roles.getParticipantList().isEmpty()) {
                        Roles rolesTemp = new Roles();
                        rolesTemp.setKey(roles.getKey());
                        rolesTemp.getParticipantList().add(new NullParticipant());
                        tempRolesList.add(rolesTemp);
                    } else
                        tempRolesList.add(roles);
                }


            }
        }

        return tempRolesList;
    }

    /**
     * A one-element list holding the project-level AUTHOR_CALCU role.
     */
    public List<Roles> getAuthor_CalcuRolesList() {
        List<Roles> tempRolesList = new ArrayList<>();
        tempRolesList.add(RolesService.getInstance().getRolesByKeyFromProjectLevel("AUTHOR_CALCU"));

        return tempRolesList;
    }

    public Roles getAuthor_Calcu() {
        return RolesService.getInstance().getRolesByKeyFromProjectLevel("AUTHOR_CALCU");
    }

    @Override
    public DocumentElements getDocumentElements() {
        return this.documentElements;
    }

    /**
     * This document always reports itself as NPEB.
     */
    @Override
    public boolean isNPEB() {
        return true;
    }

    /**
     * The signers are the participants of the same temporary declarant role that getRolesList puts
     * in place of DECLARANT_PEB.
     */
    @Override
    public List<Participant> getSignatureParticipants() {
        return RolesService.getInstance().getTempUsedDeclarantRoles(documentElements.getAbstractElement(), declarant).getParticipantList();
    }


    /**
     * Returns false when the annex service finds no qualifying functional zone. Otherwise it
     * returns false if any attachment already has the FP_PLAN_BEFORE_AFTER_ASSIMILATION key, and
     * true if none does.
     */
    @Override
    public boolean isAnnexePlanAssimShouldBePresent() {
        if (AnnexesServices.getInstance().getFZInDeclarationPEN2017UNURL(getDocumentElements()).isEmpty()) {
            return false;
        } else {
            // array is not empty
            for (Attachment attachment : getAttachments()) {
                if (attachment.getAnnexesKey().equals("FP_PLAN_BEFORE_AFTER_ASSIMILATION")) {
                    return false;
                }
            }
            return true;
        }

    }

    public boolean isAtProjectLevel() {
        return DocumentLevelClassifier.getInstance().isProjectDocumentLevel();
    }


    /**
     * Returns a single space by default. It returns the building's name only outside project level
     * and when exactly one building info is returned; each call to getBuildingInfos rebuilds that
     * list.
     */
    public String getAtBuildingLevel() {
        String text =" ";
        if (!isAtProjectLevel() && !getBuildingInfos().isEmpty() && getBuildingInfos().size() == 1) {
            text = getBuildingInfos().get(0).getBuidingName();
        }
        return text;
    }


    /**
     * The first test returns true for a project that can be hybrid under a regulation from 2015 up
     * to but not including 2019, when the hybrid recommendation is false. After that, from 2015
     * onward the result is true only if every zone of every building is RS_RBC, which also holds
     * for a project with no zones. Before 2015 the result is false.
     */
    public boolean isAnnexeNeeded() {
        if (AbstractElementUtil.canBeHybridProject(getProject())
                && !VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2019()
                && VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()
                && !(boolean) getProject().getProjectInformation().getAttributeValue(ElementAttributesExtend.HYBRID_RECOMMENDATION, Boolean.class)) {
            return true;
        }

        if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()) {
            for (Building building : getProject().getBuildings()) {
                for (FunctionalZone functionalZone : building.getFunctionalZones()) {
                    if (!functionalZone.isRS_RBC()) {
                        return false;
                    }
                }
            }
            return true;
        }

        return false;
    }


    /**
     * Collects the RS_RBC zones across all buildings in first-seen order, and uses contains, which
     * relies on equals, to skip duplicates.
     */
    public List<FunctionalZone> getUrsFunctionalZones() {
        List<FunctionalZone> ursFunctionalZoneList = new ArrayList<>();
        for (Building building : getProject().getBuildings()) {
            for (FunctionalZone functionalZone : building.getFunctionalZones()) {
                if (functionalZone.isRS_RBC() && !ursFunctionalZoneList.contains(functionalZone)) {
                    ursFunctionalZoneList.add(functionalZone);
                }
            }
        }
        return ursFunctionalZoneList;
    }


    /**
     * Returns the annexes field itself, so a list kept from an earlier call is emptied and
     * refilled by the next call.
     */
    public List<Annexe> getAnnexes() {
        // rebuilt on each call so repeated calls do not duplicate annexes
        annexes.clear();
        // Adds one Annexe for each RS_RBC zone, and only when isAnnexeNeeded is true; otherwise
        // the returned list is empty.
        if (isAnnexeNeeded()) {
            getUrsFunctionalZones().forEach(functionalZone -> annexes.add(new Annexe(functionalZone)));
        }
        return annexes;
    }

    public Participant getDeclarant() {
        return declarant;
    }

    public List<DocumentElementsContainer> getAssociatedContainers() {
        return associatedContainers;
    }

}
