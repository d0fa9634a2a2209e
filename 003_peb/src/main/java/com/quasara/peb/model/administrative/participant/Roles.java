/*
 * Holds one administrative role (its id, type, order, key and selected flag) together with the
 * participants assigned to it, and keeps copies of that participant list in step across the
 * project model. Setting, adding or removing a participant first applies a ListAction to this
 * role's own list. Depending on the participant's isRW and isVL flags, the same action is then
 * repeated on same-key roles in other declarations of the project, or on roles of buildings and
 * functional zones below this role's level. The key is looked up lazily from the id, and the level
 * defaults to Project. Context lookups go through a lazily created ContextDelegate.
 */
package com.quasara.peb.model.administrative.participant;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.services.DocumenXmlSource;
import com.quasara.peb.model.administrative.services.ParticipantService;
import com.quasara.peb.model.administrative.services.RolesService;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.ContextDelegate;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.libraries.administrative.Participant.ListAction;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import lombok.Setter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import static com.quasara.peb.model.attr.ElementAttributesExtend.MAIN_RESPONSABLES;
import static com.quasara.peb.model.libraries.administrative.Participant.ListAction.ADD;
import static com.quasara.peb.model.libraries.administrative.Participant.ListAction.REMOVE;
import static com.quasara.peb.model.libraries.administrative.Participant.ListAction.SETFIRST;

/**
 * Role <br>
 * Cette classe est un bean
 */
public class Roles extends AbstractElement implements Serializable, Cloneable, IContextHolder {


    /**
     * Id
     */
    private String id;

    /**
     * Type
     */
    private String type;

    /**
     * Ordre
     */
    private String order;

    /**
     * Key
     */
    private String key;

    /**
     * Indique si le role est selectionne
     */
    private Boolean selected;

    /**
     * Role categories derived from the key by getRoles. One key can map to more than one category,
     * so callers test membership with contains rather than equality.
     */
    public enum Role {
        ARCHITECT,
        PEB_DECLARANT,
        PEB_RESPONSABLE,
        AUTEUR_STUDY_FAIS
    }


    /**
     * La liste des intervenants
     */
    private List<Participant> participantList;

    /**
     * Class of the model element where this role is defined. getLevel treats null as Project, and
     * propagate chooses between project-wide and building-only propagation based on it.
     */
    @Setter
    private Class level;


    /**
     * Delegate for Context
     */
    @XStreamOmitField
    protected transient ContextDelegate contextDelegate;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    /**
     * Creates and stores an empty list on first call, so callers always get a mutable list they
     * can add to or remove from. Some methods below read the field directly and can therefore
     * still see null.
     */
    public List<Participant> getParticipantList() {
        if (participantList == null) {
            participantList = new ArrayList<>();
        }
        return participantList;
    }

    /**
     * Maps each participant to getPebIdentifer in list order. Stream.toList returns an
     * unmodifiable list, so callers cannot edit the participants through it.
     */
    public List<Long> getParticipantPebIdentifierList() {
        return this.getParticipantList().stream().map(AbstractElement::getPebIdentifer).toList();
    }

    public List<Participant> getDeclarantPEBList() {
        List<Participant> declarantPEBList = new ArrayList<>();
        for (Participant participant : this.getParticipantList()) {
            // A participant is kept only when its own role key is DECLARANT_PEB and
            // ParticipantService.isPersonneMorale accepts it. The result is a new list, so
            // removing from it does not touch this role.
            if (participant.getRolesKey().equals("DECLARANT_PEB") && ParticipantService.isPersonneMorale(participant)) {
                declarantPEBList.add(participant);
            }
        }
        return declarantPEBList;
    }

    public List<Participant> getDemandeurPUList() {
        List<Participant> demandeurPUList = new ArrayList<>();
        for (Participant participant : this.getParticipantList()) {
            // Same filter as getDeclarantPEBList, applied to the DEMANDEUR_PU key.
            if (participant.getRolesKey().equals("DEMANDEUR_PU") && ParticipantService.isPersonneMorale(participant)) {
                demandeurPUList.add(participant);
            }
        }
        return demandeurPUList;
    }

    public void setParticipantList(List<Participant> participantList) {
        // Stores the given reference as is. A null here is replaced by a fresh empty list on the
        // next getParticipantList call.
        this.participantList = participantList;
    }

    /**
     * Ajoute un participant
     *
     * @param participant participant
     */
    private void addParticipant(Participant participant) {
        // The local list is updated first. The two propagation steps are independent checks, so a
        // participant that is both RW and VL goes through both.
        participant.listAction(getParticipantList(), ADD);
        if (participant.isRW()) {
            actionOnProjectDIDS(participant, ADD);
        }
        if (participant.isVL()) {
            propagate(participant, ADD);
        }
    }

    private void setFirstParticipant(Participant participant) {
        // Same sequence as addParticipant, using SETFIRST. setParticipant calls this for roles
        // that RolesService treats as dropdown roles.
        participant.listAction(getParticipantList(), SETFIRST);
        if (participant.isRW()) {
            actionOnProjectDIDS(participant, SETFIRST);
        }
        if (participant.isVL()) {
            propagate(participant, SETFIRST);
        }
    }

    /**
     * Applique l'action sur le participant dans toutes les declarations du projet
     * de meme type (simple ou initiale) que la declaration courante
     *
     * @param participant participant
     * @param listAction action a appliquer
     */
    public void actionOnProjectDIDS(Participant participant, ListAction listAction) {
        // Does nothing before the 2015 RW regulation, or when no DocumentElements is found in this
        // role's contexts. It also does nothing when the current document is neither a simple nor
        // an initial declaration.
        if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
            DocumentElements doc = getOneContextHolder(DocumentElements.class);
            if (null != doc && (doc.isRwDeclarationSimple() || doc.isRwDeclarationInitial())) {
                for (DocumentElements docTemp : getProject().getDocumentElementsList()) {
                    // Only documents of the same kind match. For example, when the current
                    // document is a simple declaration, only other simple declarations receive the
                    // action and initial ones are skipped. The target role is looked up by this
                    // role's key.
                    if ((docTemp.isRwDeclarationSimple() && doc.isRwDeclarationSimple())
                            || (docTemp.isRwDeclarationInitial() && doc.isRwDeclarationInitial())) {
                        participant.listAction(docTemp.getRole(getKey()).getParticipantList(), listAction);
                    }
                }
            }
        }
    }


    /**
     * Supprime un declarant. A partir de 2015, pour une declaration initiale ou simple,
     * la suppression se limite a ce role et aux zones fonctionnelles du batiment
     *
     * @param participant
     * @param documentElements
     */
    public void removeDeclarantParticipant(Participant participant, DocumentElements documentElements) {
        // If documentElements is null, or the regulation or declaration kind does not match, the
        // call falls back to the general removeParticipant path.
        if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()
                && documentElements != null
                && (documentElements.isRwDeclarationInitial() || documentElements.isRwDeclarationSimple())) {
        removeDeclarantInInitialStageFrom2015(participant, documentElements.getBuilding());
        } else {
            removeParticipant(participant);
        }
    }

    /**
     * Retire le participant de ce role et des zones fonctionnelles du batiment

     * @param participant
     * @param building
     */
    public void removeDeclarantInInitialStageFrom2015(Participant participant, Building building) {
        // List.remove drops only the first element equal to the participant. Unlike
        // removeParticipant, this path does not repeat the removal in the project's other
        // declarations.
        this.getParticipantList().remove(participant);
        if (building != null) {
            // Detaches the participant from every functional zone of the building by removing them
            // from the participant's own zone list. When the building is null, this step is
            // skipped.
            participant.getFunctionalZoneList().removeAll(building.getFunctionalZones());
        }
        if (participant.isVL()) {
            propagate(participant, REMOVE);
        }
        // Listeners are notified with this role and a null second argument after the list and
        // zones have changed.
        AttributeChangeHandler.instance().notifyAttributeChangeListener(this, null);
    }

    /**
     * Suppression d'un participant
     *
     * @param participant participant
     */
    public void removeParticipant(Participant participant) {
        // Removes from this list before propagating. The RW and VL branches can both run for the
        // same participant.
        this.getParticipantList().remove(participant);
        if (participant.isRW()) {
            actionOnProjectDIDS(participant, REMOVE);
        }
        if (participant.isVL()) {
            propagate(participant, REMOVE);
        }
        AttributeChangeHandler.instance().notifyAttributeChangeListener(this, null);
    }

    /**
     * Ajout et suppression des impactés
     *
     * @param participant
     */
    private void propagate(Participant participant, ListAction listaction) {
        // Project-level roles propagate only when a Project is reachable through the contexts.
        // Building-level roles propagate only when isDefinedLocally holds. Any other level skips
        // propagation, but listeners are still notified.
        if (this.getLevel() == Project.class && this.getOneContextHolder(Project.class) != null) {
            Project project = this.getOneContextHolder(Project.class);
            propagateToBuildingAndFZ(project, participant, listaction);
        }
        if (this.getLevel() == Building.class && this.isDefinedLocally()) {
            Building building = this.getOneContextHolder(Building.class);
            propagateToFZ(building, participant, listaction);
        }
        AttributeChangeHandler.instance().notifyAttributeChangeListener(this, null);
    }


    /**
     * Propagation aux buildings et zones fonctionnelles du projet
     *
     * @param project
     * @param participant
     */
    private void propagateToBuildingAndFZ(Project project, Participant participant, ListAction listaction) {
        // Ajouter building intervenant impacte et
        // recherche du meme type du role dans tous les buildings du permis
        for (Building building : project.getBuildings()) {
            // recherche du role par rapport a celui positione avant
            for (Roles roles : building.getRolesList()) {
                // Roles are matched by key, not by identity, so every building role sharing this
                // key receives the same action.
                if (this.getKey().equals(roles.getKey())) {
                    participant.listAction(roles.getParticipantList(), listaction);
                }
            }
            // on traite le cas des zones fonctionnelles
            propagateToFZ(building, participant, listaction);
        }
    }

    /**
     * Propagation aux zones fonctionnelles du building
     *
     * @param building
     * @param participant
     */
    private void propagateToFZ(Building building, Participant participant, ListAction listaction) {
        // Ajout zones fonctionnelles intervenant impacte et
        // recherche du meme type du role dans tous de les zf concernees
        for (ProtectedVolume pv : building.getProtectedVolumes()) {
            // Walks protected volumes, then their functional zones, then each zone's roles, and
            // applies the action to every role whose key equals this one.
            for (FunctionalZone fz : pv.getFunctionalZones()) {
                for (Roles roles : fz.getRolesList()) {
                    if (this.getKey().equals(roles.getKey())) {
                        participant.listAction(roles.getParticipantList(), listaction);
                    }
                }
            }
        }
    }

    /**
     * Participant
     */
    public Participant getParticipant() {
        // Un resposable declarant peut avoir une liste
        if (participantList == null || participantList.isEmpty()) {
            // Reads the field without creating it, so a null or empty list yields null with no
            // side effect.
            return null;
        }

        // Under the RW regulation, a role whose key maps to PEB_RESPONSABLE (RESPONSABLE_PEB or
        // ARCHITECTE_RESPONSABLEPEB) returns the participant flagged MAIN_RESPONSABLES. If none is
        // flagged, it returns null even when the list is not empty. For example, with participants
        // [a, b] and none flagged, the result is null rather than a.
        if (isRW() && getRoles().contains(Role.PEB_RESPONSABLE)) {
            // getMainResponsable
            Optional<Participant> mainResponsable = participantList.stream()
                    .filter(p -> p.getAttributeBooleanValue(MAIN_RESPONSABLES)).findAny();
            if (mainResponsable.isPresent()) {
                return mainResponsable.get();
            }
        } else {
            // On prend le premier
            return participantList.get(0);
        }
        return null;
    }

    /**
     * Participant
     */
    public void setParticipant(Participant participantToSetOrAdd) {
        // Passing null clears only the participant getParticipant returns. Other entries in the
        // list stay in place.
        if (participantToSetOrAdd == null) {
            Participant currentParticipant = getParticipant();
            if (currentParticipant != null) {
                removeParticipant(currentParticipant);
            }
        } else {
            // Dropdown roles replace the first entry through SETFIRST, while all other roles
            // append through ADD. From the 2023 RB regulation onward, the project held by
            // EnergyStructureModel is also notified after a dropdown change.
            if (RolesService.getInstance().isDropdownListConstructRole(this, null)) {
                setFirstParticipant(participantToSetOrAdd);
                if (VersionDependantValues.getInstance().isRegulationRBEqualOrAfter2023()) {
                    NotificationsFacade.getInstance().notify(EnergyStructureModel.getInstance().getProject());
                }
            } else {
                addParticipant(participantToSetOrAdd);
            }
        }
    }


    /**
     * Cle du role, lue dans roles.xml a partir de l'id si absente
     */
    public String getKey() {
        // The looked-up key is cached in the field. If the lookup returns null, it is repeated on
        // every call until a key is found or setKey is used.
        if (key == null) {
            key = DocumenXmlSource.getKeyByIdFromXML(id, "/documentXML/roles.xml", "roles");
        }
        return key;
    }


    /**
     * retourne le niveau de la situation administrative
     *
     * @return le niveau, Project par defaut
     */
    public Class getLevel() {
        // Stores the default, so later calls and setters see Project explicitly.
        if (level == null) {
            level = Project.class;
        }
        return level;
    }

    /**
     * Libelle du role
     */
    public String getRolesLable() {
        // The key is looked up through getKey(), so the label is empty only when no key is found.
        if (getKey() == null) {
            return "";
        }
		// The displayed text comes from Messages, using the GUI key that RolesService derives from
		// this role rather than the raw key.
		return Messages.getAttribLabel(RolesService.getInstance().getKeyForGUI(this));
    }

    /**
     * Libelle du role pour l'impression
     */
    public String getRolesLableForJasper() {
        // Cas particulier : en réglementation RB, le demandeur PU est libellé demandeur urbanisme
        if (isRB() && "DEMANDEUR_PU".equals(getKey())) {
            // This replacement applies only to the printed label. getRolesLable still uses the
            // ordinary GUI key.
            return Messages.getAttribLabel("DEMANDEUR_URBANISME");
        }
        return Messages.getAttribLabel(RolesService.getInstance().getKeyForGUI(this));
    }


    @Override
    public String getName() {
        // Both the name and toString resolve to the label, so displaying a role can trigger the
        // XML key lookup.
        return getRolesLable();
    }

    @Override
    public String toString() {
        return getRolesLable();
    }

    /**
     * Retourne les roles correspondant a la cle
     *
     * @return la liste des roles, vide si la cle est absente
     */
    public List<Role> getRoles() {
        // Builds a fresh list on each call. An unknown key gives an empty list, while
        // ARCHITECTE_RESPONSABLEPEB gives [ARCHITECT, PEB_RESPONSABLE].
        List<Role> roles = new ArrayList<>();
        String roleKey = getKey();
        if (roleKey == null) {
            return roles;
        }
        if ("DECLARANT_PEB".equals(roleKey)) {
            roles.add(Role.PEB_DECLARANT);
        }
        if ("ARCHITECTE".equals(roleKey)) {
            roles.add(Role.ARCHITECT);
        }
        if ("ARCHITECTE_CHARGE_WORK".equals(roleKey)) {
            roles.add(Role.ARCHITECT);
        }
        if ("RESPONSABLE_PEB".equals(roleKey)) {
            roles.add(Role.PEB_RESPONSABLE);
        }
        if ("ARCHITECTE_RESPONSABLEPEB".equals(roleKey)) {
            roles.add(Role.ARCHITECT);
            roles.add(Role.PEB_RESPONSABLE);
        }
        if ("AUTEUR_STUDY_FAIS".equals(roleKey)) {
            roles.add(Role.AUTEUR_STUDY_FAIS);
        }
        return roles;
    }


    /**
     * The delegate is transient and omitted from XStream output, so it is created empty on first
     * use whenever the field is null.
     */
    private ContextDelegate getContextDelegate() {
        if (contextDelegate == null) {
            contextDelegate = new ContextDelegate();
        }
        return contextDelegate;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Object doOperation(Operation operation, Object... params) {
        Object ret;
        // The operation runs on this role first. Its result and the participant field, which may
        // be null, are then handed to doOperationOnCollection.
        ret = operation.execute(this, params);
        doOperationOnCollection(operation, ret, participantList);
        return ret;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addContext(EditorContext context) {
        // Every context method in this class forwards to the same lazily created delegate, so they
        // all share one set of contexts.
        getContextDelegate().addContext(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<EditorContext> getContexts() {
        return getContextDelegate().getContexts();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<EditorContext> getContexts(IContextHolder element) {
        return getContextDelegate().getContexts(element);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clearContexts() {
        getContextDelegate().clearContexts();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public <T extends IContextHolder> T getOneContextHolder(Class<T> clazz) {
        return getContextDelegate().getOneContextHolder(clazz);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <T extends IContextHolder> T getOneContextHolder(Class<T> clazz, IContextHolder element) {
        return getContextDelegate().getOneContextHolder(clazz, element);
    }

    @Override
    public <T extends IContextHolder> T getOneContextHolder(Class<T> clazz, EditorContext context) {
        // The context argument is not used. The lookup is the same as the single-argument
        // getOneContextHolder.
        return this.getOneContextHolder(clazz);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <T extends IContextHolder> EditorContext getOneEditorContext(Class<T> clazz) {
        return getContextDelegate().getOneEditorContext(clazz);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <T extends IContextHolder> List<T> getContextHolders(Class<T> clazz) {
        return getContextDelegate().getContextHolders(clazz);
    }

    public void setKey(String key) {
        // An explicit key takes precedence over the lookup from the id in getKey, because that
        // lookup runs only while the key is null.
        this.key = key;
    }

}
