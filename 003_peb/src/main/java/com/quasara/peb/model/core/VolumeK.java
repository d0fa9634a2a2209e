/*
 * Groups functional zones of one protected volume that share the same K-level requirement, with
 * accept deciding whether a zone may join: same K value, and a shared envelope paroi with the
 * zones already present. Adding a zone also points the zone back to this group, and sectors,
 * functional parts and volumes are all collected from the member zones instead of being stored.
 * Direct volume adds and removes inherited from the envelope are turned into no-ops.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.validation.framework.Size;
import com.quasara.peb.util.Messages;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VolumeK extends AbstractEnvelope implements IMoveable, IMoveChildPossible<FunctionalZone>, ICustomTreeLabel {
    private ProtectedVolume protectedVolume;
    /**
     * The K-level constructor always sets this to FUNCTIONALZONE_CLASS_OTHER.
     */
    private ElementAttributes functionalZoneClass;
    private List<FunctionalZone> functionalZones = new ArrayList<>();
    private Double exigenceK;

    public VolumeK() {
    }

    public VolumeK(ProtectedVolume pv, ElementAttributes functionalZoneClass) {
        protectedVolume = pv;
        this.functionalZoneClass = functionalZoneClass;
    }

    /**
     * Create a VolumeK for a given K level
     *
     * @param protectedVolume the base protected volume for this volumeK
     * @param exigenceK       the level
     */
    public VolumeK(ProtectedVolume protectedVolume, Double exigenceK) {
        this.protectedVolume = protectedVolume;
        this.exigenceK = exigenceK;
        this.functionalZoneClass = ElementAttributes.FUNCTIONALZONE_CLASS_OTHER;
    }

    @Override
    public String getLabel() {
        // With exigenceK 45.0 the label reads "K 45 - " followed by the name, formatted in the
        // default locale; without a level, a localized message is returned.
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setParseIntegerOnly(true);
        if (exigenceK != null) {
            return "K " + numberFormat.format(exigenceK) + " - " + (getName());
        }
        return Messages.getString("volumeK.no_exigence");
    }

    public ProtectedVolume getProtectedVolume() {
        return protectedVolume;
    }

    public void setProtectedVolume(ProtectedVolume pv) {
        this.protectedVolume = pv;
    }

    public List<FunctionalZone> getFunctionalZones() {
        return Collections.unmodifiableList(functionalZones);
    }

    public void addFunctionalZone(FunctionalZone fz) {
        // Duplicates are refused by equals, and the zone gets this group as its back reference.
        if (!functionalZones.contains(fz)) {
            functionalZones.add(fz);
            fz.setVolumeK(this);
        }
    }

    public IElementAttributes getFunctionalZoneClass() {
        return functionalZoneClass;
    }

    public boolean contain(FunctionalZone functionalZone) {
        for (FunctionalZone zone : functionalZones) {
            // Identity comparison, unlike the equals check used by addFunctionalZone and accept.
            if (zone == functionalZone) {
                return true;
            }
        }
        return false;
    }

    @Deprecated
    @Override
    public void addVolume(Volume v) {
    }

    @Deprecated
    @Override
    public boolean remove(Volume v) {
        return false;
    }

    public List<EnergeticSector> getEnergeticSectors() {
        // A new unmodifiable list, built from the member zones on each call.
        List<EnergeticSector> energeticSectors = new ArrayList<>();
        for (FunctionalZone fz : functionalZones) {
            energeticSectors.addAll(fz.getEnergeticSectors());
        }
        return Collections.unmodifiableList(energeticSectors);
    }

    public List<FunctionalPart> getFunctionalParts() {
        List<FunctionalPart> toReturn = new ArrayList<>();
        for (FunctionalZone fz : functionalZones) {
            toReturn.addAll(fz.getFunctionalParts());
        }
        return Collections.unmodifiableList(toReturn);
    }

    @Override
    public AbstractElement getParent() {
        return protectedVolume;
    }

    public boolean isNodeDefined() {
        // Counts every constructive node of the protected volume, active or not.
        return !protectedVolume.getConstructiveNodes(AbstractConstructiveNode.class).isEmpty();
    }

    /**
     * Checks that every active constructive node is connected to at least one functional part.
     */
    public boolean areAllNodesConnectedWithEnergeticSector() {
        List<AbstractConstructiveNode> constructiveNodes = protectedVolume.getActiveConstructiveNodes(AbstractConstructiveNode.class);
        // True when there are no active nodes; otherwise false at the first active node without
        // functional parts.
        for (AbstractConstructiveNode constructiveNode : constructiveNodes) {
            if (constructiveNode.getFunctionalParts().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Object doOperation(Operation operation, Object... params) {
        Object ret = super.doOperation(operation, params);
        doOperationOnCollection(operation, ret, functionalZones);
        return ret;
    }

    public Double getExigenceK() {
        return exigenceK;
    }

    public void setExigenceK(Double exigenceK) {
        this.exigenceK = exigenceK;
    }

    public boolean accept(FunctionalZone fz) {
        if (functionalZones.contains(fz)) {
            return false;
        }

        // 1. Check K level is equals
        Double fz_k = fz.getExigence(Exigence.K_LEVEL).getReferenceValue();
        // Both levels null passes; if just one is null the zone is refused, and otherwise the two
        // must be equal Double values, so 40.0 and 45.0 are rejected.
        if (fz_k != null || exigenceK != null) {
            if (fz_k == null || exigenceK == null) {
                return false;
            }
            if (!fz_k.equals(exigenceK)) {
                return false;
            }
        }

        // 2. Check the zone shares a paroi with the zones already in this volume
        if (functionalZones.size() == 0) {
            return true;
        }

        // Accepted if any envelope paroi of the candidate also bounds a zone already in the group.
        Set<Paroi> paroiInVolumeK = new HashSet<Paroi>();
        for (FunctionalZone functionalZone : functionalZones) {
            paroiInVolumeK.addAll(functionalZone.getEnvelopeParois());
        }
        Set<Paroi> paroiInfz = new HashSet<Paroi>();
        paroiInfz.addAll(fz.getEnvelopeParois());
        for (Paroi paroi : paroiInVolumeK) {
            if (paroiInfz.contains(paroi)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void moveUpInTree(EditorContext context) {
        CoreServices.moveElementInTree(protectedVolume, this, true);
    }

    @Override
    public void moveDownInTree(EditorContext context) {
        CoreServices.moveElementInTree(protectedVolume, this, false);
    }

    @Override
    public boolean moveUpChildElement(FunctionalZone fz) {
        return genericTreeMove(functionalZones, fz, true);
    }

    @Override
    public boolean moveDownChildElement(FunctionalZone fz) {
        return genericTreeMove(functionalZones, fz, false);
    }

    @Override
    public List<Volume> getVolumes() {
        // A new mutable list joining each zone's volumes in zone order; a volume found in two
        // zones appears twice.
        List<Volume> volumes = new ArrayList<>();
        for (FunctionalZone functionalZone : getFunctionalZones()) {
            volumes.addAll(functionalZone.getVolumes());
        }
        return volumes;
    }

    @Size(region = Region.VL, fieldName = "name", max = 50, reason = "PEB-2056")
    @Override
    public String getName() {
        return super.getName();
    }
}
