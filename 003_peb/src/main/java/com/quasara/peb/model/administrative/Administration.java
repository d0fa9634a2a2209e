/*
 * Holds the administrative part of a project: participants, attachments, annexes, roles and
 * derogations. Participant and attachment lists are created empty on first read, while annexes and
 * roles are loaded from DocumenXmlSource whenever they are missing or empty. Adding or removing a
 * participant, and removing an attachment, set the static ActionsFacade changed flag. Removing a
 * derogation first strips it from every other DerogationHolder in the current project. doOperation
 * forwards an operation to participants and derogations after the base element handles it.
 */
package com.quasara.peb.model.administrative;

import com.quasara.peb.model.action.ActionsFacade;
import com.quasara.peb.model.administrative.annexes.Annexes;
import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.administrative.derogation.Derogation;
import com.quasara.peb.model.administrative.derogation.DerogationHolder;
import com.quasara.peb.model.administrative.participant.ParticipantType;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.administrative.services.AnnexesServices;
import com.quasara.peb.model.administrative.services.DocumenXmlSource;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Administration extends AbstractElement implements DerogationHolder {

    private static final Logger log = LogManager.getLogger(Administration.class);

    private List<Participant> participants;
    private List<Attachment> attachments;

    private List <Annexes> annexes;

    private List <Roles> roles;

    /**
     * Created eagerly, so getDerogations(Scope) and addDerogation can read the field directly; the
     * null check in getDerogations is a second guard.
     */
    private List<Derogation> derogations = new ArrayList<>();

    public List<Participant> getParticipants() {

        // Returns the live list, so edits made through the returned list bypass the changed flag.
        if (participants == null) participants = new ArrayList<>();
        return participants;
    }

    public void add(Participant participant) {
        getParticipants().add(participant);
        ActionsFacade.setChanged(true);
    }

    public boolean remove(Participant participant) {
        boolean removeOk = getParticipants().remove(participant);
        ActionsFacade.setChanged(true);
        return removeOk;
    }


        /**
         * doOperation reads this field directly, not through getParticipants.
         */
        public void setParticipants(List<Participant> participants) {
        this.participants = participants;
    }

    public List<Attachment> getAttachments() {
        if (attachments == null) attachments = new ArrayList<>();
        return attachments;
    }

    public void cleanAttachments() {
        // Uses the iterator to remove during traversal; a plain for-each removal would throw
        // ConcurrentModificationException.
        Iterator<Attachment> i = getAttachments().iterator();
        while (i.hasNext()) {
            Attachment attachment = i.next();
            // remove an attachment without type => it should not exist
            if (attachment.getType()==null  || attachment.getType().getType() == null) {
                log.error("error in attachment (type is null) , remove  {}!", attachment.getName());
                i.remove();
            }

        }
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public void add(Attachment attachment) {
        getAttachments().add(attachment);
    }

    public boolean remove(Attachment attachment) {
        boolean removeOk = getAttachments().remove(attachment);
        ActionsFacade.setChanged(true);
        return removeOk;
    }


    public List<Annexes> getAnnexes() {
        // Loads from XML when the list is null or empty. Removing the last annex therefore makes
        // the next call reload the full XML list, and add on an empty list goes into the freshly
        // loaded one.
        if(annexes==null || annexes.size()<1) {
            annexes = DocumenXmlSource.getAnnexesListFromXML();
        }
        return annexes;
    }

    public void setAnnexes(List<Annexes> annexes) {
        this.annexes = annexes;
    }

    public void add(Annexes annexes) {
        getAnnexes().add(annexes);
    }

    public boolean remove(Annexes annexes) {
        return getAnnexes().remove(annexes);
    }


    public List<Roles> getRoles() {
        if(roles==null || roles.isEmpty() ) {
            roles = DocumenXmlSource.getRolesListFromXML();
        }
        // Sorts the stored list in place on every call, by localized label ignoring case, so
        // callers holding the list see its order change.
        Collections.sort(roles, new RolesOrderbyAlphabetComparator());
        return roles;
    }

    public void setRoles(List<Roles> roles) {
        this.roles = roles;
    }



    /**
     * @return the derogations
     */
    @Override
    public List<Derogation> getDerogations() {
        if (derogations == null) {
            derogations = new ArrayList<>();
        }

        return derogations;
    }

    @Override
    public List<Derogation> getPossibleDerogations() {
        return getDerogations();
    }

    /**
     * Administration has no upper derogations.
     */
    @Override
    public List<Derogation> getUpperDerogations() {
        // A new empty list on each call; adding to it has no effect on this object.
        return new ArrayList<>();
    }

    public List<Derogation> getDerogations(Derogation.Scope scope) {

        // Filters by identity of the Scope constant; an empty list is returned when nothing
        // matches.
        List<Derogation> toReturn = new ArrayList<>();

        for (Derogation derogation : this.derogations) {
            if (derogation.getScope() == scope) {
                toReturn.add(derogation);
            }
        }
        return toReturn;
    }

    /**
     * @see java.util.List#add(java.lang.Object)
     */
    @Override
    public boolean addDerogation(Derogation derogation) {
        return this.derogations.add(derogation);
    }

    /**
     * Removes the derogation from every other holder of the project, then from this one.
     *
     * @see java.util.List#remove(java.lang.Object)
     */
    @Override
    public boolean remove(Derogation derogation) {
        cleanDerogation(derogation);
        return this.derogations.remove(derogation);
    }

    public void cleanDerogation(Derogation derogation) {
        for (DerogationHolder holder : AbstractElementUtil.getAllElement(EnergyStructureModel.getInstance().getProject(), DerogationHolder.class)) {
            // Skips Administration holders because their remove calls cleanDerogation again, which
            // would recurse without end. This object's own list is cleared by the caller after
            // this loop.
            if (!(holder instanceof Administration)) {
                holder.remove(derogation);
            }
        }
    }

    @Override
    public Object doOperation(Operation operation, Object... params) {
        // The base result is passed unchanged to the participant pass and then to the derogation
        // pass, and is what this method returns.
        Object ret = super.doOperation(operation, params);
        doOperationOnCollection(operation, ret, participants);
        doOperationOnCollection(operation, ret, getDerogations());
        return ret;
    }

    public List<Participant> getPhysicParticipants() {
        List<Participant> participantList = new ArrayList<>();
        for (Participant participant : getParticipants()) {
            // Keeps only participants whose type equals PERSONNE_PHSIQUE; other types and null
            // types are dropped.
            if (participant.getParticipantType() == ParticipantType.PERSONNE_PHSIQUE) {
                participantList.add(participant);
            }
        }
        return participantList;
    }

    public List<Attachment> getAttachmentListByAnnexeKey(String AnnexesKey) {
        List<Attachment> tmpAttachments = new ArrayList<>();
        for (Attachment attachment : getAttachments()) {
            // Attachments without a type or type key are skipped before getAnnexesKey, which would
            // otherwise return NOT_DEFINE; a null AnnexesKey argument never matches.
            if (attachment.getType() != null && attachment.getType().getKey() != null && attachment.getAnnexesKey().equals(AnnexesKey)) {
                tmpAttachments.add(attachment);
            }
        }
        return tmpAttachments;
    }

    public List<Participant> getParticipantsByRolesKey(String rolesKey) {
        List<Participant> tmpParticipantList = new ArrayList<>();
        for (Participant participant : getParticipants()) {
            // Matches on role key with equals, so a null rolesKey returns an empty list.
            if (participant.getRoles() != null && participant.getRoles().getKey() != null && participant.getRoles().getKey().equals(rolesKey)) {
                tmpParticipantList.add(participant);
            }
        }
        return tmpParticipantList;
    }

    public List<Annexes> getAnnexesWithoutCommon() {
        List<Annexes> annexesList = new ArrayList<>();
        for(Annexes annexe:getAnnexes()){
            // Excludes the COMMON_ANNEXES entry and keeps those annexes that AnnexesServices
            // reports as coordinated project annexes.
            if(!annexe.getKey().equals("COMMON_ANNEXES") && AnnexesServices.getInstance().isCoordinatedProjectAnnexes(annexe)) {
                annexesList.add(annexe);
            }
        }
        return annexesList;
    }

    public List<Annexes> getAnnexesWithProjectFilterd() {
        List<Annexes> annexesList = new ArrayList<>();

        for(Annexes annexe:getAnnexes()){

            // Same filter as getAnnexesWithoutCommon: drops COMMON_ANNEXES and keeps coordinated
            // project annexes.
            if(!annexe.getKey().equals("COMMON_ANNEXES") && AnnexesServices.getInstance().isCoordinatedProjectAnnexes(annexe)) {
                annexesList.add(annexe);
            }
        }
        return annexesList;
    }

    public Annexes getAnnexesByKey(String annexeKey) {
        // Returns the first annex whose key equals the argument, or null if none; this can trigger
        // the XML load in getAnnexes.
        for(Annexes annexe:getAnnexes()){
            if(annexe.getKey().equals(annexeKey)) {
                return annexe;
            }
        }
        return null;
    }

    public class RolesOrderbyAlphabetComparator implements Comparator<Roles> {
        @Override
        public int compare(Roles o1, Roles o2) {
            // Compares the localized labels of the role keys rather than the keys themselves,
            // ignoring case.
            String s1 = Messages.getAttribLabel(o1.getKey());
            String s2 = Messages.getAttribLabel(o2.getKey());
            return s1.compareToIgnoreCase(s2);
        }
    }

}
