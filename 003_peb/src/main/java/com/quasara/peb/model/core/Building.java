/*
 * Models one building of a project as a node in the element tree. It owns the protected volumes, a
 * single unprotected volume, wall type groups, derogations, roles and document elements, and it
 * reaches its project only through the plot it is attached to. Tree-wide operations enter through
 * doOperation, which runs the base operation on the building and then passes it down to the owned
 * children, some of them only under region or mandatory-operation conditions. Many getters set up
 * their field on first use, so callers get lists and defaults instead of null. Because getProject
 * goes through the plot, setPlot must come before any method that needs the project.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.administrative.Administration;
import com.quasara.peb.model.administrative.derogation.Derogation;
import com.quasara.peb.model.administrative.derogation.DerogationHolder;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.document.EPBSContainer;
import com.quasara.peb.model.administrative.participant.ExceptionTypeBuilding;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.administrative.services.AbstractElementInfoCheckService;
import com.quasara.peb.model.administrative.services.DocumentLevelClassifier;
import com.quasara.peb.model.administrative.services.DocumentService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.composite.OperationCleanEnergeticSector;
import com.quasara.peb.model.composite.OperationCleanFunctionalZone;
import com.quasara.peb.model.document.core.Address;
import com.quasara.peb.model.exigences.ExigenceElement;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.services.BuildingServices;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.services.StructureViewMode;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.CloneUtils;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.model.validation.framework.Size;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.DateUtil;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The Class Building.
 */
public class Building extends AbstractElement implements RolesContainer, VolumesContainer, IMoveable,
        IMoveChildPossible<ProtectedVolume>, ImageContainer, IdentifiedObject, EPBSContainer, DerogationHolder,
        DocumentElementsContainer {

    /**
     * Transient, so it is null after deserialization; getDisplayInReport then turns null into
     * true.
     */
    private transient Boolean displayInReport;

    /**
     * Work dates kept apart per region. The VL start date can be copied onto the project
     * information, and the RW end date also drives the construction year attribute.
     */
    protected Date workStartDateRW;
    protected Date workStartDateVL;
    protected Date workEndDateRW;
    
    /**
     * Technical Element to keep the linked plot of the building. Only used for technical purposes : do not use explicitly!
     */    
    private Plot plot;

    /**
     * Length rule for Flanders only. validateAutomatically is false, so it is checked only when
     * validation is asked for explicitly.
     */
    @Size(region = Region.VL, max = 256, validateAutomatically = false, reason = "EPBS/EPBA StartverklaringUitzonderingType.nummer")
    private String exceptionNumber;

    private ExceptionTypeBuilding exceptionType;  //EPBS/EPBA StartverklaringType.ExceptionType
    /**
     * Backing list of the volumes. Callers get a read-only view through getProtectedVolumes, and
     * changes go through addProtectedVolume, remove and the move methods.
     */
    private List<ProtectedVolume> protectedVolumes = new ArrayList<>();
    /**
     * Created with the building and linked back to it in the constructor, so every building has
     * exactly one unprotected volume from the start.
     */
    private UnProtectedVolume unProtectedVolume = new UnProtectedVolume();
    /**
     * Starts as null and is filled on first read by getDocumentElementsList or through
     * setDocumentElementsList.
     */
    private List<DocumentElements> documentElementsList;
    private List<Roles> rolesList = new ArrayList<>();

    private List<Derogation> derogations = new ArrayList<>();

    /**
     * Used only when the building has its own address, or when it is the primary building in
     * Wallonia. Otherwise the project address is used.
     */
    private Address address;

    private Date evtFinalDeclarationDate;
    private ExigenceElement exigenceElement;
    private List<ParoiTypeGroup> paroiTypeGroups;

    /**
     * Transient, so the image itself is not serialized, while imageFormat is.
     */
    private transient BufferedImage imageData;
    private String imageFormat;

    @Size(region = Region.VL, max = 256, validateAutomatically = false, reason = "EPBS/EPBA StartverklaringUitzonderingType.opmerking")
    private String remarksOfDeclarant;

    /**
     * Instantiates a new building.
     */
    public Building() {
        // The primary flag is stored as an element attribute rather than a field, so it starts as
        // an explicit false.
        setPrimary(false);
        // Links the unprotected volume back to this building before anyone can use it.
        unProtectedVolume.setBuilding(this);
    }

    public void setWorkStartDateVLOnly(Date workStartDateVL) {
        // Sets the VL start date without the project sync done by setWorkStartDateVL, so it needs
        // no plot or project.
        this.workStartDateVL = workStartDateVL;
    }

    public Date getWorkEndStartDateRW() {
        // Returns the same field as getWorkEndDateRW.
        return workEndDateRW;
    }

    public void setWorkEndDateRW(Date workEndDate) {
        // The bounds are exclusive: a date must fall strictly after 1 January 2010 and strictly
        // before 1 January 2040 to set a construction year.
        Date date2010 = new GregorianCalendar(2010, 0, 1).getTime();
        Date date2040 = new GregorianCalendar(2040, 0, 1).getTime();

        // Date.toString ends with the four-digit year, so the last four characters give the year.
        // For example, an end date in June 2018 stores "2018".
        if (workEndDate != null && workEndDate.before(date2040) && workEndDate.after(date2010)) {
            String date = workEndDate.toString();
            setAttributeValue(ElementAttributes.CERT_NEW_BUILDING_YEAR_CONSTRUCT, date.substring(date.length() - 4));

        } else {
            // A null date or one outside the range clears the construction year. The date itself
            // is still stored below.
            setAttributeValue(ElementAttributes.CERT_NEW_BUILDING_YEAR_CONSTRUCT, null);
        }

        this.workEndDateRW = workEndDate;
    }

    public void setWorkStartDateVL(Date workStartDateVL) {
        // Needs the plot to be set, since getProject goes through it.
        ProjectInformation projectInformation = getProject().getProjectInformation();
        this.workStartDateVL = workStartDateVL;
        // The date is copied to the project information only when the regularization question is
        // true and the date is not null. A null date clears the value on the building only.
        if (projectInformation.getAttributeBooleanValue(ElementAttributes.REGULARIZATION_QUESTION) && workStartDateVL != null) {
            projectInformation.setWorkStartDateVL(workStartDateVL);
        }
    }

    /**
     * @return the building identifier
     */
    public String getBuildingID() {
        // Text form of the PEB identifier. It fails if the identifier is null.
        return getPebIdentifer().toString();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quasara.peb.model.core.AbstractElement#getProject()
     */
    @Override
    public Project getProject() {
        // The project comes from the linked plot, so this fails with a NullPointerException until
        // setPlot has been called.
        return plot.getProject();
    }

    /**
     * Add a protected volume to this building.
     * 
     * @param protectedVolume the volume
     * @return the volume
     */
    public ProtectedVolume addProtectedVolume(ProtectedVolume protectedVolume) {
        // Membership is tested with equals. When an equal volume is already present, the stored
        // instance is returned, and the argument is neither added nor relinked to this building.
        if (!this.protectedVolumes.contains(protectedVolume)) {
            protectedVolume.setBuilding(this);
            this.protectedVolumes.add(protectedVolume);
            return protectedVolume;
        } else {
            // The caller should use the returned volume rather than its argument, since the two
            // can be different objects.
            return this.protectedVolumes.get(this.protectedVolumes.lastIndexOf(protectedVolume));
        }
    }

    public void remove(ProtectedVolume protectedVolume) {
        // Removal comes first so the cleaning below runs against the building's remaining content.
        // The cleaning is given the sectors and zones found inside the removed volume.
        this.protectedVolumes.remove(protectedVolume);

        // Correction des secteurs energetiques du volume supprime
        OperationCleanEnergeticSector.doGlobalEnergeticSectorCleaning(AbstractElementUtil.getAllElement(protectedVolume, EnergeticSector.class));

        // Correction des zones fonctionnelles du volume supprime
        OperationCleanFunctionalZone.doGlobalFunctionalZoneCleaning(AbstractElementUtil.getAllElement(protectedVolume, FunctionalZone.class));

    }

    public List<ProtectedVolume> getProtectedVolumes() {
        // Read-only view. Changes must go through this class so that volumes stay linked to their
        // building.
        return Collections.unmodifiableList(this.protectedVolumes);
    }

    @Override
    public Set<Volume> getVolumes() {
        // A set, so a volume reached through several containers appears once. The order is not
        // kept.
        Set<Volume> volumes = new HashSet<Volume>();
        for (ProtectedVolume protectedVolume : getProtectedVolumes()) {
            volumes.addAll(protectedVolume.getVolumes());
        }
        volumes.addAll(this.unProtectedVolume.getVolumes());
        return volumes;
    }

    @Override
    public List<DocumentElements> getDocumentElementsList() {
        // When the list has never been set, DocumentService is asked to initialise it for this
        // building, and then the field is returned.
        if (documentElementsList == null) {
            DocumentService.getInstance().initiallizeDocumentList(this);
        }
        return documentElementsList;
    }

    @Override
    public List<Roles> getRolesList() {
        // An empty list is treated the same as a missing one and replaced by the interface's
        // default roles.
        if (rolesList == null || rolesList.isEmpty()) {
            rolesList = RolesContainer.super.getRolesList();
        }
        return rolesList;
    }

    public Address getBuildingAddress() {
        // Wallonia has its own rules. In the other regions the result is either the building's own
        // address, cloned on first use, or the project address object itself, shared and not
        // copied.
        if (isRW()) {
            return getBuildingAddressRW();
        } else {
            if (hasSpecificAddress()) {
                if (address == null) {
                    cloneAddress();
                }
                return address;
            } else {
                return getProject().getProjectInformation().getAddress();
            }
        }
    }

    private Address getBuildingAddressRW() {
        // The primary building always uses its own address object and re-points its entity at the
        // project each time this runs.
        if (isPrimary()) {
            address.setEntity(getProject());
            return address;
        }
        if (hasSpecificAddress()) {
            // When the building already has its own distinct address, only the location and
            // cadastral fields are copied from the project address, so street-level details set
            // for the building are kept.
            if (address != null && address != getProject().getProjectInformation().getAddress()) {
                Address primaryBuildingAddress = getProject().getProjectInformation().getAddress();
                address.setNisCode(primaryBuildingAddress.getNisCode());
                address.setLotNumber(primaryBuildingAddress.getLotNumber());
                address.setSubdivsionName(primaryBuildingAddress.getSubdivsionName());
                address.setCountry(primaryBuildingAddress.getCountry());
                address.setCadastralCode(primaryBuildingAddress.getCadastralCode());
                address.setCadastralData(primaryBuildingAddress.getCadastralData());
            } else {
                // When there is no own address yet, or it is the same object as the project
                // address, a fresh clone is made so that later edits do not change the project
                // address.
                cloneAddress();
            }
            return address;
        } else {
            return getProject().getProjectInformation().getAddress();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quasara.peb.model.administrative.derogation.DerogationHolder#getPossibleDerogations()
     */
    @Override
    public List<Derogation> getPossibleDerogations() {
        // Reads the project from the global structure model rather than from this building's plot.
        Administration administration = EnergyStructureModel.getInstance().getProject().getAdministration();
        final List<Derogation> derogations = administration.getDerogations(Derogation.Scope.PROJECT_PART);
        HashSet<Derogation> upebDerogations = new HashSet<>();
        for (FunctionalZone functionalZone : getFunctionalZones()) {
            upebDerogations.addAll(functionalZone.getDerogations());
        }
        // Leaves out the project-part derogations that are already attached to one of this
        // building's functional zones.
        derogations.removeAll(upebDerogations); // We won't show the derogations of the UNITE PEB's
        return derogations;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quasara.peb.model.administrative.derogation.DerogationHolder#getUpperDerogations()
     */
    @Override
    public List<Derogation> getUpperDerogations() {
        Administration administration = EnergyStructureModel.getInstance().getProject().getAdministration();
        // Derogations scoped to the whole project, read from the global model's administration.
        return administration.getDerogations(Derogation.Scope.PROJECT_FULL);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quasara.peb.model.administrative.derogation.DerogationHolder#getDerogations()
     */
    @Override
    public List<Derogation> getDerogations() {
        if (derogations == null) {
            // Guards against a null list, for example after deserialization of older data.
            derogations = new ArrayList<>();
        }
        return derogations;
    }

    @Override
    public boolean addDerogation(Derogation derogation) {
        return derogations.add(derogation);
    }

    public boolean addUpperDerogation(Derogation derogation) {
        // Does not store the derogation and always reports false.
        return false;
    }

    @Override
    public boolean remove(Derogation derogation) {
        return derogations.remove(derogation);
    }

    public ExigenceElement getExigenceElement() {
        // Created on first access, so callers never get null.
        if (exigenceElement == null) {
            exigenceElement = new ExigenceElement();
        }
        return exigenceElement;
    }

    public List<ParoiTypeGroup> getParoiTypeGroups() {
        if (paroiTypeGroups == null) {
            paroiTypeGroups = new ArrayList<ParoiTypeGroup>();
        }
        return paroiTypeGroups;
    }

    public void addParoiTypeGroup(ParoiTypeGroup paroiTypeGroup) {
        // Ignores a group that is already present according to equals, so each group appears once.
        if (!getParoiTypeGroups().contains(paroiTypeGroup)) {
            getParoiTypeGroups().add(paroiTypeGroup);
        }
    }

    public boolean remove(ParoiTypeGroup paroiTypeGroup) {
        return getParoiTypeGroups().remove(paroiTypeGroup);
    }

    public ExceptionTypeBuilding getExceptionType() {
        if (exceptionType == null) {
            // An unset type reads as DEFAULT_EXCEPTION, and that value is also stored back into
            // the field.
            exceptionType = ExceptionTypeBuilding.DEFAULT_EXCEPTION;
        }
        return exceptionType;
    }

    public String getEvtFinalDeclarationDateFormatted() {
        // Formatting is done by DateUtil, based on the stored final declaration date.
        return DateUtil.getFormattedDate(getEvtFinalDeclarationDate());
    }

    /**
     * Return whether this building possess at least one residential functionalZone.
     */
    public boolean hasResidentialFZ() {
        // Walks only the functional zones directly under the protected volumes and stops at the
        // first residential one.
        for (ProtectedVolume pv : getProtectedVolumes()) {
            for (FunctionalZone fz : pv.getFunctionalZones()) {
                if (fz.isResidential()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Return whether this building possess at least one NON residential functionalZone.
     */
    public boolean hasNonResidentielFZ() {
        // True as soon as one zone reports isResidential as false.
        for (ProtectedVolume pv : getProtectedVolumes()) {
            for (FunctionalZone fz : pv.getFunctionalZones()) {
                if (!fz.isResidential()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Return whether this building possess at least one functionnalzone with PEN certification
     */
    public boolean hasPENFZ() {
        // Checks isNonResidential directly instead of negating isResidential, as
        // hasNonResidentielFZ does.
        for (ProtectedVolume pv : getProtectedVolumes()) {
            for (FunctionalZone fz : pv.getFunctionalZones()) {
                if (fz.isNonResidential()) {
                    return true;
                }
            }
        }
        return false;
    }

    public List<FunctionalZone> getResidentialFZ() {
        // Uses the tree-wide search in getFunctionalZones(Predicate) and keeps zones that pass
        // isResidentialStrict.
        return getFunctionalZones(AbstractElement::isResidentialStrict);
    }

    public List<FunctionalPart> getVisibleFunctionalParts() {
        // Keeps only zones shown in the LONG_NON_RESIDENTIAL_2017 view mode and returns all of
        // their functional parts in one flat list.
        return getFunctionalZones(functionalZone -> functionalZone.getStructureViewMode() == StructureViewMode.LONG_NON_RESIDENTIAL_2017).stream()
            .flatMap(functionalZone -> functionalZone.getFunctionalParts().stream())
            .collect(Collectors.toList());
    }

    public List<FunctionalZone> getFunctionalZones(Predicate<FunctionalZone> functionalZoneCondition) {
        List<FunctionalZone> toReturn = new ArrayList<>();
        // Searches every functional zone found below this building with AbstractElementUtil,
        // unlike getFunctionalZones(), which reads only the protected volumes' own zone lists.
        for (FunctionalZone fz : AbstractElementUtil.getAllElement(this, FunctionalZone.class)) {
            if (functionalZoneCondition.test(fz)) {
                toReturn.add(fz);
            }
        }
        return toReturn;
    }

    public List<FunctionalZone> getFunctionalZones() {
        // A new list on each call, so changing it does not affect the volumes.
        List<FunctionalZone> toReturn = new ArrayList<>();
        for (ProtectedVolume pv : getProtectedVolumes()) {
            toReturn.addAll(pv.getFunctionalZones());
        }
        return toReturn;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quasara.peb.model.core.AbstractElement#doOperation(com.quasara.peb.model.composite.Operation, java.lang.Object[])
     */
    @Override
    public Object doOperation(Operation operation, Object... params) {
        // The operation runs on the building itself first. Its result is then passed to every
        // child call, so all children share one return object.
        Object thisReturn = super.doOperation(operation, params);

        // The private list is used here instead of the read-only view.
        doOperationOnCollection(operation, thisReturn, protectedVolumes);
        doOperationOnElement(operation, thisReturn, unProtectedVolume);
        doOperationOnCollection(operation, thisReturn, getParoiTypeGroups());
        doOperationOnCollection(operation, thisReturn, getDerogations());
        // The field is read directly, so the lazy setup of getDocumentElementsList is not
        // triggered here.
        doOperationOnCollection(operation, thisReturn, documentElementsList);

        // A mandatory operation reaches every child that exists: the exigence element, the address
        // if set, and all roles, whatever the region or flags.
        if (this.isOperationMandatory(operation)) {
            doOperationOnElement(operation, thisReturn, getExigenceElement());
            if (address != null) {
                doOperationOnElement(operation, thisReturn, address);
            }
            doOperationOnCollection(operation, thisReturn, getRolesList());
        } else {
            // For other operations, the exigence element is visited only in Brussels.
            if (isRB()) {
                doOperationOnElement(operation, thisReturn, getExigenceElement());
            }
            // getBuildingAddress is used here, so a missing own address is created by cloning
            // before the operation runs.
            if (hasSpecificAddress()) {
                doOperationOnElement(operation, thisReturn, getBuildingAddress());
            }

            for (Roles role : getRolesList()) {
                // Outside Flanders, roles with id "1" or "18" are visited only when the building
                // counts as a document level. Any other role is always visited.
                if (!this.isVL() && (role.getId().equals("1") || role.getId().equals("18"))) {
                    if (DocumentLevelClassifier.getInstance().isBuildingDocumentLevel(this)) {
                        doOperationOnElement(operation, thisReturn, role);
                    }
                } else {
                    doOperationOnElement(operation, thisReturn, role);
                }
            }
        }

        return thisReturn;
    }

    public boolean hasSpecificAddress() {
        // Stored as an element attribute, which decides between the building's own address and the
        // project address.
        return getAttributeBooleanValue(ElementAttributes.BUILDING_ADDRESS_SPECIFIC);
    }

    public void setHasSpecificAddress(boolean hasSpecificAddress) {
        this.setAttributeValue(ElementAttributes.BUILDING_ADDRESS_SPECIFIC, hasSpecificAddress);
    }

    public void cloneAddress() {
        // Replaces any existing own address with a clone of the current project address, so
        // earlier edits to the building address are lost.
        address = (Address) CloneUtils.clone(getProject().getProjectInformation().getAddress());
        // The clone is re-owned by this building and refreshed in the editor context so that it
        // can be edited as the building's element.
        address.setEntity(this);
        EditorContextHandler.refreshContext(address, null);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quasara.peb.model.core.ImageContainer#getImageFormat()
     */
    @Override
    public String getImageFormat() {
        // A missing format reads as "jpg". Use isImageFormatNull to tell a real "jpg" apart from
        // an unset one.
        if (this.imageFormat == null) { // Default to jpg when no format is set
            return "jpg";
        } else {
            return this.imageFormat;
        }
    }

    @Override
    public boolean isImageFormatNull() {
        return this.imageFormat == null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quasara.peb.model.core.ImageContainer#setImageFormat(java.lang.String)
     */
    @Override
    public void setImageFormat(String imageFormat) {
        this.imageFormat = imageFormat;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quasara.peb.model.core.ImageContainer#getImageName()
     */
    @Override
    public String getImageName() {
        // For example, identifier 42 with no format set gives "building_img_42.jpg".
        return "building_img_" + getPebIdentifer().longValue() + "." + getImageFormat();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quasara.peb.model.core.IdentifiedObject#getTrackNumber()
     */
    @Override
    public String getTrackNumber() {
        // The track number belongs to the project, so every building of a project returns the same
        // value.
        return getProject().getProjectInformation().getTrackNumber();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quasara.peb.model.core.IMoveable#moveUpInTree(com.quasara.peb.model.util.EditorContext)
     */
    @Override
    public void moveUpInTree(EditorContext context) {
        // Moves the building among its siblings in the plot. The context argument is not used.
        CoreServices.moveElementInTree(plot, this, true);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quasara.peb.model.core.IMoveable#moveDownInTree(com.quasara.peb.model.util.EditorContext)
     */
    @Override
    public void moveDownInTree(EditorContext context) {
        CoreServices.moveElementInTree(plot, this, false);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quasara.peb.model.core.IMoveChildPossible#moveUpChildElement(java.lang.Object)
     */
    @Override
    public boolean moveUpChildElement(ProtectedVolume pv) {
        // Reorders the private volume list in place. The view from getProtectedVolumes shows the
        // new order.
        return genericTreeMove(protectedVolumes, pv, true);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quasara.peb.model.core.IMoveChildPossible#moveDownChildElement(java.lang.Object)
     */
    @Override
    public boolean moveDownChildElement(ProtectedVolume pv) {
        return genericTreeMove(protectedVolumes, pv, false);
    }

    public IElementAttributes getConstructionTypeAttribute() {
        ElementAttributes attributes;

        // Each of the three regions has its own attribute. Any other region value throws
        // IllegalArgumentException.
        final ElementAttributes region = getRegion();
        switch (region) {
            case WALLONIE:
                attributes = ElementAttributes.CONSTRUCTION_TYPE_RW;
                break;
            case BRUXELLES:
                attributes = ElementAttributes.CONSTRUCTION_TYPE_RB;
                break;
            case VLAANDEREN:
                attributes = ElementAttributes.CONSTRUCTION_TYPE_VL;
                break;
            default:
                throw new IllegalArgumentException("Unknown Region : " + region);
        }

        return attributes;
    }

    public IElementAttributes getConstructionPrecisionAttribute() {
        IElementAttributes constrType;
        final ElementAttributes region = getRegion();
        // Brussels has no precision attribute and throws. isConstructionPrecisionAttributeNeeded
        // returns false for Brussels before this would be called.
        switch (region) {
            case WALLONIE:
                // Wallonia uses a different attribute from the 2015 regulation onwards.
                if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
                    constrType = ElementAttributesExtend.CONSTRUCTION_TYPE_BUILDING_PRECISION_RECAST_RW;
                } else {
                    constrType = ElementAttributes.CONSTRUCTION_TYPE_BUILDING_PRECISION_RW;
                }
                break;
            case VLAANDEREN:
                constrType = ElementAttributes.CONSTRUCTION_TYPE_BUILDING_PRECISION_VL;
                break;
            default:
                throw new IllegalArgumentException("No building precision for this region : " + region);
        }

        return constrType;
    }

    public boolean isConstructionPrecisionAttributeNeeded() {
        // Brussels never needs the precision attribute, which also keeps it clear of the exception
        // in getConstructionPrecisionAttribute.
        if (isRB()) {
            return false;
        }
        IElementAttributes constr = getAttributeValue(getConstructionTypeAttribute(), ElementAttributes.class);
        if (isVL()) {
            // In Flanders it is needed for new buildings, and for renovations only while the
            // calculation version is V1 or earlier.
            return (constr == ElementAttributes.BUILDING_NEW_VL) ||
                    (VersionDependantValues.getInstance().getCurrentVersion().beforeOrEqual(CalculationsVersion.V1)
                            && constr == ElementAttributes.BUILDING_RENOVATION_VL);
        } else if (isRW()) {
            // In Wallonia it is needed for new buildings and for simple renovations without an
            // allocation change.
            return this.isNewBuilding() || constr == ElementAttributes.BUILDING_SIMPLE_RENOVATION_NO_ALLOCATION_CHANGE_RW;
        } else {
            return false;
        }
    }

    public boolean getDisplayInReport() {
        // Null means the value was never set or was lost through the transient field. It defaults
        // to shown, and that value is also stored back into the field.
        if (displayInReport == null) {
            displayInReport = true;
        }
        return displayInReport;
    }

    public void setDisplayInReport(boolean displayInReport) {
        this.displayInReport = displayInReport;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quasara.peb.model.core.AbstractElement#getCode()
     */

    @Size(region = Region.VL, max = 64, reason = "EPBS/EPBA IdentificatieType.code")
    @Override
    public String getCode() {
        // The code is "D" plus the one-based position among the project's buildings, padded to two
        // digits. For example, index 2 gives "D03" and index 11 gives "D12". A building not in the
        // list gets index -1, which gives "D00".
        return "D" + String.format("%02d", getProject().getBuildings().indexOf(this) + 1);
    }

    public List<ElementAttributes> getPossibleConstructionTypeValues() {
        if (isVL()) {
            // The Flanders option lists change with the regulation: before 2015 one set of three,
            // from March 2017 another set of three.
            if (!VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2015()) {
                return Arrays.asList(ElementAttributes.BUILDING_NEW_VL, ElementAttributes.BUILDING_RENOVATION_VL, ElementAttributes.BUILDING_RENOVATION_WITH_ALLOCATION_CHANGE_VL);
            } else if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfterMarch2017()) {
                return Arrays.asList(ElementAttributes.BUILDING_NEW_VL, ElementAttributes.BUILDING_RENOVATION_VL, ElementAttributes.BUILDING_RENOVATION_BIG_VL);
            }
        }
        // Flanders between 2015 and March 2017, and every other region, fall back to the options
        // declared on the region's construction type attribute.
        return getConstructionTypeAttribute().getOptions(ElementAttributes.class);
    }

    public boolean isDFBuilding() {
        // Combines the Wallonia region check with the two checks from
        // AbstractElementInfoCheckService.
        return isRW() && AbstractElementInfoCheckService.getInstance().isRWBuildingBN(this) || AbstractElementInfoCheckService.getInstance().isRWBuildingRI(this);
    }

    public boolean isDSBuilding() {
        IElementAttributes constructionType = AbstractElementUtil.getConstructionTypeValue(this);
        // True only under the 2015 or later Wallonia regulation, for either kind of simple
        // renovation.
        return VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015() && (constructionType == ElementAttributes.BUILDING_SIMPLE_RENOVATION_WITH_ALLOCATION_CHANGE_RW || constructionType == ElementAttributes.BUILDING_SIMPLE_RENOVATION_NO_ALLOCATION_CHANGE_RW);
    }

    public boolean isDIBuilding() {
        IElementAttributes constructionType = AbstractElementUtil.getConstructionTypeValue(this);
        // True only under the 2015 or later Wallonia regulation, for a major renovation or a new
        // building.
        return VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015() && (constructionType == ElementAttributes.BUILDING_RENOVATION_BIG_RW || constructionType == ElementAttributes.BUILDING_NEW_RW);
    }

    public boolean shouldShowIcarRW() {
        // Requires a construction type other than the two simple renovations, and a project that
        // has reached the final progress stage.
        ElementAttributes constructionType = getAttributeValue(getConstructionTypeAttribute(), ElementAttributes.class);
        return (constructionType != ElementAttributes.BUILDING_SIMPLE_RENOVATION_NO_ALLOCATION_CHANGE_RW
            && constructionType != ElementAttributes.BUILDING_SIMPLE_RENOVATION_WITH_ALLOCATION_CHANGE_RW
            && getProject().getAttributeValue(ElementAttributesExtend.PROJECT_PROGRESS_STAGE) == ElementAttributesExtend.PROJECT_PROGRESS_FINAL_STAGE);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quasara.peb.model.core.AbstractElement#getFunctionalZone()
     */
    @Override
    public FunctionalZone getFunctionalZone() {
        // A building sits above functional zones in the tree, so it belongs to no single zone.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quasara.peb.model.core.AbstractElement#getBuilding()
     */
    @Override
    public Building getBuilding() {
        // A building is its own building, so lookups from descendants stop here.
        return this;
    }

    public boolean isPrimary() {
        // The primary flag is an element attribute. It decides the Wallonia address rule in
        // getBuildingAddressRW.
        return getAttributeBooleanValue(ElementAttributesExtend.PRIMARY_BUILDING);
    }

    public void setPrimary(boolean isNewPrimaryBuilding) {
        setAttributeValue(ElementAttributesExtend.PRIMARY_BUILDING, isNewPrimaryBuilding);
    }

    @Size(region = Region.VL, fieldName = "name", max = 256, reason = "EPBS/EPBA IdentificatieType.Name")
    @Override
    public String getName() {
        // Overridden only to add the Flanders length rule to the inherited name.
        return super.getName();
    }

    public void afterParoiRemoved(Paroi paroi) {
        // Only the zones directly under the protected volumes are notified.
        getFunctionalZones().forEach(functionalZone -> functionalZone.afterParoiRemoved(paroi));
    }

    public boolean getAtLeastOneFunctionalZonesHasSpecificAddress() {
        // True as soon as one of these zones has its own address. False when the building has no
        // zones.
        return getFunctionalZones().stream().anyMatch(FunctionalZone::getHasSpecificAddress);
    }

    public BuildingServices getService() {
        // A new service wrapper on each call, bound to this building.
        return new BuildingServices(this);
    }

    public boolean isNonResidentialDestination() {
        // Compares with NON_RESIDENTIAL. When the destination is unset, this and
        // isResidentialDestination both return false.
        return getAttributeValue(ElementAttributesExtend.MAIN_BUILDING_DESTINATION_TYPE, ElementAttributesExtend.class) == ElementAttributesExtend.NON_RESIDENTIAL;
    }

    public boolean isResidentialDestination() {
        return getAttributeValue(ElementAttributesExtend.MAIN_BUILDING_DESTINATION_TYPE, ElementAttributesExtend.class) == ElementAttributesExtend.RESIDENTIAL;
    }

    public Optional<Roles> getDeclarantRoleForType(String documentType) {
        // The first declarant role, in document list order, among documents of the given type.
        return getDeclarantRoleListForTypes(documentType).stream().findFirst();
    }

    public List<Roles> getDeclarantRoleListForTypes(String... documentTypes) {
        if (documentTypes == null) {
            // A null array gives an empty list. A null entry inside the array makes List.of throw
            // a NullPointerException.
            return List.of();
        }
        List<String> documentTypeList = new ArrayList<>(List.of(documentTypes));
        // Goes through getDocumentElementsList, so the document list is set up first if needed.
        // The result keeps document order, holds one DECLARANT_PEB lookup for each matching
        // document, and cannot be changed.
        return getDocumentElementsList().stream()
            .filter(documentElements -> documentTypeList.contains(documentElements.getType()))
            .map(documentElements -> documentElements.getRole("DECLARANT_PEB"))
            .toList();
    }

    public void setWorkStartDateRW(Date workStartDateRW) {
        // Stores the Wallonia start date with no other effect, unlike setWorkEndDateRW and
        // setWorkStartDateVL.
        this.workStartDateRW = workStartDateRW;
    }

	public Date getWorkStartDateRW() {
		return workStartDateRW;
	}

	public Date getWorkStartDateVL() {
		return workStartDateVL;
	}

	public Date getWorkEndDateRW() {
		// Same value as getWorkEndStartDateRW.
		return workEndDateRW;
	}

    public void setPlot(Plot plot) {
        // Must be called before any project lookup, because getProject and the tree moves go
        // through this plot.
        this.plot = plot;
    }

    public Plot getPlot() {
        return plot;
    }
    
    public void setExceptionNumber(String exceptionNumber) {
        // Any length is accepted here. The 256-character limit is checked only by explicit
        // validation.
        this.exceptionNumber = exceptionNumber;
    }
    
    public String getExceptionNumber() {
        return exceptionNumber;
    }
    
    public void setExceptionType(ExceptionTypeBuilding exceptionType) {
        // Storing null is allowed. getExceptionType then turns it back into DEFAULT_EXCEPTION.
        this.exceptionType = exceptionType;
    }

    public UnProtectedVolume getUnProtectedVolume() {
        // Never null, because the volume is created with the building. There is no setter.
        return unProtectedVolume;
    }

    @Override
    public void setDocumentElementsList(List<DocumentElements> documentElementsList) {
        // A null value makes the next getDocumentElementsList call set up the list again.
        this.documentElementsList = documentElementsList;
    }

    public Address getAddress() {
        // Returns the raw field, which may be null. getBuildingAddress applies the region and
        // specific-address rules instead.
        return address;
    }

    public void setAddress(final Address address) {
        // A raw assignment: unlike cloneAddress, it does not re-point the address's entity at this
        // building.
        this.address = address;
    }

    public void setEvtFinalDeclarationDate(Date evtFinalDeclarationDate) {
        // Read back formatted through getEvtFinalDeclarationDateFormatted.
        this.evtFinalDeclarationDate = evtFinalDeclarationDate;
    }
    public Date getEvtFinalDeclarationDate() {
        return evtFinalDeclarationDate;
    }
    
    
    @Override
    public void setImageData(BufferedImage imageData) {
        // Kept only in memory, because the field is transient.
        this.imageData = imageData;
    }

    @Override
    public BufferedImage getImageData() {
        return imageData;
    }
    
    public void setRemarksOfDeclarant(String remarksOfDeclarant) {
        // Any length is accepted here. The 256-character limit for Flanders is checked only by
        // explicit validation.
        this.remarksOfDeclarant = remarksOfDeclarant;
    }
    
    /**
     * @return the remark of the declarant.
     */
    public String getRemarksOfDeclarant() {
        return remarksOfDeclarant;
    }

}
