/*
 * Turns user edits to the energy model into undoable commands: parois and volumes, spaces, types
 * and library references, systems, type groups, project IDs and the primary building. Most public
 * methods build an anonymous SimpleCommand or CommandAndDisplay and pass it to `actions`. Its
 * execute and undo change the model held by EnergyStructureModel, then queue deferred project
 * notifications and display requests so observers and views refresh. State that undo needs
 * (clones, old references, volume-to-position maps, removed links) is kept in command fields,
 * filled when the command is built or on its first execute. Multi-step operations wrap several
 * commands between ActionsFacade startTransaction and commitTransaction so they undo as one step.
 */
package com.quasara.peb.model.services;

import static com.quasara.peb.model.attr.ElementAttributes.BUILDING_NEW_RW;

import com.quasara.peb.model.action.ActionsFacade;
import com.quasara.peb.model.action.SimpleCommand;
import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.commands.CommandAndDisplay;
import com.quasara.peb.model.commands.FieldUpdateCommand;
import com.quasara.peb.model.composite.OperationHeatFlowSetter;
import com.quasara.peb.model.core.AbstractConstructiveNode;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.Copyable;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.ElementAttributeContainer;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.IChildObserver;
import com.quasara.peb.model.core.IMoveChildPossible;
import com.quasara.peb.model.core.IMoveable;
import com.quasara.peb.model.core.NamedObject;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiRole;
import com.quasara.peb.model.core.ParoiRole.Position;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.ParoiType.TypeOf;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.core.ParoisHandler;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpaceVentilation;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.core.shared.Replicator;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.core.systems.IReplicable;
import com.quasara.peb.model.core.systems.IReplicableElementContainer;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems2017.ProjectProducers;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.IReferenceObjectContainer;
import com.quasara.peb.model.libraries.ReferenceObject;
import com.quasara.peb.model.libraries.TranslatedEntityHelper;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.libraries.elements.AbstractLayeredElement;
import com.quasara.peb.model.libraries.elements.AbstractUserElement;
import com.quasara.peb.model.libraries.elements.AbstractUserParoi;
import com.quasara.peb.model.libraries.elements.DoubleFacade;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.Lanterneau;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.Protection;
import com.quasara.peb.model.libraries.elements.ProtectionComponent;
import com.quasara.peb.model.libraries.elements.Roof;
import com.quasara.peb.model.libraries.elements.TrombeWall;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.libraries.elements.WindowLayer;
import com.quasara.peb.model.libraries.openingsVentilation.AbstractOpeningVentilation;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.ContextEventHandler;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.project.EnergeticCosts;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.CloneUtils;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.model.util.NamingTools;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.model.util.ParoiGroupUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.ArrayTools;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;
import com.quasara.peb.util.version.PebVersion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.internal.util.SerializationHelper;

public class CoreServices extends AbstractController {

    /**
     * Static so the static command builders can log; used for debug traces in updateVolumeList and
     * ungroup and for the error logged by executeCopy.
     */
    private static Logger log = LogManager.getLogger(CoreServices.class);

    private static final boolean CREATE_ALL_PAROI_FOR_VOLUMES = false;

    public CoreServices() {

        // Binds the inherited `model` field to the EnergyStructureModel singleton, so every
        // instance works on the same project.
        this.model = EnergyStructureModel.getInstance();
    }

    public List<ParoiType.TypeOf> getParoiTypesList() {

        // Copied into a new ArrayList because the list from Arrays.asList is fixed-size and its
        // remove calls would throw.
        List<ParoiType.TypeOf> toReturn = new ArrayList<ParoiType.TypeOf>(Arrays.asList(ParoiType.TypeOf.values()));
        // DOUBLE_FACADE is never offered; LANTERNEAU is dropped here and put back only from MC2019
        // on.
        toReturn.remove(ParoiType.TypeOf.DOUBLE_FACADE);
        toReturn.remove(ParoiType.TypeOf.LANTERNEAU);
        // When re-added, LANTERNEAU goes to the end of the list instead of its declaration slot.
        // With values [A, LANTERNEAU, B] the result is [A, B, LANTERNEAU].
        if (VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
            toReturn.add(ParoiType.TypeOf.LANTERNEAU);
        }
        return toReturn;
    }

    /* Paroi/Volume creation and removal methods */

    public void createParoiInParoi(Paroi paroiIn, ParoiType.TypeOf typeOf) {
        // Passes a null ParoiType, so the private overload builds the new paroi with the default
        // builder for typeOf.
        createParoiInParoi(paroiIn, typeOf, null);
    }

    /**
     * Makes a new paroi beside paroiIn in every volume that holds paroiIn. The paroi object is
     * built once, outside the command, so every execute works on the same instance. A given
     * paroiType is set as-is; otherwise ElementFactoryServices builds a default paroi for typeOf.
     */
    private void createParoiInParoi(Paroi paroiIn, ParoiType.TypeOf typeOf, ParoiType paroiType) {
        Paroi createdParoi;

        if (paroiType != null) {
            createdParoi = new Paroi();
            createdParoi.setType(paroiType);
        } else {
            createdParoi = ElementFactoryServices.defaultParoiBuilder(new Paroi(), typeOf);
        }

        // Area and layer heat-flow direction are copied from paroiIn, so the new paroi starts with
        // the same surface and flow setting.
        AbstractElementUtil.copyAttribute(paroiIn, createdParoi, ElementAttributes.AREA);
        AbstractElementUtil.copyAttribute(paroiIn, createdParoi, ElementAttributes.LAYER_HEAT_FLOW_DIRECTION);

        // Example: a source named "North wall" gives "North wall bis".
        createdParoi.setName(paroiIn.getName() + " bis");

        actions.addCommand(new CommandAndDisplay(paroiIn, "createParoiInParoi") {

            @Override
            public void execute() {
                //add paroi in volume with same position as paroiIn
                for (Volume volume : paroiIn.getVolumes()) {
                    // The position is read per volume, so a paroiIn that is TOP in one volume and
                    // BOTTOM in another gets the new paroi at TOP and BOTTOM in those volumes.
                    ParoiRole.Position position = volume.getParoiRoleRole(paroiIn);
                    volume.addOrUpdateParoi(createdParoi, position);
                }
                //re-register each volume in its functional part
                for (Volume volume : paroiIn.getVolumes()) {
                    // The functional part is read before removeVolume, so the volume is put back
                    // into the same part it was taken from.
                    FunctionalPart functionalPart = volume.getFunctionalPart();

                    model.removeVolume(volume);
                    model.addVolume(functionalPart, volume);
                }

                // Deferred notification on the whole project, so observers refresh once the
                // command has finished rather than after each volume.
                NotificationsFacade.getInstance().addToDeferredNotifications(model.getProject());

            }

            @Override
            public void undo() {

                // Undo detaches the new paroi from each volume, then re-registers the volumes the
                // same way execute does.
                for (Volume volume : paroiIn.getVolumes()) {
                    volume.remove(createdParoi);
                }

                for (Volume volume : paroiIn.getVolumes()) {
                    FunctionalPart functionalPart = volume.getFunctionalPart();

                    model.removeVolume(volume);
                    model.addVolume(functionalPart, volume);
                }
                NotificationsFacade.getInstance().addToDeferredNotifications(model.getProject());
            }
        });
    }

    public Paroi createParoiInVolumes(String paroiName, TypeOf typeOf, List<Volume> volumes, List<Position> positions) {
        // Same as the five-argument form with no angle, so THETA keeps whatever the default
        // builder set.
        return createParoiInVolumes(paroiName, typeOf, volumes, positions, null);
    }

    /**
     * Builds a default paroi of typeOf, applies the optional name and angle, and hands it to the
     * list-based createParoiInVolumes, which registers the undoable add. The paroi is returned so
     * the caller can select or edit it.
     */
    public Paroi createParoiInVolumes(String paroiName, TypeOf typeOf, List<Volume> volumes, List<Position> positions, Double angle) {
        Paroi createdParoi;

        // build paroi corresponding to selected type
        createdParoi = new Paroi();
        createdParoi = ElementFactoryServices.defaultParoiBuilder(createdParoi, typeOf);
        // A null or empty name keeps the name given by the default builder.
        if (paroiName != null && !paroiName.equals("")) {
            createdParoi.setName(paroiName);
        }
        if (angle != null) {
            // The angle is stored as THETA with source STATIC_FACTORY.
            createdParoi.setAttribute(ElementAttributes.THETA, angle, Source.STATIC_FACTORY);
        }
        createParoiInVolumes(createdParoi, volumes, positions);

        // The heat-flow setter is run again here after the add command is registered, and the
        // project is queued for notification.
        createdParoi.doOperation(new OperationHeatFlowSetter());

        NotificationsFacade.getInstance().addToDeferredNotifications(model.getProject());

        return createdParoi;
    }

    /**
     * Wraps one volume and one position in single-element lists, so the list-based method takes
     * only its first-volume branch.
     */
    public void addParoiToVolume(Paroi paroi, Volume volume, Position position) {
        List<Volume> volumes = new ArrayList<Volume>();
        List<Position> positions = new ArrayList<Position>();
        volumes.add(volume);
        positions.add(position);
        createParoiInVolumes(paroi, volumes, positions);
    }

    /**
     * Registers one undoable command that attaches the paroi to one or two volumes. volumes and
     * positions must be non-empty and index-aligned, because execute reads element 0 of both; a
     * second volume is used only when both lists hold exactly two entries.
     */
    public void createParoiInVolumes(
            final Paroi paroi,
            final List<Volume> volumes,
            final List<Position> positions) {

        // Label text: the first volume's name, plus ", " and the second volume when there are
        // exactly two. With [V1, V2] this gives "V1, V2"; the second entry is appended through its
        // toString.
        String vols = volumes.size() > 0 ? volumes.get(0).getName() : "";
        if (volumes.size() == 2)
            vols += ", " + volumes.get(1);

        // Position enum names are translated through Messages before being put into the label.
        String pos = positions.size() > 0 ? Messages.getString(positions.get(0).name()) : "";
        if (positions.size() == 2)
            pos += ", " + Messages.getString(positions.get(1).name());

        actions.addCommand(new SimpleCommand(Messages.getString("Undoable.createParoiInVolumes", pos, vols)) {

            @Override
            public void execute() {
                //Add unique paroi
                volumes.get(0).addOrUpdateParoi(paroi, positions.get(0));
                // Both lists must have size 2; for example, two volumes with one position attach
                // the paroi to the first volume only.
                if (volumes.size() == 2 && positions.size() == 2) {
                    volumes.get(1).addOrUpdateParoi(paroi, positions.get(1));

                }
                // When duplicates are visible and the paroi is not itself a grouped element, each
                // duplicate from its group goes into every volume at the role the paroi now has
                // there. This has to follow the adds above, or getParoiRoleRole would find no role
                // for the paroi.
                if (paroi.getService().isAmountOfDuplicatesVisible() && !paroi.isGroupedElement()) {
                    List<Paroi> elementsFromGroup = paroi.getElementsFromGroup();
                    for (Paroi duplicate : elementsFromGroup) {
                        for (Volume volume : volumes) {
                            volume.addOrUpdateParoi(duplicate, volume.getParoiRoleRole(paroi));
                        }
                    }
                }
                // Heat-flow direction is set only after the paroi is linked to all its volumes.
                paroi.doOperation(new OperationHeatFlowSetter());
                for (Volume v : volumes) {
                    final FunctionalPart functionalPart = v.getFunctionalPart();
                    // Volumes without a functional part are skipped; for the others the envelope
                    // is recalculated and the part is told a paroi changed.
                    if (functionalPart != null) {
                        functionalPart.getEnvelope().calculateParoi();
                        functionalPart.afterVolumeOrParoiUpdate();
                    }
                }
                NotificationsFacade.getInstance().addToDeferredNotifications(model.getProject());
            }

            @Override
            public void undo() {
                for (Volume volume : volumes) {
                    // The link is cut on both sides: the volume drops the paroi and the paroi
                    // drops the volume.
                    volume.remove(paroi);
                    paroi.removeVolume(volume);

                    final FunctionalPart functionalPart = volume.getFunctionalPart();
                    if (functionalPart != null) {
                        functionalPart.getEnvelope().calculateParoi();
                        functionalPart.afterVolumeOrParoiUpdate();
                    }
                }
                NotificationsFacade.getInstance().addToDeferredNotifications(model.getProject());
            }

            @Override
            public void redo() {
                // Redo runs execute and then queues one more project notification.
                execute();
                NotificationsFacade.getInstance().addToDeferredNotifications(model.getProject());
            }

        });
    }

    public void removeParoi(final Paroi p, final Volume v) {
        // A missing type is replaced by an empty ParoiType, because the label below reads the
        // type's class name.
        if (p.getType() == null) {
            p.setType(new ParoiType());
        }

        // Removes paroi p from volume v only; p stays in its other volumes. tmpVolume and
        // paroiTypeGroup are filled in execute and read by undo.
        actions.addCommand(new SimpleCommand(Messages.getString("Undoable.removeParoi", p, Messages.getString(p.getType().getClass().getSimpleName()))) {
            HashMap<Volume, Position> tmpVolume = null;
            ParoiTypeGroup paroiTypeGroup = null;

            @Override
            public void execute() {
                // Display target after removal: the ParoisHandler holding p, or v's unprotected
                // volume when there is none.
                Object objectToDisplay = p.getOneContextHolder(ParoisHandler.class);
                if (objectToDisplay == null) {
                    objectToDisplay = v.getUnProtectedVolume();
                }

                // Snapshot of every volume holding p and p's role in it, taken before p leaves v.
                // Undo re-adds p through addOrUpdateParoi to each entry, so volumes that still
                // hold p are just updated.
                tmpVolume = new HashMap<Volume, Position>();
                for (Volume volume : p.getVolumes()) {
                    tmpVolume.put(volume, volume.getParoiRoleRole(p));
                }

                v.remove(p);
                p.removeVolume(v);

                // Duplicates of p are removed from v as well, so no copy stays in the volume p
                // left.
                List<Paroi> elementsFromGroup = p.getElementsFromGroup();
                for (Paroi duplicateParoi : elementsFromGroup) {
                    v.remove(duplicateParoi);
                    duplicateParoi.removeVolume(v);
                }

                v.refreshEnvelopes();

                // A functional part, if any, is told a paroi changed, and its building, if any,
                // gets afterParoiRemoved.
                FunctionalPart functionalPart = v.getFunctionalPart();
                if (functionalPart != null) {
                    functionalPart.afterVolumeOrParoiUpdate();
                    Building building = functionalPart.getBuilding();
                    if (building != null) {
                        building.afterParoiRemoved(p);
                    }
                }

                // p.getVolumes() no longer contains v here, so only the volumes that still hold p
                // recalculate their energetic sector envelope.
                for (Volume volume : p.getVolumes()) {
                    final EnergeticSector es = volume.getEnergeticSector();
                    if (es != null) {
                        es.getEnvelope().calculateParoi();
                    }
                }

                // p and its duplicates leave their type group; the group is kept in the command
                // field so undo can put p back.
                paroiTypeGroup = p.getParoiTypeGroup();
                if (paroiTypeGroup != null) {
                    paroiTypeGroup.remove(p);
                    p.getElementsFromGroup().forEach(paroiTypeGroup::remove);
                }

                // For a grouped element the K volume rebuild, deletion notice, notifications and
                // display request are skipped.
                if (!p.isGroupedElement()) {
                    VolumeKServices.constructKvolume();

                    ContextEventHandler.instance().notifyDeletion(p);
                    NotificationsFacade.getInstance().addToDeferredNotifications(model.getProject());
                    RequestDisplayHandler.getInstance().deferredRequestDisplay(objectToDisplay);
                }
            }

            @Override
            public void undo() {
                // Undo does nothing for grouped elements.
                if (p.isGroupedElement()) {
                    return;
                }
                for (Entry<Volume, Position> volumePositionEntry : tmpVolume.entrySet()) {
                    Volume volume = volumePositionEntry.getKey();
                    volume.addOrUpdateParoi(p, volumePositionEntry.getValue());
                    FunctionalPart functionalPart = volume.getFunctionalPart();
                    if (functionalPart != null) {
                        functionalPart.getEnvelope().calculateParoi();
                        functionalPart.afterVolumeOrParoiUpdate();
                    }
                }
                if (paroiTypeGroup != null) {
                    paroiTypeGroup.addParoi(p);
                }
                // Duplicates are rebuilt or cleared according to their current visibility; they
                // are not restored from a snapshot.
                recreateDuplicatesIfNeeded(p);
                if (!p.isGroupedElement()) {
                    VolumeKServices.constructKvolume();
                    NotificationsFacade.getInstance().addToDeferredNotifications(model.getProject());
                    RequestDisplayHandler.getInstance().deferredRequestDisplay(p);
                }
            }

        });

    }

    /**
     * Removes the paroi from all its volumes, ungrouping it first if it belongs to a type group.
     *
     * @param paroi
     */
    public void removeParoi(Paroi paroi) {
        // One transaction holds the ungroup and every per-volume removal, so one undo restores the
        // paroi everywhere.
        ActionsFacade.instance().startTransaction("removing paroi");
        // Ungrouping runs first, so the group no longer lists the paroi when the volume removals
        // run.
        if (paroi.getParoiTypeGroup() != null) {
            ungroup(paroi);
        }
        // If paroi has parois from its group then clear
        paroi.getElementGroup().clear();
        // The loop walks a copy because each per-volume command calls removeVolume on the paroi
        // when it runs, which changes paroi.getVolumes().
        for (Volume volume : new ArrayList<>(paroi.getVolumes())) {
            removeParoi(paroi, volume);
        }
        NotificationsFacade.getInstance().addToDeferredNotifications(model.getProject());
        ActionsFacade.instance().commitTransaction();
    }

    /**
     * Mass remove of parois, in a single transaction
     *
     * @param parois
     */
    public void removeParois(List<Paroi> parois) {
        // Each removeParoi call opens its own transaction inside this outer one; the outer
        // transaction is meant to undo all the removals at once.
        ActionsFacade.instance().startTransaction("removing parois");
        for (Paroi paroi : parois) {
            removeParoi(paroi);
        }
        NotificationsFacade.getInstance().addToDeferredNotifications(model.getProject());
        ActionsFacade.instance().commitTransaction();
    }

    /**
     * Mass remove of spaces, in a single transaction
     *
     * @param spaces
     */
    public void removeSpaces(List<Space> spaces) {
        // Each space gets its own removeSpace command inside one transaction, so the whole batch
        // undoes as one step.
        ActionsFacade.instance().startTransaction("removing spaces");
        for (Space space : spaces) {
            removeSpace(space);
        }
        NotificationsFacade.getInstance().addToDeferredNotifications(model.getProject());
        ActionsFacade.instance().commitTransaction();
    }

    /* Creation/deletion stuff */

    ///////////////////////
    // Project (basics)  //
    ///////////////////////

    public void updateProjectInformation(
            final ProjectInformation newProjectInformation,
            final ProjectInformation oldProjectInformation) {
        // The whole ProjectInformation object is swapped. The caller supplies the old value, which
        // undo restores; only undo asks for a redisplay.
        actions.addCommand(new CommandAndDisplay(model.getProject(), Messages.getString("Undoable.updateProjectInformation")) {

            @Override
            public void execute() {
                model.getProject().setProjectInformation(newProjectInformation);
                NotificationsFacade.getInstance().addToDeferredNotifications(model.getProject());
            }

            @Override
            public void undo() {
                model.getProject().setProjectInformation(oldProjectInformation);
                NotificationsFacade.getInstance().addToDeferredNotifications(model.getProject());
                requestDisplay();
            }
        });
    }

    /**
     * Same swap pattern as updateProjectInformation, applied to the EnergeticCosts object.
     */
    public void updateEnergeticCosts(
            final EnergeticCosts newEnergeticCosts,
            final EnergeticCosts oldEnergeticCosts) {
        actions.addCommand(new CommandAndDisplay(model.getProject(), Messages.getString("Undoable.updateEnergeticCosts")) {

            @Override
            public void execute() {
                model.getProject().setEnergeticCosts(newEnergeticCosts);

                NotificationsFacade.getInstance().addToDeferredNotifications(model.getProject());
            }

            @Override
            public void undo() {
                model.getProject().setEnergeticCosts(oldEnergeticCosts);

                NotificationsFacade.getInstance().addToDeferredNotifications(model.getProject());
                requestDisplay();
            }
        });
    }

    ////////////////
    // Single Parameter Change
    ////////////////

    public void setWindowLayer(Window window) {
        // Forces the window to hold exactly one layer, outside the undo stack. Extra layers are
        // removed from index 1 until one remains, and an empty window gets a new WindowLayer.
        // Example: 3 layers lose index 1 twice, so the first layer stays. A null window is
        // ignored.
        if (window != null) {
            while (window.getWindowLayers().size() > 1) {
                window.getWindowLayers().remove(1);
            }
            if (window.getWindowLayers().size() == 0) {
                window.addWindowLayer(new WindowLayer(window));
            }
        }
    }

    /* Generic controller non-trivial basic methods */

    /**
     * Adds the volume to the functional part if it has no parois yet.
     */
    public void createPlainVolume(final FunctionalPart functionalPart, final Volume vol) {
        // The label shows the functional part, the volume and the volume's translated class name.
        actions.addCommand(new SimpleCommand(Messages.getString("Undoable.addElem", functionalPart, vol, Messages.getString(vol.getClass().getSimpleName()))) {
            // Evaluated when the command is built, so functionalPart must reach a building through
            // energetic sector, ventilation zone, functional zone and protected volume, or
            // construction throws.
            Building b = functionalPart.getEnergeticSector().getVentilationZone().getFunctionalZone().getProtectedVolume().getBuilding();

            public void execute() {
                // Execute adds the volume only while it has no parois; a volume that already has
                // parois is left as it is.
                if (vol.getParois().isEmpty()) {
                    model.addVolume(functionalPart, vol);

                    NotificationsFacade.getInstance().addToDeferredNotifications(model.getProject());
                }
            }

            @Override
            public void redo() {
                model.addVolume(functionalPart, vol);
                NotificationsFacade.getInstance().addToDeferredNotifications(model.getProject());
                RequestDisplayHandler.getInstance().deferredRequestDisplay(functionalPart);
            }

            public void undo() {
                model.removeVolume(vol);
                NotificationsFacade.getInstance().addToDeferredNotifications(model.getProject());
                RequestDisplayHandler.getInstance().deferredRequestDisplay(functionalPart);
            }
        });
    }

    /**
     * Moves a layer from index to newIndex. In a library-definition context the change is applied
     * at once with no undo command; otherwise it goes through an undoable command.
     */
    public static void moveLayer(final AbstractLayeredElement layeredElement, final int index, final Layer layer, final int newIndex, EditorContext context) {
        if (context.isLibraryDefinition()) {
            layeredElement.moveLayer(index, layer, newIndex);
            // The three paroi values RSE, RT and RT with internal/external resistances are cleared
            // after every reorder, so no value set for the old layer order remains.
            layeredElement.getParoi().clearAttributeValue(ElementAttributes.PAROI_RSE);
            layeredElement.getParoi().clearAttributeValue(ElementAttributes.PAROI_RT);
            layeredElement.getParoi().clearAttributeValue(ElementAttributes.PAROI_RT_WITH_RES_INT_EXT);
            return;
        }
        actions.addCommand(new CommandAndDisplay(layeredElement.getParoi(), Messages.getString("Undoable.moveLayerTo", layer, layeredElement.getParoi(), newIndex)) {
            public void execute() {
                layeredElement.moveLayer(index, layer, newIndex);
                layeredElement.getParoi().clearAttributeValue(ElementAttributes.PAROI_RSE);
                layeredElement.getParoi().clearAttributeValue(ElementAttributes.PAROI_RT);
                layeredElement.getParoi().clearAttributeValue(ElementAttributes.PAROI_RT_WITH_RES_INT_EXT);
                NotificationsFacade.notifyChildObserver(layeredElement);
            }
            public void undo() {
                // Undo moves the same layer back from newIndex to index, then clears the same
                // values and asks for a redisplay.
                layeredElement.moveLayer(newIndex, layer, index);
                layeredElement.getParoi().clearAttributeValue(ElementAttributes.PAROI_RSE);
                layeredElement.getParoi().clearAttributeValue(ElementAttributes.PAROI_RT);
                layeredElement.getParoi().clearAttributeValue(ElementAttributes.PAROI_RT_WITH_RES_INT_EXT);
                NotificationsFacade.notifyChildObserver(layeredElement);
                requestDisplay();
            }
        });
    }

    /**
     * The thickness check below runs before any command is registered, so it applies in both
     * contexts.
     */
    public static void setMainMaterial(final Material newMat, final Layer layer,EditorContext context) {
        // A layer thickness LAYER_D above the new material's EpaisseurMax is deleted. Example: max
        // 0.20 and D 0.30 delete D; D 0.15 is kept. The check is skipped if either value is null.
        if (newMat.getAttributeValue(ElementAttributes.EpaisseurMax, Double.class) != null && layer.getAttributeValue(
                ElementAttributes.LAYER_D, Double.class) != null)
            if (layer.getAttributeValue(ElementAttributes.LAYER_D, Double.class).doubleValue() > newMat.getAttributeValue(ElementAttributes.EpaisseurMax,
                    Double.class).doubleValue())
                layer.deleteAttributeValue(ElementAttributes.LAYER_D);

        // Same rule at the low end: a thickness below EpaisseurMin is deleted.
        if (newMat.getAttributeValue(ElementAttributes.EpaisseurMin, Double.class) != null && layer.getAttributeValue(
                ElementAttributes.LAYER_D, Double.class) != null)
            if (layer.getAttributeValue(ElementAttributes.LAYER_D, Double.class).doubleValue() < newMat.getAttributeValue(ElementAttributes.EpaisseurMin,
                    Double.class).doubleValue())
                layer.deleteAttributeValue(ElementAttributes.LAYER_D);

        // Library definitions are changed directly with no undo. The layer's options are cleaned,
        // and the paroi's editor context is refreshed before listeners are notified.
        if (context.isLibraryDefinition()) {
            layer.setMainMaterial(newMat);
            layer.getService().cleanAllOptions();
            EditorContextHandler.getInstance();
            EditorContextHandler.refreshContext(layer.getParoi(), context);
            AttributeChangeHandler.instance().notifyAttributeChangeListener(layer, null);
            return;
        }
        actions.addCommand(new CommandAndDisplay(layer, Messages.getString("Undoable.setMaterialData", newMat, layer)) {
            // Read when the command is built, so undo restores the material the layer had before
            // this change.
            Material oldMat = layer.getMainMaterial();

            public void execute() {
                layer.setMainMaterial(newMat);
                layer.getService().cleanAllOptions();
                // When the layer belongs to a paroi type group, the group's copy is rebuilt so its
                // members follow the new material.
                ParoiTypeGroup group = layer.getOneContextHolder(ParoiTypeGroup.class);
                if (group != null) {
                    group.recreateCopyForParoiType();
                }
                NotificationsFacade.notifyChildObserver(layer);
                AttributeChangeHandler.instance().notifyAttributeChangeListener(layer, null);
            }

            public void undo() {
                layer.setMainMaterial(oldMat);
                layer.getService().cleanAllOptions();
                ParoiTypeGroup group = layer.getOneContextHolder(ParoiTypeGroup.class);
                if (group != null) {
                    group.recreateCopyForParoiType();
                }
                requestDisplay();
            }
        });
    }

    /* Name setters */

    public static boolean renameElement(NamedObject ae, final String name, boolean disableExistCheck) {
        // A null name is treated as success and registers no command.
        if (name == null)
            return true;
        // The current name is kept for undo.
        final String prString = ae.getName();
        if (!disableExistCheck) {
            // Uniqueness scope: the whole project, or the functional zone for a Space. If the name
            // already exists for the element's class, false is returned and no command is
            // registered.
            Object modelRoot = EnergyStructureModel.getInstance().getProject();;
            if (ae instanceof Space) {
                modelRoot = ((Space)ae).getFunctionalZone();
            }
            if (NamingTools.getInstance().isNameExist(modelRoot, name, ae.getClass())) {
                return false;
            }
        }

        actions.addCommand(new FieldUpdateCommand(ae, "name", name) {
            public void execute() {
                // The name is read again at execute time, so the rename notification carries the
                // name being replaced.
                String oldname = ae.getName();
                ae.setName(name);
                ContextEventHandler.instance().notifyRenamed(ae, oldname);
                AttributeChangeHandler.instance().notifyAttributeChangeListener(ae, "name");
                NotificationsFacade.notifyChildObserver(ae, "name", name, null);
            }

            public void undo() {
                ae.setName(prString);
                AttributeChangeHandler.instance().notifyAttributeChangeListener(ae, "name");
                NotificationsFacade.notifyChildObserver(ae, "name", prString, null);
                RequestDisplayHandler.getInstance().requestDisplay(ae);
            }
        });
        return true;
    }

    /* Other representation methods */

    public void updateVolumeList(final FunctionalPart functionalPart, final List<Volume> selVolume) {
        // combine remove and add
        List<Volume> lstTmp = new ArrayList<Volume>(functionalPart.getVolumes());

        //Create composite command
        String vols = "";

        // The label lists the volumes held before the change. Example: volumes A and B give " A
        // B".
        for (Volume volume : lstTmp) {
            vols += " " + volume.getName();
        }
        // One transaction covers all removals and additions; finally commits it even when a step
        // throws.
        ActionsFacade.instance().startTransaction(Messages.getString("Undoable.addVolumes", functionalPart, vols));
        try {
            for (Volume volume : lstTmp) {
                // Volumes missing from selVolume are removed first; selected volumes not yet in
                // the part are added after that.
                if (!selVolume.contains(volume))
                    removeVolume(volume);
            }
            for (Volume volume : selVolume) {
                if (!functionalPart.getVolumes().contains(volume)) {
                    log.debug("ACTION: Add " + volume + " in UnprotectedVolume");
                    addVolume(functionalPart, volume);
                }
            }

        } finally {
            ActionsFacade.instance().commitTransaction();
        }
    }

    public static void setFromReferenceObject(final IReferenceObjectContainer originalObj, final IReferenceObjectContainer newObjectContainer) {
        // The replacement is looked up through the library services, then dispatched on the
        // runtime types. Checks run in order and the first match wins; no match throws
        // IllegalArgumentException.
        IReferenceObjectContainer newObj = ServicesFacade.getInstance().getLibraryServices().getElement(newObjectContainer);

        if (newObj instanceof AbstractUserParoi && originalObj instanceof AbstractUserParoi) {
            // For a lanterneau the paroi's AREA is set from the library object's AREA_LANTERNEAU.
            // This happens immediately, outside the undoable setParoiType command.
            if (newObj instanceof Lanterneau && originalObj instanceof Lanterneau) {
                if (((AbstractUserParoi)originalObj).getParoi() != null) {
                    ((Lanterneau)originalObj).getParoi().setAttribute(ElementAttributes.AREA, ((Lanterneau)newObj).getAttributeValue(ElementAttributesExtend.AREA_LANTERNEAU));
                }
            }
            // Library parois are applied with fromDb true, which also copies kept project
            // attributes and records the library reference.
            setParoiType(((AbstractUserParoi)originalObj).getParoi(), (AbstractUserParoi)newObj, true);
        } else if (newObj instanceof AbstractSystem && originalObj instanceof AbstractSystem) {
            DBToolbarServices.importFromDB((AbstractSystem)originalObj, (AbstractSystem)newObj, false);
        } else if (newObj instanceof AbstractOpeningVentilation && originalObj instanceof AbstractOpeningVentilation) {
            setOpeningVentilation((AbstractOpeningVentilation)originalObj, (AbstractOpeningVentilation)newObj);
        } else if (newObj instanceof Protection) {
            // The Protection and ProtectionComponent branches test only newObj's type before
            // casting originalObj.
            DBToolbarServices.importFromDB((Protection)originalObj, (Protection)newObj);
        } else if (newObj instanceof ProtectionComponent) {
            DBToolbarServices.importFromDB((ProtectionComponent)originalObj, (ProtectionComponent)newObj);
        } else if (newObj instanceof AbstractUserElement && originalObj instanceof AbstractUserElement) {
            setAbstractUserElementAttributes((AbstractUserElement)newObj, (AbstractUserElement)originalObj);
        } else if (newObj instanceof AbstractConstructiveNode && originalObj instanceof AbstractConstructiveNode) {
            setConstructiveNode((AbstractConstructiveNode)newObj, (AbstractConstructiveNode)originalObj);
        } else if (newObj instanceof Participant && originalObj instanceof Participant) {
            DBToolbarServices.importFromDB((Participant)originalObj, (Participant)newObj);
        } else {
            throw new IllegalArgumentException("Cannot find method to replace " + originalObj + " by " + newObj);
        }

    }

    public static void setParoiType(final Paroi p, final ParoiType type, final boolean fromDb) {
        // A null paroi is ignored.
        if (p == null)
            return;

        actions.addCommand(new CommandAndDisplay(p, Messages.getString("Undoable.setParoiType", p, Messages.getString(type.getClass().getSimpleName()),
                Messages.getString(type.getClass().getSimpleName()))) {
            ParoiType oldType = null;
            IElementAttributes oldEnv = null;

            public void execute() {
                // The old type is captured at execute time for undo.
                oldType = p.getType();
                p.setType(type);
                // These four types force the environment to exterior; the previous environment is
                // kept so undo can put it back.
                if (type instanceof TrombeWall || type instanceof DoubleFacade || type instanceof Roof || type instanceof Lanterneau) {
                    oldEnv = p.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);
                    p.setAttribute(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR);
                }
                // Duplicates are rebuilt or cleared so they follow the new type.
                recreateDuplicatesIfNeeded(p);
                if (fromDb) {
                    // For a library import, attributes the project keeps move from the old type to
                    // the new one, and the paroi's type gets a reference to the library type. The
                    // cast assumes type is an AbstractUserParoi.
                    DBToolbarServices.setProjectAttributesToKeep_On_DBObjectToImport(oldType, type);
                    ((AbstractUserParoi)p.getType()).setReference(new ReferenceObject((AbstractUserParoi)type));
                }
                NotificationsFacade.getInstance().addToDeferredNotifications(EnergyStructureModel.getInstance().getProject());
                RequestDisplayHandler.getInstance().deferredRequestDisplay(p);
            }

            public void undo() {
                if (type instanceof TrombeWall || type instanceof DoubleFacade || type instanceof Roof || type instanceof Lanterneau) {
                    p.setAttribute(ElementAttributes.PAROI_ENVIRONMENT, oldEnv);
                }
                p.setType(oldType);
                recreateDuplicatesIfNeeded(p);
                NotificationsFacade.getInstance().addToDeferredNotifications(p);
                NotificationsFacade.getInstance().addToDeferredNotifications(EnergyStructureModel.getInstance().getProject());
                RequestDisplayHandler.getInstance().deferredRequestDisplay(p);
            }

            @Override
            public void redo() {
                // Redo sets the type again and refreshes duplicates and display.
                p.setType(type);
                recreateDuplicatesIfNeeded(p);
                NotificationsFacade.getInstance().addToDeferredNotifications(p);
                RequestDisplayHandler.getInstance().deferredRequestDisplay(p);
            }
        });
    }

    /** Sets the OpeningVentilation object in a SpaceVentilation */
    public static void setOpeningVentilation(final AbstractOpeningVentilation openingVentilation, final AbstractOpeningVentilation newOpeningVentilation) {
        // A null target is ignored.
        if (openingVentilation == null)
            return;

        actions.addCommand(new CommandAndDisplay(openingVentilation,
                Messages.getString("Undoable.setOpeningVentilation", openingVentilation, Messages.getString(openingVentilation.getClass().getSimpleName()),
                        Messages.getString(newOpeningVentilation.getClass().getSimpleName()))) {

            // Snapshot taken when the command is built: a clone of the current opening and its old
            // reference. Undo copies the clone back into the same object, so everything that
            // refers to the opening keeps the same instance.
            OpeningVentilationController openingVentilationController = ServicesFacade.getInstance().getOpeningVentilationServices();
            AbstractOpeningVentilation oldType = CloneUtils.clone(openingVentilation);
            ReferenceObject oldReference = openingVentilation.getReference();

            public void execute() {
                openingVentilationController.copyOpeningVentilationObject(newOpeningVentilation, openingVentilation);

                // The opening records the library object it was copied from.
                openingVentilation.setReference(new ReferenceObject(newOpeningVentilation));

                // The SpaceVentilation holding the opening, if any, is told its "openings"
                // changed.
                SpaceVentilation spaceV = openingVentilation.getOneContextHolder(SpaceVentilation.class);
                if (spaceV != null) {
                    AttributeChangeHandler.instance().notifyAttributeChangeListener(spaceV, "openings");
                }

            }

            public void undo() {
                openingVentilationController.copyOpeningVentilationObject(oldType, openingVentilation);
                openingVentilation.setReference(oldReference);

                NotificationsFacade.getInstance().addToDeferredNotifications(openingVentilation);

                SpaceVentilation spaceV = openingVentilation.getOneContextHolder(SpaceVentilation.class);
                if (spaceV != null) {
                    AttributeChangeHandler.instance().notifyAttributeChangeListener(spaceV, "openings");
                }
            }

            @Override
            public void redo() {
                openingVentilationController.copyOpeningVentilationObject(newOpeningVentilation, openingVentilation);
                openingVentilation.setReference(new ReferenceObject(newOpeningVentilation));

                NotificationsFacade.getInstance().addToDeferredNotifications(openingVentilation);

                SpaceVentilation spaceV = openingVentilation.getOneContextHolder(SpaceVentilation.class);
                if (spaceV != null) {
                    AttributeChangeHandler.instance().notifyAttributeChangeListener(spaceV, "openings");
                }
            }
        });
    }

    public static void setConstructiveNode(final AbstractConstructiveNode srcCN, final AbstractConstructiveNode destCN) {
        // A null destination is ignored. srcCN is the source node and destCN the node to
        // overwrite.
        if (destCN == null)
            return;

        actions.addCommand(new CommandAndDisplay(destCN,
                Messages.getString("Undoable.setConstructiveNode", srcCN, Messages.getString(srcCN.getClass().getSimpleName()),
                        Messages.getString(destCN.getClass().getSimpleName()))) {

            // Clone of the destination before any change, used by undo to copy attributes and
            // reference names back.
            AbstractConstructiveNode oldElement = (AbstractConstructiveNode)CloneUtils.clone(destCN);
            ReferenceObject oldReference = destCN.getReference();

            public void execute() {
                ConstructiveNodeServices.copyConstructiveFromDB(srcCN, destCN);
                destCN.setReference(new ReferenceObject(srcCN));
                TranslatedEntityHelper.setAllReferenceName(srcCN, destCN);
                // In V2 mode the node's name also follows the source's reference name, and undo
                // restores the cloned name.
                if (ConstructiveNodeV2Services.isConstructiveNodeV2()) {
                    destCN.setName(srcCN.getReferenceName());
                }
            }

            public void undo() {
                AbstractElementUtil.copyAbstractElementAttributes(oldElement, destCN);
                destCN.setReference(oldReference);
                TranslatedEntityHelper.setAllReferenceName(oldElement, destCN);
                if (ConstructiveNodeV2Services.isConstructiveNodeV2()) {
                    destCN.setName(oldElement.getName());
                }
                RequestDisplayHandler.getInstance().requestDisplay(destCN);
            }

            @Override
            public void redo() {
                // Redo repeats execute and then redisplays the node.
                execute();
                RequestDisplayHandler.getInstance().requestDisplay(destCN);
            }
        });
    }


    public static void setSystem(AbstractSystem s, final AbstractSystem newSystem) {
        // Shortcut that asks for an undoable replacement.
        setSystem(s, newSystem, true);
    }

    /**
     * Replaces system s with a copy of newSystem in one of three ways. Inside a
     * MixedProductionSystem, the copy replaces s in its Replicator or in ProjectProducers. If a
     * container accepts newSystem, the copy is swapped in. Otherwise newSystem's data is copied
     * into s itself. A null s is ignored.
     */
    public static void setSystem(final AbstractSystem s, final AbstractSystem newSystem, boolean undoable) {
        if (s == null) {
            return;
        }
        actions.addCommand(new CommandAndDisplay(s, Messages.getString("Undoable.setSystem", s, Messages.getString(s.getClass().getSimpleName()),
                Messages.getString(newSystem.getClass().getSimpleName()))) {
            AbstractSystem oldSystem = null;

            SystemServices systemServices = ServicesFacade.getInstance().getSystemServices();
            ISystemContainer container;
            AbstractSystem newSystemCopy;
            IReplicableElementContainer replicaElementContainer;

            public void execute() {
                if (undoable) {
                    // The clone used by undo is taken only when undoable is true; otherwise undo
                    // of an in-place copy only asks for a redisplay.
                    oldSystem = (AbstractSystem)CloneUtils.clone(s);
                }
                // The old name is carried over to the replacement so renaming the system does not
                // depend on the library name.
                String savedName = s.getName();
                if (s.getOneContextHolder(MixedProductionSystem.class) != null) {
                    // If the systems is an IReplicable the logic is different
                    replicaElementContainer = ((IReplicable) s).getReplicaElementContainer();
                    // The library system is cloned so the project never holds the library
                    // instance, and the clone records where it came from.
                    newSystemCopy = (AbstractSystem)CloneUtils.clone(newSystem);
                    newSystemCopy.setReference(new ReferenceObject(newSystem));

                    if (replicaElementContainer != null && replicaElementContainer instanceof Replicator) {
                        ((Replicator) replicaElementContainer).setReferenceAndClazz((AbstractReplicableElement) newSystemCopy);
                        replicaElementContainer.replace(s, newSystemCopy);
                    } else {
                        // When there is no Replicator, ProjectProducers is tried, and only if it
                        // accepts the copy.
                        container = s.getOneContextHolder(ProjectProducers.class);
                        if (container != null && container.isCorrectContainerForElement(newSystemCopy)) {
                            container.replace(s, newSystemCopy);
                        }
                    }
                    newSystemCopy.setName(savedName);
                    EditorContextHandler.refreshContext();
                    // Here the project is notified immediately rather than deferred.
                    NotificationsFacade.getInstance().notify(EnergyStructureModel.getInstance().getProject());

                    // For a mixed production replacement, GENERATOR_IS_INSTALLED_OUTSIDE is pushed
                    // to the HPS, and the ECS observers get an OBJECT_DUPLICATION notice.
                    if (newSystemCopy instanceof MixedProductionSystem) {
                        ((MixedProductionSystem) newSystemCopy).getProducerService().propagateValueOnlyToTheHPS(
                                ElementAttributes.GENERATOR_IS_INSTALLED_OUTSIDE,
                                newSystemCopy.getAttributeValue(ElementAttributes.GENERATOR_IS_INSTALLED_OUTSIDE));
                        NotificationsFacade.notifyChildObserver(((MixedProductionSystem) newSystemCopy).getEcs(), (IElementAttributes) null, null,
                                Source.OBJECT_DUPLICATION);
                    }

                    RequestDisplayHandler.getInstance().deferredRequestDisplay(newSystemCopy);
                    notifyChild(newSystemCopy);
                } else {
                    ISystemContainer systemContainer = s.getOneContextHolder(ISystemContainer.class);
                    // The container accepts the new system, so s is removed and the clone added;
                    // container is kept for undo and redo.
                    if (systemContainer != null && systemContainer.isCorrectContainerForElement(newSystem)) {
                        // The container accepts the new system: replace the element itself
                        container = systemContainer;
                        newSystemCopy = (AbstractSystem) CloneUtils.clone(newSystem);
                        newSystemCopy.setReference(new ReferenceObject(newSystem));
                        container.removeFromContainer(s);
                        container.addToContainer(newSystemCopy);
                        newSystemCopy.setName(savedName);
                        EditorContextHandler.refreshContext();
                        RequestDisplayHandler.getInstance().deferredRequestDisplay(container);
                        notifyChild(newSystemCopy);
                    } else {
                        // No suitable container: newSystem's data is copied into s, so s keeps its
                        // identity and place.
                        systemServices.copySystemObject(newSystem, s);
                        s.setReference(new ReferenceObject(newSystem));
                        RequestDisplayHandler.getInstance().deferredRequestDisplay(s);
                    }

                }
            }

            public void undo() {
                // Undo takes the same branch that execute took. A replica swap is reversed with
                // replace, and a container swap by removing the copy and re-adding s.
                if (replicaElementContainer != null && s.getOneContextHolder(MixedProductionSystem.class) != null && s instanceof IReplicable) {
                    replicaElementContainer.replace(newSystemCopy, s);
                    EditorContextHandler.refreshContext();
                    RequestDisplayHandler.getInstance().deferredRequestDisplay(replicaElementContainer);
                    notifyChild(s);
                } else if (container != null) {
                    container.removeFromContainer(newSystemCopy);
                    container.addToContainer(s);
                    EditorContextHandler.refreshContext();
                    RequestDisplayHandler.getInstance().deferredRequestDisplay(container);
                    notifyChild(s);
                } else if (undoable) {
                    systemServices.copySystemObject(oldSystem, s);
                    // An in-place copy is restored from the clone, with its reference copied again
                    // through SerializationHelper so s does not share the clone's reference
                    // object.
                    s.setReference((ReferenceObject)SerializationHelper.clone(oldSystem.getReference()));
                    NotificationsFacade.getInstance().addToDeferredNotifications(s);
                }
                RequestDisplayHandler.getInstance().deferredRequestDisplay(s);

            }

            public void redo() {
                // Replacements by swap are redone with a full execute; in-place copies just copy
                // newSystem into s again.
                if ((s.getOneContextHolder(MixedProductionSystem.class) != null) && (s instanceof IReplicable) || container != null) {
                    execute();
                } else {
                    systemServices.copySystemObject(newSystem, s);
                    s.setReference(new ReferenceObject(newSystem));
                    NotificationsFacade.getInstance().addToDeferredNotifications(s);
                    RequestDisplayHandler.getInstance().deferredRequestDisplay(s);
                }
            }

            private void notifyChild(AbstractElement element) {
                // Each Replicator holding the element gets a change notice with the key "empty"
                // and source OBJECT_DUPLICATION.
                for (IChildObserver childObserver : element.getContextHolders(Replicator.class)) {
                    childObserver.notifyChildChanged(element, "empty", null, Source.OBJECT_DUPLICATION);
                }
            }

        });
    }

    public static void setAbstractUserElementAttributes(final AbstractUserElement src, final AbstractUserElement dest) {
        // A null destination is ignored. The label reuses the "Undoable.setSystem" message key.
        if (dest == null) {
            return;
        }
        actions.addCommand(new CommandAndDisplay(dest, Messages.getString("Undoable.setSystem", dest, Messages.getString(dest.getClass().getSimpleName()),
                Messages.getString(src.getClass().getSimpleName()))) {
            // Clone taken when the command is built and used by undo to restore attributes and
            // reference names.
            AbstractUserElement oldSystem = CloneUtils.clone(dest);

            public void execute() {

                // Protections only get the library attributes copied; other elements get
                // attributes plus translated reference names.
                if (dest instanceof Protection || dest instanceof ProtectionComponent) {
                    AbstractElementUtil.copyAttributesFromDB(src, dest);
                } else {
                    // Handle glass specific
                    if (dest instanceof Glass) {
                        // For Glass, system properties are copied first; the cast assumes src is
                        // Glass as well.
                        Glass glassDest = (Glass)dest;
                        Glass glassSrc = (Glass)src;

                        SystemServices systemServices = ServicesFacade.getInstance().getSystemServices();
                        systemServices.copySystemProperties(glassSrc, glassDest);
                    }
                    AbstractElementUtil.copyAbstractElementAttributes(src, dest);
                    TranslatedEntityHelper.setAllReferenceName(src, dest);
                }
            }

            public void undo() {
                AbstractElementUtil.copyAbstractElementAttributes(oldSystem, dest);
                TranslatedEntityHelper.setAllReferenceName(oldSystem, dest);
                NotificationsFacade.getInstance().addToDeferredNotifications(dest);
                RequestDisplayHandler.getInstance().deferredRequestDisplay(dest);
            }

            @Override
            public void redo() {
                execute();
                RequestDisplayHandler.getInstance().deferredRequestDisplay(dest);
            }
        });
    }

    public static void addSpace(final FunctionalPart functionalPart, final Space space) {
        // Execute adds the space and sets its renovation type; undo removes it from whatever
        // functional part it belongs to at that point.
        actions.addCommand(new CommandAndDisplay(functionalPart.getSpacesHandler(), "space") {
            @Override
            public void execute() {
                functionalPart.addSpace(space);
                SpaceServices.setSpaceRenovationType(space);
                NotificationsFacade.getInstance().addToDeferredNotifications(EnergyStructureModel.getInstance().getProject());
            }

            @Override
            public void undo() {
                space.getFunctionalPart().remove(space);
                NotificationsFacade.getInstance().addToDeferredNotifications(EnergyStructureModel.getInstance().getProject());
                requestDisplay();
            }
        });
    }

    public static void addSpace(final VentilationSystem ventilationSystem, final Space space) {
        // The space goes into the reference energetic sector of the ventilation system's zone,
        // read once when the method is called.
        EnergeticSector energeticSector = ventilationSystem.getVentilationZone().getEnergeticSectorReference();
        actions.addCommand(new CommandAndDisplay(energeticSector, "space") {
            @Override
            public void execute() {
                energeticSector.addSpace(space);
                NotificationsFacade.getInstance().addToDeferredNotifications(EnergyStructureModel.getInstance().getProject());
            }

            @Override
            public void undo() {
                space.getFunctionalPart().remove(space);
                NotificationsFacade.getInstance().addToDeferredNotifications(EnergyStructureModel.getInstance().getProject());
                requestDisplay();
            }
        });
    }

    public static void removeSpace(final Space space) {
        // The display target is read from the space's functional part when the method is called,
        // so the space must belong to a part.
        actions.addCommand(new CommandAndDisplay(space.getFunctionalPart().getSpacesHandler(), "space") {

            private final Project project = EnergyStructureModel.getInstance().getProject();
            // One map per link kind, keyed by location or ventilator, so undo can restore each
            // link the removal cut.
            Map<FlowLocation, Space> removedDry = new HashMap<>();
            Map<FlowLocation, Space> removedPENDry = new HashMap<>();
            Map<FlowLocation, Space> removedWet = new HashMap<>();
            Map<FlowLocation, Space> removedPENWet = new HashMap<>();
            Map<Ventilator, Space> removedLinkedSpace = new HashMap<>();

            @Override
            public void execute() {
                // Every FlowLocation in the project is scanned for the four link kinds; each hit
                // is unregistered and recorded under its kind.
                for (FlowLocation fl : AbstractElementUtil.getAllElement(project, FlowLocation.class)) {
                    for (Space drySpace : fl.getLinkedSpaces(FlowLocation.SpaceTypes.EPW_SUPPLY)) {
                        if (drySpace.equals(space)) {
                            fl.removeRegisteredSpace(space, FlowLocation.SpaceTypes.EPW_SUPPLY);
                            removedDry.put(fl, space);
                        }
                    }
                    for (Space wetSpace : fl.getLinkedSpaces(FlowLocation.SpaceTypes.EPW_EXTRACT)) {
                        if (wetSpace.equals(space)) {
                            fl.removeRegisteredSpace(space, FlowLocation.SpaceTypes.EPW_EXTRACT);
                            removedWet.put(fl, space);
                        }
                    }
                    for (Space drySpace : fl.getLinkedSpaces(FlowLocation.SpaceTypes.EPN_SUPPLY)) {
                        if (drySpace.equals(space)) {
                            fl.removeRegisteredSpace(space, FlowLocation.SpaceTypes.EPN_SUPPLY);
                            removedPENDry.put(fl, space);
                        }
                    }
                    for (Space wetSpace : fl.getLinkedSpaces(FlowLocation.SpaceTypes.EPN_EXTRACT)) {
                        if (wetSpace.equals(space)) {
                            fl.removeRegisteredSpace(space, FlowLocation.SpaceTypes.EPN_EXTRACT);
                            removedPENWet.put(fl, space);
                        }
                    }
                }

                for (Ventilator ventilator : AbstractElementUtil.getAllElement(project, Ventilator.class)) {
                    // A copy of the linked list is walked because removeLinkedSpace changes the
                    // ventilator's list; only removals that return true are recorded.
                    for (Space linkedSpace : new ArrayList<>(ventilator.getLinkedSpaces())) {
                        if (linkedSpace.equals(space) && ventilator.removeLinkedSpace(space)) {
                            removedLinkedSpace.put(ventilator, space);
                        }
                    }
                }
                // The space leaves its functional part only after all its links are cut.
                space.getFunctionalPart().remove(space);

                NotificationsFacade.getInstance().addToDeferredNotifications(project);
                RequestDisplayHandler.getInstance().deferredRequestDisplay(SpaceServices.getTreeParent(space));
            }

            @Override
            public void undo() {
                // Undo puts the space back first, then restores each recorded link with the kind
                // it had.
                space.getFunctionalPart().addSpace(space);
                for (Entry<FlowLocation, Space> entry : removedDry.entrySet()) {
                    entry.getKey().addRegisteredSpace(entry.getValue(), FlowLocation.SpaceTypes.EPW_SUPPLY);
                }
                for (Entry<FlowLocation, Space> entry : removedWet.entrySet()) {
                    entry.getKey().addRegisteredSpace(entry.getValue(), FlowLocation.SpaceTypes.EPW_EXTRACT);
                }
                for (Entry<FlowLocation, Space> entry : removedPENDry.entrySet()) {
                    entry.getKey().addRegisteredSpace(entry.getValue(), FlowLocation.SpaceTypes.EPN_SUPPLY);
                }
                for (Entry<FlowLocation, Space> entry : removedPENWet.entrySet()) {
                    entry.getKey().addRegisteredSpace(entry.getValue(), FlowLocation.SpaceTypes.EPN_EXTRACT);
                }
                for (Entry<Ventilator, Space> ventilatorEntry : removedLinkedSpace.entrySet()) {
                    ventilatorEntry.getKey().addLinkedSpace(ventilatorEntry.getValue());
                }
                NotificationsFacade.getInstance().addToDeferredNotifications(project);
                RequestDisplayHandler.getInstance().deferredRequestDisplay(SpaceServices.getTreeParent(space));
            }
        });
    }

    /**
     * Crée ou supprime les space nécessaires à l'ensemble des logements rattaché à la ventillation homogène
     *
     * @param vs ventillation homogène
     */
    public static void generateSpace(VentilationSystem vs) {
        // One transaction covers the space generation for every functional part of every energetic
        // sector in the zone.
        ActionsFacade.instance().startTransaction("spaceGeneration");
        EnergeticSector first = vs.getVentilationZone().getEnergeticSectorReference();
        for (EnergeticSector es : vs.getVentilationZone().getEnergeticSectors()) {
            for (FunctionalPart functionalPart : es.getFunctionalParts()) {
                // In residential ventilation, new spaces for all parts go to the reference part of
                // the zone's reference sector; otherwise each part gets its own.
                if (vs.isResidential()) {
                    generateSpace(functionalPart, first.getFunctionalPartReference());
                } else {
                    generateSpace(functionalPart);
                }
            }
        }
        ActionsFacade.instance().commitTransaction();
    }

    /**
     * Crée ou supprime les space nécessaires au logement
     *
     * @param functionalPart unité de surface
     */
    public static void generateSpace(FunctionalPart functionalPart) {
        // Source and destination are the same part.
        generateSpace(functionalPart, functionalPart);
    }

    /**
     * Compares the part's spaces with its floor parois. A space linked to a paroi that is no
     * longer a floor is removed, and each floor without a linked space gets a new Space whose
     * USAGE_SURFACE is that floor's AREA. Spaces with no linked paroi are left alone. Example:
     * floors F1 and F2 with spaces linked to F1 and F3 remove the F3 space and add one for F2.
     */
    public static void generateSpace(FunctionalPart functionalPart, FunctionalPart destination) {
        List<Space> toRemove = new ArrayList<>();
        List<Space> toAdd = new ArrayList<>();
        List<Paroi> linkedParoi = new ArrayList<>();
        for (Space space : functionalPart.getSpaces()) {
            if (space.getLinkedParoi() != null) {
                linkedParoi.add(space.getLinkedParoi());
                if (!ParoiClassifier.getAllFloor(functionalPart).contains(space.getLinkedParoi())) {
                    toRemove.add(space);
                }
            }
        }
        for (Paroi p : ParoiClassifier.getAllFloor(functionalPart)) {
            if (!linkedParoi.contains(p)) {
                Space space = new Space();
                space.setLinkedParoi(p);
                Double area = p.getAttributeValue(ElementAttributes.AREA, Double.class);
                space.setAttribute(ElementAttributes.USAGE_SURFACE, area);
                toAdd.add(space);
            }
        }
        // Both lists are computed once, before the command, so redo replays the same spaces.
        // Spaces to remove are taken from functionalPart, where they were found, and new spaces
        // go to destination; undo puts each back where it was.
        actions.addCommand(new CommandAndDisplay(functionalPart.getSpacesHandler(), "space") {
            @Override
            public void execute() {
                for (Space space : toRemove) {
                    functionalPart.remove(space);
                }
                for (Space space : toAdd) {
                    destination.addSpace(space);
                }
                NotificationsFacade.getInstance().addToDeferredNotifications(EnergyStructureModel.getInstance().getProject());
            }

            @Override
            public void undo() {
                for (Space space : toRemove) {
                    functionalPart.addSpace(space);
                }
                for (Space space : toAdd) {
                    destination.remove(space);
                }
                NotificationsFacade.getInstance().addToDeferredNotifications(EnergyStructureModel.getInstance().getProject());
            }
        });
    }

    /* Paroi group creation */

    public void createParoiInGroup(ParoiTypeGroup paroiTypeGroup, FunctionalPart functionalPart) {

        // The new paroi shares the group's own ParoiType object.
        Paroi p = new Paroi();
        final ParoiType pt = paroiTypeGroup.getType();
        p.setType(pt);

        try {
            // Attaching to a default volume and regrouping sit in one transaction; finally commits
            // even if a step throws.
            ActionsFacade.instance().startTransaction("createParoiInGroup");
            // The paroi takes the group's position.
            createOneParoi(functionalPart, p, paroiTypeGroup.getPosition());

            List<Paroi> paroiList = new ArrayList<Paroi>();
            paroiList.add(paroiTypeGroup);
            paroiList.add(p);

            // The list holds the group and the new paroi, so the grouping dialog is asked; if the
            // user declines, the paroi stays created but ungrouped.
            createTypeGroup(paroiList);

            RequestDisplayHandler.getInstance().deferredRequestDisplay(p);
        } finally {
            ActionsFacade.instance().commitTransaction();
        }
    }

    /**
     * Groups parois, asking the user for confirmation
     *
     * @param parois_in
     *            the parois to group
     */
    public static void createTypeGroup(final List<Paroi> parois_in) {
        // Asks for confirmation when more than one paroi would be grouped.
        createTypeGroup(parois_in, true);
    }

    /** Groups parois with option to skip confirmations messages. */
    public static void createTypeGroup(final List<Paroi> parois_in, final boolean askUser) {
        // Insertion order is kept so the member list, and thus the first paroi shown, follows the
        // input order. A group contributes its current members and becomes previousGroup, the last
        // group seen winning. A member of a group is filed under its group with only itself, so a
        // later member of the same group replaces an earlier one's entry.
        Map<Paroi, List<Paroi>> oldGroupsMap = new LinkedHashMap<>();
        Map<Paroi, ParoiType> oldTypesMap = new HashMap<>();
        ParoiTypeGroup previousGroup = null;
        for (Paroi paroi : parois_in) {
            if (paroi instanceof ParoiTypeGroup) {
                oldGroupsMap.put(paroi, new ArrayList<>(((ParoiTypeGroup)paroi).getParoisList()));
                previousGroup = (ParoiTypeGroup)paroi;
            } else if (paroi.getParoiTypeGroup() != null) {
                oldGroupsMap.put(paroi.getParoiTypeGroup(), Arrays.asList(paroi));
                paroi = paroi.getParoiTypeGroup();
            } else {
                oldGroupsMap.put(paroi, Arrays.asList(paroi));
            }
            // The type is detached from its paroi while it is cloned, so the snapshot does not
            // include the owning paroi, then attached again.
            ParoiType paroiType = paroi.getType();
            paroiType.setParoi(null);
            oldTypesMap.put(paroi, (ParoiType)CloneUtils.clone(paroiType));
            paroiType.setParoi(paroi);
        }
        List<Paroi> paroisList = new ArrayList<Paroi>();
        for (List<Paroi> paroiListMap : oldGroupsMap.values()) {
            paroisList.addAll(paroiListMap);
        }
        final List<Paroi> parois = new ArrayList<Paroi>(paroisList);
        Paroi referenceParoi;
        // The new group takes the type of the previous group's paroi, or of the first collected
        // paroi when no group was given.
        if (previousGroup != null) {
            referenceParoi = previousGroup.getParoi();
        } else {
            referenceParoi = parois.get(0);
        }

        // Validation runs before the question; declining returns without registering a command, so
        // nothing changes.
        ParoiGroupUtil.validateParoiTypeGroup(parois);
        if (askUser && parois.size() > 1 && !ParoiGroupUtil.confirmParoiTypeGroup(referenceParoi)) {
            return;
        }

        final ParoiTypeGroup paroiTypeGroup = new ParoiTypeGroup();

        final Paroi paroiTodisplay = paroisList.iterator().next();
        final String keepName = previousGroup != null ? previousGroup.getName() : null;
        // The building is read from the reference paroi, and the new group is registered there.
        final Building b = referenceParoi.getOneContextHolder(Building.class);

        actions.addCommand(new SimpleCommand("groupingByType") {

            public void execute() {
                // Merging into an existing group keeps that group's name.
                if (keepName != null) {
                    paroiTypeGroup.setName(keepName);
                }

                paroiTypeGroup.setType(referenceParoi.getType());
                paroiTypeGroup.addParoiToTypeGroup(parois);

                b.addParoiTypeGroup(paroiTypeGroup);

                // Cleanup of type groups runs after the new group is added, and again in undo.
                ParoiGroupUtil.cleanParoiTypeGroup();

                EditorContextHandler.refreshContext();

                ContextEventHandler.instance().notifyDeletion(paroiTypeGroup);
                NotificationsFacade.getInstance().addToDeferredNotifications(EnergyStructureModel.getInstance().getProject());
                RequestDisplayHandler.getInstance().deferredRequestDisplay(paroiTodisplay);
            }

            public void undo() {
                final Paroi displayParoi = parois.get(0);
                // Undo dissolves the new group, rebuilds each earlier group with its recorded
                // members in its building, and gives every recorded paroi its cloned type back.
                ParoiGroupUtil.ungroup(paroiTypeGroup);
                for (final Paroi p : oldGroupsMap.keySet()) {
                    if (p instanceof ParoiTypeGroup) {
                        ((ParoiTypeGroup)p).addParoiToTypeGroup(oldGroupsMap.get(p));
                        b.addParoiTypeGroup(((ParoiTypeGroup)p));
                    }
                    p.setType(oldTypesMap.get(p));
                }
                ParoiGroupUtil.cleanParoiTypeGroup();
                EditorContextHandler.refreshContext();

                ContextEventHandler.instance().notifyDeletion(paroiTypeGroup);
                NotificationsFacade.getInstance().addToDeferredNotifications(EnergyStructureModel.getInstance().getProject());
                RequestDisplayHandler.getInstance().deferredRequestDisplay(displayParoi);
            }

        });

    }

    public static void ungroup(final ParoiTypeGroup paroiGroup) {

        // Read when called, so the group must have at least one paroi.
        final Paroi firstParoi = paroiGroup.getParoisList().get(0);
        actions.addCommand(new SimpleCommand("ungrouping") {
            Building b = paroiGroup.getOneContextHolder(Building.class);
            // The member list is copied at construction so undo re-adds the same parois after the
            // group has been emptied.
            final List<Paroi> parois = new ArrayList<Paroi>(paroiGroup.getParoisList());

            public void execute() {
                ParoiGroupUtil.ungroup(paroiGroup);
                EditorContextHandler.refreshContext();
                ContextEventHandler.instance().notifyDeletion(paroiGroup);
                NotificationsFacade.getInstance().addToDeferredNotifications(EnergyStructureModel.getInstance().getProject());
                RequestDisplayHandler.getInstance().deferredRequestDisplay(firstParoi);
            }

            public void undo() {
                paroiGroup.addParoiToTypeGroup(parois);
                b.addParoiTypeGroup(paroiGroup);
                EditorContextHandler.refreshContext();
                ContextEventHandler.instance().notifyDeletion(paroiGroup);
                NotificationsFacade.getInstance().addToDeferredNotifications(EnergyStructureModel.getInstance().getProject());
                RequestDisplayHandler.getInstance().deferredRequestDisplay(firstParoi);
            }

        });

    }

    public static void ungroup(final Paroi paroi) {
        // The group is found through the paroi's context holders; without one only a debug line is
        // logged and no command is made.
        final ParoiTypeGroup ptg = paroi.getOneContextHolder(ParoiTypeGroup.class);
        if (ptg == null) {
            log.debug("no grouping!!");
            return;
        }

        actions.addCommand(new SimpleCommand("ungroup") {
            Building b = paroi.getOneContextHolder(Building.class);

            public void execute() {
                ptg.remove(paroi);
                // The paroi's duplicates leave the group with it, and a group left empty is
                // dissolved.
                paroi.getElementsFromGroup().forEach(ptg::remove);
                if (ptg.getParoisList().isEmpty()) {
                    ParoiGroupUtil.ungroup(ptg);
                }
                EditorContextHandler.refreshContext();

                ContextEventHandler.instance().notifyDeletion(paroi);
                NotificationsFacade.getInstance().addToDeferredNotifications(EnergyStructureModel.getInstance().getProject());
                RequestDisplayHandler.getInstance().deferredRequestDisplay(paroi);
            }

            public void undo() {
                // Undo puts the paroi back into the group and registers the group in the building
                // again.
                ptg.addParoi(paroi);
                b.addParoiTypeGroup(ptg);
                EditorContextHandler.refreshContext();
                ContextEventHandler.instance().notifyDeletion(paroi);
                NotificationsFacade.getInstance().addToDeferredNotifications(EnergyStructureModel.getInstance().getProject());
                RequestDisplayHandler.getInstance().deferredRequestDisplay(paroi);
            }
        });

    }

    public static void executeCopy(final Copyable originalElem, final Copyable newElem, final Class<? extends Copyable> elemClass) {
        // The label is the raw key "Undoable.copy" plus the class name; it is not translated
        // through Messages.
        actions.addCommand(new CommandAndDisplay(originalElem, "Undoable.copy" + elemClass.getSimpleName()) {

            Copyable originalElemCopy = null;

            @Override
            public void execute() {
                // The snapshot of the original is taken only on the first execute and kept for
                // later redos. It needs a public no-argument constructor on elemClass; on failure
                // the error is logged and the snapshot stays null.
                if (originalElemCopy == null) {
                    try {
                        originalElemCopy = elemClass.newInstance();
                        originalElemCopy.copy(originalElem, false);
                    } catch (Exception e) {
                        log.error("Exception caught!", e);
                    }

                }
                // copy pulls data from its argument into the receiver, so the original takes
                // newElem's values.
                originalElem.copy(newElem, false);
                EditorContextHandler.refreshContext();
                originalElem.notifyParent();
            }

            @Override
            public void undo() {
                originalElem.copy(originalElemCopy, false);
            }
        });
    }

    /**
     * Associates the provided paroi to a default volume located as precised by the provided position.
     *
     * @param functionalPart
     *            The functionalPart where we are working.
     * @param paroi
     *            The paroi which we must associate to an existing volume of this functionalPart.
     * @param position
     *            The position of this paroi: are we on top? bottom? etc.
     */
    public void createOneParoi(final FunctionalPart functionalPart, final Paroi paroi, final Position position) {
        // find a default volume and attach parois on that one. Create it if it does not exist
        Volume volume = functionalPart.findOneDefaultVolume();
        // With no default volume, a new one is created and added to the model directly, not
        // through a command.
        if (volume == null) {
            volume = new Volume();
            model.addVolume(functionalPart, volume);

        }
        // The paroi is attached through the undoable list-based add.
        addParoiToVolume(paroi, volume, position);
        // Take the paroi state of the functional zone unless it is in progress
        if (paroi.isRW() && functionalPart.getFunctionalZone() != null &&
                paroi.getAdminParoiInfo() != null &&
                functionalPart.getFunctionalZone().getAttributeValue(ElementAttributesExtend.ALL_UNIT_PAROI_STATE) != ElementAttributesExtend.PAROI_STATE_IN_PROGRESS) {
            // The functional zone's ALL_UNIT_PAROI_STATE is copied to the paroi's admin
            // PAROI_STATE, compared by reference against PAROI_STATE_IN_PROGRESS.
            paroi.getAdminParoiInfo().setAttributeValue(ElementAttributesExtend.PAROI_STATE,
                    functionalPart.getFunctionalZone().getAttributeValue(ElementAttributesExtend.ALL_UNIT_PAROI_STATE));
        }
        // At TOP, a FLOOR_CEILING paroi gets the other-PEB-unit adjacent environment and a DOOR
        // gets PAROI_ENV_VIDE_SANITAIRE, both as ATTRIBUTE_DEPENDANCY.
        if (position == Position.TOP && paroi.getTypeOf() == TypeOf.FLOOR_CEILING) {
            paroi.setAttribute(ElementAttributes.PAROI_ENVIRONMENT,
                    ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB,
                    Source.ATTRIBUTE_DEPENDANCY);
        }
        else if (position == Position.TOP && paroi.getTypeOf() == TypeOf.DOOR) {
            paroi.setAttribute(ElementAttributes.PAROI_ENVIRONMENT,
                    ElementAttributes.PAROI_ENV_VIDE_SANITAIRE,
                    Source.ATTRIBUTE_DEPENDANCY);
        }
    }

    /**
     * remove mass dependencies elements from a collection
     *
     * @param tClass
     * @param toRemove
     * @param source
     *            collection to remove elements from
     */
    public static <T> void removeCollectionElements(final ElementAttributeContainer element, final Class<T> tClass, final Collection<T> toRemove, final Collection<T> source) {
        actions.addCommand(new CommandAndDisplay(element,
                Messages.getString("Undoable.removeCollectionElements", tClass.getSimpleName(), ArrayTools.toString(toRemove.toArray()))) {

            Copyable originalElemCopy = null;

            @Override
            public void execute() {
                // removeAll drops every occurrence of each listed element. Undo's addAll appends
                // them at the end, so a List may not get its old order back.
                source.removeAll(toRemove);
                AttributeChangeHandler.instance().notifyAttributeChangeListener(element, tClass.getSimpleName());
            }

            @Override
            public void undo() {
                source.addAll(toRemove);
                AttributeChangeHandler.instance().notifyAttributeChangeListener(element, tClass.getSimpleName());
            }
        });
    }

    public static void generateNewProjectID(final Project p) {
        actions.addCommand(new CommandAndDisplay(p, "new projectID") {
            String previousID;
            @Override
            public void execute() {
                // The current ID is kept for undo; the PEB reference is cleared before a new ID is
                // generated, and listeners are told the reference changed.
                previousID = p.getProjectID();
                p.getProjectInformation().clearAttributeValue(ElementAttributes.PROJECTINFO_REFERENCE_PEB_RW);
                p.regenerateProjectId();
                AttributeChangeHandler.instance().notifyAttributeChangeListener(p, ElementAttributes.PROJECTINFO_REFERENCE_PEB_RW);
            }

            @Override
            public void undo() {
                // Undo restores only the project ID.
                p.setProjectID(previousID);
                RequestDisplayHandler.getInstance().requestDisplay(p);
            }

        });

    }

    public static void setAttachment(AbstractElement element, Attachment attachment) {
        // Applied directly with no undo. When the element is the user type of a paroi group, every
        // member's type gets the same attachment.
        element.setAttachment(attachment);
        if (element instanceof AbstractUserParoi
                && ((AbstractUserParoi) element).getParoi() instanceof ParoiTypeGroup) {
            for (Paroi paroi :((ParoiTypeGroup) ((AbstractUserParoi) element).getParoi()).getParoisList()) {
                paroi.getType().setAttachment(attachment);
            }
        }

    }

    public static void setCurrentProjectId(final Project p, final String projectId) {
        actions.addCommand(new CommandAndDisplay(p, "old projectID") {
            String previousID;
            @Override
            public void execute() {
                // Same pattern as generateNewProjectID, but the ID is given instead of generated.
                previousID = p.getProjectID();
                p.getProjectInformation().clearAttributeValue(ElementAttributes.PROJECTINFO_REFERENCE_PEB_RW);
                p.setProjectID(projectId);
                AttributeChangeHandler.instance().notifyAttributeChangeListener(p, ElementAttributes.PROJECTINFO_REFERENCE_PEB_RW);
            }

            @Override
            public void undo() {
                p.setProjectID(previousID);
                RequestDisplayHandler.getInstance().requestDisplay(p);
            }

        });

    }

    /**
     * Moves the element one step up or down among its parent's children
     *
     * @param up
     *            If true, the element should be swapped up the tree, otherwise down.
     */
    public static <T extends IMoveable> void moveElementInTree(IMoveChildPossible<T> parent, T element, boolean up, EditorContext... contexts) {
        actions.addCommand(new SimpleCommand("Move element in tree") {
            @Override
            public void execute() {
                // Notifications are sent only when the parent reports a successful move.
                boolean success = up ? parent.moveUpChildElement(element) : parent.moveDownChildElement(element);
                if (success) {
                    NotificationsFacade.getInstance().addToDeferredNotifications(EnergyStructureModel.getInstance().getProject());
                    RequestDisplayHandler.getInstance().deferredRequestDisplay(element, contexts);
                }
            }

            @Override
            public void undo() {
                // Undo moves the other way: an up move is undone by moveDownChildElement.
                boolean success = !up ? parent.moveUpChildElement(element) : parent.moveDownChildElement(element);
                if (success) {
                    NotificationsFacade.getInstance().addToDeferredNotifications(EnergyStructureModel.getInstance().getProject());
                    RequestDisplayHandler.getInstance().deferredRequestDisplay(element, contexts);
                }
            }
        });
    }

    public static void checkNbIndustrialUnit(final Project project, final IElementAttributes newPeriod) {
        // Checked only when the current period is RBC before 2015 and the new period is not.
        if ((VersionDependantValues.getInstance().isRegulationRBCBefore2015() && !VersionDependantValues.getInstance().isRegulationRBCBefore2015((ElementAttributes)newPeriod))) {
            for (ProtectedVolume protectedVolume : AbstractElementUtil.getAllElement(project, ProtectedVolume.class)) {
                int nbIndustrial = 0;
                for (FunctionalZone functionalZone : protectedVolume.getFunctionalZones()) {
                    // A zone is counted when it is industrial, unless the new period passes the
                    // EqualOrAfter2016 check but not the EqualOrAfterJuly2017 check and the zone
                    // is BN_RBC.
                    if (!(VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2016((ElementAttributes)newPeriod) && !VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017((ElementAttributes)newPeriod)
                            && functionalZone.isBN_RBC() || !functionalZone.isIndustrial())) {
                        nbIndustrial++;
                    }
                }
                // If every zone of a protected volume is counted, a ValidationException is thrown.
                // Example: two industrial zones give 2 == 2 and throw. A volume with no zones also
                // gives 0 == 0 and throws.
                if (protectedVolume.getFunctionalZones().size() == nbIndustrial) {
                    throw new ValidationException(new ValidationError("error.one.industrial.in.protected.volume.validation"));
                }
            }
        }
    }

    public static String getReferenceName(AbstractElement element) {
        // Dispatches on the runtime type in this order. A Participant without a reference, and any
        // other type, gives "".
        if (element instanceof AbstractUserParoi) {
            return ((AbstractUserParoi)element).getReferenceName();
        } else if (element instanceof AbstractSystem) {
            return ((AbstractSystem)element).getReferenceName();
        } else if (element instanceof AbstractUserElement) {
            return ((AbstractUserElement)element).getReferenceName();
        } else if (element instanceof AbstractOpeningVentilation) {
            return ((AbstractOpeningVentilation)element).getReferenceName();
        } else if (element instanceof Participant) {
            ReferenceObject reference = ((Participant)element).getReference();
            return reference != null ? reference.getReferenceName() : "";
        } else if (element instanceof AbstractConstructiveNode) {
            return ((AbstractConstructiveNode)element).getReferenceName();
        }
        return "";
    }

    /**
     * Check if the version to check is earlier than or the same as the given software version
     *
     * @param versionToCheck  version to check
     * @param softwareVersion software version to compare with
     * @return boolean true if versionToCheck is earlier than or the same as softwareVersion, else return false.
     */
    public boolean isEarlierOrSameSoftwareVersion(String versionToCheck, String softwareVersion) {
        // Enum compareTo follows declaration order, so true means versionToCheck is declared at or
        // before softwareVersion.
        return PebVersion.findEnum(versionToCheck).compareTo(PebVersion.findEnum(softwareVersion)) <= 0;
    }

    private static void recreateDuplicatesIfNeeded(Paroi p) {
        // Visible duplicates are rebuilt from the paroi; otherwise its duplicate group is emptied.
        if (p.getService().isAmountOfDuplicatesVisible()) {
            p.getElementGroup().recreateDuplicates();
        } else {
            p.getElementGroup().clear();
        }
    }

    public void updatePrimaryBuilding(Project project, List<Building> buildings, Building potentialPrimaryBuilding,
                                      ElementAttributes currentWorkNature, ElementAttributes nextWorkNature) {
        // Acts only when the work nature leaves or enters BUILDING_NEW_RW, compared by reference;
        // other changes leave the primary flag alone.
        if (currentWorkNature == BUILDING_NEW_RW) {
            updatePrimaryBuildingOnNewWorkNatureBuilding(project, buildings, potentialPrimaryBuilding);
        } else if (nextWorkNature == BUILDING_NEW_RW) {
            updatePrimaryBuildingOnOtherWorkNatureBuilding(project, buildings, potentialPrimaryBuilding);
        }
    }

    private void updatePrimaryBuildingOnOtherWorkNatureBuilding(Project project, List<Building> buildings, Building potentialPrimaryBuilding) {
        // A building already primary is left alone. With no primary in the project it becomes
        // primary; otherwise it takes over only if the first primary found in `buildings` is not a
        // new building.
        if (!potentialPrimaryBuilding.isPrimary()) {
            if (project.getBuildings().stream().noneMatch(Building::isPrimary)) {
                project.markBuildingAsPrimary(potentialPrimaryBuilding);
            } else {
                Optional<Building> primaryBuilding = buildings.stream().filter(Building::isPrimary).findFirst();
                if (primaryBuilding.isPresent() && !primaryBuilding.get().isNewBuilding()) {
                    project.markBuildingAsPrimary(potentialPrimaryBuilding);
                }
            }
        }
    }

    private void updatePrimaryBuildingOnNewWorkNatureBuilding(Project project, List<Building> buildings, Building potentialPrimaryBuilding) {
        // A primary building that stops being new hands the flag to the first other building in
        // the list that could be primary. If none can, it stays primary.
        if (potentialPrimaryBuilding.isPrimary()) {
            Optional<Building> newPrimaryBuilding = buildings.stream().filter(b -> !b.equals(potentialPrimaryBuilding)
                    && new BuildingServices(b).couldBePrimaryBuilding()).findFirst();
            newPrimaryBuilding.ifPresent(project::markBuildingAsPrimary);
        }
    }

    public void updatePrimaryBuilding(Project project, List<Building> buildings, Building potentialPrimaryBuilding) {
        boolean isPrimaryBuilding = potentialPrimaryBuilding.isPrimary();
        boolean isNewBuilding = potentialPrimaryBuilding.isNewBuilding();
        // Only new buildings from the given list are considered, in list order.
        List<Building> newBuildings = buildings.stream().filter(AbstractElement::isNewBuilding).toList();
        // A new, non-primary building becomes primary when no new building in the list is primary.
        if (isNewBuilding && !isPrimaryBuilding && newBuildings.stream().noneMatch(Building::isPrimary)) {
            project.markBuildingAsPrimary(potentialPrimaryBuilding);
        }
        // A non-new, non-primary building becomes primary only when no building in the list, new
        // or not, is primary. Example: list [A (new, not primary), B] with B the argument makes B
        // primary.
        if ((!isNewBuilding && !isPrimaryBuilding) && (newBuildings.stream().noneMatch(Building::isPrimary) &&
                buildings.stream().filter(b -> !b.isNewBuilding()).noneMatch(Building::isPrimary))) {
            project.markBuildingAsPrimary(potentialPrimaryBuilding);
        }
    }

}
