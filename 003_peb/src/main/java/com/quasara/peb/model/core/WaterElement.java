/*
 * Models a water draw-off element that owns a list of segments (one is created at construction),
 * links to an ECS installation, an optional circulation pipe, a connected functional part and a
 * lazily built group of similar elements. Circulation pipes are resolved in one of two ways,
 * chosen by VersionDependantValues. Under Systems 2017 they are collected from the ECS
 * distributors reached through the installation's ProjectConnectionsService. Otherwise the single
 * stored pipe is used, with NullPipeNetwork standing for "none". Operations and unset-attribute
 * counts are carried from the element down to its group and to each of its segments.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.systems.IElementGroupContainer;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.EcsDistributor;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.core.systems2017.ProjectSystem;
import com.quasara.peb.model.validation.framework.Size;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WaterElement extends AbstractElement implements IElementGroupContainer<WaterElement>, AttachmentHolder {

    private InstallationECS installationECS;

    @DisplayableAttribute
    private List<Segment> segments = new ArrayList<>();

    /**
     * Stored as null when no pipe is set; getCirculationPipe and setCirculationPipe translate
     * between that null and a NullPipeNetwork, so callers of the getter never receive null.
     */
    private PipeNetwork circulationPipe;

    private FunctionalPart connectedFunctionalPart;

    /**
     * Created on the first call to getElementGroup; until then doOperation passes null to
     * doOperationOnElement.
     */
    private WaterElementGroup waterElementGroup;

    /**
     * Default constructor will add one segment by default
     */
    public WaterElement() {

        // Add one instance of segment
        segments.add(new Segment());
    }

    public InstallationECS getInstallationECS() {
        return installationECS;
    }

    public void setInstallationECS(final InstallationECS installationECS) {
        this.installationECS = installationECS;
    }

    public PipeNetwork getCirculationPipe() {
        if (circulationPipe == null) {
            return new NullPipeNetwork();
        }
        return circulationPipe;
    }

    /**
     * Walks each ECS distributor connected to the installation. A primary distributor always
     * contributes its pipe network, and a non-primary one contributes only when its
     * CONDUITE_CIRCULATION_PRESENTE attribute is true. Example: one primary and two secondary
     * distributors, with circulation flagged on one of the secondaries, yields two networks.
     */
    public List<PipeNetwork> getCirculationPipes() {
        List<PipeNetwork> toReturn = new ArrayList<>();
        ProjectConnectionsService projectConnectionsService = this.getInstallationECS().getProjectConnectionsService();

        for (Distributor distributor : projectConnectionsService.getAllConnectedElementsIn(EcsDistributor.class)) {

            if (!distributor.isPrimary()) {
                if (distributor.getAttributeValue(ElementAttributes.CONDUITE_CIRCULATION_PRESENTE, Boolean.class)) {
                    toReturn.add(distributor.getPipeNetwork());
                }
            } else {
                toReturn.add(distributor.getPipeNetwork());
            }

        }

        return toReturn;
    }

    public void setCirculationPipe(final PipeNetwork circulationPipe) {

        if (circulationPipe instanceof NullPipeNetwork) {
            this.circulationPipe = null;
        } else {
            this.circulationPipe = circulationPipe;
        }

    }

    public boolean remove(final Segment s) {
        return segments.remove(s);
    }

    public List<Segment> getSegments() {
        return Collections.unmodifiableList(segments);
    }

    public void addSegment(final Segment segment) {
        segments.add(segment);
    }

    /**
     * Compares by identity, so the result is true only when WATER_TYPE is exactly WATER_BATH.
     */
    public boolean isBathOrDouche() {
        return getAttributeValue(ElementAttributes.WATER_TYPE, ElementAttributes.class) == ElementAttributes.WATER_BATH;
    }

    @Override
    public int getFullUnsetAttributesCount() {
        int count = this.getUnsetAttributes().size();
        for (Segment s : segments) {
            count += s.getFullUnsetAttributesCount();
        }
        return count;
    }

    @Override
    public Object doOperation(Operation operation, Object... params) {
        // The parent operation runs first, and its result is then handed to the group and to every
        // segment; the same result object is returned.
        Object ret = super.doOperation(operation, params);
        this.doOperationOnElement(operation, ret, this.waterElementGroup);
        this.doOperationOnCollection(operation, ret, this.segments);
        return ret;
    }

    public FunctionalPart getConnectedFunctionalPart() {
        return connectedFunctionalPart;
    }

    public void setConnectedFunctionalPart(final FunctionalPart connectedFunctionalPart) {
        this.connectedFunctionalPart = connectedFunctionalPart;
    }

    /**
     * An element counts as outside when it is held in a PipeNetwork context.
     */
    public boolean isOutSideWaterElement() {
        PipeNetwork pipeNetwork = this.getOneContextHolder(PipeNetwork.class);
        return pipeNetwork != null;
    }

    /**
     * True only for an OUTSIDE_WATER_PER element held in a PipeNetwork that contains at least one
     * other OUTSIDE_WATER_PER element; the identity test w != waterElement stops the element from
     * matching itself.
     */
    public boolean haveOtherOutsideResidentialOnTheSamePipe() {
        WaterElement waterElement = this;
        if (waterElement.getAttributeValue(ElementAttributes.WATER_TYPE, ElementAttributes.class) != ElementAttributes.OUTSIDE_WATER_PER) {
            return false;
        }

        PipeNetwork pipeNetwork = this.getOneContextHolder(PipeNetwork.class);
        if (pipeNetwork == null) {
            return false;
        }

        return pipeNetwork.getOutsideWaterElements().stream().anyMatch(w -> w != waterElement && w.getAttributeValue(ElementAttributes.WATER_TYPE, ElementAttributes.class) == ElementAttributes.OUTSIDE_WATER_PER);
    }

    /**
     * Replace the inner list of segments with the given ones
     */
    public boolean setSegments(List<Segment> toAdd) {
        // Clearing first drops the old segments even when toAdd is empty, and in that case addAll
        // returns false.
        segments.clear();
        return segments.addAll(toAdd);
    }

    public boolean circulationPipeIsNull() {
        // Under Systems 2017 the check rests on the distributor-derived list; otherwise it rests
        // on the single stored pipe.
        if(VersionDependantValues.getInstance().isSystems2017()){
            return getCirculationPipes().isEmpty();
        }
        else {
            return getCirculationPipe() instanceof NullPipeNetwork;
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * In Systems 2017, when the WaterElement belongs to a ProjectSystem, the display element of
     * the Distributor it is attached to is returned instead of its own.
     */
    @Override
    public IContextHolder getDisplayElement() {
        if (VersionDependantValues.getInstance().isSystems2017() && getOneContextHolder(ProjectSystem.class) != null) {
            return getOneContextHolder(Distributor.class).getDisplayElement();
        }
        return super.getDisplayElement();
    }

    @Override
    public IElementGroup<WaterElement> getElementGroup() {
        // Lazily created with this element as its original, so every call returns the same group
        // instance, which doOperation then also reaches.
        if (this.waterElementGroup == null) {
            this.waterElementGroup = new WaterElementGroup(this);
        }
        return this.waterElementGroup;
    }

    /**
     * Validation limits the name to 35 characters for the VL region; the body just delegates to
     * the parent.
     */
    @Size(region = Region.VL, fieldName = "name", max = 35, reason = "PEB-2056")
    @Override
    public String getName() {
        return super.getName();
    }
}
