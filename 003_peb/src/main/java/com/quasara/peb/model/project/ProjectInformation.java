/*
 * Holds a project's general information: its address, advisor number, licence and work dates, the
 * dates and period attribute used for VL projects, work acts, two derogation holders and several
 * free-text identifiers. The project is looked up from the model when needed, and the address,
 * dossier, work-act list and derogation holders are created lazily, so callers should use the
 * getters rather than the fields. The VL date setters store a date, then, when the project type
 * and regularization answer make that date the relevant one, recompute the
 * PROJECTINFO_PERMIS_REQUEST_DATE_VL period attribute from it. Some of them also push the date to
 * buildings and notify the model's project. doOperation passes an operation on to this element and
 * to its owned sub-elements.
 */
package com.quasara.peb.model.project;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.NamedObject;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProjectWorkAct;
import com.quasara.peb.model.document.core.Address;
import com.quasara.peb.model.document.core.EnergyPerformanceDossier;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.ref.PermisRequestDateUtil;
import com.quasara.peb.util.DateUtil;
import com.quasara.peb.util.version.ApplicationVersion;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Besides its own attributes, this element owns an address, two derogation holders and a list of
 * work acts, and doOperation passes operations on to each of them.
 */
public class ProjectInformation extends AbstractElement implements Cloneable, NamedObject, Serializable {

    private static final Logger log = LogManager.getLogger(ProjectInformation.class);

    private Address address;

    protected String advisorApprovalNumber;

    protected Date workStartDate;

    protected Date licenceDate;

    protected Date requestDateVL;
    protected Date notificationDateVL;
    protected Date workStartDateVL;

    protected Date approvedRequestDataForBuilding;

    private Project project;

    private List<ProjectWorkAct> workActList;

    /**
     * Transient and omitted by XStream, so this flag is never saved with the project and is false
     * after loading.
     */
    @XStreamOmitField
    protected transient boolean fullReport = false;
    private ProjectInformationDerogationHolder derogationIbgeHolder;
    private ProjectInformationDerogationHolder derogationAatlHolder;
    private String postalCode;
    private String cityName;
    private String participantCity;
    private Boolean trackNumberQuestion;
    private String  trackNumber;
    private String energyPerformanceFileNumber;
    /**
     * Built lazily in getEnergyPerformanceDossier, and only for VL projects.
     */
    private EnergyPerformanceDossier energyPerformanceDossier;
    private boolean officialSending = false;

    /**
     * Builds the address against the model's current project.
     */
    public ProjectInformation() {
        this(EnergyStructureModel.getInstance().getProject());
    }

    public ProjectInformation(Project project) {
        this.address = new Address(project);
    }

    /**
     * Only a VL project creates the dossier on first call, and the new dossier is given the object
     * returned by getAddress. For any other project this returns the field as it stands, which may
     * be null.
     */
    public EnergyPerformanceDossier getEnergyPerformanceDossier() {
        if (getProject().isVL() && energyPerformanceDossier == null) {
            energyPerformanceDossier = new EnergyPerformanceDossier();
            energyPerformanceDossier.setAddress(getAddress());
        }
        return energyPerformanceDossier;
    }

    /**
     * For an RW project the primary building's address is returned instead of this element's own
     * address. If that project has no primary building, a warning is logged and the own address is
     * used.
     */
    public Address getAddress() {
        if (getProject().isRW()) {
            Building primaryBuilding = project.getPrimaryBuilding();
            if (primaryBuilding != null) {
                return primaryBuilding.getBuildingAddress();
            }
            log.warn("The project has no primary buildings, this should be corrected");
        }
        return address;
    }

    /**
     * Replaces the address with its own clone, so editing the copy's address leaves the original's
     * unchanged. No other field is reassigned here.
     */
    @Override
    public ProjectInformation clone() throws CloneNotSupportedException {
        ProjectInformation projectInformation = (ProjectInformation) super.clone();

        if (this.address != null) {
            projectInformation.address = this.address.clone();
        }

        return projectInformation;
    }

    public String getAdvisorApprovalNumber() {
        return advisorApprovalNumber;
    }

    public void setAdvisorApprovalNumber(String advisorApprovalNumber) {
        this.advisorApprovalNumber = advisorApprovalNumber;
    }

    public Date getWorkStartDate() {
        return workStartDate;
    }

    public String getWorkStartDateFormatted() {
        return DateUtil.getFormattedDate(getWorkStartDate());
    }

    public void setWorkStartDate(Date workStartDate) {
        this.workStartDate = workStartDate;
    }

    public void setOfficialSending(boolean officialSending) {
        this.officialSending = officialSending;
    }

    /**
     * Uses the get prefix even though the value is a primitive boolean.
     */
    public boolean getOfficialSending() { return officialSending; }

    public Date getLicenceDate() {
        return licenceDate;
    }
    public Date getRequestDateVL() { return requestDateVL; }
    public Date getNotificationDateVL() { return notificationDateVL; }

    public void setApprovedRequestDataForBuilding(Date approvedRequestDataForBuilding) {
        this.approvedRequestDataForBuilding = approvedRequestDataForBuilding;
    }
    public Date getApprovedRequestDataForBuilding() { return approvedRequestDataForBuilding; }
    public Date getWorkStartDateVL() {
        return workStartDateVL;
    }

    public void setTrackNumberQuestion(Boolean trackNumberQuestion) { this.trackNumberQuestion = trackNumberQuestion; }
    public Boolean getTrackNumberQuestion() { return trackNumberQuestion; }
    /**
     * Stores an empty string unless the track-number question was answered true.
     */
    public void setTrackNumber() { setTrackNumber("");}
    /**
     * When the question is answered true, the argument is ignored and the fixed code "A001" is
     * stored. Otherwise the argument is kept as given.
     */
    public void setTrackNumber(String trackNumber) {
        if (getTrackNumberQuestion()) {
            this.trackNumber = "A001";
        } else {
            this.trackNumber = trackNumber;
        }
    }
    public String getTrackNumber() { return trackNumber; }

    public String getEnergyPerformanceFileNumber() { return energyPerformanceFileNumber; }

    /**
     * Recomputes the period attribute only for a PERMISSION project that is not a regularization.
     * That is exactly the case where getRelevantDateAttributeForVLPeriod returns "requestDateVL",
     * so the new date is the one the period is computed from. For other types the date is stored
     * without recomputing anything.
     */
    public void setRequestDateVL(Date requestDateVL) {
        this.requestDateVL = requestDateVL;
        ElementAttributes projectTypeVL = getAttributeValue(ElementAttributes.PROJECT_TYPE_VL,
                ElementAttributes.class);
        if (projectTypeVL == ElementAttributes.PERMISSION && !getAttributeBooleanValue(ElementAttributes.REGULARIZATION_QUESTION)) {
            setAttribute(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_VL,
                    PermisRequestDateUtil.getPeriode(getStartProjectDateVL()));
        }
    }

    /**
     * Mirrors setRequestDateVL for NOTIFICATION projects that are not regularizations. Unlike
     * setRequestDateVL, it notifies the project on every call, even when no attribute changed.
     */
    public void setNotificationDateVL(Date notificationDateVL) {
        this.notificationDateVL = notificationDateVL;
        ElementAttributes projectTypeVL = getAttributeValue(ElementAttributes.PROJECT_TYPE_VL,
                ElementAttributes.class);
        if (projectTypeVL == ElementAttributes.NOTIFICATION  && !getAttributeBooleanValue(ElementAttributes.REGULARIZATION_QUESTION)) {
            setAttribute(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_VL,
                    PermisRequestDateUtil.getPeriode(getStartProjectDateVL()));
        }
        NotificationsFacade.getInstance().notify(
                EnergyStructureModel.getInstance().getProject());
    }

    /**
     * Only acts beyond storing when the regularization answer is true and the date is non-null. In
     * that case it copies the date to every building through setWorkStartDateVLOnly, recomputes
     * the period from the relevant date ("workStartDateVL" for both PERMISSION and NOTIFICATION),
     * and notifies the project.
     */
    public void setWorkStartDateVL(Date workStartDateVL) {
        this.workStartDateVL = workStartDateVL;
        if (getAttributeBooleanValue(ElementAttributes.REGULARIZATION_QUESTION)) {
            if (workStartDateVL != null) {
                for (Building building : getBuildings()) {
                    if (this.getWorkStartDateVL() != null) {
                        building.setWorkStartDateVLOnly(this.getWorkStartDateVL());
                    }
                }
                setAttribute(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_VL,
                        PermisRequestDateUtil.getPeriode(getStartProjectDateVL()));
                NotificationsFacade.getInstance().notify(
                        EnergyStructureModel.getInstance().getProject());
            }
        }

    }

    /**
     * Clears the three VL dates without touching the PROJECTINFO_PERMIS_REQUEST_DATE_VL attribute,
     * so any period already computed stays set.
     */
    public void clearDatesVL() {
        requestDateVL = null;
        workStartDateVL = null;
        notificationDateVL = null;
    }

    public void setLicenceDate(Date licenceDate) {
        this.licenceDate = licenceDate;
    }

    public String getLicenceDateFormatted() {
        return DateUtil.getFormattedDate(getLicenceDate());
    }

    /**
     * Creates the list on first access, so callers always get a live, modifiable list. Adding to
     * it changes this element.
     */
    public List<ProjectWorkAct> getProjectWorkActs() {
        if(workActList == null) {
            workActList = new ArrayList<>();
        }
        return workActList;
    }

    /**
     * Sorts a copy, leaving the stored order unchanged. Acts without a type come first, and typed
     * acts follow the declaration order of their ElementAttributes constant. For example, an
     * untyped act sorts before any typed one, and two untyped acts compare equal, so the sort
     * keeps their relative order.
     */
    public List<ProjectWorkAct> getProjectWorkActsSorted() {
        List<ProjectWorkAct> acts = new ArrayList<>(getProjectWorkActs());
        Collections.sort(acts, (act1, act2) -> {
            ElementAttributes type1 = act1.getAttributeValue(ElementAttributes.DOC_RBC_PROJECT_WORK_ACT_TYPE, ElementAttributes.class);
            ElementAttributes type2 = act2.getAttributeValue(ElementAttributes.DOC_RBC_PROJECT_WORK_ACT_TYPE, ElementAttributes.class);
            if (type1 == null && type2 == null) {
                return 0;
            } else if (type1 == null) {
                return -1;
            } else if (type2 == null) {
                return 1;
            }
            // Subtracting ordinals is safe from overflow because both ordinals are small
            // non-negative values.
            return type1.ordinal() - type2.ordinal();
        });
        return acts;
    }

    public void addProjectWorkAct(ProjectWorkAct act){
        getProjectWorkActs().add(act);
    }

    public void remove(ProjectWorkAct act){
        getProjectWorkActs().remove(act);
    }

    /**
     * The name is always the project's name, so setName has no effect on it.
     */
    @Override
    public String getName() {
        return getProject().getName();
    }

    /**
     * The project is taken from the model on the first call and cached in the field for later
     * calls.
     */
    @Override
    public Project getProject() {
        if (project == null) {
            project = EnergyStructureModel.getInstance().getProject();
        }
        return project;
    }

    public List<Building> getBuildings() {
        return getProject().getBuildings();
    }

    @Override
    public void setName(String s) {

    }

    /**
     * The result of the element's own operation is passed to each owned sub-element in turn. The
     * address is the one getAddress returns, so for an RW project with a primary building the
     * operation reaches the building's address rather than this element's own. The holders are
     * created if absent, while the work-act list is passed as the raw field.
     */
    @Override
    public Object doOperation(Operation operation, Object... params) {
        Object ret = super.doOperation(operation, params);
        doOperationOnElement(operation, ret, getAddress());
        doOperationOnElement(operation, ret, getDerogationAatlHolder());
        doOperationOnElement(operation, ret, getDerogationIbgeHolder());
        doOperationOnCollection(operation, ret, workActList);
        return ret;
    }

    public ProjectInformationDerogationHolder getDerogationAatlHolder() {
        if (derogationAatlHolder == null) {
            derogationAatlHolder = new ProjectInformationDerogationHolder();
        }
        return derogationAatlHolder;
    }

    public ProjectInformation.ProjectInformationDerogationHolder getDerogationIbgeHolder() {
        if (derogationIbgeHolder == null) {
            derogationIbgeHolder = new ProjectInformationDerogationHolder();
        }
        return derogationIbgeHolder;
    }

    public String getParticipantCity(){ return participantCity;}
    public String getProjectInformationCity(){ return cityName;}
    public String getProjectInformationAddressPostCode(){ return postalCode;}

    public void setProjectInformationCity(String cityName) { this.cityName = cityName; }
    public void setProjectInformationPostCode(String postalCode) { this.postalCode = postalCode; }
    public void setEnergyPerformanceFileNumber(String energyPerformanceFileNumber) { this.energyPerformanceFileNumber = energyPerformanceFileNumber; }
    public String getEnergyPerformanceFileNumber(String energyPerformanceFileNumber) { return energyPerformanceFileNumber; }

    /**
     * An inner class, so each holder is tied to an enclosing ProjectInformation instance. It
     * belongs to no functional zone.
     */
    public class ProjectInformationDerogationHolder extends AbstractElement {

        @Override
        public FunctionalZone getFunctionalZone() {
            return null;
        }

        /**
         * The label is decided by identity: the holder that is the context's AATL holder is named
         * "AATL", and any other holder, not only the IBGE one, is named "IBGE". Without a
         * ProjectInformation context, the inherited name is used.
         */
        @Override
        public String getName() {
            ProjectInformation info = getOneContextHolder(ProjectInformation.class);
            if (info != null) {
                return info.getDerogationAatlHolder() == this? "AATL" : "IBGE";
            }
            return super.getName();
        }
    }

    public String getApplicationVersion() {
        return ApplicationVersion.getVersion();
    }

    public boolean isFullReport() {
        return fullReport;
    }

    public void setFullReport(boolean fullReport) {
        this.fullReport = fullReport;
    }

    /**
     * Reads the period attribute belonging to the project's region and returns its
     * ElementAttributes value, or null when that attribute is unset. Any region other than the
     * three handled cases throws IllegalArgumentException.
     */
    public ElementAttributes getProjectRequestDate() {
        IElementAttributes period;
        switch (getRegion()) {
            case WALLONIE:
                period = getAttributeValue(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RW, IElementAttributes.class);
                return period != null? period.getElementAttributes() : null;
            case BRUXELLES:
                period = getAttributeValue(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RBC, IElementAttributes.class);
                return period != null? period.getElementAttributes() : null;
            case VLAANDEREN:
                period = getAttributeValue(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_VL, IElementAttributes.class);
                return period != null? period.getElementAttributes() : null;
            default:
                throw new IllegalArgumentException("Unknown Region : " + getRegion());
        }
    }


    /**
     * Resolves which VL date currently counts and returns it. It returns null when no date is
     * relevant or the chosen date is unset.
     */
    public Date getStartProjectDateVL() {
        String relevantDateAttribute = getRelevantDateAttributeForVLPeriod();
        return getStartProjectDateVL(relevantDateAttribute);
    }

    /**
     * The case strings must match those returned by getRelevantDateAttributeForVLPeriod. A null
     * argument or any unknown name yields null.
     */
    public Date getStartProjectDateVL(String relevantDateAttribute) {
        if (relevantDateAttribute == null) {
            return null;
        }
        Date requestDateVL;
        switch (relevantDateAttribute) {
            case "requestDateVL":
                requestDateVL = getRequestDateVL();
                break;
            case "notificationDateVL":
                requestDateVL = getNotificationDateVL();
                break;
            case "workStartDateVL":
                requestDateVL = getWorkStartDateVL();
                break;
            default:
                requestDateVL = null;
        }
        return requestDateVL;
    }

    public String getRelevantDateAttributeForVLPeriod() {
        ElementAttributes projectTypeVL = getAttributeValue(ElementAttributes.PROJECT_TYPE_VL,
                ElementAttributes.class);
        boolean regularization = getAttributeBooleanValue(ElementAttributes.REGULARIZATION_QUESTION);
        return getRelevantDateAttributeForVLPeriod(regularization, projectTypeVL);
    }

    /**
     * The rule is: regularization uses the work start date; otherwise PERMISSION uses the request
     * date and NOTIFICATION uses the notification date. For example, PERMISSION with
     * regularization false gives "requestDateVL". A null type or any other type gives null, and
     * then no start date is found.
     */
    public String getRelevantDateAttributeForVLPeriod(boolean regularization, ElementAttributes projectTypeVL){
        if (projectTypeVL != null) {
            switch (projectTypeVL) {
                case PERMISSION:
                    if (regularization) {
                        return "workStartDateVL";
                    } else {
                        return "requestDateVL";
                    }
                case NOTIFICATION:
                    if (regularization) {
                        return "workStartDateVL";
                    } else {
                        return "notificationDateVL";
                    }
                default:
                    break;
            }
        }
        return null;
    }


}
