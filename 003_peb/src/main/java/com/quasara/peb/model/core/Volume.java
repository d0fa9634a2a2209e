/*
 * Models one volume of the building as an ordered list of paroi roles, each pairing a paroi with
 * its position, plus the envelopes built from those parois, so each change to the paroi list calls
 * refreshEnvelopes to keep the envelopes in step. Its place in the building is reached through its
 * functional part, and the zone, sector and protected volume above it are found by walking that
 * chain without failing on missing links. For cave and crawl-space volumes it keeps two lazily
 * built default parois, a wall and a floor, that heat-loss calculations use when no real adjacent
 * paroi exists. Operations, undo snapshots, tree reordering and the generated code all work from
 * the same paroi-role list.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.composite.OperationCleanContext;
import com.quasara.peb.model.composite.OperationCleanParoi;
import com.quasara.peb.model.composite.OperationContext;
import com.quasara.peb.model.libraries.elements.HorizontalParoi;
import com.quasara.peb.model.libraries.elements.Wall;
import com.quasara.peb.model.undo.data.UndoableData;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.model.validation.framework.Size;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * represents a volume inside the building
 */
public class Volume extends AbstractElement implements Serializable, UndoableData, IMoveChildPossible<Paroi>, IdentifiedObject, AttachmentHolder {
    /**
     * Insertion order is kept, and moveUp/moveDownChildElement reorder it; it is the only state
     * captured by undoClone.
     */
    private List<ParoiRole> paroiRoles = new ArrayList<>();
    private Set<AbstractEnvelope> envelopes = new HashSet<>();
    private FunctionalPart functionalPart;
    private UnProtectedVolume unProtectedVolume;
    /**
     * Left out of XStream output, so after loading it is null until getParoiHandlerForVolume
     * rebuilds it.
     */
    @XStreamOmitField
    private ParoiHandlerForVolume paroiHandlerForVolume;
    private Paroi associatedCaveWall;
    private Paroi associatedCaveFloor;
    private String description;

    public ParoiHandlerForVolume getParoiHandlerForVolume() {
        if (paroiHandlerForVolume == null) {
            paroiHandlerForVolume = new ParoiHandlerForVolume(this);
        }
        return paroiHandlerForVolume;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Called after every change to paroiRoles so that each envelope recomputes its parois from the
     * new list.
     */
    public void refreshEnvelopes() {
        for (AbstractEnvelope envelope : envelopes) {
            envelope.refreshParoi();
        }
    }

    public void addParoi(Paroi paroi) {
        // Adds nothing when getParoiRole already finds a role for this paroi, so adding the same
        // paroi twice leaves a single role.
        if (getParoiRole(paroi) == null) {
            paroi.addVolume(this);
            paroiRoles.add(new ParoiRole(paroi));
            refreshEnvelopes();
        }
    }

    /**
     * This method remove paroi if present in volume, and add the new one with the selected position
     * (setting the default theta angle when none is present).
     */
    public void addOrUpdateParoi(Paroi paroi, ParoiRole.Position position) {
        int pos = -1;
        for (int i = 0; i < paroiRoles.size(); i++) {
            // Identity match, so only this exact paroi instance is replaced.
            if (paroiRoles.get(i).getParoi() == paroi) {
                pos = i;
                break;
            }
        }
        if (pos >= 0) {
            // Removing first and then appending moves an existing paroi to the end of the list
            // with its new position.
            paroiRoles.remove(pos);
        }
        paroi.addVolume(this);
        paroiRoles.add(new ParoiRole(paroi, position));
        // A theta already on the paroi is kept, and only a missing one gets the default angle for
        // the position.
        if (!paroi.isValuePresent(ElementAttributes.THETA)) {
            paroi.setAttributeValue(ElementAttributes.THETA, ParoiRole.getDefaultAngleForType(position));
        }
        refreshEnvelopes();
    }

    public List<Paroi> getParois() {
        // Builds a fresh list sorted by ParoiComparator, so callers can change it without touching
        // the volume, and its order may differ from the role order.
        List<Paroi> parois = new ArrayList<>();
        for (ParoiRole ph : paroiRoles) {
            parois.add(ph.getParoi());
        }
        Collections.sort(parois, new ParoiComparator());
        return parois;
    }

    public List<Paroi> getParois(ParoiRole.Position position) {
        List<Paroi> parois = new ArrayList<>();
        for (ParoiRole ph : paroiRoles) {
            if (ph.getRole() == position) {
                parois.add(ph.getParoi());
            }
        }
        Collections.sort(parois, new ParoiComparator());
        return parois;
    }

    public boolean remove(Paroi paroi) {
        // The global cleaning runs before the role is removed, so it still sees the paroi
        // attached; returns false when no role matches.
        OperationCleanParoi.doGlobalParoiCleaning(paroi);
        return paroiRoles.remove(getParoiRole(paroi));
    }

    public void addEnveloppe(AbstractEnvelope env) {
        // Iterates a copy so entries can be removed from the set inside the loop; the volume keeps
        // at most one envelope of each exact runtime class, and the new one replaces it.
        for (AbstractEnvelope envelope : new ArrayList<>(envelopes)) {
            if (envelope.getClass() == env.getClass()) {
                envelopes.remove(envelope);
            }
        }
        envelopes.add(env);
    }

    public boolean remove(AbstractEnvelope env) {
        return envelopes.remove(env);
    }

    public Set<AbstractEnvelope> getEnvelopes() {
        return Collections.unmodifiableSet(envelopes);
    }

    public void removeAllEnveloppe() {
        // Each envelope is first asked to detach this volume, and the set is then emptied.
        for (AbstractEnvelope envelope : envelopes) {
            envelope.remove(this);
        }
        envelopes.clear();
    }

    public ParoiRole.Position getParoiRoleRole(Paroi paroi) {
        // Returns null when no role matches the paroi, just as getParoiRole does.
        return paroiRoles.stream().filter(ph -> ph.equals(paroi)).findFirst().map(ParoiRole::getRole).orElse(null);
    }

    public ParoiRole getParoiRole(Paroi paroi) {
        return paroiRoles.stream().filter(ph -> ph.equals(paroi)).findFirst().orElse(null);
    }

    public ProtectedVolume getProtectedVolume() {
        // Walks functional part, energetic sector, ventilation zone, functional zone, protected
        // volume, returning null as soon as any link is missing; the getters below stop earlier on
        // the same chain.
        if (functionalPart != null && functionalPart.getEnergeticSector() != null &&
                functionalPart.getEnergeticSector().getVentilationZone() != null &&
                functionalPart.getEnergeticSector().getVentilationZone().getFunctionalZone() != null &&
                functionalPart.getEnergeticSector().getVentilationZone().getFunctionalZone().getProtectedVolume() != null) {
            return functionalPart.getEnergeticSector().getVentilationZone().getFunctionalZone().getProtectedVolume();
        }
        return null;
    }

    @Override
    public FunctionalZone getFunctionalZone() {
        if (functionalPart != null && functionalPart.getEnergeticSector() != null &&
                functionalPart.getEnergeticSector().getVentilationZone() != null &&
                functionalPart.getEnergeticSector().getVentilationZone().getFunctionalZone() != null) {
            return functionalPart.getEnergeticSector().getVentilationZone().getFunctionalZone();
        }
        return null;
    }

    public VentilationZone getVentilationZone() {
        if (functionalPart != null && functionalPart.getEnergeticSector() != null &&
                functionalPart.getEnergeticSector().getVentilationZone() != null) {
            return functionalPart.getEnergeticSector().getVentilationZone();
        }
        return null;
    }

    public EnergeticSector getEnergeticSector() {
        if (functionalPart != null && functionalPart.getEnergeticSector() != null) {
            return functionalPart.getEnergeticSector();
        }
        return null;
    }

    public FunctionalPart getFunctionalPart() {
        return functionalPart;
    }

    public void setFunctionalPart(FunctionalPart functionalPart) {
        this.functionalPart = functionalPart;
    }

    public UnProtectedVolume getUnProtectedVolume() {
        return unProtectedVolume;
    }

    public void setUnProtectedVolume(UnProtectedVolume unProtectedVolume) {
        this.unProtectedVolume = unProtectedVolume;
    }

    @Override
    public UndoableData undoClone() {
        // Snapshot holds only the paroi roles in a new list whose role objects are shared;
        // envelopes, cave parois and description are neither saved nor restored.
        Volume result = new Volume();
        result.paroiRoles.addAll(paroiRoles);
        return result;
    }

    @Override
    public void restoreClone(UndoableData data) {
        Volume source = (Volume) data;
        paroiRoles.clear();
        paroiRoles.addAll(source.paroiRoles);
    }

    /**
     * Get the associated wall in the cave. This paroi is used when there is no vertical paroi between cave adiabacticable volume and the cave.
     *
     * @return the associated paroi to be used when this volume has no directAdjacent vertical paroi defined to calculate cave wall heat losses
     */
    public Paroi getAssociatedCaveWall() {
        if (associatedCaveWall == null) {
            // Built once on first access and reused afterwards: a Wall with horizontal heat flow
            // and an RSE of 0.04, both set with the STATIC_FACTORY source; setAssociatedCaveWall
            // can replace it.
            associatedCaveWall = new Paroi();
            associatedCaveWall.setType(new Wall());
            associatedCaveWall.setAttributeValue(ElementAttributes.LAYER_HEAT_FLOW_DIRECTION, ElementAttributes.LAYER_HEAT_FLOW_HORIZONTAL, Source.STATIC_FACTORY);
            associatedCaveWall.setAttributeValue(ElementAttributes.PAROI_RSE, 0.04, Source.STATIC_FACTORY);
        }
        return associatedCaveWall;
    }

    public void setAssociatedCaveWall(Paroi associatedCaveWall) {
        this.associatedCaveWall = associatedCaveWall;
    }

    /**
     * Get the associated floor in the cave. This paroi is used when there is no horizontal paroi between cave adiabacticable volume and the cave.
     *
     * @return the associated paroi to be used when this volume has no directAdjacent horizontal paroi defined to calculate cave floor heat losses
     */
    public Paroi getAssociatedCaveFloor() {
        if (associatedCaveFloor == null) {
            // Same lazy default as the cave wall, but typed HorizontalParoi with descending heat
            // flow.
            associatedCaveFloor = new Paroi();
            associatedCaveFloor.setType(new HorizontalParoi());
            associatedCaveFloor.setAttributeValue(ElementAttributes.LAYER_HEAT_FLOW_DIRECTION, ElementAttributes.LAYER_HEAT_FLOW_DESCENDANT, Source.STATIC_FACTORY);
            associatedCaveFloor.setAttributeValue(ElementAttributes.PAROI_RSE, 0.04, Source.STATIC_FACTORY);
        }
        return associatedCaveFloor;
    }

    public void setAssociatedCaveFloor(Paroi associatedCaveFloor) {
        this.associatedCaveFloor = associatedCaveFloor;
    }

    /**
     * Check if a paroi is to be disabled if VOLUME_TYPE of current volume is CAVE or VIDE_SANITAIRE
     */
    public boolean isEditorToBeDisabled(Paroi paroi) {
        boolean toBeDisabled = false;
        IElementAttributes volumeType = getAttributeValue(ElementAttributes.VOLUME_TYPE, ElementAttributes.class);
        // Any other volume type returns false, so its parois stay editable.
        if (volumeType == ElementAttributes.VOLUME_TYPE_CAVE || volumeType == ElementAttributes.VOLUME_TYPE_VIDE_SANITAIRE) {
            // paroi is disabled by default if volume is CAVE or VIDE_SANITAIRE
            toBeDisabled = true;
            Boolean caveWallDirect = getAttributeValue(ElementAttributes.CAVE_WALL_RESISTANCE_THERMIQUE_INTRO_DIRECTE, Boolean.class);
            // Example: for a CAVE with the wall direct-introduction flag false, passing the
            // default cave wall enables it; the getter call also creates that default if it is
            // still missing.
            if (caveWallDirect != null && !caveWallDirect && getAssociatedCaveWall() == paroi) {
                toBeDisabled = false;
            }
            Boolean caveFloorDirect = getAttributeValue(ElementAttributes.CAVE_FLOOR_RESISTANCE_THERMIQUE_INTRO_DIRECTE, Boolean.class);
            if (caveFloorDirect != null && !caveFloorDirect && getAssociatedCaveFloor() == paroi) {
                toBeDisabled = false;
            }
            // Disabled all paroi if adjacent paroi hasn't a detailed calculation
            if (!ParoiClassifier.adjParoiHasDetailledCalculation(this)) {
                toBeDisabled = true;
            }
        }
        return toBeDisabled;
    }

    @Override
    public Object doOperation(Operation operation, Object... params) {
        Object ret = super.doOperation(operation, params);
        // Parois get the operation after the element itself, in the sorted order from getParois.
        doOperationOnCollection(operation, ret, getParois());
        if (isOperationMandatory(operation)) {
            // Uses the fields directly rather than the getters, so a cave default that was never
            // created is not created here.
            doOperationOnElement(operation, ret, associatedCaveWall);
            doOperationOnElement(operation, ret, associatedCaveFloor);
        } else if (operation instanceof OperationCleanContext || operation instanceof OperationContext) {
            doOperationOnElement(operation, ret, associatedCaveWall);
            doOperationOnElement(operation, ret, associatedCaveFloor);
        }
        return ret;
    }

    @Override
    public boolean moveUpChildElement(Paroi p) {
        // Finds the role by identity, then swaps it with the nearest earlier role whose paroi has
        // the same getTypeOf, so parois of other types stay where they are.
        ParoiRole holder = null;
        for (ParoiRole paroiRole : paroiRoles) {
            if (paroiRole.getParoi() == p) {
                holder = paroiRole;
                break;
            }
        }
        if (holder != null) {
            int position = paroiRoles.indexOf(holder);
            if (position > 0) {
                for (int i = position - 1; i >= 0; i--) {
                    if (paroiRoles.get(i).getParoi().getTypeOf() == p.getTypeOf()) {
                        // Example: roles [wall A, floor B, wall C]; moving C up swaps it with A,
                        // giving [wall C, floor B, wall A].
                        Collections.swap(paroiRoles, position, i);
                        refreshEnvelopes();
                        return true;
                    }
                }
            }
        }
        // False when the paroi is absent, already first, or has no earlier paroi of its type.
        return false;
    }

    @Override
    public boolean moveDownChildElement(Paroi p) {
        // Mirror of moveUpChildElement, searching forward for the next paroi of the same type.
        ParoiRole holder = null;
        for (ParoiRole paroiRole : paroiRoles) {
            if (paroiRole.getParoi() == p) {
                holder = paroiRole;
                break;
            }
        }
        if (holder != null) {
            int position = paroiRoles.indexOf(holder);
            if (position < paroiRoles.size() - 1) {
                for (int i = position + 1; i < paroiRoles.size(); i++) {
                    if (paroiRoles.get(i).getParoi().getTypeOf() == p.getTypeOf()) {
                        Collections.swap(paroiRoles, position, i);
                        refreshEnvelopes();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Size(region = Region.VL, fieldName = "name", max = 64, reason = "EPBS/EPBA AdjacentSpaceType.code")
    @Override
    public String getName() {
        return super.getName();
    }

    @Size(region = Region.VL, fieldName = "code", max = 64, reason = "EPBS/EPBA AdjacentSpaceType.code")
    @Override
    public String getCode() {
        // Only VOLUME_TYPE_OTHER volumes get a code; every other type returns null.
        ElementAttributes volumeType = getAttributeValue(ElementAttributes.VOLUME_TYPE, ElementAttributes.class);
        if (volumeType == ElementAttributes.VOLUME_TYPE_OTHER) {
            boolean isNew = getAttributeBooleanValue(ElementAttributes.ECN_IS_NEW_VL);
            if (isNew) {
                // New volumes are numbered after the building's functional zones: with 2 zones and
                // this volume at index 0, the code is "SD003".
                int fzNb = getUnProtectedVolume().getBuilding().getFunctionalZones().size();
                return "SD" + String.format("%03d", (getUnProtectedVolume().getVolumes().indexOf(this) + fzNb + 1));
            } else {
                List<Building> buildingList = getUnProtectedVolume().getBuilding().getProject().getBuildings();
                // Existing volumes are numbered across every building in the project after the
                // building count: with 3 buildings and this as the first existing OTHER volume,
                // the code is "D04".
                List<Volume> existingAORList = new ArrayList<>();
                for (Building buildingTemp : buildingList) {
                    for (Volume volumeTemp : buildingTemp.getUnProtectedVolume().getVolumes()) {
                        if (volumeTemp.getAttributeValue(ElementAttributes.VOLUME_TYPE, ElementAttributes.class) == ElementAttributes.VOLUME_TYPE_OTHER && !volumeTemp.getAttributeBooleanValue(ElementAttributes.ECN_IS_NEW_VL)) {
                            existingAORList.add(volumeTemp);
                        }
                    }
                }
                return "D" + String.format("%02d", buildingList.size() + existingAORList.indexOf(this) + 1);
            }
        }
        return null;
    }

    @Override
    public List<IElementAttributes> getAttachmentAttributes() {
        // Copies the inherited list, then adds each cave resistance attribute only when its
        // direct-introduction flag is exactly TRUE and the attribute is present.
        List<IElementAttributes> attachmentAttributes = new ArrayList<>(super.getAttachmentAttributes());
        Boolean wallDirect = (Boolean) getIElementAttributeValue(ElementAttributes.CAVE_WALL_RESISTANCE_THERMIQUE_INTRO_DIRECTE);
        Boolean floorDirect = (Boolean) getIElementAttributeValue(ElementAttributes.CAVE_FLOOR_RESISTANCE_THERMIQUE_INTRO_DIRECTE);
        if (Boolean.TRUE.equals(wallDirect) && hasAttribute(ElementAttributes.CAVE_WALL_RESISTANCE_THERMIQUE)) {
            attachmentAttributes.add(ElementAttributes.CAVE_WALL_RESISTANCE_THERMIQUE);
        }
        if (Boolean.TRUE.equals(floorDirect) && hasAttribute(ElementAttributes.CAVE_FLOOR_RESISTANCE_TERMIQUE)) {
            attachmentAttributes.add(ElementAttributes.CAVE_FLOOR_RESISTANCE_TERMIQUE);
        }
        return attachmentAttributes;
    }
}
