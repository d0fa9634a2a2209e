/*
 * Builds, copies, clears and looks up the DocumentElements that hang off a project, its buildings
 * and its functional zones. Document lists are created from XML type definitions: each type gets a
 * DocumentElements with its annexes and roles, also read from XML and matched by comma-separated
 * ids. copyDocument moves attributes, participants, attachments and studied technics from one
 * document into another, and clearDocumentInfo empties those same areas. Both end by refreshing
 * the editor context, and copyDocument also fires change notifications. Other methods build export
 * file names, decide which documents can be sent, derive RW roles for an initial declaration,
 * gather per-declarant clones of project documents, and pick the document language code.
 */
package com.quasara.peb.model.administrative.services;

import com.quasara.peb.model.administrative.annexes.Annexes;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.document.DocumentElementsXmlModel;
import com.quasara.peb.model.administrative.document.EPBSContainer;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.administrative.technic.StudiedCombinedTechnic;
import com.quasara.peb.model.administrative.technic.StudiedTechnic;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.DocumentElementsContainer;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.NullBuilding;
import com.quasara.peb.model.core.OutsidePEBEntityRW;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.CloneUtils;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.GlobalValues;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class DocumentService {

  /**
   * Eagerly created single instance returned by getInstance. The class mixes static helpers with
   * instance methods, so instance methods are reached through this object.
   */
  private static final DocumentService instance = new DocumentService();

  private static final Logger log = LogManager.getLogger(DocumentService.class);

  private DocumentService() {
    /* singleton */
  }

  public static DocumentService getInstance() {
    return instance;
  }

  /**
   * Tri-state answer: null unless the document is an initial RW declaration with ARCHITECT_PRESENT
   * set, false for NO_ARCHITECT, and true for any other value. copyDocument relies on the null
   * case to leave ARCHITECT_PRESENT_BOOLEAN unset when the source says nothing.
   */
  public static Boolean isArchitectPresentInDI(final DocumentElements diDocumentElements) {
    if (diDocumentElements != null && diDocumentElements.isRwDeclarationInitial()) {
      final ElementAttributesExtend architectPresentDI = diDocumentElements
          .getAttributeValue(ElementAttributesExtend.ARCHITECT_PRESENT, ElementAttributesExtend.class);
      if (architectPresentDI != null) {
        if (architectPresentDI == ElementAttributesExtend.NO_ARCHITECT) {
          return false;
        }
        return true;
      }
    }
    return null;
  }

  /**
   * Copies in place and does nothing when the source is null; the destination must be non-null
   * whenever the source is not. Outside entities and annex attachments are appended to what the
   * destination already holds, while studied technics are replaced. The context refresh, listener
   * call and notification run only after every change is made.
   */
  public static void copyDocument(final DocumentElements sourceDocument, final DocumentElements destinationDocument) {

    if (sourceDocument != null) {

      destinationDocument.setAttributeValue(ElementAttributesExtend.HAS_EXCEPTIONS,
          sourceDocument.getAttributeValue(ElementAttributesExtend.HAS_EXCEPTIONS, Boolean.class));
      destinationDocument.setAttributeValue(ElementAttributesExtend.FS_DEVELOPED_WITH_DGO4,
          sourceDocument.getAttributeValue(ElementAttributesExtend.FS_DEVELOPED_WITH_DGO4, Boolean.class));
      destinationDocument.setAttributeValue(ElementAttributesExtend.STUDIED_COMBINED_TECHNICS_PRESENT,
          sourceDocument.getAttributeValue(ElementAttributesExtend.STUDIED_COMBINED_TECHNICS_PRESENT, Boolean.class));
      destinationDocument.setAttributeValue(ElementAttributesExtend.ALTERNATIVE_CALCULATION,
          sourceDocument.getAttributeValue(ElementAttributesExtend.ALTERNATIVE_CALCULATION, Boolean.class));
      destinationDocument.setAttributeValue(ElementAttributesExtend.SEVERAL_RESPONSABLES,
          sourceDocument.getAttributeValue(ElementAttributesExtend.SEVERAL_RESPONSABLES, Boolean.class));

      // A simple declaration stores architect presence as a Boolean, while the other documents use
      // the enum attributes. A simple destination fed from another document type therefore gets
      // the Boolean derived by isArchitectPresentInDI.
      if ("RW_DECLARATION_SIMPLE".equals(destinationDocument.getKey())) {
        if ("RW_DECLARATION_SIMPLE".equals(sourceDocument.getKey())) {
          destinationDocument.setAttributeValue(ElementAttributesExtend.ARCHITECT_PRESENT_BOOLEAN,
              sourceDocument.getAttributeValue(ElementAttributesExtend.ARCHITECT_PRESENT_BOOLEAN, Boolean.class));
        } else {
          destinationDocument.setAttributeValue(ElementAttributesExtend.ARCHITECT_PRESENT_BOOLEAN,
              isArchitectPresentInDI(sourceDocument));
        }
      } else {
        destinationDocument.setAttributeValue(ElementAttributesExtend.EF_PRESENT,
            sourceDocument.getAttributeValue(ElementAttributesExtend.EF_PRESENT, ElementAttributesExtend.class));
        destinationDocument.setAttributeValue(ElementAttributesExtend.ARCHITECT_PRESENT,
            sourceDocument.getAttributeValue(ElementAttributesExtend.ARCHITECT_PRESENT, ElementAttributesExtend.class));
        destinationDocument.setAttributeValue(ElementAttributesExtend.FEASABILITY_TECHNICAL_DESCRIPTION, sourceDocument
            .getAttributeValue(ElementAttributesExtend.FEASABILITY_TECHNICAL_DESCRIPTION, String.class));
        destinationDocument.setAttributeValue(ElementAttributesExtend.DEROGATION_EXIGENCE_RE_DESCRIPTION, sourceDocument
            .getAttributeValue(ElementAttributesExtend.DEROGATION_EXIGENCE_RE_DESCRIPTION, String.class));

      }

      // Each outside entity is copied into a new instance, so the destination does not share
      // entity objects with the source.
      for (final OutsidePEBEntityRW outsidePEBEntityRW : sourceDocument.getOutsidePEBEntityRWs()) {
        final OutsidePEBEntityRW newOutsidePEBEntityRW = new OutsidePEBEntityRW();
        AbstractElementUtil.copyAbstractElement(outsidePEBEntityRW, newOutsidePEBEntityRW);
        destinationDocument.addOutsidePEBEntityRW(newOutsidePEBEntityRW);
      }

      // The context is refreshed here so that role lookups below see the outside entities just
      // added.
      EditorContextHandler.refreshContext();

      // Participants come from the source role that has the same key; destination roles with no
      // counterpart in the source are left untouched.
      for (final Roles roles : destinationDocument.getXmlRolesList()) {

        if (sourceDocument.getRole(roles.getKey()) != null) {
          for (final Participant participant : sourceDocument.getRole(roles.getKey()).getParticipantList()) {

            // In a provisional declaration, only participants tied to the destination's functional
            // zone are kept. DECLARANT_PEB checks the participant's functional zone list, and
            // RESPONSABLE_PEB checks its responsible zone list.
            if (destinationDocument.isRwDeclarationProvisoire() && roles.getKey().equals("DECLARANT_PEB")) {
              if (participant.getFunctionalZoneList().contains(destinationDocument.getFunctionalZone())) {
                roles.setParticipant(participant);
              }
            } else if (destinationDocument.isRwDeclarationProvisoire() && roles.getKey().equals("RESPONSABLE_PEB")) {
              if (participant.getResponsableFunctionalZoneList().contains(destinationDocument.getFunctionalZone())) {
                roles.setParticipant(participant);
              }
            } else {
              roles.setParticipant(participant);
            }

          }
        }
      }

      for (final Annexes annexes : destinationDocument.getAnnexes()) {

        // Attachments are matched by annex key and appended, so copying twice into the same
        // document adds the same attachments twice.
        final Annexes annexe = sourceDocument.getAnnexe(annexes.getKey());

        if (annexe != null) {
          annexes.getAttachmentList().addAll(annexe.getAttachmentList());
        }

      }

      // Only an initial declaration source replaces the studied technics of a final, provisional
      // or initial destination. Each technic is copied into a new object.
      if (((destinationDocument.isRwDeclarationFinale() || destinationDocument.isRwDeclarationProvisoire()
          || destinationDocument.isRwDeclarationInitial())) && (sourceDocument.isRwDeclarationInitial())) {

        destinationDocument.getStudiedTechnics().clear();

        for (final StudiedTechnic studiedTechnic : sourceDocument.getStudiedTechnics()) {

          final StudiedTechnic newStudiedTechnic = new StudiedTechnic();
          AbstractElementUtil.copyAbstractElement(studiedTechnic, newStudiedTechnic);
          destinationDocument.addStudiedTechnic(newStudiedTechnic);
        }

        destinationDocument.getStudiedCombinedTechnics().clear();

        for (final StudiedCombinedTechnic studiedCombinedTechnic : sourceDocument.getStudiedCombinedTechnics()) {
          final StudiedCombinedTechnic newStudiedTechnic = new StudiedCombinedTechnic();
          AbstractElementUtil.copyAbstractElement(studiedCombinedTechnic, newStudiedTechnic);
          destinationDocument.addStudiedCombinedTechnic(newStudiedTechnic);
        }
      }

      // A simple declaration source does not supply technics itself. Instead, the list held by
      // StudiedTechnicService is added to the destination as-is, without copies and without
      // clearing first.
      if (((destinationDocument.isRwDeclarationFinale() || destinationDocument.isRwDeclarationProvisoire()
          || destinationDocument.isRwDeclarationInitial())) && (sourceDocument.isRwDeclarationSimple())) {

        destinationDocument.getStudiedTechnics().addAll(StudiedTechnicService.getInstance().getStudiedTechnics());

      }

      EditorContextHandler.refreshContext();
      // Listeners are notified with a null attribute, meaning the whole document changed rather
      // than one attribute.
      AttributeChangeHandler.instance().notifyAttributeChangeListener(destinationDocument, null);

      NotificationsFacade.getInstance().notify(destinationDocument);

    }
  }

  /**
   * Resets the attributes listed below to unset and empties outside entities, the participant
   * lists of every role, every annex's attachments and both studied technic lists. The roles and
   * annexes themselves stay in place.
   */
  public static void clearDocumentInfo(final DocumentElements documentElements) {

    documentElements.clearAttributeValue(ElementAttributesExtend.HAS_EXCEPTIONS);
    documentElements.clearAttributeValue(ElementAttributesExtend.FS_DEVELOPED_WITH_DGO4);
    documentElements.clearAttributeValue(ElementAttributesExtend.ALTERNATIVE_CALCULATION);
    documentElements.clearAttributeValue(ElementAttributesExtend.ALTERNATIVE_CALCULATION_DESCRIPTION);
    documentElements.clearAttributeValue(ElementAttributesExtend.DEROGATION_EXIGENCE_RE_DESCRIPTION);
    documentElements.clearAttributeValue(ElementAttributesExtend.FEASABILITY_TECHNICAL_DESCRIPTION);
    documentElements.clearAttributeValue(ElementAttributesExtend.ARCHITECT_PRESENT);
    documentElements.clearAttributeValue(ElementAttributesExtend.SEVERAL_RESPONSABLES);
    documentElements.clearAttributeValue(ElementAttributesExtend.EF_PRESENT);
    documentElements.clearAttributeValue(ElementAttributesExtend.ARCHITECT_PRESENT_BOOLEAN);

    documentElements.getOutsidePEBEntityRWs().clear();

    for (final Roles roles : documentElements.getXmlRolesList()) {
      roles.getParticipantList().clear();
    }

    for (final Annexes annexes : documentElements.getAnnexes()) {
      annexes.getAttachmentList().clear();
    }

    documentElements.getStudiedTechnics().clear();
    documentElements.getStudiedCombinedTechnics().clear();

    EditorContextHandler.refreshContext();

  }

  /**
   * Gives "QFV_" plus the sanitized current project name plus the current day as eight digits
   * (year, month, day). There is no file extension.
   */
  public String getTemplateQFVFilename() {
    return "QFV_"
        + removeIllegalCharacterForFileName(EnergyStructureModel.getInstance().getProject().getName())
        + "_"
        + new SimpleDateFormat("yyyyMMdd").format(new Date());
  }

  /**
   * Joins name, track number, code and day with underscores. Only the name is sanitized, so the
   * other parts must already be file-name friendly.
   */
  public String getTemplateEpbsFilename(final EPBSContainer epbsContainer) {
    return "SV_"
        + removeIllegalCharacterForFileName(epbsContainer.getName())
        + "_"
        + epbsContainer.getTrackNumber()
        + "_"
        + epbsContainer.getCode()
        + "_"
        + new SimpleDateFormat("yyyyMMdd").format(new Date());
  }

  /**
   * Like the EPBS name, but it also embeds the code of the zone's building, so the zone must have
   * a building.
   */
  public String getTemplateEpbaFilename(final FunctionalZone functionalZone) {
    return "AG_"
        + removeIllegalCharacterForFileName(functionalZone.getName())
        + "_"
        + functionalZone.getTrackNumber()
        + "_"
        + functionalZone.getBuilding().getCode()
        + "_"
        + functionalZone.getCode()
        + "_"
        + new SimpleDateFormat("yyyyMMdd").format(new Date());
  }

  public String getTemplateBuildingFilename(final Building building) {
    // Here sanitizing covers the whole joined string, including the identifier.
    return removeIllegalCharacterForFileName(building.getName() + "_" + building.getPebIdentifer());
  }

  /**
   * Trims first, then deletes every character Windows rejects in file names. Example: " a /b: "
   * trims to "a /b:", then becomes "a b". Inner spaces are kept. A null name throws
   * NullPointerException.
   */
  public String removeIllegalCharacterForFileName(final String fileName) {
    return fileName.trim().replaceAll("[\\\\/:\"*?<>|]+", "");
  }

  /**
   * Convenience overload that hides the technical files document (FILES_TECHNIC) and nothing else.
   */
  public List<DocumentElements> getFilteredDocumentElementList(final List<DocumentElements> documentElementsList,
      final DocumentElementsContainer abstractElement) {
    return getFilteredDocumentElementList(documentElementsList, abstractElement,
        Collections.singletonList("FILES_TECHNIC"));
  }

  /**
   * Keeps input order. A document survives when DocumentListFilterService accepts it for the
   * container and its key is not in ignoredDocuments.
   */
  public List<DocumentElements> getFilteredDocumentElementList(final List<DocumentElements> documentElementsList,
      final DocumentElementsContainer abstractElement, final List<String> ignoredDocuments) {
    final List<DocumentElements> returndocumentElementsList = new ArrayList<>();

    for (final DocumentElements documentElements : documentElementsList) {

      if (DocumentListFilterService.getInstance().isFilteredDocument(abstractElement, documentElements)
          && !ignoredDocuments.contains(documentElements.getKey())) {
        returndocumentElementsList.add(documentElements);
      }
    }

    return returndocumentElementsList;
  }

  /**
   * Replaces the document list of a Project, Building or FunctionalZone with a freshly built one.
   * Any other container is left unchanged, but the context is still refreshed.
   */
  public void initiallizeDocumentList(final DocumentElementsContainer abstractElement) {

    if (abstractElement instanceof Project) {
      ((Project) abstractElement).setDocumentElementsList(getDocumentElementsList(abstractElement));

    }

    if (abstractElement instanceof Building) {
      ((Building) abstractElement).setDocumentElementsList(getDocumentElementsList(abstractElement));
    }

    if (abstractElement instanceof FunctionalZone) {
      ((FunctionalZone) abstractElement).setDocumentElementsList(getDocumentElementsList(abstractElement));

    }

    EditorContextHandler.refreshContext();
  }

  /**
   * Creates one document per XML type defined for the container. The container must also be an
   * AbstractElement, or the cast throws ClassCastException.
   */
  public List<DocumentElements> getDocumentElementsList(final DocumentElementsContainer abstractElement) {
    final List<DocumentElements> documentElementses = new ArrayList<>();
    final List<DocumentElementsXmlModel> documentTypeLists = DocumenXmlSource.getDocumentTypeListFromXML(abstractElement);

    for (final DocumentElementsXmlModel documentType : documentTypeLists) {
      documentElementses.add(initialDocumentElements(documentType, (AbstractElement) abstractElement));
    }

    return documentElementses;
  }

  /**
   * If any step throws, the error is logged and the partly filled document is still returned.
   * Annexes come before roles, so a failure there also leaves the document without roles.
   */
  private DocumentElements initialDocumentElements(final DocumentElementsXmlModel documentType,
      final AbstractElement abstractElement) {
    final DocumentElements documentElements = new DocumentElements();

    try {
      documentElements.setKey(documentType.getKey());
      documentElements.setName(documentType.getName());
      documentElements.setTitle(documentType.getTitle());
      documentElements.setDescription(documentType.getDescription());
      documentElements.setProduceby(documentType.getProduceby());
      documentElements.setType(documentType.getType());
      documentElements.setRegion(documentType.getRegion());
      documentElements.setAbstractElement(abstractElement);

      initialDocumentAnnexes(documentType.getAnnexeskey(), documentElements);
      initialDocumentRoles(documentType.getRolekey(), documentElements);

    } catch (final Exception e) {
      log.error("Error in initial document elements");

    }
    return documentElements;
  }

  /**
   * annexesId is a comma-separated id list compared exactly, with no trimming. Example: "A1,A3"
   * adds annexes with ids A1 and A3, but "A1, A3" would look for " A3" and miss it. A null id list
   * is caught and logged.
   */
  public void initialDocumentAnnexes(final String annexesId, final DocumentElements documentElements) {

    try {

      final List<Annexes> annexesList = DocumenXmlSource.getAnnexesListFromXML();

      final String[] annexeskeyList = annexesId.split(",");

      for (final Annexes annexe : annexesList) {

        // Every annex read from XML gets this document as its owner, even annexes that are not
        // added to it.
        annexe.setDocumentElements(documentElements);

        // An annex whose key the document already holds is skipped, so duplicate keys in the XML
        // add only the first.
        if (isInArray(annexeskeyList, annexe.getId()) && !documentElements.containAnnexes(annexe.getKey())) {
          documentElements.addAnnexe(annexe);
        }

      }

    } catch (final Exception e) {

      log.error("Error in initial document Annexe elements :" + documentElements);

    }
  }

  /**
   * Linear scan with exact, case-sensitive comparison. The index is advanced inside the condition,
   * so every entry is checked once.
   */
  private Boolean isInArray(final String[] stringList, final String key) {

    int i = 0;
    while (i < stringList.length) {

      if (key.equals(stringList[i++])) {
        return true;

      }

    }

    return false;
  }

  /**
   * Returns the first document with a matching key, or null when none matches.
   */
  public DocumentElements getDocumentElementsFromContainerByKey(
      final DocumentElementsContainer documentElementsContainer, final String key) {
    for (final DocumentElements documentElements : documentElementsContainer.getDocumentElementsList()) {
      if (documentElements.getKey().equals(key)) {
        return documentElements;
      }
    }
    return null;
  }

  /**
   * Keeps the order of the requested keys and drops keys with no document. A key listed twice
   * yields the same document twice.
   */
  public List<DocumentElements> getDocumentElementsFromContainerByKeys(
      final DocumentElementsContainer documentElementsContainer, final List<String> keys) {
    return keys.stream().map(key -> getDocumentElementsFromContainerByKey(documentElementsContainer, key))
        .filter(Objects::nonNull)
        .collect(Collectors.toCollection(ArrayList::new));
  }

  /**
   * Same lookup as above, applied to the document list of the currently loaded project.
   */
  public DocumentElements getDocumentElementsFromProjectByKey(final String key) {
    return getDocumentElementsFromContainerByKey(
        EnergyStructureModel.getInstance().getProject(),
        key);
  }

  /**
   * The checks run in order and the first match decides. Several keys are never sent. The
   * DECLARATION_PEB_* documents, PROPOSITION_PEB and NOTIFICATION_START are sent only in debug or
   * administration mode. DECLARATION_PEB under pre-2015 Brussels rules is sent only in
   * administration mode. Any other key, including unknown ones, returns true.
   */
  public boolean isDocumentToSent(final String docKey) {
    if (docKey.equals("INTERMEDIATE_REPORT")) {
      return false;
    }

    if (docKey.equals("RW_FAISABILITY_STUDY")) {
      return false;
    }

    if (docKey.equals("RW_DECLARATION_SIMPLE")) {
      return false;
    }

    if (docKey.equals("BOILER_OPTIMIZATION")) {
      return false;
    }

    if (!GlobalValues.isDebug && !GlobalValues.isAdministration &&
        (docKey.equals("DECLARATION_PEB_URS")
            || docKey.equals("DECLARATION_PEB_UN_UAN_URL")
            || docKey.equals("DECLARATION_PEB_SIMPLE")
            || docKey.equals("PROPOSITION_PEB")
            || docKey.equals("NOTIFICATION_START"))) {
      return false;

    }

    if (docKey.equals("FILES_TECHNIC") ||
        docKey.equals("FAISABLE_STUDY")) {
      return false;
    }

    if (docKey.equals("DECLARATION_PEB")
        && VersionDependantValues.getInstance().isRegulationRBCBefore2015()
        && !GlobalValues.isAdministration) {
      return false;
    }

    return true;
  }

  /**
   * Only the feasibility study and the technical files are excluded from completion.
   */
  public boolean canDocumentBeComplete(final String docKey) {
    return !docKey.equals("FAISABLE_STUDY") && !docKey.equals("FILES_TECHNIC");
  }

  /**
   * Same matching as initialDocumentAnnexes, but without the duplicate-key check. Matching roles
   * are appended to the document's XML role list in XML order, and failures are printed to
   * standard error.
   */
  public void initialDocumentRoles(final String roleskey, final DocumentElements documentElements) {
    try {
      final List<Roles> rolsList = DocumenXmlSource.getRolesListFromXML();
      final String[] roleskeyList = roleskey.split(",");
      final Iterator<Roles> it = rolsList.iterator();
      while (it.hasNext()) {
        final Roles roles = it.next();
        if (isInArray(roleskeyList, roles.getId())) {
          documentElements.getXmlRolesList().add(roles);
        }
      }
    } catch (final Exception e) {
      System.err.println("Error in initial document Roles elements :" + documentElements);
    }
  }

  /**
   * Returns an empty list unless the document is an initial RW declaration. Each role returned is
   * a new Roles object with its own copy of the participant list, so editing the result does not
   * change the document's roles.
   */
  public List<Roles> getRwRolesUsedByDI(final DocumentElements di) {
    final ArrayList<Roles> toReturn = new ArrayList<>();
    if (!di.isRW()) {
      return toReturn;
    }

    if (!di.isRwDeclarationInitial()) {
      return toReturn;
    }

    for (final Roles roles : di.getXmlRolesList()) {
      // The architect role is dropped when there is no architect or when the architect is also the
      // PEB responsible. The feasibility-study author role is dropped when there is no author or
      // when the author is also the responsible.
      if ((roles.getKey().equals("ARCHITECTE")
          && (di
              .getAttributeValue(ElementAttributesExtend.ARCHITECT_PRESENT) == ElementAttributesExtend.NO_ARCHITECT
              || di.getAttributeValue(
                  ElementAttributesExtend.ARCHITECT_PRESENT) == ElementAttributesExtend.ARCHITECT_IS_RESPONSABLE))
          ||
          (roles.getKey().equals("AUTEUR_STUDY_FAIS")
              && (di.getAttributeValue(ElementAttributesExtend.EF_PRESENT) == ElementAttributesExtend.NO_EF
                  || di.getAttributeValue(
                      ElementAttributesExtend.EF_PRESENT) == ElementAttributesExtend.AEF_IS_RESPONSABLE))) {
        continue;
      } else if (roles.getKey().equals("RESPONSABLE_PEB")) {
        Roles toAdd = new Roles();
        toAdd.setId(roles.getId());
        toAdd.setLevel(roles.getLevel());
        toAdd.setOrder(roles.getOrder());
        toAdd.setSelected(roles.getSelected());
        toAdd.setParticipantList(new ArrayList<>(roles.getParticipantList()));
        if (di.getAttributeValue(
            ElementAttributesExtend.ARCHITECT_PRESENT) == ElementAttributesExtend.ARCHITECT_IS_RESPONSABLE) {
          toAdd.setKey("ARCHITECTE_RESPONSABLEPEB");
        } else {
          toAdd.setKey("RESPONSABLE_PEB");
        }
        toReturn.add(toAdd);
        if (di.getAttributeValue(ElementAttributesExtend.EF_PRESENT) == ElementAttributesExtend.AEF_IS_RESPONSABLE) {
          toAdd = new Roles();
          toAdd.setId(roles.getId());
          toAdd.setLevel(roles.getLevel());
          toAdd.setOrder(roles.getOrder());
          toAdd.setSelected(roles.getSelected());
          toAdd.setParticipantList(new ArrayList<>(roles.getParticipantList()));
          toAdd.setKey("AUTEUR_STUDY_FAIS");

          toReturn.add(toAdd);
        }
      } else {
        final Roles toAdd = new Roles();
        toAdd.setId(roles.getId());
        toAdd.setLevel(roles.getLevel());
        toAdd.setOrder(roles.getOrder());
        toAdd.setSelected(roles.getSelected());
        toAdd.setParticipantList(new ArrayList<>(roles.getParticipantList()));
        toAdd.setKey(roles.getKey());
        toReturn.add(toAdd);
      }
    }

    return toReturn;
  }

  /**
   * Groups, by document key, every container whose filtered document lists the declarant among its
   * Brussels declarants. Each key then produces one clone of the project-level document with that
   * key, tagged with the declarant and those containers. Result order follows HashMap iteration,
   * and keys with no project-level document are dropped.
   */
  public List<DocumentElements> getDocumentsForDeclarant(final Project project, final Participant declarant,
      final List<String> documentKeys) {
    final HashMap<String, HashSet<DocumentElementsContainer>> docKeysContainerMap = new HashMap<>();
    for (final DocumentElements document : getFilteredSubDocumentsByKeys(project, documentKeys)) {
      for (final Participant declarantsForContainer : ParticipantService.getInstance()
          .getRBCDeclarantParticipantList(document.getAbstractElement())) {
        if (declarantsForContainer.equals(declarant)) {
          final HashSet<DocumentElementsContainer> documentElementsContainers = docKeysContainerMap
              .get(document.getKey());
          final DocumentElementsContainer docElementContainer = (DocumentElementsContainer) document
              .getAbstractElement();
          // The set for this document is merged with the containers already gathered under the
          // same key, so repeated keys keep extending one set.
          final HashSet<DocumentElementsContainer> containers = findParentChildContainersForDeclarant(declarant,
              docElementContainer);
          if (documentElementsContainers != null) {
            containers.addAll(documentElementsContainers);
          }
          docKeysContainerMap.put(document.getKey(), containers);
        }
      }
    }

    final ArrayList<DocumentElements> toReturn = new ArrayList<>();
    for (final String key : docKeysContainerMap.keySet()) {
      final DocumentElements clonedProjectDocument = getEquivalentProjectElement(key);
      if (clonedProjectDocument != null) {
        clonedProjectDocument.setDeclarant(declarant);
        clonedProjectDocument.setAssociatedContainers(new ArrayList<>(docKeysContainerMap.get(key)));
        toReturn.add(clonedProjectDocument);
      }
    }

    return toReturn;

  }

  /**
   * A building brings in the zones where the same participant is also a declarant. A zone brings
   * in its building whether or not the participant declares there. The set removes repeats.
   */
  private HashSet<DocumentElementsContainer> findParentChildContainersForDeclarant(final Participant declarant,
      final DocumentElementsContainer docElementContainer) {
    final HashSet<DocumentElementsContainer> parentChildContainers = new HashSet<>();
    parentChildContainers.add(docElementContainer);
    if (docElementContainer instanceof Building) {
      ((Building) docElementContainer).getFunctionalZones().stream()
          .filter(functionalZone -> ParticipantService.getInstance()
              .getRBCDeclarantParticipantList(functionalZone)
              .contains(declarant))
          .forEach(parentChildContainers::add);
    } else if (docElementContainer instanceof FunctionalZone) {
      parentChildContainers.add(((FunctionalZone) docElementContainer).getBuilding());
    }
    return parentChildContainers;
  }

  /**
   * Walks every document container reachable from the element, keeps the requested keys, applies
   * the list filter per container, and flattens the result into one list.
   */
  private List<DocumentElements> getFilteredSubDocumentsByKeys(final AbstractElement abstractElement,
      final List<String> documentKeys) {
    return AbstractElementUtil.getAllElement(abstractElement, DocumentElementsContainer.class)
        .stream()
        .map(documentElementsContainer -> getFilteredDocumentElementList(
            getDocumentElementsFromContainerByKeys(documentElementsContainer, documentKeys),
            documentElementsContainer))
        .flatMap(Collection::stream)
        .collect(Collectors.toList());
  }

  /**
   * The owner link and associated building are cleared before cloning, so the clone is made
   * without them. They are then restored on the original. The clone is attached to the project,
   * with a NullBuilding as its building.
   */
  private DocumentElements getEquivalentProjectElement(final String docKey) {
    for (final DocumentElements element : EnergyStructureModel.getInstance().getProject().getDocumentElementsList()) {
      if (element.getKey().equals(docKey)) {
        final AbstractElement savedAbstractElement = element.getAbstractElement();
        element.setAbstractElement(null);

        final Building savedAssociatedBuilding = element.getAssociatedBuilding();
        element.updateAssociatedBuilding(null);

        final DocumentElements participantDocument = (DocumentElements) CloneUtils.clone(element, false);
        element.setAbstractElement(savedAbstractElement);
        element.updateAssociatedBuilding(savedAssociatedBuilding);

        participantDocument.updateAssociatedBuilding(new NullBuilding());
        participantDocument.setAbstractElement(element.getProject());
        return participantDocument;
      }
    }

    return null;

  }

  /**
   * True only for a Brussels project under the post-2015 rules when documents are not classified
   * at project level.
   */
  public boolean documentPerParticipantAttributeVisible() {
    return EnergyStructureModel.getInstance().getProject().isRB()
        && !VersionDependantValues.getInstance().isRegulationRBCBefore2015()
        && !DocumentLevelClassifier.getInstance().isProjectDocumentLevel();
  }

  /**
   * The region picks the attribute to read: Wallonia and Brussels each have their own language
   * setting, and Flanders is always Dutch. An unknown region throws, and a null region throws
   * NullPointerException at the switch.
   */
  public String getProjectLanguageCode(final Project project) {

    final ProjectInformation projInfo = project.getProjectInformation();
    final ElementAttributes region = projInfo.getRegion();

    IElementAttributes language;

    switch (region) {
      case WALLONIE:
        language = projInfo.getAttributeValue(ElementAttributes.DOC_LANGUAGE_RW, ElementAttributes.class);
        break;
      case BRUXELLES:
        language = projInfo.getAttributeValue(ElementAttributes.DOC_LANGUAGE_RBC, ElementAttributes.class);
        break;
      case VLAANDEREN:
        language = ElementAttributes.DOC_LANGUAGE_NL;
        break;
      default:
        throw new IllegalArgumentException("Unknown Region : " + region);
    }

    // Falls back to "fr" when no language is set or the value is not French, Dutch or German.
    // Example: a Brussels project with DOC_LANGUAGE_RBC unset returns "fr".
    String lang = "fr";
    if (language != null) {
      switch (language.getElementAttributes()) {

        case DOC_LANGUAGE_FR:
          lang = "fr";
          break;
        case DOC_LANGUAGE_NL:
          lang = "nl";
          break;
        case DOC_LANGUAGE_DE:
          lang = "de";
          break;
        default:
          lang = "fr";
      }
    }

    return lang;
  }

}
