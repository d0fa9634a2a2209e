/*
 * Models one functional part inside an energetic sector: it owns a parois handler, a spaces
 * handler and a thermal capacity, and keeps a list of linked functional parts, comments and an
 * outside-of-project flag. Its zone, building and tree parent all come from the energetic sector,
 * so that sector must be set before those calls. Adding or removing a volume updates the VOLUME
 * attribute and recomputes the heated floor area. It then refreshes the parois, first here and
 * then in the sector. Operations pass from the envelope down to the handlers, the thermal capacity
 * and the systems.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.services.FunctionalPartService;
import com.quasara.peb.model.services.StructureViewMode;
import com.quasara.peb.model.validation.framework.Size;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FunctionalPart extends AbstractEnvelope implements IMoveable, IMoveChildPossible<Paroi>, ICommentsContainer {

    /**
     * Parent sector; the zone, building, parent and tree moves all go through it, so it must not
     * be null when they are used.
     */
    private EnergeticSector energeticSector;
    /**
     * The handlers are created lazily by their getters with this part as owner; the constructors
     * call the getters so they exist from the start.
     */
    private ParoisHandler paroisHandler;
    private SpacesHandler spacesHandler;
    private ThermalCapacity thermalCapacity;

    /**
     * Not an ownership list: linking adds an entry without any duplicate check, so the same part
     * can appear twice.
     */
    private List<FunctionalPart> linkedFunctionalParts = new ArrayList<>();

    private String comments;

    private boolean outsideOfProject;

    /**
     * Each getter only builds its object when the field is still null, so a value set beforehand
     * is kept.
     */
    public FunctionalPart() {
        paroisHandler = getParoisHandler();
        spacesHandler = getSpacesHandler();
        thermalCapacity = getThermalCapacity();
    }

    public FunctionalPart(EnergeticSector energeticSector) {
        this.energeticSector = energeticSector;
        paroisHandler = getParoisHandler();
        spacesHandler = getSpacesHandler();
        thermalCapacity = getThermalCapacity();
    }

    public EnergeticSector getEnergeticSector() {
        return energeticSector;
    }

    @Override
    public FunctionalZone getFunctionalZone() {
        return energeticSector.getFunctionalZone();
    }

    @Override
    public Building getBuilding() {
        return energeticSector.getBuilding();
    }

    public void setEnergeticSector(EnergeticSector energeticSector) {
        this.energeticSector = energeticSector;
    }

    public void setParoisHandler(ParoisHandler paroisHandler) {
        this.paroisHandler = paroisHandler;
    }

    public void setSpacesHandler(SpacesHandler spacesHandler) {
        this.spacesHandler = spacesHandler;
    }

    public void setThermalCapacity(ThermalCapacity thermalCapacity) {
        this.thermalCapacity = thermalCapacity;
    }

    /* Composition held by this collaboration */
    public SpacesHandler getSpacesHandler() {
        if (spacesHandler == null) {
            spacesHandler = new SpacesHandler(this);
        }
        return spacesHandler;
    }


    /* Composition held by this collaboration */
    public ThermalCapacity getThermalCapacity() {
        if (thermalCapacity == null) {
            thermalCapacity = new ThermalCapacity(this);
        }
        return thermalCapacity;
    }

    public List<Space> getSpaces() {
        return getSpacesHandler().getSpaces();
    }

    public void addSpace(Space space) {
        // getSpaces() has already created the handler, so the field is non-null when addSpace
        // runs; the contains check skips spaces already present.
        if (!getSpaces().contains(space)) {
            spacesHandler.addSpace(space);
        }
    }

    public void remove(Space space) {
        getSpacesHandler().remove(space);
    }

    /* Composition held by this collaboration */
    public ParoisHandler getParoisHandler() {
        if (paroisHandler == null) {
            paroisHandler = new ParoisHandler(this);
        }
        return paroisHandler;
    }

    @Override
    public AbstractElement getParent() {
        return energeticSector;
    }

    @Override
    public List<Paroi> getParois() {
        // Returns a read-only view of the envelope's list, so callers must add or remove parois
        // through the element methods.
        return Collections.unmodifiableList(getEnvelope().getParois());
    }

    public List<Paroi> getParois(ParoiRole.Position position) {
        return Collections.unmodifiableList(getEnvelope().getParois(position));
    }

    @Override
    public void addVolume(Volume v) {
        // The back-reference is set before the envelope registers the volume, so the new volume
        // already points to this part during the update.
        v.setFunctionalPart(this);
        super.addVolume(v);

        // A total volume of zero leaves the previous VOLUME attribute untouched; otherwise the
        // envelope total is stored with the volume-dependency source.
        if (getEnvelope().getVolume() != 0) {
            setAttribute(ElementAttributes.VOLUME, getEnvelope().getVolume(), Source.VOLUME_DEPENDANCY);
        }

        afterVolumeOrParoiUpdate();
    }

    @Override
    public boolean remove(Volume v) {
        v.setFunctionalPart(null);
        boolean res = super.remove(v);

        // Unlike addVolume, the total is written even when it drops to zero, and no source is
        // given.
        setAttribute(ElementAttributes.VOLUME, getEnvelope().getVolume());

        afterVolumeOrParoiUpdate();
        return res;
    }

    /**
     * Adds up the AREA of every bottom paroi across all volumes; parois without an AREA value are
     * skipped. For example, bottoms of 40 and 25 give a heating floor area of 65.
     */
    public void afterVolumeOrParoiUpdate() {
        //Retrieve the flooring area (volume - bottom paroi)

        double area = 0;

        for (Volume v : getVolumes()) {
            for (Paroi paroi : v.getParois(ParoiRole.Position.BOTTOM)) {
                if (paroi.isValuePresent(ElementAttributes.AREA)) {
                    area += paroi.getAttribute(ElementAttributes.AREA);
                }
            }
        }

        // A zero sum does not clear the attribute, so an earlier floor area stays after the last
        // bottom paroi goes.
        if (area != 0) {
            setAttribute(ElementAttributes.PLANCHER_AREA_HEATING_FLOOR, area);
        }

        // Runs after the area is stored, so any refresh that reads the floor area already sees the
        // new value.
        refreshParoi();
    }

    @Override
    protected void refreshParoi() {
        // Refreshes this envelope first and then the parent sector, so the sector reads parois
        // that are already up to date.
        super.refreshParoi();
        energeticSector.refreshParoi();
    }

    @Override
    public List<Volume> getVolumes() {
        return super.getVolumes();
    }

    public Volume findOneDefaultVolume() {
        List<Volume> volumes = getVolumes();

        if (volumes.isEmpty()) {
            return null;
        }

        // Takes the first volume in list order, or null when there are no volumes.
        return volumes.getFirst();
    }

    @Override
    public boolean moveUpChildElement(Paroi paroi) {
        // Each volume is asked in turn, and the first one that moves the paroi ends the search.
        // False means no volume performed the move.
        for (Volume volume : getVolumes()) {
            if (volume.moveUpChildElement(paroi)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean moveDownChildElement(Paroi paroi) {
        for (Volume volume : getVolumes()) {
            if (volume.moveDownChildElement(paroi)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void moveUpInTree(EditorContext context) {
        // The context argument is not used; the sector reorders this part among its children.
        CoreServices.moveElementInTree(energeticSector, this, true);
    }

    @Override
    public void moveDownInTree(EditorContext context) {
        CoreServices.moveElementInTree(energeticSector, this, false);
    }

    @Override
    public Object doOperation(Operation operation, Object... params) {
        // The envelope's result is computed first and then passed unchanged to each sub-element,
        // and that same object is returned.
        Object ret = super.doOperation(operation, params);

        doOperationOnElement(operation, ret, getParoisHandler());

        // Spaces are skipped in the short structure view unless the operation is mandatory. The
        // parois handler, the thermal capacity and the systems always receive it.
        if (operation.isMandatory() || !getStructureViewMode().isShort()) {
            doOperationOnElement(operation, ret, getSpacesHandler());
        }

        doOperationOnElement(operation, ret, getThermalCapacity());

        if (getSystems() != null) {
            for (AbstractSystem element : getSystems()) {
                doOperationOnElement(operation, ret, element);
            }
        }
        return ret;
    }

    public void addLinkedFunctionalPart(FunctionalPart functionalPart) {
        linkedFunctionalParts.add(functionalPart);
    }

    public boolean remove(FunctionalPart functionalPart) {
        return linkedFunctionalParts.remove(functionalPart);
    }

    public List<FunctionalPart> getLinkedFunctionalParts() {
        // Returns the live list, so changes made by callers affect this part.
        return linkedFunctionalParts;
    }

    @Override
    public String getComments() {
        return comments;
    }

    @Override
    public void setComments(String comments) {
        this.comments = comments;
    }

    public List<WaterElement> getConnectedWaterElements() {
        List<WaterElement> waterElements = new ArrayList<>();
        // Only ECS installations found from this part are searched. Elements match by identity,
        // not by equals.
        for (InstallationECS installationECS : getSystems(InstallationECS.class)) {
            for (WaterElement waterElement : installationECS.getWaterElements()) {
                if (this == waterElement.getConnectedFunctionalPart()) {
                    waterElements.add(waterElement);
                }
            }
        }
        return waterElements;
    }

    public List<WaterElement> getConnectedWaterElements(IElementAttributes waterType) {
        List<WaterElement> waterElements = new ArrayList<>();
        // Unlike the overload without a water type, this one searches the ECS installations of the
        // functional zone. It returns an empty list when there is no zone.
        FunctionalZone functionalZone = getFunctionalZone();
        if (functionalZone != null) {
            for (InstallationECS installationECS : functionalZone.getSystems(InstallationECS.class)) {
                for (WaterElement waterElement : installationECS.getWaterElements()) {
                    if (this == waterElement.getConnectedFunctionalPart()
                            && waterElement.getAttributeValue(ElementAttributes.WATER_TYPE, ElementAttributes.class) == waterType) {
                        waterElements.add(waterElement);
                    }
                }
            }
        }
        return waterElements;
    }

    public @Override boolean isInvisible() {
        // Shown only in the long non-residential 2017 view, and never when the part is outside the
        // project.
        return isOutsideOfProject() || (getStructureViewMode() != StructureViewMode.LONG_NON_RESIDENTIAL_2017);
    }

    public boolean isOfficeOrSchool() {
        if (getStructureViewMode() == StructureViewMode.LONG_NON_RESIDENTIAL_2017) {
            // In the 2017 long view the answer comes from this part's function attribute. Any
            // other view uses isOfficeAndSchool().
            return getAttributeValue(ElementAttributesExtend.FP_FUNCTION) == ElementAttributesExtend.FP_FUNCTION_OFFICE
                    || getAttributeValue(ElementAttributesExtend.FP_FUNCTION) == ElementAttributesExtend.FP_FUNCTION_SCHOOL;
        } else {
            return isOfficeAndSchool();
        }
    }

    public FunctionalPartService getService() {
        // Each call builds a new service around this part.
        return new FunctionalPartService(this);
    }

    /**
     * Overridden only to carry the length rule: a name of at most 256 characters in the Flemish
     * region.
     */
    @Size(region = Region.VL, fieldName = "name", max = 256, reason = "EPBS/EPBA IdentificatieType.Name")
    @Override
    public String getName() {
        return super.getName();
    }

    public void setOutsideOfProject(boolean outsideOfProject) {
        this.outsideOfProject = outsideOfProject;
    }

    public boolean isOutsideOfProject() {
        return outsideOfProject;
    }
}
