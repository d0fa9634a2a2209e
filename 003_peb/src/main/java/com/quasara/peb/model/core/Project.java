package com.quasara.peb.model.core;

import com.quasara.peb.model.administrative.Administration;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.administrative.services.DocumentLevelClassifier;
import com.quasara.peb.model.administrative.services.DocumentService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.composite.OperationCleanEnergeticSector;
import com.quasara.peb.model.composite.OperationCleanFunctionalZone;
import com.quasara.peb.model.composite.OperationCleanSpaces;
import com.quasara.peb.model.core.systems2017.ProjectConnections;
import com.quasara.peb.model.core.systems2017.ProjectTechnicalEquipmentsNode;
import com.quasara.peb.model.core.systems2017.receptionheatingsystem.ReceptionHeatingSystem;
import com.quasara.peb.model.document.core.Address;
import com.quasara.peb.model.exigences.ExigenceResultStructure;
import com.quasara.peb.model.history.HistoryEvent;
import com.quasara.peb.model.history.RemoteHistoryEvent;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.project.EnergeticCosts;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.report.ReportStructure;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.services.ChecksumService;
import com.quasara.peb.model.services.IDGenerateService;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.validation.framework.Size;
import com.quasara.peb.model.versionning.ModelVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

/**
 * A project is what is instantiate when we create a PEB application.
 *
 * It has only one plot.
 *
 * It contains some extra information such as the documentary elements
 */
public class Project extends AbstractElement implements Cloneable, RolesContainer, IdentifiedObject, DocumentElementsContainer {

    /**
     * Calculation, exigence, saved and report structures are transient and come back null after
     * deserialization. Only exigenceResultStructure is recreated by its getter.
     */
    private Long currentUniqueIndex;

    private String projectID;

    private Plot plot;
    private ProjectInformation projectInformation;

    /** calculation and exigence results are transient */
    private transient CalculationResultStructure calculationResultStructure = null;
    private transient ExigenceResultStructure exigenceResultStructure;

    /**
     * transient: saved calculation result structure
     */
    private transient CalculationResultStructure savedCalculationResultStructure = null;

    private transient ReportStructure reportStructure;

    private ModelVersion modelVersion;

    @Size(region = Region.VL, max = 256)
    private String description;

    private List<HistoryEvent> eventList;
    
    /**
     * This object carry all the administrative data
     */
    private Administration administration;

    ProjectIdHistoryManager projectIdHistoryManager;

    /** {@link DocumentElements} */
    private List<DocumentElements> documentElementsList;
    
    private List<Roles> rolesList = new ArrayList<>();

    
    private ProjectRepository repository;

    private boolean projectInitialized = false;

    private EnergeticCosts energeticCost;
    private List<ReceptionHeatingSystem> receptionHeatingSystems;
    private ProjectTechnicalEquipmentsNode projectTechnicalEquipmentsNode;

    public Project() {
        plot = new Plot(this);
        projectInformation = new ProjectInformation(this);
        modelVersion = new ModelVersion();
        exigenceResultStructure = new ExigenceResultStructure();
        administration = new Administration();
        energeticCost = new EnergeticCosts();
        // Calling the getter generates an identifier and records it in the id history. Plot and
        // project information are built first, so the project is complete when the record reads
        // its name.
        projectID = getProjectID();
    }


    /**
     *
     * @return declarant PEB
     */
    public Participant getDeclarantPEB() {
        for (Roles role : getRolesList()) {
            if ("DECLARANT_PEB".equals(role.getKey())) {
                return role.getParticipant();
            }
        }
        return null;
    }

    /**
     *
     * @return demandeur PU
     */
    public Participant getDemandeurPU() {
        for (Roles role : getRolesList()) {
            if ("DEMANDEUR_PU".equals(role.getKey())) {
                return role.getParticipant();
            }
        }
        return null;
    }

    /**
     * @return the modelVersion
     */
    public ModelVersion getModelVersion() {
        if (modelVersion == null) {
            modelVersion = new ModelVersion();
        }
        return modelVersion;
    }

    /**
     * @return the exigenceResultStructure
     */
    public ExigenceResultStructure getExigenceResultStructure() {
        if (exigenceResultStructure == null) {
            exigenceResultStructure = new ExigenceResultStructure();
        }
        return exigenceResultStructure;
    }

    /**
     * 
     * @return the project id, generated if missing
     */
    public String getProjectID() {
        // l'identifiant en propriété du projet est toujours identique à celui de son historique

        if (projectID == null) {
            IDGenerateService idGenerateService = new IDGenerateService();
            projectID = idGenerateService.getProjectID();

            // set the projectId to the historyManager (create a creation record date if there is none)
            getProjectIdHistoryManager().setCurrentProjectId(projectID);
        }
        return projectID;
    }

    /**
     * regeneration of projectID.
     * 
     * @return the new project id
     */
    public String regenerateProjectId() {
        IDGenerateService idGenerateService = new IDGenerateService();
        projectID = idGenerateService.getProjectID();

        // set the projectId to the historyManager (create a creation record date if there is none)
        getProjectIdHistoryManager().setCurrentProjectId(projectID);

        return projectID;
    }

    public ProjectIdHistoryManager getProjectIdHistoryManager() {
        if (projectIdHistoryManager == null) {
            projectIdHistoryManager = new ProjectIdHistoryManager(this);
        }
        return projectIdHistoryManager;
    }
   
    public void setProjectID(String projectID) {
        this.projectID = projectID;
        // set the projectId to the historyManager (create a creation record date if there is none)
        getProjectIdHistoryManager().setCurrentProjectId(projectID);
    }

    public ProjectInformation getProjectInformation() {
        if (projectInformation == null) {
            projectInformation = new ProjectInformation();
        }
        return projectInformation;
    }

    /**
     *
     * @return a list of all buildings of the project. Not null but can be empty.
     */
    public List<Building> getBuildings() {
        return plot.getBuildings();
    }

    /**
     * RW uniquement.
     * Provide a list of DS buildings in this project.
     *
     */
    public List<Building> getDSBuildings() {
        List<Building> dsBuildingList = new ArrayList<>();
        if (isRW()) {
            for (Building building : this.getBuildings()) {
                if (building.isDSBuilding()) {
                    dsBuildingList.add(building);
                }
            }
        }
        return dsBuildingList;
    }

    /**
     * RW uniquement.
     * Provide a list of DI buildings in this project.
     *
     */
    public List<Building> getDIBuildings() {
        List<Building> diBuildingList = new ArrayList<>();
        if (isRW()) {
            for (Building building : this.getBuildings()) {
                if (building.isDIBuilding()) {
                    diBuildingList.add(building);
                }
            }
        }
        return diBuildingList;
    }

    /**
     * RW uniquement.
     * @return true if at least one building of the project is a DI building
     */
    public boolean getDi() {
        // getDIBuildings never returns null and is empty outside RW, so this is always false
        // outside RW.
        return (this.getDIBuildings() != null) && !this.getDIBuildings().isEmpty();
    }

    /**
     * add the <code>building</code> to the project; for VL with the regularization question answered,
     * the project work start date is copied to the building.
     *
     * @param building
     */
    public void addBuilding(Building building) {
        // The plot ignores a building it already holds, but the VL start date is still copied.
        plot.addBuilding(building);

        if (building.isVL() && Boolean.TRUE.equals(getProjectInformation().getAttributeValue(ElementAttributes.REGULARIZATION_QUESTION, Boolean.class))) {
            building.setWorkStartDateVLOnly(getProjectInformation().getWorkStartDateVL());
        }
    }

    /**
     * remove the <code>building</code> from the project and clean its energetic sectors, functional zones and spaces
     *
     * @param building
     */
    public void remove(Building building) {
        // The building is detached first, then its energetic sectors, functional zones and spaces
        // are cleaned. Spaces are gathered with the extra true flag, unlike the other two.
        plot.remove(building);
        OperationCleanEnergeticSector.doGlobalEnergeticSectorCleaning(AbstractElementUtil.getAllElement(building, EnergeticSector.class));
        OperationCleanFunctionalZone.doGlobalFunctionalZoneCleaning(AbstractElementUtil.getAllElement(building, FunctionalZone.class));
        OperationCleanSpaces.doGlobalSpaceCleaning(AbstractElementUtil.getAllElement(building, Space.class, true));
    }

    /**
     * @return The unique building on the project that has attribute 'Is Primary' to 'true'.
     */
    public Building getPrimaryBuilding() {
        // Outside RW this is always null, even when a building is flagged primary.
        if (isRW()) {
            return getBuildings().stream().filter(Building::isPrimary).findFirst().orElse(null);
        }
        return null;
    }

    /**
     * @return True if the project has a primary building, false otherwise.
     */
    public boolean hasPrimaryBuilding() {
        // Not limited to RW, unlike getPrimaryBuilding, so the two can disagree in RB or VL.
        return !(getBuildings().isEmpty()) && (getBuildings().stream().anyMatch(Building::isPrimary));
    }


    /**
     * Marks a building as primary and updates addresses of all given buildings.
     * If building has the same address as the old primary an, there's no
     * specific address, then it will have the address of the project.
     *
     * @param newPrimaryBuilding the new primary building.
     */
    public void markBuildingAsPrimary(Building newPrimaryBuilding) {
        // Everything is decided from the state before any change. Outside RW getPrimaryBuilding is
        // null, so the project address is used for the comparison and every other building loses
        // its primary flag.
        Building currentPrimaryBuilding = getPrimaryBuilding();

        boolean isSameAsPreviousPrimaryAddress;
        if(currentPrimaryBuilding == null) {
            log.info("The project has no primary buildings");
            isSameAsPreviousPrimaryAddress = newPrimaryBuilding.getBuildingAddress().equalsExceptEntity(getProject().getProjectInformation().getAddress());
            log.debug("new primary building has same address as the project ? : [{}]", isSameAsPreviousPrimaryAddress);
        } else {
            isSameAsPreviousPrimaryAddress = newPrimaryBuilding.getBuildingAddress().equalsExceptEntity(currentPrimaryBuilding.getBuildingAddress());
            log.debug("new primary building has same address as the current primary building ? : [{}] ", isSameAsPreviousPrimaryAddress);
        }

        // From here on the new primary building never keeps a specific address.
        newPrimaryBuilding.setHasSpecificAddress(false);

        // update all non primary buildings with specific addresses.
        if (isSameAsPreviousPrimaryAddress) {
            // change building address to "as project"
            newPrimaryBuilding.setAddress(getProject().getProjectInformation().getAddress());
        } else {
            // all building that had the same address as the old primary now have specific address.
            for (Building building : getBuildings()) {
                // A building that followed the project address gets its own copy so it keeps the
                // address it showed before. A specific address matching the new primary one is
                // replaced by that shared instance.
                if (building != newPrimaryBuilding) {
                    if(!building.hasSpecificAddress()) {
                        // this building has the project address:
                        // create a new address for it, with the old primary building address.
                        Address buildingAddress = getOldPrimaryAddressCloneForEntity(building);
                        building.setAddress(buildingAddress);
                        building.setHasSpecificAddress(true);
                    } else {
                        // building has a specific address, if its address is the same as the new primary building address,
                        // put the BUILDING address to "as project" that will point on the new primary building address
                        Address newPrimaryAddress = newPrimaryBuilding.getAddress();
                        if (building.getAddress().equalsExceptEntity(newPrimaryAddress)) {
                            building.setAddress(newPrimaryAddress);
                            building.setHasSpecificAddress(false);
                        }
                    }
                }
            }
        }

        // mark new primary building as primary.
        if (currentPrimaryBuilding == null) {
            // no current primary building ; only the new one will be primary, all others are not.
            for (Building building : getBuildings()) {
                // With no known primary, this also clears stale flags left on other buildings.
                building.setPrimary(building == newPrimaryBuilding);
            }
        } else {
            // Only the two involved buildings are touched; other flags are left as they are.
            newPrimaryBuilding.setPrimary(true);
            currentPrimaryBuilding.setPrimary(false);
        }
    }

    private Address getOldPrimaryAddressCloneForEntity(NamedObject entity) {
        Address oldPrimaryAddressClone;
        try {
            // Clones the address held by the project information, tied to the given building. If
            // cloning fails, a fresh empty Address owned by the project is used instead.
            oldPrimaryAddressClone = getProject().getProjectInformation().getAddress().cloneAndSetEntity(entity);
        } catch (CloneNotSupportedException e) {
            log.warn("could not clone address from project, creating new one", e);
            oldPrimaryAddressClone = new Address(this);
        }
        return oldPrimaryAddressClone;
    }

    public ProjectTechnicalEquipmentsNode getProjectTechnicalEquipmentsNode() {
        if (projectTechnicalEquipmentsNode == null) {
            projectTechnicalEquipmentsNode = new ProjectTechnicalEquipmentsNode();
        }
        return projectTechnicalEquipmentsNode;
    }

    public void setProjectTechnicalEquipmentsNode(ProjectTechnicalEquipmentsNode projectTechnicalEquipmentsNode) {
        this.projectTechnicalEquipmentsNode = projectTechnicalEquipmentsNode;
    }

    public ProjectConnections getProjectConnections() {
        return getProjectTechnicalEquipmentsNode().getProjectConnections();
    }

    @Override
    public Project clone() throws CloneNotSupportedException {
        return (Project) super.clone();
    }

    /**
     * @return all the event for this project, can return an empty list if no event.
     */
    private List<HistoryEvent> getEventList() {
        if (eventList == null) {
            eventList = new ArrayList<>();
        }
        return eventList;
    }

    /**
     * Add an <code>event</code> to the history of this project.
     *
     * @param event
     */
    public void addEvent(HistoryEvent event) {
        if (event != null) {
            if (event instanceof RemoteHistoryEvent) {
                // Remote events are deduplicated by remote identifier; other events are always
                // added, even if equal.
                for (HistoryEvent historyEvent : getEventList()) {
                    if ((historyEvent instanceof RemoteHistoryEvent)) {
                        RemoteHistoryEvent remoteHistoryEvent = (RemoteHistoryEvent) historyEvent;
                        RemoteHistoryEvent bddEvent = (RemoteHistoryEvent) event;
                        if (remoteHistoryEvent.getRemoteIdentifier().equals(bddEvent.getRemoteIdentifier())) {
                            log.debug("one of this event is already present, do not add it twice(event is: {})", event);
                            return;
                        }
                    }
                }
            }
            // Newest first: the event is inserted at the head, so getAllEvents lists in reverse
            // order of addition.
            getEventList().add(0, event);
            log.debug("Adding an event: {}", event);
        } else {
            log.warn("Tried to add a null event, has been ignored");
        }
    }

    /**
     * @return the list of all events.
     */
    public List<HistoryEvent> getAllEvents() {
        return getEventList();
    }

    public void clearEvents() {
        getEventList().clear();
        log.warn("The list of events has been cleared (this method should be called for testing purpose only)");
    }

    @Override
    public Object doOperation(Operation operation, Object... params) {
        Object ret = super.doOperation(operation, params);

        // Technical equipments are visited in the systems2017 model, or for any mandatory
        // operation.
        if (VersionDependantValues.getInstance().isSystems2017() ||
                isOperationMandatory(operation)) {
            doOperationOnElement(operation, ret, getProjectTechnicalEquipmentsNode());
        }

        doOperationOnElement(operation, ret, plot);
        doOperationOnElement(operation, ret, getProjectInformation());
        // Uses the field, not the getter, so visiting never triggers document list initialisation.
        // A null list stays null.
        doOperationOnCollection(operation, ret, documentElementsList);

        if (isOperationMandatory(operation)) {
            // Mandatory operations visit every role. The others visit roles only before the 2015
            // RW regulation, and from 2015 on they skip roles entirely.
            doOperationOnCollection(operation, ret, getRolesList());
        } else if (!VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
            // roles with id 1 or 18 are only handled at project document level
            for (Roles role : getRolesList()) {
                if (role.getId().equals("1") || role.getId().equals("18")) {
                    if (DocumentLevelClassifier.getInstance().isProjectDocumentLevel()) {
                        doOperationOnElement(operation, ret, role);
                    }
                } else {
                    doOperationOnElement(operation, ret, role);
                }
            }
        }

        doOperationOnElement(operation, ret, administration);
        // The field is passed as it stands, so a repository never requested is not created by a
        // visit.
        doOperationOnElement(operation, ret, repository);
        return ret;
    }

    /**
     * @return the administration
     */
    public Administration getAdministration() {
        if (administration == null) {
            administration = new Administration();
        }
        return administration;
    }

    /**
     * @return <code>true</code> if the documentary elements list has been initialized.
     */
    public boolean isDocumentElementsListInitialized() {
        return documentElementsList != null;
    }
    
    @Override
    public List<DocumentElements> getDocumentElementsList() {
        if (!isDocumentElementsListInitialized()) {
            // First access delegates initialisation to DocumentService; the field is then returned
            // as it stands.
            DocumentService.getInstance().initiallizeDocumentList(this);
        }
        return documentElementsList;
    }

    @Override
    public List<Roles> getRolesList() {
        // An empty list is treated as missing and replaced by the container default. A list set
        // empty through setRolesList is therefore not kept.
        if (rolesList == null || rolesList.isEmpty()) {
            rolesList = RolesContainer.super.getRolesList();
        }
        return rolesList;
    }
    

    /**
     * @return the energeticCost
     */
    public EnergeticCosts getEnergeticCosts() {
        if (energeticCost == null) {
            energeticCost = new EnergeticCosts();
        }
        return energeticCost;
    }

    public void setEnergeticCosts(EnergeticCosts energeticCost) {
        this.energeticCost = energeticCost;
    }

    // WARNING ! These calls does not rely on the fact that the different plots/buildings
    // of this project all have the same RW/RB/VL region. We just returns the region of the underlying plot.
    @Override
    public boolean isRW() {
        return getPlot().isRW();
    }

    @Override
    public boolean isRB() {
        return getPlot().isRB();
    }

    @Override
    public boolean isVL() {
        return getPlot().isVL();
    }

    public ProjectRepository getRepository() {
        if (repository == null) {
            repository = new ProjectRepository();
        }
        return repository;
    }

    public String getProjectChecksum() {
        return ChecksumService.calculateProjectChecksum(this);
    }

    /**
     * @return true if the project's attribute READ_ONLY is true
     */
    public boolean isDemoProject() {
        Boolean readOnly = getAttributeValue(ElementAttributes.PROJECT_IS_READ_ONLY, Boolean.class);
        // A missing attribute counts as not read-only.
        return (readOnly != null && readOnly);
    }

    @Override
    @Size(region = Region.VL, fieldName = "code", max = 64, reason = "EPBS/EPBA IdentificatieType.Code")
    public String getCode() {
        // The track number acts as the code and is limited to 64 characters for VL.
        return getProjectInformation().getTrackNumber();
    }

    public List<ReceptionHeatingSystem> getReceptionHeatingSystems() {
        if (receptionHeatingSystems == null) {
            receptionHeatingSystems = new ArrayList<>();
        }
        return receptionHeatingSystems;
    }

    @Override
    public FunctionalZone getFunctionalZone() {
        return null;
    }

    @Override
    public Building getBuilding() {
        return null;
    }

    @Override
    @Size(region = Region.VL, fieldName = "name", max = 256, reason = "EPBS/EPBA IdentificatieType.Name")
    public String getName() {
        return super.getName();
    }

    public void setCurrentUniqueIndex(Long currentUniqueIndex) {
        this.currentUniqueIndex = currentUniqueIndex;
    }

    public Long getCurrentUniqueIndex() {
        return currentUniqueIndex;
    }

    public Plot getPlot() {
        return plot;
    }

    public void setProjectInformation(ProjectInformation projectInformation) {
        this.projectInformation = projectInformation;
    }

    public CalculationResultStructure getCalculationResultStructure() {
        return calculationResultStructure;
    }

    public void setCalculationResultStructure(CalculationResultStructure calculationResultStructure) {
        this.calculationResultStructure = calculationResultStructure;
    }

    public void setExigenceResultStructure(ExigenceResultStructure exigenceResultStructure) {
        this.exigenceResultStructure = exigenceResultStructure;
    }

    public CalculationResultStructure getSavedCalculationResultStructure() {
        return savedCalculationResultStructure;
    }

    public void setSavedCalculationResultStructure(CalculationResultStructure savedCalculationResultStructure) {
        this.savedCalculationResultStructure = savedCalculationResultStructure;
    }

    public void setReportStructure(ReportStructure reportStructure) {
        this.reportStructure = reportStructure;
    }

    public ReportStructure getReportStructure() {
        return reportStructure;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setAdministration(Administration administration) {
        this.administration = administration;
    }

    @Override
    public void setDocumentElementsList(List<DocumentElements> documentElementsList) {
        this.documentElementsList = documentElementsList;
    }

    public void setRolesList(List<Roles> rolesList) {
        this.rolesList = rolesList;
    }

    public void setProjectInitialized(boolean projectInitialized) {
        this.projectInitialized = projectInitialized;
    }

    public boolean isProjectInitialized() {
        return projectInitialized;
    }
}
