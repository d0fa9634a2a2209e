/*
 * Describes one supporting document of the project: its annex type, a scope, the project element
 * it applies to, a file path, a date and the participant involved. The target element is kept as a
 * class plus identifier and is looked up again in the current project on each getAttachmentObject
 * call. When nothing is referenced and the scope is project, the lookup falls back to the project
 * itself. Several getters fill missing fields with defaults on first read, which changes the
 * stored state.
 */
package com.quasara.peb.model.administrative.attachment;

import com.quasara.peb.model.administrative.annexes.Annexes;
import com.quasara.peb.model.administrative.participant.Role;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.IdentifierHolder;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.Region;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.validation.framework.Size;
import com.quasara.peb.util.DateUtil;
import com.quasara.peb.util.Messages;

import java.util.Date;
import java.util.List;

public class Attachment extends AbstractElement {

    private int id;
    private Annexes type;
    private PorteeType attachmentPorteeNew;
    private IdentifierHolder attachmentObjectRef;
    private String attachmentPath;
    private Date date;
    private String attachmentOtherInfo;
    private Participant participant;
    private String responsibleName;
    private String conformityValue;
    private String qualityOrganization;
    private Date executionDate;

    /**
     * Cleared by handleUpdatedPath when a different path is given.
     */
    private boolean isIncluded = false;

    private Role role;

    /**
     * Declares a maximum name length of 256 for the VL region, checked by the validation
     * framework.
     */
    @Size(region = Region.VL, fieldName = "name", max = 256, reason = "EPBS/EPBA stavingsStukType.stavingsStukReferentie")
    @Override
    public String getName() {
        return super.getName();
    }

    public String getAnnexesName() {
        // Replaces a null type with a new empty Annexes and stores it, so after this call getType
        // no longer returns null.
        if(type==null){
            type = new Annexes();
        }
        return Messages.getAttribLabel(this.type.getKey());
    }

    public String getAnnexesId() {
        if(type==null){
            type = new Annexes();
        }
        return this.type.getId();
    }

    public Date getDate() {

        // The first read fixes the date to the current time and keeps it.
        if (date == null) {
            date = new Date();
        }
        return date;
    }

    public boolean isIncluded() {
        return isIncluded;
    }

    public void setIncluded(boolean included) {
        isIncluded = included;
    }

    public String getDateFormatted() {
        return DateUtil.getFormattedDate(getDate());
    }

    public Participant getParticipant() {

        if (participant == null) {
            participant = new Participant();
        }
        return participant;
    }

    public PorteeType getAttachmentPorteeNew() {
        // Reports Project for an unset scope without storing it, so copyTo still passes null on.
        if (attachmentPorteeNew == null)
            return PorteeType.Project;
        return attachmentPorteeNew;
    }

    public void setAttachmentPorteeNew(PorteeType attachmentPorteeNew) {
        this.attachmentPorteeNew = attachmentPorteeNew;
        // The reference is dropped whenever the scope is set, even to the same value, so a target
        // must be set after the scope.
        this.attachmentObjectRef = null;
    }

    public Object getAttachmentObject() {
        Project project = EnergyStructureModel.getInstance().getProject();
        if (attachmentObjectRef != null) {

            // A Project reference resolves only to the current project, compared by identifier.
            if (attachmentObjectRef.getClazz() == Project.class && project.getPebIdentifer().equals(attachmentObjectRef.getId())) {
                return project;
            } else {
                // Scans every element of the referenced class and returns the first one with an
                // equal identifier; if no element matches, the result is null.
                List allElement = AbstractElementUtil.getAllElement(project, attachmentObjectRef.getClazz());
                for (Object object : allElement) {
                    if (object instanceof AbstractElement) {
                        AbstractElement ae = (AbstractElement) object;
                        if (ae.getPebIdentifer().equals(attachmentObjectRef.getId())) {
                            return ae;
                        }
                    }
                }
            }
        } else if (attachmentPorteeNew == null || attachmentPorteeNew == PorteeType.Project) {
            return project;
        }

        return null;
    }

    public void setAttachmentObject(Object attachmentObject) {
        if (attachmentObject == null) {
            this.attachmentObjectRef = null;
        } else if (attachmentObject instanceof AbstractElement) {
            // Stores the runtime class and identifier, not the object, so the target is looked up
            // in whatever project is current. Objects that are not an AbstractElement leave the
            // old reference in place.
            this.attachmentObjectRef = new IdentifierHolder(attachmentObject.getClass(), ((AbstractElement) attachmentObject).getPebIdentifer());
        }
    }

    public IdentifierHolder getAttachmentObjectRef() {
        return attachmentObjectRef;
    }

    public String getAnnexesKey() {
        return this.type != null && this.type.getKey() != null ? this.type.getKey() : "NOT_DEFINE";
    }

    public void handleUpdatedPath(String attachmentPath) {

        if (attachmentPath == null) return;

        // A null path is ignored and an equal path keeps the flag; only the flag changes here, not
        // the stored path.
        if (!attachmentPath.equals(this.attachmentPath)) {
            // path changed: reset the included flag
            setIncluded(false);
        }

    }

    public String getAttachmentPorteeNewString() {
        Object obj = getAttachmentObject();
        return obj != null ? obj.toString() : "";
    }

    public void copyTo(Attachment destination) {
        if (destination == null) {
            return;
        }

        AbstractElementUtil.copyAbstractElement(this, destination);
        destination.setId(this.id);
        destination.setType(this.type);
        // Scope must be copied before the reference, because setAttachmentPorteeNew clears the
        // reference it would otherwise overwrite.
        destination.setAttachmentPorteeNew(this.attachmentPorteeNew);
        destination.setAttachmentObjectRef(this.attachmentObjectRef);
        destination.setAttachmentPath(this.attachmentPath);
        destination.setDate(this.date);
        destination.setAttachmentOtherInfo(this.attachmentOtherInfo);
        // Type, participant and date are shared with the source object rather than duplicated.
        destination.setParticipant(this.participant);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Annexes getType() {
        return type;
    }

    public void setType(Annexes type) {
        this.type = type;
    }

    public void setAttachmentObjectRef(IdentifierHolder attachmentObjectRef) {
        this.attachmentObjectRef = attachmentObjectRef;
    }

    public String getAttachmentPath() {
        return attachmentPath;
    }

    public void setAttachmentPath(String attachmentPath) {
        this.attachmentPath = attachmentPath;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setAttachmentOtherInfo(String attachmentOtherInfo) {
        this.attachmentOtherInfo = attachmentOtherInfo;
    }

    public String getAttachmentOtherInfo() {
        return attachmentOtherInfo;
    }

    public void setParticipant(Participant participant) {
        this.participant = participant;
    }

    public String getResponsibleName() {
        return responsibleName;
    }

    public String getConformityValue() {
        return conformityValue;
    }

    public String getQualityOrganization() {
        return qualityOrganization;
    }

    public Date getExecutionDate() {
        return executionDate;
    }

    public Role getRole() {
        return role;
    }

    public void setRole(Role role) {
        this.role = role;
    }
}
