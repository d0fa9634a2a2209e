/*
 * Applies a user's choices from a BIM import preview to the current project, working on groups of
 * import elements that each carry an ADD, CHANGE or DELETE tag. Callers register groups with
 * addAllTreeElements, then call executeImport, which sorts the groups by tag and sends each group
 * to the matching add, change or remove routine. Adding and removing both walk the containment
 * chain Project, Building, ProtectedVolume, FunctionalZone, VentilationZone, EnergeticSector,
 * FunctionalPart, then Space and Paroi, using mutually recursive helpers. The registered groups
 * and the list of non-blocking errors are shared singleton state that afterImportActions resets
 * through clean once the import finishes.
 */
package com.quasara.peb.logic.administrative.document.xml.BIM;

import com.quasara.peb.logic.library.DBToolbarServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.composite.OperationFindByBimId;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiRole;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.exigences.ExigenceEngine;
import com.quasara.peb.model.libraries.elements.AbstractUserParoi;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.systems.SystemFactory;
import com.quasara.peb.model.validation.framework.ReflectionUtils;
import com.quasara.peb.util.AttribTools;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Getter;
import lombok.NonNull;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class BimImportModel {
    /**
     * Used to trace library creation and linking of parois, and to log reflection failures before
     * they are rethrown.
     */
    private static final Logger log = LogManager.getLogger(BimImportModel.class);
    /**
     * Eagerly created singleton, so there is one shared set of registered groups and collected
     * errors across all callers.
     */
    @Getter
    private static final BimImportModel instance = new BimImportModel();
    /**
     * Holds problems that do not stop the import, such as a failed element removal or a library
     * element that cannot be found; executeImport returns a copy of it.
     */
    private List<ValidationError> nonBlockingErrorsDuringImport = new ArrayList<>();
    /**
     * Maps each group of import elements to its display tag. A set equal to one already registered
     * replaces that group's tag, because the set itself is the map key.
     */
    private Map<Set<AbstractBimImportElement>, BimTypeOfDisplay> allTreeElements = new HashMap<>();
    /**
     * Obtained once when the class loads and used for every removal and for updating the primary
     * building after import.
     */
    public CoreServices coreService = ServicesFacade.getInstance().getCoreServices();

    private BimImportModel() {
    }

    /**
     * True for the six container levels from Building down to EnergeticSector; spaces, parois and
     * projects return false.
     */
    public boolean isShouldHaveAtLeastOneObjectClass(AbstractElement abstractElement) {
        return abstractElement instanceof Building || abstractElement instanceof ProtectedVolume || abstractElement instanceof FunctionalZone || abstractElement instanceof FunctionalPart || abstractElement instanceof VentilationZone || abstractElement instanceof EnergeticSector;
    }
    /**
     * Only parois can be created in or linked with the element library; doParoiLibraryImport
     * follows the same rule.
     */
    public boolean isAllowedForLibraryImport(AbstractElement abstractElement) {
        return abstractElement instanceof Paroi;
    }

    /**
     * Replaces both collections with new ones instead of clearing them, so a list already handed
     * out, such as the copy returned by executeImport, is not affected.
     */
    public void clean() {
        allTreeElements = new HashMap<>();
        nonBlockingErrorsDuringImport = new ArrayList<>();
    }

    /**
     * Must be called for every group before executeImport, because only registered groups are
     * processed.
     */
    public void addAllTreeElements(Set<AbstractBimImportElement> importElements, BimTypeOfDisplay bimTypeOfDisplay) {
        allTreeElements.put(importElements, bimTypeOfDisplay);
    }

    public List<ValidationError> executeImport(BimXmlImporter importer) {
        Project bimProject = importer.getAdapter().getProject();
        // groups are processed in the order of their BimTypeOfDisplay
        Map<Set<AbstractBimImportElement>, BimTypeOfDisplay> setBimTypeOfDisplayMap = sortByValue(allTreeElements);
        for (Map.Entry<Set<AbstractBimImportElement>, BimTypeOfDisplay> listBimTypeOfDisplayEntry : setBimTypeOfDisplayMap.entrySet()) {
            // A group whose tag is none of the three cases falls through the switch and is
            // skipped.
            switch (listBimTypeOfDisplayEntry.getValue()) {
                case ADD -> addElements(bimProject, listBimTypeOfDisplayEntry.getKey(), importer);
                case CHANGE -> changeElements(listBimTypeOfDisplayEntry.getKey());
                case DELETE -> removeElements(bimProject, listBimTypeOfDisplayEntry.getKey());
            }
        }
        // The copy is taken before afterImportActions, which calls clean and replaces the error
        // list; the caller receives the errors of this import only.
        List<ValidationError> list = new ArrayList<>(nonBlockingErrorsDuringImport);
        afterImportActions(bimProject);
        return list;
    }

    /**
     * Runs once after all groups are applied: it recomputes requirements, regenerates systems and
     * refreshes the primary building for every building, then resets the singleton for the next
     * import.
     */
    public void afterImportActions(Project bimProject) {
        ExigenceEngine.getInstance().updateAllExigence();
        List<Building> buildings = bimProject.getBuildings();
        for (Building building : buildings) {
            SystemFactory.generateSystemsForBuilding(building, false);
            coreService.updatePrimaryBuilding(bimProject, buildings, building);
        }
        // Resets the same instance this method runs on, which drops every registered group and
        // every collected error.
        BimImportModel.getInstance().clean();
    }

    /**
     * Walks one level down from abstractElement and removes matching children, recursing through
     * getElementsToRemove. When selectedElementsToBeRemoved is true it removes elements whose
     * import entry is selected (the DELETE path); when false it removes elements whose import
     * entry is unselected (pruning a newly imported subtree before it is attached).
     */
    private void removeElementsIfNeeded(
            AbstractElement abstractElement,
            Set<AbstractBimImportElement> importElements,
            boolean selectedElementsToBeRemoved) {
        if (abstractElement instanceof Project project) {
            // Candidates are collected first and removed afterwards, so the building list is not
            // changed while the loop is still iterating over it.
            List<Building> toRemove = new ArrayList<>();
            for (Building building : project.getBuildings()) {
                toRemove.addAll(getElementsToRemove(building, importElements, selectedElementsToBeRemoved));
            }
            for (Building building : toRemove) {
                // A non-empty message from the removal is recorded, and only then does the method
                // descend into that building so that matching descendants are still handled one by
                // one; when removal returns no message there is no descent.
                if (addNonBlockingErrorsDuringImport(coreService.removeBuilding(building, false), building)) {
                    removeElementsIfNeeded(building, importElements, selectedElementsToBeRemoved);
                }
            }
        }
        if (abstractElement instanceof Building building) {
            List<ProtectedVolume> toRemove = new ArrayList<>();
            for (ProtectedVolume protectedVolume : building.getProtectedVolumes()) {
                toRemove.addAll(getElementsToRemove(protectedVolume, importElements, selectedElementsToBeRemoved));
            }
            for (ProtectedVolume protectedVolume : toRemove) {
                if (addNonBlockingErrorsDuringImport(coreService.removeEnvelope(protectedVolume, false), protectedVolume)) {
                    removeElementsIfNeeded(protectedVolume, importElements, selectedElementsToBeRemoved);
                }
            }
        }
        if (abstractElement instanceof ProtectedVolume protectedVolume) {
            List<FunctionalZone> toRemove = new ArrayList<>();
            for (FunctionalZone functionalZone : protectedVolume.getFunctionalZones()) {
                toRemove.addAll(getElementsToRemove(functionalZone, importElements, selectedElementsToBeRemoved));
            }
            for (FunctionalZone functionalZone : toRemove) {
                if (addNonBlockingErrorsDuringImport(coreService.removeEnvelope(functionalZone, false), functionalZone)) {
                    removeElementsIfNeeded(functionalZone, importElements, selectedElementsToBeRemoved);
                }
            }
        }
        if (abstractElement instanceof FunctionalZone functionalZone) {
            List<VentilationZone> toRemove = new ArrayList<>();
            for (var ventilationZone : functionalZone.getVentilationZones()) {
                toRemove.addAll(getElementsToRemove(ventilationZone, importElements, selectedElementsToBeRemoved));
            }
            for (VentilationZone ventilationZone : toRemove) {
                if (addNonBlockingErrorsDuringImport(coreService.removeEnvelope(ventilationZone, false), ventilationZone)) {
                    removeElementsIfNeeded(ventilationZone, importElements, selectedElementsToBeRemoved);
                }
            }
        }
        if (abstractElement instanceof VentilationZone ventilationZone) {
            List<EnergeticSector> toRemove = new ArrayList<>();
            for (EnergeticSector energeticSector : ventilationZone.getEnergeticSectors()) {
                toRemove.addAll(getElementsToRemove(energeticSector, importElements, selectedElementsToBeRemoved));
            }
            for (EnergeticSector energeticSector : toRemove) {
                if (addNonBlockingErrorsDuringImport(coreService.removeEnvelope(energeticSector, false), energeticSector)) {
                    removeElementsIfNeeded(energeticSector, importElements, selectedElementsToBeRemoved);
                }
            }
        }
        if (abstractElement instanceof EnergeticSector energeticSector) {
            List<FunctionalPart> toRemove = new ArrayList<>();
            // Decides which children to examine: for non-residential zones the sector holds
            // functional parts, otherwise spaces and parois hang directly on the sector.
            FunctionalZone sectorFunctionalZone = energeticSector.getVentilationZone().getFunctionalZone();
            if (isNonResidentialBIM(sectorFunctionalZone)) {
                for (FunctionalPart functionalPart : energeticSector.getFunctionalParts()) {
                    toRemove.addAll(getElementsToRemove(functionalPart, importElements, selectedElementsToBeRemoved));
                }
                for (FunctionalPart functionalPart : toRemove) {
                    if (addNonBlockingErrorsDuringImport(coreService.removeEnvelope(functionalPart, false), functionalPart)) {
                        removeElementsIfNeeded(functionalPart, importElements, selectedElementsToBeRemoved);
                    }
                }
            } else { //remove space and parois directly from EnergeticSector
                List<Space> toRemoveSpace = new ArrayList<>();
                for (Space space : energeticSector.getSpaces()) {
                    toRemoveSpace.addAll(getElementsToRemove(space, importElements, selectedElementsToBeRemoved));
                }
                if (!toRemoveSpace.isEmpty()) {
                    // Spaces are removed in one batch call, and only when at least one matched, so
                    // the service is not called with an empty list.
                    coreService.removeSpaces(toRemoveSpace);
                }

                List<Paroi> paroisToRemove = new ArrayList<>();
                for (Paroi parois : energeticSector.getParois()) {
                    paroisToRemove.addAll(getElementsToRemove(parois, importElements, selectedElementsToBeRemoved));
                }
                if (!paroisToRemove.isEmpty()) {
                    coreService.removeParois(paroisToRemove);
                }
            }
        }
        // Leaf level of the walk: spaces and parois are removed in batches and are not descended
        // into further.
        if (abstractElement instanceof FunctionalPart functionalPart) {
            List<Space> toRemoveSpace = new ArrayList<>();
            for (Space space : functionalPart.getSpaces()) {
                toRemoveSpace.addAll(getElementsToRemove(space, importElements, selectedElementsToBeRemoved));
            }
            if (!toRemoveSpace.isEmpty()) {
                coreService.removeSpaces(toRemoveSpace);
            }

            List<Paroi> paroisToRemove = new ArrayList<>();
            for (Paroi parois : functionalPart.getParois()) {
                paroisToRemove.addAll(getElementsToRemove(parois, importElements, selectedElementsToBeRemoved));
            }
            if (!paroisToRemove.isEmpty()) {
                coreService.removeParois(paroisToRemove);
            }
        }
    }

    /**
     * For an ADD group, values of attributes the user left unchecked are cleared first, then
     * library work is done for parois, and finally the selected new elements are attached under
     * parent through addChildsToParent.
     */
    private void addElements(AbstractElement parent, Set<AbstractBimImportElement> importElements, BimXmlImporter importer) {
        for (AbstractBimImportElement importElement : importElements) {
            if (!importElement.isSelected()
                    && importElement instanceof BimImportAttribute bimImportAttribute) {
                @NonNull AbstractElement abstractElement = importElement.getAbstractElement();
                @NonNull IElementAttributes bimAttribute = bimImportAttribute.getBimAttribute();
                // Only the value tagged with Source.BIM_IMPORT is cleared, so an unchecked
                // attribute does not keep the value read from the BIM file.
                abstractElement.clearAttributeValue(bimAttribute, Source.BIM_IMPORT);
            }
        }
        // Without a database connection the library is skipped entirely and no library error is
        // recorded; the elements are still attached.
        if (DatabaseServices.getInstance().isConnected()) {
            doLibraryImports(importer, importElements);
        }

        addChildsToParent(parent, importElements, importer);
    }

    private void doLibraryImports(BimXmlImporter importer, Set<AbstractBimImportElement> importElements) {

        doParoiLibraryImport(importer, importElements);
    }

    /**
     * Handles two options in sequence: CREATE_NEW exports each selected paroi into the library,
     * and LINKED_WITH copies the stored library type onto the imported paroi.
     */
    private void doParoiLibraryImport(BimXmlImporter importer, Set<AbstractBimImportElement> importElements) {
        List<BimImportElement> elementsToCreate = getElementsForLibrary(importer, importElements, Paroi.class, BimLibraryLinkElement.LibraryOptions.CREATE_NEW);

        log.debug("Creating {} new library elements", elementsToCreate.size());

        for (var createNew : elementsToCreate) {
            if (createNew.getAbstractElement() instanceof Paroi paroi) {

                log.debug("Creating paroi : [{}] in library", paroi.getName());
                // The library entry is named after the paroi with the suffix "_bim.ref"; for a
                // paroi named "Wall1" that gives "Wall1_bim.ref".
                DBToolbarServices.exportToDB(paroi, paroi.getName() + "_bim.ref");
                // The cast assumes the paroi's type is an AbstractUserParoi once the export has
                // run; any other type would raise a ClassCastException here.
                log.debug("Paroi : [{}] created in library and now has paroitype id [{}]", paroi.getName(), ((AbstractUserParoi) (paroi.getType())).getId());
            }
        }

        List<BimImportElement> elementsToLink = getElementsForLibrary(importer, importElements, Paroi.class, BimLibraryLinkElement.LibraryOptions.LINKED_WITH);

        for (var toLink : elementsToLink) {
            if (toLink.getAbstractElement() instanceof Paroi paroi) {
                // The target comes from the library link element's own paroi, not from the
                // imported paroi, and it is re-read from the library below before it is applied.
                AbstractUserParoi paroiTypeOfLinkedElement = (AbstractUserParoi) ((Paroi) toLink.getLibraryLinkElement().getAbstractElement()).getType();
                log.debug("Linking paroi : [{}] with library element id [{}]", paroi.getName(), paroiTypeOfLinkedElement.getId());

                AbstractUserParoi fromDB = ServicesFacade.getInstance().getLibraryServices().getElement(paroiTypeOfLinkedElement);
                if (fromDB == null) {
                    // A missing library entry only adds a non-blocking error; the paroi stays in
                    // the import without a library type copied onto it.
                    nonBlockingErrorsDuringImport.add(new ValidationError("library-element to link with could not be found"));
                } else {
                    DBToolbarServices.importFromDB(paroi, fromDB);
                }

            }
        }
    }

    /**
     * Starts from the elements of elementClass that the importer's adapter reports and keeps those
     * whose entry in this group is selected and has a library link with exactly the requested
     * option; an entry with no link element never qualifies.
     */
    private List<BimImportElement> getElementsForLibrary(BimXmlImporter importer, Set<AbstractBimImportElement> importElements, Class<? extends AbstractElement> elementClass, BimLibraryLinkElement.LibraryOptions option) {
        List<BimImportElement> elementsToCreate = new ArrayList<>();
        List<? extends AbstractElement> importedElementsOfType = importer.getAdapter().getImportedElementsOfType(elementClass);
        for (AbstractElement abstractElement : importedElementsOfType) {
            BimImportElement bimImportElement = findBimImportElement(abstractElement, importElements);
            if (bimImportElement != null) {
                if (bimImportElement.isSelected()) {
                    BimLibraryLinkElement libraryLinkPropertyValue = bimImportElement.getLibraryLinkElement();
                    if (libraryLinkPropertyValue != null
                            && libraryLinkPropertyValue.getLibraryOption() == option) {
                        elementsToCreate.add(bimImportElement);
                    }
                }
            }
        }
        return elementsToCreate;
    }

    /**
     * For each selected attribute entry, copies the value from the freshly imported element onto
     * the existing project element, so the project element keeps its identity and only the
     * attribute changes.
     */
    private void changeElements(Set<AbstractBimImportElement> importElements) {

        for (AbstractBimImportElement importElement : importElements) {
            if (importElement.isSelected()
                    && importElement instanceof BimImportAttribute) {
                BimImportAttribute bimImportAttribute = (BimImportAttribute) importElement;
                @NonNull IElementAttributes bimAttribute = bimImportAttribute.getBimAttribute();

                @NonNull AbstractElement abstractElement = bimImportAttribute.getAbstractElement();

                Object value = abstractElement.getAttributeValue(bimAttribute);
                // The value is tagged Source.BIM_IMPORT so a later DELETE group can clear exactly
                // this value through clearAttributeValue.
                bimImportAttribute.getOldAbstractElement().setAttribute(bimAttribute, value, Source.BIM_IMPORT);
            }
        }
    }

    /**
     * Selected attribute entries are cleared before any element is removed, then the tree is
     * walked from the project down with selectedElementsToBeRemoved set to true.
     */
    private void removeElements(Project project, Set<AbstractBimImportElement> importElements) {
        for (AbstractBimImportElement importElement : importElements) {
            if (importElement instanceof BimImportAttribute bimImportAttribute
                    && importElement.isSelected()) {
                @NonNull AbstractElement abstractElement = importElement.getAbstractElement();
                @NonNull IElementAttributes bimAttribute = bimImportAttribute.getBimAttribute();
                abstractElement.clearAttributeValue(bimAttribute, Source.BIM_IMPORT);
            }
        }
        removeElementsIfNeeded(project, importElements, true);
    }

    /**
     * Matches by BIM id, not by object identity, so an imported element finds the entry of its
     * project counterpart. Link elements are excluded, and when several entries match, the first
     * one the set's iteration yields is returned. Every entry's element must have a non-null BIM
     * id, since equals is called on it.
     */
    private BimImportElement findBimImportElement(AbstractElement element, Set<AbstractBimImportElement> importElements) {
        for (AbstractBimImportElement importElement : importElements) {
            if (importElement.getAbstractElement().getBimId().equals(element.getBimId())
                    && importElement instanceof BimImportElement bimImportElement
                    && !(bimImportElement.isLinkElement())) {
                return bimImportElement;
            }
        }
        return null;
    }

    /**
     * Returns a list holding either just this element or nothing. When the element itself does not
     * match, it is not returned; instead its own children are examined by calling
     * removeElementsIfNeeded on it, so matching descendants are removed as a side effect.
     */
    public <T extends AbstractElement> List<T> getElementsToRemove(T element, Set<AbstractBimImportElement> importElements, boolean selectedElementsToBeRemoved) {
        List<T> toRemove = new ArrayList<>();
        BimImportElement bimImportElement = findBimImportElement(element, importElements);
        // Worked cases: with the flag true, a selected entry returns the element; with the flag
        // false, an unselected entry returns it; an element with no entry is never returned but is
        // always descended into.
        if ((bimImportElement != null && selectedElementsToBeRemoved && bimImportElement.isSelected())
                || (!selectedElementsToBeRemoved && bimImportElement != null && !bimImportElement.isSelected())) {
            toRemove.add(element);
        } else {
            removeElementsIfNeeded(element, importElements, selectedElementsToBeRemoved);
        }
        return toRemove;
    }

    /**
     * At each level it first tries to attach new children of the next type; only when none were
     * attached does it descend into the existing children. For example, when a new ProtectedVolume
     * is attached to a Building, that building's existing protected volumes are not visited.
     */
    private void addChildsToParent(AbstractElement parent, Set<AbstractBimImportElement> importElements, BimXmlImporter importer) {
        if (parent instanceof Project project) {
            if (!addToParent(Building.class, importer, importElements, parent)) {
                for (Building building : project.getBuildings()) {
                    addChildsToParent(building, importElements, importer);
                }
            }
        }
        if (parent instanceof Building building) {
            if (!addToParent(ProtectedVolume.class, importer, importElements, parent)) {
                for (ProtectedVolume protectedVolume : building.getProtectedVolumes()) {
                    addChildsToParent(protectedVolume, importElements, importer);
                }
            }
        }
        if (parent instanceof ProtectedVolume protectedVolume) {
            if (!addToParent(FunctionalZone.class, importer, importElements, parent)) {
                for (FunctionalZone functionalZone : protectedVolume.getFunctionalZones()) {
                    addChildsToParent(functionalZone, importElements, importer);
                }
            }
        }
        if (parent instanceof FunctionalZone functionalZone) {
            if (!addToParent(VentilationZone.class, importer, importElements, parent)) {
                for (VentilationZone ventilationZone : functionalZone.getVentilationZones()) {
                    addChildsToParent(ventilationZone, importElements, importer);
                }
            }
        }
        if (parent instanceof VentilationZone ventilationZone) {
            if (!addToParent(EnergeticSector.class, importer, importElements, parent)) {
                for (EnergeticSector energeticSector : ventilationZone.getEnergeticSectors()) {
                    addChildsToParent(energeticSector, importElements, importer);
                }
            }
        }
        if (parent instanceof EnergeticSector energeticSector) {
            // For a non-residential zone the walk continues through functional parts; otherwise
            // spaces and parois are attached to the sector itself. The return values of these two
            // calls are not used.
            if (!addToParent(FunctionalPart.class, importer, importElements, parent)) {

                FunctionalZone sectorFunctionalZone = energeticSector.getVentilationZone().getFunctionalZone();
                if (isNonResidentialBIM(sectorFunctionalZone)) {
                    for (FunctionalPart functionalPart : energeticSector.getFunctionalParts()) {
                        addChildsToParent(functionalPart, importElements, importer);
                    }
                } else {
                    addToParent(Space.class, importer, importElements, parent);
                    addToParent(Paroi.class, importer, importElements, parent);
                }

            }
        }
        if (parent instanceof FunctionalPart) {
            addToParent(Space.class, importer, importElements, parent);
            addToParent(Paroi.class, importer, importElements, parent);
        }
    }


    /**
     * Attaches each selected imported element of tClass to parent and returns true only when at
     * least one element was attached through the reflective adder. Parois never set the flag,
     * because they are placed on volumes instead of being added to parent.
     */
    private <T extends AbstractElement> boolean addToParent(Class<T> tClass, BimXmlImporter importer, Set<AbstractBimImportElement> importElements, AbstractElement parent) {
        List<T> importedElementsOfType = importer.getAdapter().getImportedElementsOfType(tClass);
        boolean toReturn = false;
        if (!importedElementsOfType.isEmpty()) {
            for (AbstractElement element : importedElementsOfType) {
                BimImportElement bimImportElement = findBimImportElement(element, importElements);
                if (bimImportElement != null && bimImportElement.isSelected()) {
                    // Before attaching, descendants of the new element whose entries the user
                    // unchecked are pruned from it, so only the selected subtree enters the
                    // project.
                    removeElementsIfNeeded(element, importElements, false);
                    if (element instanceof Paroi paroi) {
                        List<Volume> paroiProjectVolumes = findParoiProjectVolumes(paroi.getVolumes());
                        if (!paroiProjectVolumes.isEmpty()) {
                            // Existing volume links are dropped only when at least one matching
                            // volume was found; otherwise the paroi keeps the volumes it already
                            // had.
                            paroi.removeAllVolumes();
                        }
                        for (Volume paroiProjectVolume : paroiProjectVolumes) {
                            List<ParoiRole.Position> allowedPostionForType = ParoiRole.getAllowedPositionForType(paroi.getTypeOf());
                            // Each paroi is placed at the first position allowed for its type in
                            // the list that ParoiRole returns.
                            paroiProjectVolume.addOrUpdateParoi(paroi, allowedPostionForType.get(0));
                        }
                    } else {
                        try {
                            if (isBimIdEquals(parent, element, tClass)) {
                                // The adder is found by name from the element's class; a
                                // VentilationZone, for example, is added through the name
                                // AttribTools derives for "VentilationZone", called with a single
                                // argument of that class.
                                ReflectionUtils.invokeMethod(parent.getClass(), parent, AttribTools.getListAdderName(element.getClass().getSimpleName()), new Class[]{element.getClass()}, new Object[]{element});
                                toReturn = true;
                            }
                        } catch (ReflectiveOperationException e) {
                            log.error(e);
                            // Any reflection failure is logged and turned into a
                            // ValidationException, which stops the import instead of being added
                            // to the non-blocking list.
                            throw new ValidationException(new ValidationError("error while importing :" + element.getName()));
                        }
                    }
                }
            }
        }
        return toReturn;
    }

    /**
     * Either flag is enough: a zone marked non-residential by BIM or by its own setting takes the
     * functional-part path.
     */
    public boolean isNonResidentialBIM(FunctionalZone functionalZone) {
        return functionalZone.isBimNonResidential() || functionalZone.isNonResidential();
    }

    /**
     * For each volume of an imported paroi, looks up an element by BIM id through
     * OperationFindByBimId and keeps the first volume of the match. It tries the volume's
     * functional part first and falls back to its energetic sector's reference functional part;
     * volumes where neither has a BIM id, or where nothing is found, add nothing.
     */
    private List<Volume> findParoiProjectVolumes(Set<Volume> bimVolumes) {
        List<Volume> volumeList = new ArrayList<>();
        for (Volume bimVolume : bimVolumes) {
            if (bimVolume.getFunctionalPart().getBimId() != null) {
                FunctionalPart element = OperationFindByBimId.findElement(FunctionalPart.class, bimVolume.getFunctionalPart().getBimId());
                if (element != null && !element.getVolumes().isEmpty()) {
                    if (element.getVolumes().getFirst() != null) {
                        volumeList.add(element.getVolumes().getFirst());
                    }
                }
            } else if (bimVolume.getFunctionalPart().getEnergeticSector() != null && bimVolume.getFunctionalPart().getEnergeticSector().getBimId() != null) {
                EnergeticSector element = OperationFindByBimId.findElement(EnergeticSector.class, bimVolume.getFunctionalPart().getEnergeticSector().getBimId());
                if (element != null) {
                    FunctionalPart functionalPartReference = element.getFunctionalPartReference();
                    if (functionalPartReference != null && !functionalPartReference.getVolumes().isEmpty()) {
                        if (functionalPartReference.getVolumes().getFirst() != null) {
                            volumeList.add(functionalPartReference.getVolumes().getFirst());
                        }
                    }
                }
            }

        }
        return volumeList;
    }

    /**
     * Decides whether elementToAdd belongs under parent by comparing BIM ids. Under a Project
     * every element matches. A Space compares the BIM id of its functional part or of that part's
     * sector, depending on the parent type. Any other element calls "get" plus the parent's class
     * name on itself, such as getBuilding for a ProtectedVolume under a Building, and compares the
     * result's BIM id.
     */
    private boolean isBimIdEquals(AbstractElement parent, AbstractElement elementToAdd, Class<?> tClass) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        boolean isBimIdEquals = false;
        if (parent instanceof Project) {
            isBimIdEquals = true;
        } else {
            if (elementToAdd instanceof Space space) {
                if (parent instanceof EnergeticSector) {
                    // Expects the space to have a functional part; only its sector's BIM id is
                    // compared with the parent's.
                    EnergeticSector energeticSector = space.getFunctionalPart().getEnergeticSector();
                    if (energeticSector != null && energeticSector.getBimId() != null && energeticSector.getBimId().equals(parent.getBimId())) {
                        isBimIdEquals = true;
                    }
                } else if (parent instanceof FunctionalPart functionalPart) {
                    String bimId = "";
                    if (space.getFunctionalPart() != null && space.getFunctionalPart().getBimId() != null) {
                        bimId = space.getFunctionalPart().getBimId();
                    }
                    if (bimId.equals(functionalPart.getBimId())) {
                        isBimIdEquals = true;
                    }
                }
            } else {
                AbstractElement invocationResult = (AbstractElement) ReflectionUtils.invokeMethodNoArguments(tClass, elementToAdd, "get" + parent.getClass().getSimpleName());
                if (invocationResult != null && invocationResult.getBimId() != null) {
                    if (invocationResult.getBimId().equals(parent.getBimId())) {
                        isBimIdEquals = true;
                    }
                } else {
                    // A missing parent, or a parent with no BIM id, stops the import with a
                    // ValidationException instead of skipping the element.
                    throw new ValidationException(new ValidationError("Parent of : " + elementToAdd + " is not found, this should be fixed)"));
                }
            }
        }

        return isBimIdEquals;
    }

    /**
     * Decides whether element may be linked with potentialLinkedElement from the library.
     * Different paroi kinds, or any non-paroi, give false without comparing attributes.
     */
    public boolean isLibraryLinkAllowed(AbstractElement potentialLinkedElement, AbstractElement element) {
        //only allowed for parois of the same type whose library attributes are equal
        if (element instanceof Paroi paroi && potentialLinkedElement instanceof Paroi potentialLinkedParoi && paroi.getTypeOf() == potentialLinkedParoi.getTypeOf()
        ) {
            return isLibraryAttributesEquals(potentialLinkedParoi.getType(), paroi.getType());
        }
        return false;
    }

    /**
     * Compares only the converted attributes of oldElement. An attribute that is null on the old
     * side is ignored, so a null old value accepts any new value, while a non-null old value must
     * be equal. For example, old thickness null and new thickness 0.2 still counts as equal.
     */
    private boolean isLibraryAttributesEquals(AbstractElement oldElement, AbstractElement newElement) {
        for (IElementAttributes convertedAttribute : oldElement.getConvertedAttributes()) {
            if ((oldElement.getAttributeValue(convertedAttribute) != null) && (!(oldElement.getAttributeValue(convertedAttribute).equals(newElement.getAttributeValue(convertedAttribute))))) {
                return false;
            }
        }
        return true;
    }


    /**
     * Records a message only when it has more than one character, and returns true exactly when it
     * was recorded; the removal code uses that true result to decide whether to descend into the
     * element.
     */
    private boolean addNonBlockingErrorsDuringImport(String errorMessage, AbstractElement element) {
        boolean toReturn = false;
        if (errorMessage != null && errorMessage.length() > 1) {
            ValidationError validationError = new ValidationError(element, null, errorMessage);
            nonBlockingErrorsDuringImport.add(validationError);
            toReturn = true;
        }
        return toReturn;
    }

    /**
     * Sorts the entries by the natural order of their values and copies them into a LinkedHashMap,
     * so iteration follows that order. List.sort is stable, so groups with the same tag keep the
     * order the HashMap produced.
     */
    private <K, V extends Comparable<? super V>> Map<K, V> sortByValue(Map<K, V> map) {
        List<Map.Entry<K, V>> list = new ArrayList<>(map.entrySet());
        list.sort(Map.Entry.comparingByValue());

        Map<K, V> result = new LinkedHashMap<>();
        for (Map.Entry<K, V> entry : list) {
            result.put(entry.getKey(), entry.getValue());
        }

        return result;
    }

    /**
     * Only buildings with a BIM id are considered. When exactly one destination value is allowed
     * for a zone, that value is set, and the matching class-type attribute is set from its
     * translation with Source.ATTRIBUTE_DEPENDANCY. Zones with zero or several choices, or with no
     * class-type attribute, are left unchanged.
     */
    public static void setFzClassTypeIfOnlyOnePossible(List<Building> buildings) {
        for (Building building : buildings) {
            if (building.getBimId() != null) {
                for (FunctionalZone functionalZone : building.getFunctionalZones()) {
                    IElementAttributes fzClassTypeAttribute = functionalZone.getFunctionalZoneClassTypeAttribute();
                    if (fzClassTypeAttribute != null) {
                        List<IElementAttributes> possibleDestinationValuesForBim = functionalZone.getService().getPossibleDestinationValuesForBim();
                        if (possibleDestinationValuesForBim.size() == 1) {
                            functionalZone.setAttributeValue(fzClassTypeAttribute, possibleDestinationValuesForBim.getFirst());
                            functionalZone.setAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE,
                                    functionalZone.translateFunctionnalZone(possibleDestinationValuesForBim.getFirst()), Source.ATTRIBUTE_DEPENDANCY);
                        }
                    }
                }
            }
        }
    }
}
