/*
 * Represents one document attached to a model element: its texts, annexes, roles, studied technics
 * and outside entities, plus a link to a building. Most list getters create their list on first
 * use. For some document keys, the getters instead return the data of another document, the one
 * stored under "ENGAGEMENT_PEB_RI" and found by getOtherDI, whenever usedValuesFromDI says so.
 * doOperation first runs an operation on the document itself, then passes it to child collections,
 * based on the operation kind, a document filter, the regulation version and key-specific
 * visibility. Changing the associated building triggers a clear or a copy through DocumentService.
 */
package com.quasara.peb.model.administrative.document;

import com.quasara.peb.model.administrative.annexes.Annexes;
import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.administrative.services.AnnexesServices;
import com.quasara.peb.model.administrative.services.DocumentListFilterService;
import com.quasara.peb.model.administrative.services.DocumentService;
import com.quasara.peb.model.administrative.services.StudiedTechnicService;
import com.quasara.peb.model.administrative.technic.StudiedCombinedTechnic;
import com.quasara.peb.model.administrative.technic.StudiedTechnic;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.composite.OperationContext;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.DocumentElementsContainer;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.NullBuilding;
import com.quasara.peb.model.core.OutsidePEBEntityRW;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.RolesContainer;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.services.DocumentElementsService;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.version.ApplicationVersion;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import lombok.Getter;
import lombok.Setter;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DocumentElements extends AbstractElement implements RolesContainer {
    /**
     * Used only by getVolume, to report a document that has no Volume context.
     */
    private static final Logger log = LogManager.getLogger(DocumentElements.class);

    private String title;

    private String description;

    private String region;

    private String produceby;

    /**
     * Compared with fixed strings by the isRw... predicates, so it decides delegation, the
     * linkable buildings and the source used by getOtherDI.
     */
    private String key;

    private String type;

    /**
     * Stored as a Boolean that may be set to null; getOfficialDocument reads null as false.
     */
    private Boolean officialDocument = false;

    private List<DocumentHistory> documentHistory;

    private List<Annexes> annexes;

    /**
     * Refilled from the RolesContainer default whenever it is found null or empty.
     */
    private List<Roles> rolesList = new ArrayList<>();

    /**
     * Searched by getRole when the document does not delegate, and walked by doOperation.
     */
    private List<Roles> xmlRolesList = new ArrayList<>();

    private List<StudiedTechnic> studiedTechnics;

    private List<StudiedCombinedTechnic> studiedCombinedTechnics;

    private List<OutsidePEBEntityRW> outsidePEBEntityRWs;

    /**
     * Owner of this document; getOtherDI and doOperation cast it to DocumentElementsContainer, so
     * it must be one on those paths.
     */
    private AbstractElement abstractElement;

    /**
     * A null or NullBuilding value means no link; a real building makes isDataFromDI true.
     */
    private Building associatedBuilding;

    /* Transient data, not serialized */
    @XStreamOmitField
    @Getter
    @Setter
    private transient Participant declarant;

    /**
     * Transient and skipped by XStream, so it is empty again after deserialization.
     */
    @XStreamOmitField
    @Getter
    @Setter
    private transient ArrayList<DocumentElementsContainer> associatedContainers = new ArrayList<>();

    /**
     * Creates the list on first add, then notifies attribute-change listeners with a null second
     * argument.
     */
    public void addOutsidePEBEntityRW(final OutsidePEBEntityRW outsidePEBEntityRW) {
        if (outsidePEBEntityRWs == null){
            outsidePEBEntityRWs = new ArrayList<>();
        }
        outsidePEBEntityRWs.add(outsidePEBEntityRW);
        AttributeChangeHandler.instance().notifyAttributeChangeListener(this, null);
    }

    /**
     * Reads the field directly, so the list must already have been created by an add or by the
     * getter.
     */
    public void remove(final OutsidePEBEntityRW outsidePEBEntityRW) {
        outsidePEBEntityRWs.remove(outsidePEBEntityRW);
        AttributeChangeHandler.instance().notifyAttributeChangeListener(this, null);
    }

    /**
     * While delegating, this returns the other document's list, so adding to the result changes
     * that document.
     */
    public List<OutsidePEBEntityRW> getOutsidePEBEntityRWs() {
        if (usedValuesFromDI()) {
            return getOtherDI().getOutsidePEBEntityRWs();
        } else {
            if (outsidePEBEntityRWs == null) {
                outsidePEBEntityRWs = new ArrayList<>();
            }
        }
        return outsidePEBEntityRWs;
    }

    /**
     * An initial declaration owned by a Project always reports "PROJECT", whatever was stored with
     * setProduceby.
     */
    public String getProduceby() {
        if (isRwDeclarationInitial() && abstractElement instanceof Project) {
            return "PROJECT";
        } else {
            return produceby;
        }
    }

    /**
     * Never returns null; a null field is replaced by a new empty list that is kept.
     */
    public List<DocumentHistory> getDocumentHistory() {
        if (documentHistory == null) {
            documentHistory = new ArrayList<>();
        }
        return documentHistory;
    }

    // Alias of getDocumentHistory()
    public List<DocumentHistory> getDocumentHistorys() {
        return getDocumentHistory();
    }

    // To call only if you know what you're doing
    public void addStudiedTechnic(StudiedTechnic st) {
        // Goes through the getter, so while delegating under the 2015 rule the technic is added to
        // the other document.
        getStudiedTechnics().add(st);
    }

    public void remove(StudiedTechnic st) {
        getStudiedTechnics().remove(st);
    }

    /**
     * Delegates only under the 2015-or-later rule. Otherwise the list is filled once, on first
     * access: seeded from StudiedTechnicService under the 2015 rule, empty before it. A later
     * change of rule does not reseed it.
     */
    public List<StudiedTechnic> getStudiedTechnics() {
        if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015() && usedValuesFromDI()) {
            return getOtherDI().getStudiedTechnics();
        } else {
            if (studiedTechnics == null) {
                if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
                    studiedTechnics = StudiedTechnicService.getInstance().getStudiedTechnics();
                } else {
                    studiedTechnics = new ArrayList<>();
                }
            }
        }
        return studiedTechnics;
    }

    /**
     * Reads the service, not this document's studiedTechnics, and wraps the single technic of one
     * type constant in a new list of zero or one element. The seven getters below follow the same
     * pattern for other type constants.
     */
    public List<StudiedTechnic> getSolarThermalCaptorsECS() {
        List<StudiedTechnic> toReturn = new ArrayList<>();

        // A null result gives an empty list, not null.
        StudiedTechnic technic = StudiedTechnicService.getInstance().getStudiedTechnic(ElementAttributes.STUDIED_TEC_TYPE_SOLAR_THERMAL_CAPTORS_ECS);
        if (technic != null) {
            toReturn.add(technic);
        }

        return toReturn;
    }

    public List<StudiedTechnic> getSolarPVCaptors() {
        List<StudiedTechnic> toReturn = new ArrayList<>();

        StudiedTechnic technic = StudiedTechnicService.getInstance().getStudiedTechnic(ElementAttributes.STUDIED_TEC_TYPE_SOLAR_PV_CAPTORS);
        if (technic != null) {
            toReturn.add(technic);
        }

        return toReturn;
    }

    public List<StudiedTechnic> getHighEfficiencyCogen() {
        List<StudiedTechnic> toReturn = new ArrayList<>();

        // Same wrapping as above, for the high-efficiency cogeneration type constant.
        StudiedTechnic technic = StudiedTechnicService.getInstance().getStudiedTechnic(ElementAttributes.STUDIED_TEC_TYPE_HIGH_EFFICIENCY_COGEN);
        if (technic != null) {
            toReturn.add(technic);
        }

        return toReturn;
    }

    public List<StudiedTechnic> getPacECS() {
        List<StudiedTechnic> toReturn = new ArrayList<>();

        StudiedTechnic technic = StudiedTechnicService.getInstance().getStudiedTechnic(ElementAttributes.STUDIED_TEC_TYPE_PAC_ECS);
        if (technic != null) {
            toReturn.add(technic);
        }

        return toReturn;
    }

    public List<StudiedTechnic> getPacHeating() {
        List<StudiedTechnic> toReturn = new ArrayList<>();

        // Same wrapping as above, for the heating type constant.
        StudiedTechnic technic = StudiedTechnicService.getInstance().getStudiedTechnic(ElementAttributes.STUDIED_TEC_TYPE_PAC_HEATING);
        if (technic != null) {
            toReturn.add(technic);
        }

        return toReturn;
    }

    public List<StudiedTechnic> getBiomassGenerator() {
        List<StudiedTechnic> toReturn = new ArrayList<>();

        StudiedTechnic technic = StudiedTechnicService.getInstance().getStudiedTechnic(ElementAttributes.STUDIED_TEC_TYPE_BIOMASS_GENERATOR);
        if (technic != null) {
            toReturn.add(technic);
        }

        return toReturn;
    }

    public List<StudiedTechnic> getCollectiveOrUrbanHeatOrCold() {
        List<StudiedTechnic> toReturn = new ArrayList<>();

        StudiedTechnic technic = StudiedTechnicService.getInstance().getStudiedTechnic(ElementAttributes.STUDIED_TEC_TYPE_COLLECTIVE_OR_URBAN_HEAT_OR_COLD_SYSTEM);
        if (technic != null) {
            toReturn.add(technic);
        }

        return toReturn;
    }

    public List<StudiedTechnic> getOtherTechnic() {
        List<StudiedTechnic> toReturn = new ArrayList<>();

        // Same wrapping as above, for the "other" type constant.
        StudiedTechnic technic = StudiedTechnicService.getInstance().getStudiedTechnic(ElementAttributes.STUDIED_TEC_TYPE_OTHER);
        if (technic != null) {
            toReturn.add(technic);
        }

        return toReturn;
    }

    /**
     * Returns "?" when the "RAPPORT_EF" annex is absent, or its attachment list is null or empty,
     * or its first entry is null. Otherwise it returns the name of the first attachment. Each
     * getAnnexe call may delegate.
     */
    public String getEfname() {
        if (getAnnexe("RAPPORT_EF") == null || getAnnexe("RAPPORT_EF").getAttachmentList() == null ||
            getAnnexe("RAPPORT_EF").getAttachmentList().isEmpty() || getAnnexe("RAPPORT_EF").getAttachmentList().getFirst() == null)
        {
            return "?";
        }
        return getAnnexe("RAPPORT_EF").getAttachmentList().getFirst().getName();
    }

    // Always null
    public String getAutorisation() {
        return null;
    }

    /**
     * While delegating, returns the other document's annexes; otherwise returns this document's
     * list, created on first use.
     */
    public List<Annexes> getAnnexes() {
        if (usedValuesFromDI()) {
            return getOtherDI().getAnnexes();
        } else {
            if (annexes == null) {
                annexes = new ArrayList<>();
            }
        }
        return annexes;
    }

    /**
     * Always returns this document's own list, even while getAnnexes delegates.
     */
    public List<Annexes> getAnnexesOfThisDocuments() {
        if (annexes == null) {
            annexes = new ArrayList<>();
        }
        return annexes;
    }

    /**
     * Linear search that returns the first annex whose key matches, or null. While delegating, the
     * search runs on the other document.
     */
    public Annexes getAnnexe(String key) {
        if (usedValuesFromDI()) {
            return getOtherDI().getAnnexe(key);
        } else {
            for (Annexes a : getAnnexes()) {
                if (a.getKey().equals(key)) {
                    return a;
                }
            }
        }
        return null;
    }

    /**
     * Checks only this document's own annexes, unlike getAnnexe, which may delegate.
     */
    public boolean containAnnexes(String key) {
        if (annexes == null) {
            annexes = new ArrayList<>();
        }

        for (Annexes annexe : annexes) {
            if (annexe.getKey().equals(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds to the own list without checking for duplicates. While delegating, the new annex is not
     * seen through getAnnexes or getAnnexe.
     */
    public void addAnnexe(Annexes annexe) {
        if (annexes == null) {
            annexes = new ArrayList<>();
        }
        annexes.add(annexe);
    }

    public Boolean getOfficialDocument() {
        return officialDocument != null && officialDocument;
    }

    /**
     * An empty default result is not kept apart from an empty list, so the default is fetched
     * again on each call until it returns entries.
     */
    @Override
    public List<Roles> getRolesList() {
        if (rolesList == null || rolesList.isEmpty()) {
            rolesList = RolesContainer.super.getRolesList();
        }
        return rolesList;
    }

    public List<Roles> getXmlRolesList() {
        if (xmlRolesList == null) {
            xmlRolesList = new ArrayList<>();
        }
        return xmlRolesList;
    }

    /**
     * Builds the list through AnnexesServices with the flag set to true, each time it is called.
     */
    public List<Attachment> getAttachments() {
        return AnnexesServices.getInstance().getDocumentElementsAttachmentList(this, true);
    }

    public String getApplicationVersion() {
        return ApplicationVersion.getVersion();
    }

    /**
     * These key predicates call equals on the constant, so a null key makes every one of them
     * false.
     */
    public boolean isRwEngagementPEB() {
        return "ENGAGEMENT_PEB_BNA".equals(key);
    }

    public boolean isRwDeclarationInitial() {
        return "ENGAGEMENT_PEB_RI".equals(key);
    }

    public boolean isRwDeclarationFinale() {
        return "ENGAGEMENT_PEB_RSCA".equals(key);
    }

    public boolean isRwDeclarationProvisoire() {
        return "DECLARATION_PROVISOIRE".equals(key);
    }

    public boolean isRwDeclarationSimple() {
        return "RW_DECLARATION_SIMPLE".equals(key);
    }

    /**
     * While delegating, an "ARCHITECTE" lookup on a simple declaration maps ARCHITECT_PRESENT from
     * the other document. ARCHITECT_IS_RESPONSABLE returns that document's "RESPONSABLE_PEB" role,
     * CHOOSE_ARCHITECT its "ARCHITECTE" role, and any other value or null falls through to this
     * document's xmlRolesList. Any other delegated key returns the other document's role.
     */
    public Roles getRole(String key) {
        if (usedValuesFromDI()) {
            if ("ARCHITECTE".equals(key) && isRwDeclarationSimple()) {
                ElementAttributesExtend architectPresentDI =
                        getOtherDI().getAttributeValue(ElementAttributesExtend.ARCHITECT_PRESENT, ElementAttributesExtend.class);
                if (architectPresentDI != null) {
                    switch(architectPresentDI){
                        case ARCHITECT_IS_RESPONSABLE:
                            return getOtherDI().getRole("RESPONSABLE_PEB");
                        case CHOOSE_ARCHITECT:
                            return getOtherDI().getRole("ARCHITECTE");
                        default:
                            break;
                    }
                }
            } else {
                Roles roleFromDI = getOtherDI().getRole(key);
                // Each delegated lookup overwrites buildingDF on the other document's participants
                // with this document's building.
                roleFromDI.getParticipantList().forEach(participant -> participant.setBuildingDF(getBuilding()));
                return roleFromDI;
            }
        }

        return getRolesFromXmlRolesList(key);
    }

    /**
     * Looks up, in the given building, the declarant role for this document's type.
     */
    public Optional<Roles> findDeclarantRoleInBuilding(final Building building) {
        return building.getDeclarantRoleForType(getType());
    }

    /**
     * An initial declaration gets the project's DI buildings and a simple declaration its DS
     * buildings. Every other key gets a one-element list holding the current building.
     */
    public List<Building> getLinkableBuildings() {
        final Project project = EnergyStructureModel.getInstance().getProject();
        if (isRwDeclarationInitial()) {
            return project.getDIBuildings();
        } else if (isRwDeclarationSimple()) {
            return project.getDSBuildings();
        } else {
            return currentBuildingAsList();
        }
    }

    private List<Building> currentBuildingAsList() {
        final List<Building> result = new ArrayList<>();
        result.add(getBuilding());
        return result;
    }

    /**
     * Returns the first role with a matching key, or null.
     */
    private Roles getRolesFromXmlRolesList(String key) {
        for (Roles role : getXmlRolesList()) {
            if (role.getKey().equals(key)) {
                return role;
            }
        }
        return null;
    }

    /**
     * A provisional declaration that keeps its own data returns every participant of the role
     * unfiltered. Otherwise, participants are kept only when the owner is a FunctionalZone listed
     * in their zones, so a non-zone owner gives an empty list. The role must exist on both paths.
     */
    public List<Participant> getParticipantLinkToElement(String key) {
        List<Participant> participantList = new ArrayList<>();
        if (isRwDeclarationProvisoire() && !usedValuesFromDI()) {
            return getRole(key).getParticipantList();
        }
        for (Participant participant : getRole(key).getParticipantList()) {
            if (abstractElement instanceof FunctionalZone functionalZone) {
                if (participant.getFunctionalZoneList().contains(functionalZone)) {
                    participantList.add(participant);
                }
            }
        }
        return participantList;
    }

    public Volume getVolume() {
        // Returns null, after logging an error, when no Volume context holder is found.
        final Volume volume = getOneContextHolder(Volume.class);

        if (volume == null) {
            log.error("no context for this! {}", this);
        }

        return volume;
    }

    /**
     * Always looks up key "ENGAGEMENT_PEB_RI". A final declaration searches its owner, a simple
     * one its associated building, a provisional one its owner's building, and every other key
     * searches the project.
     */
    public DocumentElements getOtherDI() {
        if (isRwDeclarationFinale()) {
            return DocumentService.getInstance().getDocumentElementsFromContainerByKey((DocumentElementsContainer) abstractElement, "ENGAGEMENT_PEB_RI");
        } else if (isRwDeclarationSimple()) {
            return DocumentService.getInstance().getDocumentElementsFromContainerByKey(associatedBuilding, "ENGAGEMENT_PEB_RI");
        } else if (isRwDeclarationProvisoire()) {
            return DocumentService.getInstance().getDocumentElementsFromContainerByKey(abstractElement.getBuilding(), "ENGAGEMENT_PEB_RI");
        }

        return DocumentService.getInstance().getDocumentElementsFromProjectByKey("ENGAGEMENT_PEB_RI");
    }

    /**
     * Final and provisional declarations delegate when IS_DATA_SAME_AS_DI is TRUE and the other
     * document exists. A simple declaration delegates when it has a real associated building. All
     * other keys never delegate.
     */
    public boolean usedValuesFromDI() {
        if (isRwDeclarationFinale() || isRwDeclarationProvisoire()) {
            if (Boolean.TRUE.equals(getAttributeValue(ElementAttributesExtend.IS_DATA_SAME_AS_DI, Boolean.class)) && getOtherDI() != null) {
                return true;
            }
        }
        return isRwDeclarationSimple() && isDataFromDI();
    }

    /**
     * Only final declarations get a list, made of the residential zones of the building; every
     * other key returns null, not an empty list.
     */
    public List<FunctionalZone> getFunctionalZonesWithCertificate() {
        if (isRwDeclarationFinale()) {
            List<FunctionalZone> toReturn = new ArrayList<>();
            for (FunctionalZone functionalZone : getBuilding().getFunctionalZones()) {
                if (functionalZone.isResidential()) {
                    toReturn.add(functionalZone);
                }
            }
            return toReturn;
        }
        return null;
    }

    /**
     * The result of super.doOperation is returned on every path; the child collections only
     * receive it.
     */
    @Override
    public Object doOperation(Operation operation, Object... params) {
        Object thisReturn = super.doOperation(operation, params);

        if (isOperationMandatory(operation) && !(operation instanceof OperationContext)) {
            // Mandatory non-context operations reach the raw outsidePEBEntityRWs and
            // studiedTechnics fields, not the getters, so they never follow delegation or trigger
            // seeding.
            doOperationOnCollection(operation, thisReturn, getXmlRolesList());
            doOperationOnCollection(operation, thisReturn, outsidePEBEntityRWs);
            doOperationOnCollection(operation, thisReturn, studiedTechnics);
        } else {
            // A document rejected by the filter stops here, after running only on itself.
            if (!DocumentListFilterService.getInstance().isFilteredDocument((DocumentElementsContainer)(abstractElement), this)) {
                return thisReturn;
            }
            // A delegating document does not walk children, since its getters would return the
            // other document's collections.
            if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015() && !usedValuesFromDI()) {
                if (abstractElement instanceof Project) {
                    return thisReturn;
                }
                // Each key requires its own visibility. For example, a final declaration needs DI
                // buildings and the project at its final stage.
                if ((isRwDeclarationInitial() && isVisibleDI()) || (isRwDeclarationFinale() && isVisibleDF())
                        || (isRwDeclarationProvisoire() && isVisibleDP()) || (isRwDeclarationSimple() && isVisibleDS())) {
                    doOperationOnCollection(operation, thisReturn, getXmlRolesList());

                    if (Boolean.TRUE.equals(getAttributeValue(ElementAttributesExtend.HAS_EXCEPTIONS, Boolean.class))) {
                        doOperationOnCollection(operation, thisReturn, getOutsidePEBEntityRWs());
                    }

                    // Identity comparison on the attribute value; a missing EF_PRESENT value is
                    // not NO_EF, so the technics are still walked.
                    if (getAttributeValue(ElementAttributesExtend.EF_PRESENT) != ElementAttributesExtend.NO_EF) {
                        doOperationOnCollection(operation, thisReturn, getStudiedTechnics());
                        doOperationOnCollection(operation, thisReturn, getStudiedCombinedTechnics());
                    }
                }
            }
        }

        return thisReturn;
    }

    /**
     * True when the project has at least one DI building.
     */
    public boolean isVisibleDI() {
        return !EnergyStructureModel.getInstance().getProject().getDIBuildings().isEmpty();
    }

    public boolean isVisibleDS() {
        return !EnergyStructureModel.getInstance().getProject().getDSBuildings().isEmpty();
    }

    /**
     * Needs DI visibility and a PROJECT_PROGRESS_STAGE equal to PROJECT_PROGRESS_FINAL_STAGE.
     */
    public boolean isVisibleDF() {
        return (isVisibleDI() && (EnergyStructureModel.getInstance().getProject().
                getAttributeValue(ElementAttributesExtend.PROJECT_PROGRESS_STAGE) == ElementAttributesExtend.PROJECT_PROGRESS_FINAL_STAGE));
    }

    /**
     * Provisional declarations share the DI visibility rule.
     */
    public boolean isVisibleDP() {
        return isVisibleDI();
    }

    /*
     * Get true if the document has a new Building:
     * -> if the abstractElement is not a FunctionalZone, get all new Buildings in the abstractElement and return true if there is at least one
     * -> if the abstractElement is a FunctionalZone, check if it is located in a new Building
     */
    public boolean getHasNewBuilding(){
        boolean hasNewBuilding = false;
        if (!(getAbstractElement() instanceof FunctionalZone)) {
            // Stops at the first new building found among the Buildings that AbstractElementUtil
            // returns for the owner.
            for (final Building building : AbstractElementUtil.getAllElement(getAbstractElement(), Building.class)) {
                if (building.isNewBuilding()) {
                    hasNewBuilding = true;
                    break;
                }
            }
        } else if (getAbstractElement().getBuilding().isNewBuilding()) {
            hasNewBuilding = true;
        }
        return hasNewBuilding;
    }

    /*
     * Get true if the document has a residential unit:
     * -> if the abstractElement is not a FunctionalZone, get all FunctionalZone in the abstractElement and return true if there is at least one which is residential
     * -> if the abstractElement is itself a FunctionalZone, check if it is residential
     */
    public boolean getHasResidentialUnit(){
        boolean hasResidentialUnit = false;
        if (!(getAbstractElement() instanceof FunctionalZone)) {
            // Stops at the first residential zone found among the owner's functional zones.
            for (final FunctionalZone fz : AbstractElementUtil.getAllElement(getAbstractElement(), FunctionalZone.class)) {
                if (fz.isResidential()) {
                    hasResidentialUnit = true;
                    break;
                }
            }
        } else if (getAbstractElement().isResidential()) {
                hasResidentialUnit = true;
        }
        return hasResidentialUnit;
    }

    /**
     * Replaces null with a NullBuilding and keeps it, so this getter never returns null.
     * isDataFromDI and setAssociatedBuilding read the raw field instead.
     */
    public Building getAssociatedBuilding() {
        if (associatedBuilding == null) {
            associatedBuilding = new NullBuilding();
        }
        return associatedBuilding;
    }

    /**
     * Sets the field without the clear or copy that setAssociatedBuilding performs.
     */
    public void updateAssociatedBuilding(Building building) {
        associatedBuilding = building;
    }

    /**
     * When the field is still null, a real building does not clear the document, because null is
     * not a NullBuilding. Going from one real building to another neither clears nor copies.
     */
    public void setAssociatedBuilding(final Building newAssociatedBuilding) {
        // switching from no building to a real one clears this document's info
        if (!(newAssociatedBuilding instanceof NullBuilding) && associatedBuilding instanceof NullBuilding) {
            DocumentService.clearDocumentInfo(this);
        }

        // The previous building is kept so that, after the switch, its "ENGAGEMENT_PEB_RI"
        // document can still be found and copied.
        final Building previousBuilding = associatedBuilding;
        associatedBuilding = newAssociatedBuilding;

        // switching back to no building copies the previous building's initial declaration into this document
        if (newAssociatedBuilding instanceof NullBuilding && !(previousBuilding instanceof NullBuilding)) {
            final DocumentElements sourceDocument = DocumentService.getInstance().getDocumentElementsFromContainerByKey(previousBuilding, "ENGAGEMENT_PEB_RI");
            DocumentService.copyDocument(sourceDocument, this);
        }
    }

    /**
     * True only for a real building; a null field and a NullBuilding both count as no link.
     */
    public boolean isDataFromDI(){
        return associatedBuilding != null && !(associatedBuilding instanceof NullBuilding);
    }

    @Override
    public String getDisplayName() {
        return getTitle();
    }

    /**
     * Under the 2015 rule, a Building-owned initial or simple declaration whose building list is
     * visible is shown under the project instead of its default element.
     */
    @Override
    public IContextHolder getDisplayElement() {
        if(VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()){
            if ((isRwDeclarationInitial() && isVisibleDI() && (getAbstractElement() instanceof Building))
                    || (isRwDeclarationSimple() && isVisibleDS() && (getAbstractElement() instanceof Building))) {
                return abstractElement.getProject();
            }
        }
        return super.getDisplayElement();
    }

    /**
     * Delegates like getStudiedTechnics, but without service seeding: a new list always starts
     * empty.
     */
    public List<StudiedCombinedTechnic> getStudiedCombinedTechnics() {
        if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015() && usedValuesFromDI()) {
            return getOtherDI().getStudiedCombinedTechnics();
        } else {
            if (studiedCombinedTechnics == null) {
                studiedCombinedTechnics = new ArrayList<>();
            }
        }
        return studiedCombinedTechnics;
    }

    public void addStudiedCombinedTechnic(final StudiedCombinedTechnic studiedCombinedTechnic) {
        // Goes through the getter, so while delegating the combined technic is added to the other
        // document.
        getStudiedCombinedTechnics().add(studiedCombinedTechnic);
    }

    public void remove(final StudiedCombinedTechnic studiedCombinedTechnic) {
        // Also goes through the getter, so while delegating the removal happens on the other
        // document.
        getStudiedCombinedTechnics().remove(studiedCombinedTechnic);
    }

    @Override
    public Project getProject(){
        // Taken from the global model, not from abstractElement.
        return EnergyStructureModel.getInstance().getProject();
    }

    public DocumentElementsService getService(ServiceOptions... serviceOptions) {
        // Builds a new service on each call, bound to this document and the given options.
        return new DocumentElementsService(this, serviceOptions);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setProduceby(String produceby) {
        this.produceby = produceby;
    }

    /**
     * Changing the key changes every predicate, and with them delegation, getOtherDI and the
     * visibility checks.
     */
    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setOfficialDocument(Boolean officialDocument) {
        this.officialDocument = officialDocument;
    }

    public void setDocumentHistory(List<DocumentHistory> documentHistory) {
        this.documentHistory = documentHistory;
    }

    /**
     * A null list is accepted; the getters recreate an empty list on the next read.
     */
    public void setAnnexes(List<Annexes> annexes) {
        this.annexes = annexes;
    }

    /**
     * A null or empty list is replaced by the RolesContainer default on the next getRolesList
     * call.
     */
    public void setRolesList(List<Roles> rolesList) {
        this.rolesList = rolesList;
    }

    public void setXmlRolesList(List<Roles> xmlRolesList) {
        this.xmlRolesList = xmlRolesList;
    }

    /**
     * Setting null makes the next getStudiedTechnics call reseed the list according to the current
     * rule.
     */
    public void setStudiedTechnics(List<StudiedTechnic> studiedTechnics) {
        this.studiedTechnics = studiedTechnics;
    }

    /**
     * Must be set before getOtherDI, doOperation or the getHasNewBuilding and
     * getHasResidentialUnit checks are used.
     */
    public void setAbstractElement(AbstractElement abstractElement) {
        this.abstractElement = abstractElement;
    }

    public AbstractElement getAbstractElement() {
        return abstractElement;
    }
}
