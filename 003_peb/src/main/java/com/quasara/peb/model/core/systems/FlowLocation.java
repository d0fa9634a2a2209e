/*
 * Models one air-flow location of a ventilation system: a single heat exchanger, a
 * ventilation-system reference and four lists of space links, one per SpaceTypes value. Each link
 * list is created lazily by its getter. The two EPW lists are seeded from the older
 * registeredDrySpaces/registeredWetSpaces lists, with every seeded link marked linked. The
 * "registered" spaces of a type are the spaces whose link is marked linked. updateSpaceLinks keeps
 * each list in step with the spaces that FlowLocationService reports as possible. doOperation runs
 * the inherited operation and, depending on version and ventilator attributes, repeats it on the
 * heat exchanger.
 */
package com.quasara.peb.model.core.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.AttachmentHolder;
import com.quasara.peb.model.core.IdentifiedObject;
import com.quasara.peb.model.core.Region;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.HeatExchanger;
import com.quasara.peb.model.libraries.systems.HeatExchangerEPBD;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.services.FlowLocationService;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.validation.framework.Size;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

public class FlowLocation extends AbstractSystem implements IdentifiedObject, AttachmentHolder {

    /**
     * Used only when the location is not shared; a shared location reads its ventilation system
     * from a context holder instead.
     */
    private VentilationSystem ventilationSystem;

    /**
     * Holds exactly one exchanger; the add methods replace it rather than append.
     */
    private HeatExchanger heatExchanger = new HeatExchanger();

    /**
     * Link lists stay null until their getter first runs, so switch code must call the supplier
     * before touching these fields.
     */
    private List<SpaceLink> wetSpaceLinks;
    private List<SpaceLink> drySpaceLinks;

    /**
     * Read when the EPW link lists are first built and by getAllSpacesFromAllFields;
     * removeRegisteredSpace keeps them in step with the links.
     */
    private List<Space> registeredWetSpaces = new ArrayList<>();
    private List<Space> registeredDrySpaces = new ArrayList<>();

    /**
     * The PEN link lists are never seeded from other lists and start empty.
     */
    private List<SpaceLink> penwetSpaceLinks;
    private List<SpaceLink> pendrySpaceLinks;

    private String typeofflowlocation;

    @Override
    public void initMapping() {

    }

    public FlowLocation() {
        // From MC2019 on, a new location starts with mechanical insufflation, mechanical
        // extraction and preheated air flow all set to true.
        if (VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
            setAttributeValue(ElementAttributes.VENTILATOR_HAS_MECHANICAL_INSUFLATION, true);
            setAttributeValue(ElementAttributes.VENTILATOR_HAS_MECHANICAL_EXTRACTION, true);
            setAttributeValue(ElementAttributes.VENTILATOR_AIR_FLOW_IS_PREHEATED, true);
        }
    }

    public VentilationSystem getVentilationSystem() {
        if (isShared()) {
            return getOneContextHolder(VentilationSystem.class);
        }
        return ventilationSystem;
    }

    public List<HeatExchanger> getHeatExchangers() {
        // Builds a fresh one-element list on each call, so adding to the result does not change
        // the stored exchanger.
        List<HeatExchanger> heatExchangerList = new ArrayList<>();
        heatExchangerList.add(heatExchanger);
        return heatExchangerList;
    }

    public void addHeatExchanger(HeatExchanger heatExchanger) {
        setHeatExchanger(heatExchanger);
    }

    /**
     * Stored in the same single field as a plain exchanger, replacing any previous one.
     */
    public void addHeatExchangerEPBD(HeatExchangerEPBD heatExchangerEPBD) {
        addHeatExchanger(heatExchangerEPBD);
    }

    @Override
    public int getFullUnsetAttributesCount() {
        // Adds the exchanger's own full count to this element's unset attributes, so the exchanger
        // must be set when this is called.
        int count = getUnsetAttributes().size();
        count += heatExchanger.getFullUnsetAttributesCount();
        return count;
    }

    @Override
    public Object doOperation(Operation operation, Object... params) {
        // Outside the 2017 systems version, a location held by a VentilationSystemProducer does
        // nothing and returns null.
        if(VersionDependantValues.getInstance().isSystems2017() || getContextHolders(VentilationSystemProducer.class).isEmpty()) {
            Object ret = super.doOperation(operation, params);
            // Mandatory operations always reach the heat exchanger, whatever the flags say.
            if (isOperationMandatory(operation)) {
                doOperationOnElement(operation, ret, heatExchanger);
            } else if (heatExchanger != null) {
                if (VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
                    // From MC2019 on, the exchanger takes part only when the destination type is
                    // the double-flux-with-heat-exchanger value, compared with ==.
                    if (getAttributeValue(ElementAttributesExtend.TYPE_OF_FLOWLOCATION_DESTINATION)==ElementAttributesExtend.GROUPE_DOUBLE_FLUX_WITH_HEATEXCHANGER)
                        doOperationOnElement(operation, ret, heatExchanger);
                } else {
                    Boolean mec_ext = getAttributeValue(ElementAttributes.VENTILATOR_HAS_MECHANICAL_EXTRACTION, Boolean.class);
                    Boolean mec_ins = getAttributeValue(ElementAttributes.VENTILATOR_HAS_MECHANICAL_INSUFLATION, Boolean.class);
                    Boolean airFlag = getAttributeValue(ElementAttributes.VENTILATOR_AIR_FLOW_IS_PREHEATED, Boolean.class);
                    // Before MC2019, all three ventilator flags must be set and true; a null flag
                    // counts as false.
                    if (mec_ext != null && mec_ins != null && airFlag != null && mec_ext && mec_ins && airFlag) {
                        doOperationOnElement(operation, ret, heatExchanger);
                    }
                }
            }
            return ret;
        }
        return null;
    }

    public List<Space> getRegisteredWetSpaces(VentilationZone ventilationZone) {
        // Keeps the zone's order and drops spaces not registered, e.g. zone [A, B, C] with
        // registered wet [C, A] gives [A, C].
        ArrayList<Space> toReturn = new ArrayList<>(ventilationZone.getSpaces());
        toReturn.retainAll(getRegisteredWetSpaces());
        return toReturn;
    }

    public List<Space> getRegisteredDrySpaces(VentilationZone ventilationZone) {
        ArrayList<Space> toReturn = new ArrayList<>(ventilationZone.getSpaces());
        toReturn.retainAll(getRegisteredDrySpaces());
        return toReturn;
    }

    public List<Space> getRegisteredWetSpaces() {
        // Wet spaces are the EPW_EXTRACT links and dry spaces the EPW_SUPPLY links.
        return getRegisteredSpaces(SpaceTypes.EPW_EXTRACT);
    }

    public List<Space> getRegisteredDrySpaces() {
        return getRegisteredSpaces(SpaceTypes.EPW_SUPPLY);
    }

    public List<Space> getRegisteredPENWetSpaces(VentilationZone ventilationZone) {
        ArrayList<Space> toReturn = new ArrayList<>(ventilationZone.getSpaces());
        toReturn.retainAll(getRegisteredPENWetSpaces());
        return toReturn;
    }

    public List<Space> getRegisteredPENWetSpaces() {
        return getRegisteredSpaces(SpaceTypes.EPN_EXTRACT);
    }

    public List<Space> getRegisteredPENDrySpaces(VentilationZone ventilationZone) {
        ArrayList<Space> toReturn = new ArrayList<>(ventilationZone.getSpaces());
        toReturn.retainAll(getRegisteredPENDrySpaces());
        return toReturn;
    }

    public List<Space> getRegisteredPENDrySpaces() {
        return getRegisteredSpaces(SpaceTypes.EPN_SUPPLY);
    }

    private List<Space> getRegisteredSpaces(SpaceTypes spaceType) {
        // Only links flagged linked count, so the unlinked links added by updateSpaceLinks are
        // skipped.
        return getSpaceLinkSupplier(spaceType).get().stream()
                .filter(SpaceLink::isLinked)
                .map(SpaceLink::getSpace)
                .collect(Collectors.toList());
    }

    public boolean removeRegisteredSpace(Space space, SpaceTypes spaceType) {
        // makes sure the link list of this type is initialised
        getSpaceLinkSupplier(spaceType).get();
        // After the supplier call above, all four link fields read below are non-null.
        switch (spaceType) {

            case EPW_SUPPLY:
                // Also dropping the space from the plain list stops getAllSpacesFromAllFields from
                // still reporting it.
                if (registeredDrySpaces != null) {
                    registeredDrySpaces.remove(space);
                }
                // Removes every link for the space and returns true if at least one was removed.
                return drySpaceLinks.removeIf(spaceLink -> spaceLink.getSpace().equals(space));
            case EPW_EXTRACT:
                if (registeredWetSpaces != null) {
                    registeredWetSpaces.remove(space);
                }
                return wetSpaceLinks.removeIf(spaceLink -> spaceLink.getSpace().equals(space));
            case EPN_SUPPLY:
                // PEN types have no plain space list, so only the links change.
                return pendrySpaceLinks.removeIf(spaceLink -> spaceLink.getSpace().equals(space));
            case EPN_EXTRACT:
                return penwetSpaceLinks.removeIf(spaceLink -> spaceLink.getSpace().equals(space));
            default:
                return false;
        }
    }

    public void addRegisteredSpace(Space space, SpaceTypes spaceType) {
        // The new link is created already linked; a space already linked for this type is left as
        // it is.
        if (!getRegisteredSpaces(spaceType).contains(space)) {
            createSpaceLink(spaceType, space, true);
        }
    }

    @Override
    public String getCode() {
        // Gives the 1-based position in the reference system's list: index 0 gives "1" and index
        // 11 gives "12", since %01d only sets a minimum of one digit.
        return String.format("%01d", getVentilationSystemReference().getFlowLocations().indexOf(this) + 1);
    }

    public List<SpaceLink> getRegisteredDrySpacesLinks() {
        // The field is assigned before seeding, so each createSpaceLink call back into this getter
        // sees a non-null list and does not seed again.
        if (drySpaceLinks == null) {
            drySpaceLinks = new ArrayList<>();
            if (registeredDrySpaces != null) {
                for (Space space : registeredDrySpaces) {
                    createSpaceLink(SpaceTypes.EPW_SUPPLY, space, true);
                }
            }
        }
        return drySpaceLinks;
    }

    public List<SpaceLink> getRegisteredWetSpacesLinks() {
        if (wetSpaceLinks == null) {
            wetSpaceLinks = new ArrayList<>();
            if (registeredWetSpaces != null) {
                for (Space space : registeredWetSpaces) {
                    createSpaceLink(SpaceTypes.EPW_EXTRACT, space, true);
                }
            }
        }
        return wetSpaceLinks;
    }

    public List<SpaceLink> getRegisteredPENDrySpacesLinks() {
        if (pendrySpaceLinks == null) {
            pendrySpaceLinks = new ArrayList<>();
        }
        return pendrySpaceLinks;
    }

    public List<SpaceLink> getRegisteredPENWetSpacesLinks() {

        if (penwetSpaceLinks == null) {
            penwetSpaceLinks = new ArrayList<>();
        }
        return penwetSpaceLinks;
    }

    public void updateSpaceLinks(SpaceTypes spaceType) {
        // Existing links keep their linked flag; only spaces without any link get a new, unlinked
        // one.
        List<Space> newSpaceList = getPossibleSpaces(spaceType);
        for (Space space : newSpaceList) {
            // The linked-space list is rebuilt on each pass, so it includes links added earlier in
            // this loop.
            if (getLinkedSpaces(spaceType).contains(space)) {
                continue;
            }
            createSpaceLink(spaceType, space, false);
        }

        // Stale links are collected first and removed afterwards, so the list is not changed while
        // it is being iterated.
        List<SpaceLink> toRemove = new ArrayList<>();
        for (Space space : getLinkedSpaces(spaceType)) {
            if (!newSpaceList.contains(space)) {
                for(SpaceLink spaceLink: getSpaceLinkSupplier(spaceType).get()){
                    if(spaceLink.getSpace().equals(space)){
                        toRemove.add(spaceLink);
                    }
                }
            }
        }
        // For example, links {A linked, B unlinked} and possible [B, C] end as {B unlinked, C
        // unlinked}.
        removeSpaceLinks(spaceType,toRemove);
    }

    public List<Space> getLinkedSpaces(SpaceTypes spaceType) {
        // Returns the space of every link, linked or not.
        return getSpaceLinkSupplier(spaceType).get().stream().map(SpaceLink::getSpace).collect(Collectors.toList());
    }

    public FlowLocationService getService(ServiceOptions... serviceOptions) {
        return new FlowLocationService(this, serviceOptions);
    }

    public IVentilationSystem getVentilationSystemReference() {
        // When shared, the reference is the producer context holder; otherwise it is the
        // ventilation system from the field.
        return isShared() ? getOneContextHolder(VentilationSystemProducer.class) : getVentilationSystem();
    }

    public List<Space> getAllSpacesFromAllFields() {
        // Plain lists and link lists are simply joined, so a space can appear more than once; the
        // link lists of all four types are created as a side effect.
        List<Space> toReturn = new ArrayList<>();
        if (registeredDrySpaces != null)
            toReturn.addAll(registeredDrySpaces);
        if (registeredWetSpaces != null)
            toReturn.addAll(registeredWetSpaces);
        for (SpaceTypes spaceType : SpaceTypes.values()) {
            toReturn.addAll(getLinkedSpaces(spaceType));
        }
        return toReturn;
    }

    public void removeSpace(Space space) {
        // Clears the space from every type, plain and PEN.
        for (SpaceTypes spaceType : SpaceTypes.values()) {
            removeRegisteredSpace(space, spaceType);
        }
    }

    /**
     * removeAll drops every link equal to an entry of toRemove and returns true if the list
     * changed.
     */
    private boolean removeSpaceLinks(SpaceTypes spaceType, List<SpaceLink> toRemove) {
        // makes sure the link list of this type is initialised
        getSpaceLinkSupplier(spaceType).get();
        switch (spaceType) {

            case EPW_SUPPLY:
                return drySpaceLinks.removeAll(toRemove);
            case EPW_EXTRACT:
                return wetSpaceLinks.removeAll(toRemove);
            case EPN_SUPPLY:
                return pendrySpaceLinks.removeAll(toRemove);
            case EPN_EXTRACT:
                return penwetSpaceLinks.removeAll(toRemove);
            default:
                return false;
        }

    }

    /**
     * Maps each type to its lazy getter; calling get() on the result creates the list if it is
     * still null.
     */
    private Supplier<List<SpaceLink>> getSpaceLinkSupplier(SpaceTypes spaceType) {
        switch (spaceType) {

            case EPW_SUPPLY:
                return this::getRegisteredDrySpacesLinks;
            case EPW_EXTRACT:
                return this::getRegisteredWetSpacesLinks;
            case EPN_SUPPLY:
                return this::getRegisteredPENDrySpacesLinks;
            case EPN_EXTRACT:
                return this::getRegisteredPENWetSpacesLinks;
            default:
                throw new IllegalArgumentException("Spacetype is not defined for constructing the flowlocation-spaces-list");
        }
    }

    private List<Space> getPossibleSpaces(SpaceTypes spaceType) {

        // Possible spaces come from a new service instance built for this location on each call.
        FlowLocationService flowLocationService = getService();
        switch (spaceType) {

            case EPW_SUPPLY:
                return flowLocationService.getPossibleSupplySpaces();
            case EPW_EXTRACT:
                return flowLocationService.getPossibleExtractSpaces();
            case EPN_SUPPLY:
                return flowLocationService.getPossiblePENSupplySpaces();
            case EPN_EXTRACT:
                return flowLocationService.getPossiblePENExtractSpaces();
            default:
                throw new IllegalArgumentException("Spacetype is not defined for finding the possible spaces");
        }
    }

    private boolean createSpaceLink(SpaceTypes spaceType, Space space, boolean linked) {
        // The linked flag decides whether the space counts as registered; the method returns the
        // result of List.add.
        SpaceLink newSpaceLink = new SpaceLink(space, linked);
        // makes sure the link list of this type is initialised
        getSpaceLinkSupplier(spaceType).get();
        switch (spaceType) {
            case EPW_SUPPLY:
                return drySpaceLinks.add(newSpaceLink);
            case EPW_EXTRACT:
                return wetSpaceLinks.add(newSpaceLink);
            case EPN_SUPPLY:
                return pendrySpaceLinks.add(newSpaceLink);
            case EPN_EXTRACT:
                return penwetSpaceLinks.add(newSpaceLink);
            default:
                return false;
        }

    }

    /**
     * A non-static inner class, so each link belongs to its FlowLocation, and setLinked can report
     * the change on that outer location.
     */
    public class SpaceLink extends AbstractElement {

        private Space space;
        private boolean linked = false;

        public SpaceLink(Space space, boolean linked) {
            this.space = space;
            this.linked = linked;
        }

        @Override
        public String getDisplayName() {
            return toString();
        }

        public Space getSpace() {
            return space;
        }

        public void setSpace(Space space) {
            this.space = space;
        }

        public boolean isLinked() {
            return linked;
        }

        public void setLinked(boolean linked) {
            this.linked = linked;
            // notify listeners that the links of this flow location changed
            AttributeChangeHandler.instance().notifyAttributeChangeListener(FlowLocation.this, null);
        }

        @Override
        public String toString() {
            // Shared names join functional zone, ventilation zone and space with dashes, e.g.
            // "F1-V1-Kitchen" instead of just "Kitchen".
            if (isShared()) {
                VentilationZone ventilationZone = getSpace().getVentilationZone();
                return ventilationZone.getFunctionalZone().getName() + "-" + ventilationZone.getName() + "-" + getSpace().getName();
            }
            return getSpace().getName();
        }
    }

    /**
     * EPW_SUPPLY and EPW_EXTRACT back the dry and wet lists; EPN_SUPPLY and EPN_EXTRACT back the
     * PEN dry and wet lists.
     */
    public enum SpaceTypes {
        EPW_SUPPLY, EPW_EXTRACT, EPN_SUPPLY, EPN_EXTRACT
    }

    @Override
    public IContextHolder getDisplayElement() {
        // A shared location is shown through its ventilation-system reference.
        return isShared() ? getVentilationSystemReference() : super.getDisplayElement();
    }


    @Override
    public boolean isResidential() {
        IVentilationSystem ventilationSystemReference = getVentilationSystemReference();
        // A location with no ventilation-system reference counts as neither residential nor
        // non-residential.
        return ventilationSystemReference != null ? ventilationSystemReference.isResidential() : false;
    }

    @Override
    public boolean isNonResidential() {
        IVentilationSystem ventilationSystemReference = getVentilationSystemReference();
        return ventilationSystemReference != null ? getVentilationSystemReference().isNonResidential() : false;
    }

    @Override
    public boolean isPERPEN() {
        // Only the 2017 systems version asks the ventilation-system reference; every other version
        // answers false.
        if(VersionDependantValues.getInstance().isSystems2017()) {
            return getVentilationSystemReference().isPERPEN();
        }
        return false;
    }

    /**
     * Caps the name at 128 characters for region VL; the check is not run automatically.
     */
    @Override
    @Size(
            region = Region.VL,
            fieldName = "name",
            max = 128,
            reason = "EPBS/EPBA warmterecuperatie > plaats.naam",
            validateAutomatically = false
    )
    public String getName() {
        return super.getName();
    }

    @Override
    public List<IElementAttributes> getAttachmentAttributes() {
        // The attachment attribute set depends on whether the version is MC2019 or later.
        if(VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
            return getService().getJustificationSystemsMC2019();
        }
        return getService().getAttachmentAttributesBefore2019();
    }

    public void setVentilationSystem(VentilationSystem ventilationSystem) {
        this.ventilationSystem = ventilationSystem;
    }

    public void setHeatExchanger(HeatExchanger heatExchanger) {
        this.heatExchanger = heatExchanger;
    }

    public HeatExchanger getHeatExchanger() {
        return heatExchanger;
    }
}
