/*
 * Answers questions about which participants are attached to roles across the project tree of
 * project, buildings, functional zones and document elements, and classifies single participants.
 * Declarant lookups depend on DocumentLevelClassifier. At project document level they read the
 * project-level "DECLARANT_PEB" role. At building document level they read the building's first
 * role. Otherwise they read each functional zone's first role, gathering results upward and
 * de-duplicating them. Deletion and the level description walk the whole tree through
 * Project.doOperation with an OperationUnique callback. The static predicates combine role key,
 * participant type, isVL/isRB flags and country to decide which participant fields are required.
 */
package com.quasara.peb.model.administrative.services;

import com.quasara.peb.model.administrative.Administration;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.participant.CountryCode;
import com.quasara.peb.model.administrative.participant.ParticipantType;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.composite.OperationUnique;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.RolesContainer;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

/**
 * Singleton: the constructor is private, so the single eagerly built instance is reached through
 * getInstance.
 */
public class ParticipantService {

    /**
     * Created when the class loads; getAllSelectedParticipants also calls through it instead of
     * this.
     */
    private static ParticipantService instance = new ParticipantService();

    /**
     * Captured once at construction; only checkPoolExistedParticipantList reads the project
     * through it, while the other methods call EnergyStructureModel.getInstance() each time.
     */
    private EnergyStructureModel model = EnergyStructureModel.getInstance();

    private final RolesService rolesService = RolesService.getInstance();

    private ParticipantService() {

    }

    /**
     * Return a flat list of all participant in all roles used by context elements. If the same participant is used twice it
     * will be returned twice
     *
     * @return flat list of all used participant
     */
    public List<Participant> getAllSelectedParticipants() {

        // Starts from the project's mandatory roles, not from every role of every element.
        List<Roles> usedRolesList = rolesService.getProjectMandatoryRolesList(EnergyStructureModel.getInstance().getProject());

        List<Participant> allSelectedParticipants = new ArrayList<>();

        for (Roles roles : usedRolesList) {

            // Each role's participants are looked up again by key at project level rather than
            // read from the roles object, and duplicates across roles are kept.
            List<Participant> participantsOfThatRoles = instance.getParticipantsFromProjectRolesByKey(roles.getKey());
            allSelectedParticipants.addAll(participantsOfThatRoles);
        }

        return allSelectedParticipants;
    }

    /**
     * Elements with isVL true, and roles other than the two declarant keys, get the role's own
     * participant list. Those two keys on other elements get the de-duplicated declarant list
     * gathered for the element's document level.
     */
    public List<Participant> getGuiUsedParticipantList(Roles roles, AbstractElement abstractElement) {
        if (abstractElement.isVL()) {
            return roles.getParticipantList();
        } else {
            if (roles.getKey().equals("DECLARANT_PEB") || roles.getKey().equals("MAITRE_OUVRAGE_RW")) {
                List<Participant> declarantParticipantList = getDeclarantParticipantList(roles, abstractElement);
                // An empty gathered list, or one whose first entry is null, yields a new empty
                // list; for example [null, p1] returns [].
                if (!declarantParticipantList.isEmpty() && declarantParticipantList.getFirst() != null) {
                    return declarantParticipantList;
                }
                return new ArrayList<>();
            }
            return roles.getParticipantList();
        }
    }

    /**
     * Always uses the project-level "DECLARANT_PEB" role; that role only matters when the element
     * is not a Project, Building or FunctionalZone.
     */
    public List<Participant> getRBCDeclarantParticipantList(final AbstractElement abstractElement) {
        Roles declarantRole = RolesService.getInstance().getRolesByKeyFromProjectLevel("DECLARANT_PEB");
        return getDeclarantParticipantList(declarantRole, abstractElement);
    }

    /**
     * Dispatches on the element type; the roles argument is read only for other element types, and
     * every branch is de-duplicated.
     */
    public List<Participant> getDeclarantParticipantList(Roles roles, AbstractElement abstractElement) {
        if (abstractElement instanceof Project project) {
            return getFilteredDeclarantParticipantList(getProjectDeclarantParticipantList(project));
        } else if (abstractElement instanceof Building building) {
            return getFilteredDeclarantParticipantList(getBuildingDeclarantParticipantList(building));
        } else if (abstractElement instanceof FunctionalZone functionalZone) {
            return getFilteredDeclarantParticipantList(getFunctionalZoneDeclarantParticipantList(functionalZone));
        }
        return getFilteredDeclarantParticipantList(roles.getParticipantList());
    }

    /**
     * Keeps first occurrences in order by equals, so [a, b, a] becomes [a, b]; the contains check
     * makes this quadratic in the list size.
     */
    public List<Participant> getFilteredDeclarantParticipantList(List<Participant> participantList) {
        List<Participant> filteredParticipantList = new ArrayList<>();
        for (Participant participant : participantList) {
            if (!filteredParticipantList.contains(participant)) {
                filteredParticipantList.add(participant);
            }
        }
        return filteredParticipantList;
    }

    /**
     * At project document level this reads the project role. Otherwise it concatenates the
     * declarants of each building for which isRWBuildingRSorCA is false, so repeats are possible
     * until the caller filters them.
     */
    public List<Participant> getProjectDeclarantParticipantList(Project project) {
        if (DocumentLevelClassifier.getInstance().isProjectDocumentLevel()) {
            return getParticipantsFromProjectRolesByKey("DECLARANT_PEB");
        } else {
            List<Participant> participantList = new ArrayList<>();
            for (Building building : AbstractElementUtil.getAllElement(project, Building.class)) {
                if (!AbstractElementInfoCheckService.getInstance().isRWBuildingRSorCA(building)) {
                    participantList.addAll(getBuildingDeclarantParticipantList(building));
                }
            }
            return participantList;
        }
    }

    /**
     * Three cases: project document level reads the project role, building document level reads
     * the building's own role, and otherwise the functional zones of the building are gathered.
     */
    public List<Participant> getBuildingDeclarantParticipantList(Building building) {
        if (DocumentLevelClassifier.getInstance().isProjectDocumentLevel()) {
            return getParticipantsFromProjectRolesByKey("DECLARANT_PEB");
        } else if (DocumentLevelClassifier.getInstance().isBuildingDocumentLevel(building)) {
            // Treats the building's first role as the declarant role, so the building's roles list
            // must not be empty, or getFirst throws NoSuchElementException.
            return building.getRolesList().getFirst().getParticipantList();
        } else {
            List<Participant> participantList = new ArrayList<>();
            for (FunctionalZone functionalZone : AbstractElementUtil.getAllElement(building, FunctionalZone.class)) {
                participantList.addAll(getFunctionalZoneDeclarantParticipantList(functionalZone));
            }
            return participantList;
        }
    }

    /**
     * Resolves like the building version but from the zone's side, using the parent building's
     * first role at building level and the zone's own first role otherwise. Each list read must be
     * non-empty, or get(0) throws IndexOutOfBoundsException.
     */
    private List<Participant> getFunctionalZoneDeclarantParticipantList(FunctionalZone functionalZone) {
        if (DocumentLevelClassifier.getInstance().isProjectDocumentLevel()) {
            return getParticipantsFromProjectRolesByKey("DECLARANT_PEB");
        } else if (DocumentLevelClassifier.getInstance().isBuildingDocumentLevel(functionalZone.getBuilding())) {
            return functionalZone.getBuilding().getRolesList().get(0).getParticipantList();
        } else {
            return functionalZone.getRolesList().get(0).getParticipantList();
        }
    }

    /**
     * Check if both the participant and the given role are the architect responsible.
     */
    public boolean isParticipantDeclarationAndArchitect(Participant participant, Roles roles) {
        // The null checks on the participant and its roles guard getRolesKey. The key match
        // ignores case, and the roles argument must not be null.
        return participant != null && participant.getRoles() != null && participant.getRolesKey().equalsIgnoreCase("ARCHITECTE_RESPONSABLEPEB")
               && roles.getKey().equalsIgnoreCase("ARCHITECTE_RESPONSABLEPEB");
    }

    /**
     * Scans the project administration's participant pool and matches role ids, not keys;
     * participants with no roles are skipped through the empty Optional.
     */
    public boolean checkPoolExistedParticipantList(Roles role) {
        List<Participant> participantList = model.getProject().getAdministration().getParticipants();
        for (Participant participant : participantList) {
            boolean isRolePresentInParticipantRoles = Optional.ofNullable(participant.getRoles()).map(Roles::getId)
                                                              .filter(roleId -> roleId.equals(role.getId()))
                                                              .isPresent();

            if (isRolePresentInParticipantRoles) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a participant in its default state that is not yet attached to any role or to the
     * administration pool.
     */
    public Participant getAnewEmptyParticipant() {
        Participant participant = new Participant();

        return participant;
    }

    /**
     * Detaches the participant everywhere in the tree: from every role of each RolesContainer,
     * from the XML roles of document elements, and from the Administration pool itself.
     */
    public void cleanGlobalParticipant(final Participant deleteparticipant) {
        EnergyStructureModel.getInstance().getProject().doOperation(new OperationUnique() {
            @Override
            public Object executeOnce(IContextHolder element, Object... params) {

                if (element instanceof RolesContainer rolesContainer) {
                    for (Roles roles : rolesContainer.getRolesList()) {
                        // Removal is attempted only where the role currently lists the
                        // participant.
                        if (roles.getParticipantList().contains(deleteparticipant)) {
                            roles.removeParticipant(deleteparticipant);
                        }
                    }
                    if (element instanceof DocumentElements documentElements) {
                        for (Roles xmlRoles : documentElements.getXmlRolesList()) {
                            if (xmlRoles.getParticipantList().contains(deleteparticipant)) {
                                xmlRoles.removeParticipant(deleteparticipant);
                            }
                        }
                    }
                } else {
                    int i = 1;
                }
                // Checked after the roles branch, so an Administration that is also a
                // RolesContainer is cleaned in both ways.
                if (element instanceof Administration) {
                    ((Administration) element).remove(deleteparticipant);
                }
                return null;
            }
        });
    }

    /**
     * Builds a comma-separated description of the elements where the participant appears, such as
     * the localized simple class name plus the name for each hit, joined by " , ". One-element
     * arrays let the anonymous callback update values declared outside it.
     */
    public String getDeclarantLevelsString(Participant participant) {
        final String[] returnString = {""};
        final int[] entryCount = {0};

        EnergyStructureModel.getInstance().getProject().doOperation(new OperationUnique() {
            @Override
            public Object executeOnce(IContextHolder element, Object... params) {

                // Only elements at the active document level are examined, so roles on lower
                // levels that are not used for documents are ignored.
                if (isNeedToCheckParticipant(element)) {
                    RolesContainer rolesContainer = (RolesContainer) element;
                    List<Roles> rolesList = rolesContainer.getRolesList();
                    for (Roles roles : rolesList) {
                        if (roles.getParticipantList().contains(participant)) {
                            // The separator goes before the second and later entries, so a single
                            // hit has no leading comma.
                            if (entryCount[0] > 0) {
                                returnString[0] += " , ";
                            }
                            // One entry is added per matching role, so a participant held by two
                            // roles of one element shows that element twice.
                            returnString[0] += Messages.getString(element.getClass().getSimpleName()) + " " + ((AbstractElement) element).getName();
                            entryCount[0]++;
                        }
                    }
                }
                // The text is gathered in the array; the method returns what is in the array after
                // the walk.
                return returnString[0];
            }
        });
        return returnString[0];
    }

    /**
     * Return if the element is a level whose participants are to be checked.
     * If level is Project it returns true only if it is a PROJECT DOC Level.
     */
    private boolean isNeedToCheckParticipant(IContextHolder element) {
        // A Building counts only at its own document level and a FunctionalZone only at zone
        // level, so exactly one level of the tree contributes per document setup.
        DocumentLevelClassifier dlc = DocumentLevelClassifier.getInstance();

        if (element instanceof Project && dlc.isProjectDocumentLevel()) {
            return true;
        } else if (element instanceof Building && dlc.isBuildingDocumentLevel((Building) element)) {
            return true;
        } else return element instanceof FunctionalZone && dlc.isFunctionalZoneLevel((FunctionalZone) element);
    }

    /**
     * For isVL participants in the "ARCHITECTE", "DECLARANT_PEB" or "RESPONSABLE_PEB" roles this
     * is false whatever the participant type; otherwise only the type decides.
     */
    public static boolean isPersonneMorale(Participant participant) {
        if (participant.isVL()) {
            if (participant.getRolesKey().equals("ARCHITECTE")) {
                return false;
            }
            if (participant.getRolesKey().equals("DECLARANT_PEB")) {
                return false;
            }
            if (participant.getRolesKey().equals("RESPONSABLE_PEB")) {
                return false;
            }
        }
        return participant.getParticipantType() == ParticipantType.PERSONNE_MORALE;
    }

    /**
     * Same role exclusions as isPersonneMorale, then a test for the PERSONNE_PHSIQUE type, so both
     * can be false for one participant.
     */
    public static boolean isPersonnePhysique(Participant participant) {
        if (participant.isVL()) {
            if (participant.getRolesKey().equals("ARCHITECTE")) {
                return false;
            }
            if (participant.getRolesKey().equals("DECLARANT_PEB")) {
                return false;
            }
            if (participant.getRolesKey().equals("RESPONSABLE_PEB")) {
                return false;
            }
        }
        return participant.getParticipantType() == ParticipantType.PERSONNE_PHSIQUE;
    }

    /**
     * This and the following key predicates return false for a participant without roles before
     * getRolesKey is read.
     */
    public static boolean isResponsablePEB(Participant participant) {
        if (participant.getRoles() == null)
            return false;
        return participant.getRolesKey().equals("RESPONSABLE_PEB");
    }

    /*
     ** Check if the given participant is an architect responsible
     */
    public static boolean isArchitectAndResponsablePEB(Participant participant) {
        if (participant.getRoles() == null)
            return false;
        return participant.getRolesKey().equals("ARCHITECTE_RESPONSABLEPEB");
    }

    public static boolean isAuteurEtudeFaisabilite(Participant participant) {
        if (participant.getRoles() == null)
            return false;
        return participant.getRolesKey().equals("AUTEUR_STUDY_FAIS");
    }

    public static boolean isRoleDeclarantOwnerPEB(Participant participant) {
        if (participant.getRoles() == null)
            return false;
        return participant.getRolesKey().equals("DECLARANT_OWNER_VL");
    }

    /**
     * Needs the "DECLARANT_OWNER_VL" key and a declarant answer of true; an unanswered (null)
     * question gives false.
     */
    public static boolean isVLDeclarantPEB(Participant participant) {
        if (participant.getRoles() == null || participant.getDeclarantQuestion() == null)
            return false;
        return participant.getRolesKey().equals("DECLARANT_OWNER_VL") && participant
                .getDeclarantQuestion();
    }

    /**
     * Same pattern as isVLDeclarantPEB, but reads the owner answer.
     */
    public static boolean isVLOwner(Participant participant) {
        if (participant.getRoles() == null || participant.getOwnerQuestion() == null)
            return false;
        return participant.getRolesKey().equals("DECLARANT_OWNER_VL") && participant
                .getOwnerQuestion();
    }

    /**
     * True for any participant that has a role, whatever the key.
     */
    public static boolean isNameAndFamilyRequired(Participant participant) {
        if (participant.getRoles() == null)
            return false;
        return true;
    }

    /**
     * The address is required only for the three listed keys, except for isVL participants whose
     * country is BE_COUNTRY.
     */
    public static boolean isAdressRequired(Participant participant) {
        if (participant.getRoles() == null)
            return false;
        if (participant.isVL() && isBelgium(participant))
            return false;
        return participant.getRolesKey().equals("DECLARANT_PEB") || participant.getRolesKey()
                .equals("DECLARANT_OWNER_VL") || participant.getRolesKey()
                .equals("ARCHITECTE");
    }

    /**
     * Drops feasibility study authors, contractors and calculation authors both from the
     * administration pool and from project-level roles, matching keys without regard to case.
     */
    public static void removeIncorrectParticipantForRBAfter2015(Administration administration) {
        // Auteur etude, Entrepreneur, Auteur Calculs
        Iterator<Participant> iterator = administration.getParticipants().iterator();
        // The iterator's remove lets entries leave the pool during the loop without a
        // ConcurrentModificationException.
        while (iterator.hasNext()) {
            Participant participant = iterator.next();
            if (participant.getRolesKey().equalsIgnoreCase("AUTEUR_STUDY_FAIS")
                || participant.getRolesKey().equalsIgnoreCase("ENTREPRENEUR")
                || participant.getRolesKey().equalsIgnoreCase("AUTHOR_CALCU")) {
                iterator.remove();
                // Clears the participant's whole role list, so any other participant held by that
                // same role object is detached as well.
                if (participant.getRoles().getParticipantList().size() > 0) {
                    participant.getRoles().getParticipantList().clear();
                }
            }
        }

        // The project-level roles with those keys are emptied too, in case they hold participants
        // that were not in the pool.
        for (Roles roles : administration.getProject().getRolesList()) {
            if (roles.getKey().equalsIgnoreCase("AUTEUR_STUDY_FAIS")
                || roles.getKey().equalsIgnoreCase("ENTREPRENEUR")
                || roles.getKey().equalsIgnoreCase("AUTHOR_CALCU")) {
                roles.getParticipantList().clear();
            }
        }
    }

    /**
     * In a library definition context only the participant type decides; elsewhere isRB must also
     * be true.
     */
    public static boolean isCompanyNumberRequired(Participant participant, EditorContext context) {
        if (context != null && context.isLibraryDefinition()) {
            return isPersonneMorale(participant);
        }
        return participant.isRB() && isPersonneMorale(participant);
    }

    /**
     * Outside a library definition this also requires the "DECLARANT_PEB" or "DEMANDEUR_PU" role
     * key.
     */
    public static boolean isNationalNumberRequired(Participant participant, EditorContext context) {
        if (context != null && context.isLibraryDefinition()) {
            return isPersonnePhysique(participant);
        }
        return participant.isRB() && isPersonnePhysique(participant) && (participant.getRolesKey()
                .equals("DECLARANT_PEB") || participant.getRolesKey().equals("DEMANDEUR_PU"));
    }

    /**
     * Always required while defining library entries; elsewhere only for isRB participants with
     * the "CONSEILLER_PEB" role.
     */
    public static boolean isParticipantNumberOfAgrementRequired(Participant participant, EditorContext context) {
        if (context != null && context.isLibraryDefinition()) {
            return true;
        }
        return participant.isRB() && "CONSEILLER_PEB".equals(participant.getRolesKey());
    }

    /**
     * Returns a new ArrayList, so callers may change the result without touching the role; an
     * unknown key gives an empty list.
     */
    public List<Participant> getParticipantsFromProjectRolesByKey(String key) {
        List<Participant> participantList = new ArrayList<>();
        if (RolesService.getInstance().getRolesByKeyFromProjectLevel(key) != null) {
            participantList.addAll(RolesService.getInstance()
                                               .getRolesByKeyFromProjectLevel(key).getParticipantList());
        }
        return participantList;
    }

    /**
     * A null country code, or any code other than BE_COUNTRY, gives false.
     */
    public static boolean isBelgium(Participant participant) {
        CountryCode countryCode = participant.getCountryCode();
        if (countryCode == CountryCode.BE_COUNTRY) {
            return true;
        }
        return false;
    }

    /**
     * For a project this returns first the buildings and then the functional zones whose
     * participants differ from the project's. For a building it returns its differing zones, and
     * for any other element an empty list. Zones that are common areas with fine distribution are
     * never reported.
     */
    public List<AbstractElement> getNodeWithDifferentParticipant(AbstractElement element) {
        List<AbstractElement> elementList = new ArrayList<>();
        if (element instanceof Project project) {

            for (Building building : project.getBuildings()) {
                if (!ParticipantService.getInstance().sameParticipant(project, building)) {
                    elementList.add(building);
                }
            }

            for (Building building : project.getBuildings()) {
                for (ProtectedVolume pv : building.getProtectedVolumes()) {
                    for (FunctionalZone fz : pv.getFunctionalZones()) {
                        // Common areas with fine distribution are skipped
                        if (!fz.isCommonAreaWithFineDistribution()
                            && !ParticipantService.getInstance().sameParticipant(project, fz)) {
                            elementList.add(fz);
                        }
                    }
                }
            }
        }
        if (element instanceof Building building) {
            for (ProtectedVolume pv : building.getProtectedVolumes()) {
                for (FunctionalZone fz : pv.getFunctionalZones()) {
                    if (!fz.isCommonAreaWithFineDistribution()
                        && !ParticipantService.getInstance().sameParticipant(building, fz)) {
                        elementList.add(fz);
                    }
                }
            }
        }
        return elementList;
    }

    /**
     * Concatenates the participants of every role of the element. The element must also be an
     * AbstractElement for the cast.
     */
    public List<Participant> getAllParticipant(RolesContainer element) {
        List<Participant> participantList = new ArrayList<>();
        for (Roles roles : element.getRolesList()) {
            Boolean b = ((AbstractElement) element).getAttributeValue(ElementAttributes.DOC_RW_ARCHI_RESP_SAME_PERSON,
                                                                      Boolean.class);
            // When DOC_RW_ARCHI_RESP_SAME_PERSON is true, the "ARCHITECTE" role is left out so the
            // architect is not counted twice; a null attribute keeps the role.
            if (b != null && b && roles.getKey().equals("ARCHITECTE")) {
                continue;
            }
            participantList.addAll(roles.getParticipantList());
        }
        return participantList;
    }

    /**
     * Two empty lists match. Otherwise the sizes must be equal and every entry of the first must
     * appear in the second; for example [a, b] against [b, a] gives true, and [a] against [a, b]
     * fails on size.
     */
    public boolean sameParticipant(RolesContainer el1, RolesContainer el2) {
        List<Participant> l1 = getAllParticipant(el1);
        List<Participant> l2 = getAllParticipant(el2);
        if (l1.isEmpty() && l2.isEmpty()) {
            return true;
        }
        if (l1.size() == l2.size()) {
            // removeAll changes only l1, which is a new list built by getAllParticipant.
            l1.removeAll(l2);
            return l1.isEmpty();
        }
        return false;
    }

    /**
     * Returns all the Buildings in which the given participant is a roleType of documentType in that building.
     * This method takes in account the situation where the Architect responsible is also the Architect.
     *
     * @param participant, roleType, documentType
     * @return List<Building>
     */
    public static List<Building> getBuildingsForParticipantAsRoleTypeForDocumentType(Participant participant, String roleType,
                                                                                     String documentType) {

        // Result holds each matching building once, in project order.
        List<Building> toReturn = new ArrayList<>();

        for (Building building : EnergyStructureModel.getInstance().getProject().getBuildings()) {

            // Feasibility study authors only count for new buildings
            if ("AUTEUR_STUDY_FAIS".equals(roleType) && !building.isNewBuilding()) {
                continue;
            } else
                for (DocumentElements documentElement : building.getDocumentElementsList()) {

                    // Only document elements whose key equals documentType are examined; the role
                    // to inspect may then be remapped per document type.
                    if (documentElement.getKey().equals(documentType)) {

                        String roleToCheck = roleType;
                        // For "ENGAGEMENT_PEB_RI", an architect or feasibility author who is also
                        // the responsible person is looked up in the "RESPONSABLE_PEB" role, and
                        // an absent one sets roleToCheck to null. For "RW_DECLARATION_SIMPLE", an
                        // architect not flagged as present sets it to null. Null skips the
                        // document.
                        switch (documentType) {
                            case "ENGAGEMENT_PEB_RI" -> {
                                // Replace by the Architect Responsible Peb if the Architect is also the corresponding Architect
                                if (roleType.equals("ARCHITECTE")
                                    && documentElement.getAttributeValue(ElementAttributesExtend.ARCHITECT_PRESENT)
                                       == ElementAttributesExtend.ARCHITECT_IS_RESPONSABLE) {
                                    // For example roleType "ARCHITECTE" with ARCHITECT_PRESENT
                                    // equal to ARCHITECT_IS_RESPONSABLE searches the
                                    // "RESPONSABLE_PEB" participants of that document.
                                    roleToCheck = "RESPONSABLE_PEB";
                                }
                                if (roleType.equals("AUTEUR_STUDY_FAIS")
                                    && documentElement.getAttributeValue(ElementAttributesExtend.EF_PRESENT)
                                       == ElementAttributesExtend.AEF_IS_RESPONSABLE) {
                                    roleToCheck = "RESPONSABLE_PEB";
                                }
                                if (roleType.equals("ARCHITECTE")
                                    && documentElement.getAttributeValue(ElementAttributesExtend.ARCHITECT_PRESENT)
                                       == ElementAttributesExtend.NO_ARCHITECT) {
                                    roleToCheck = null;
                                }
                                if (roleType.equals("AUTEUR_STUDY_FAIS")
                                    && documentElement.getAttributeValue(ElementAttributesExtend.EF_PRESENT)
                                       == ElementAttributesExtend.NO_EF) {
                                    roleToCheck = null;
                                }
                            }
                            case "RW_DECLARATION_SIMPLE" -> {
                                if (roleType.equals("ARCHITECTE") && !documentElement.getAttributeBooleanValue(
                                        ElementAttributesExtend.ARCHITECT_PRESENT_BOOLEAN)) {
                                    roleToCheck = null;
                                }
                            }
                            default -> {
                            }
                        }

                        // A document without the role being checked is skipped rather than
                        // failing.
                        if (roleToCheck != null && documentElement.getRole(roleToCheck) != null) {

                            for (Participant participantToCheck : documentElement.getRole(roleToCheck).getParticipantList()) {

                                // The contains check keeps a building from being added again when
                                // the participant is found in several of its documents or roles.
                                if (participantToCheck.equals(participant) && !toReturn.contains(building)) {
                                    toReturn.add(building);
                                }
                            }
                        }
                    }
                }
        }
        return toReturn;
    }

    /**
     * Returns the one shared instance created when the class loads.
     */
    public static ParticipantService getInstance() {
        return instance;
    }

}
