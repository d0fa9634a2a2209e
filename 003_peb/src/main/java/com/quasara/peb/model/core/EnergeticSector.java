/*
 * Models an energetic sector as an envelope node that sits under a ventilation zone and owns an
 * ordered list of functional parts. Its building and functional zone are always reached through
 * the ventilation zone, and its volumes are gathered from the functional parts rather than stored
 * directly. Adding a functional part links it back to this sector and may copy a construction type
 * from the functional zone's thermal capacity, while removing one hands it to a global cleaning
 * operation. Operations are passed on to the parts, the volumes and the systems, with domestic hot
 * water installations skipped and humidification systems included only under a condition. Two
 * queries decide whether heating uses ventilators or circulator pumps, with rules that depend on
 * the active regulation version and on residential use.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.composite.OperationCleanFunctionalPart;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.HumidificationsSystem;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.CirculatorPump;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.services.AttributeAndFieldActions;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.services.EnergeticSectorServices;
import com.quasara.peb.model.services.FunctionalPartService;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.validation.framework.Size;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EnergeticSector extends AbstractEnvelope implements Serializable, IMoveable,
        IMoveChildPossible<FunctionalPart> {

    /**
     * Owned functional parts in tree order; the move methods reorder this list in place and
     * addSpace always targets its first entry.
     */
    private List<FunctionalPart> functionalParts = new ArrayList<>();

    /**
     * Identifier of the preferred functional part, matched against getPebIdentifer(); it is reset
     * to the first part's identifier when no part matches.
     */
    private Long functionalPartReference;

    /**
     * Parent in the tree; getParent, getFunctionalZone and getBuilding all go through it, so it
     * must be set before any of them is called.
     */
    private VentilationZone ventilationZone;

    /**
     * The calculation type of an energetic sector starts as DEFAULT.
     */
    public EnergeticSector() {
        setAttribute(ElementAttributes.CALCULATION_TYPE, ElementAttributes.DEFAULT);
    }

    /**
     * @return the functionalParts
     */
    public List<FunctionalPart> getFunctionalParts() {
        if (functionalParts == null) {
            functionalParts = new ArrayList<>();
        }
        return functionalParts;
    }

    /**
     * @return the referenced functional part, or the first one if the reference is not found
     */
    public FunctionalPart getFunctionalPartReference() {
        // Linear search comparing each part's identifier with the stored reference; the first
        // match wins.
        for (FunctionalPart functionalPart : functionalParts) {
            if (functionalPart.getPebIdentifer().equals(functionalPartReference)) {
                return functionalPart;
            }
        }

        log.warn("The functionalPartReference : [{}] is not found, will initialize it with the first FP...",
                functionalPartReference);
        // Fallback: the first part becomes the new reference and the field is updated, so later
        // calls find it in the loop; with no parts the method returns null and leaves the
        // reference unchanged.
        if (!functionalParts.isEmpty()) {
            FunctionalPart toReturn = functionalParts.get(0);
            functionalPartReference = toReturn.getPebIdentifer();
            return toReturn;
        }

        return null;
    }

    /**
     * @param functionalPart the functionalPart to add
     */
    public void addFunctionalPart(FunctionalPart functionalPart) {
        // A part already in the list (by equals) is ignored, so adding it twice repeats neither
        // the back-link nor the attribute copy.
        if (!getFunctionalParts().contains(functionalPart)) {
            functionalPart.setEnergeticSector(this);

            // Needs the ventilation zone and its functional zone to be set, because the thermal
            // capacity is read through getFunctionalZone.
            FunctionalZoneThermalCapacity fzThermCap = getFunctionalZone().getFunctionalZoneThermalCapacity();
            ElementAttributes constrType = fzThermCap.getAttributeValue(ElementAttributes.THERMAL_CAPACITY_CONSTRUCTION_TYPE,
                    ElementAttributes.class);
            // si la propriété de calcul ("Toutes les ES ont la mme typologie que la zone thermique") est true,
            // on met le bon equivalent es dans la typologie generique de ES
            if (constrType != null
                    && fzThermCap.getAttributeValue(
                            ElementAttributes.HAS_ALL_ENERGETIC_SECTOR_SAME_CONSTRUCTION_TYPE, Boolean.class)) {
                // When the zone declares one construction type for all sectors, the part's thermal
                // capacity receives the sector-level equivalent of that type, written inside a
                // transaction.
                AttributeAndFieldActions.setAttributeWithTransaction(functionalPart.getThermalCapacity(),
                        ElementAttributes.ENERGETIC_SECTOR_TYPE_CONSTRUCTION,
                        AbstractElementUtil.getEsEquivalentConstructionType(constrType),
                        null);
            }

            // The part is appended only after its back-link and construction type have been set.
            getFunctionalParts().add(functionalPart);
        }
    }

    /**
     * @param functionalPart functional part to remove
     */
    public void remove(FunctionalPart functionalPart) {
        // The part leaves the list first, then the global cleaning runs on that single part.
        functionalParts.remove(functionalPart);
        OperationCleanFunctionalPart.doGlobalFunctionalPartCleaning(Collections.singletonList(functionalPart));
    }

    /**
     * Refreshes the parois, then those of the ventilation zone.
     */
    @Override
    protected void refreshParoi() {
        // The ventilation zone's parois are refreshed after this sector's own.
        super.refreshParoi();
        ventilationZone.refreshParoi();
    }

    public List<Space> getSpaces() {
        return FunctionalPartService.getSpaces(this);
    }

    public void addSpace(Space space) {
        // New spaces always go to the first functional part, so at least one part must exist.
        getFunctionalParts().get(0).addSpace(space);
    }

    /**
     * the EnergieSector always have a Building
     * @see EnergeticSector#getFunctionalZone()
     */
    @Override
    public Building getBuilding() {
        return getFunctionalZone().getBuilding();
    }

    /**
     * an EnergeticSector always have a functionalZone.
     */
    @Override
    public FunctionalZone getFunctionalZone() {
        return ventilationZone.getFunctionalZone();
    }

    /**
     * @return the ventilationZone
     */
    public VentilationZone getVentilationZone() {
        return ventilationZone;
    }

    protected void setVentilationZone(VentilationZone ventilationZone) {
        this.ventilationZone = ventilationZone;
    }

    /**
     * {@inheritDoc}
     * <p>
     * The EnergeticSector can only add new systems.
     */
    @Override
    public boolean addSystem(AbstractSystem sys) {
        // Returns false for a system already present, otherwise whatever the parent addSystem
        // returns.
        if (!getSystems().contains(sys)) {
            return super.addSystem(sys);
        }
        return false;
    }

    /**
     * @see #addSystem(AbstractSystem)
     */
    @Override
    public List<AbstractSystem> getSystems() {
        return super.getSystems();
    }

    @Override
    public AbstractElement getParent() {
        return ventilationZone;
    }

    public InstallationHeating getInstallationHeating() {
        return getInstallation(InstallationHeating.class);
    }

    public InstallationCooling getInstallationCooling() {
        return getInstallation(InstallationCooling.class);
    }

    /**
     * @return all the humidification systems
     */
    public List<HumidificationSystem> getHumidificationSystem() {
        // Read-only view of the systems of type HumidificationSystem.
        return Collections.unmodifiableList(super.getSystems(HumidificationSystem.class));
    }

    /**
     * 
     * @return the HumidificationsSystem of the enregetic sector if any, null if not
     */
    public HumidificationsSystem getHumidificationsSystem() {
        // Returns the first HumidificationsSystem found among the systems, or null when there is
        // none.
        return getSystems(HumidificationsSystem.class).isEmpty() ? null
                : getSystems(HumidificationsSystem.class).get(0);
    }

    @Override
    public Object doOperation(Operation operation, Object... params) {
        // The parent's result is handed unchanged to every child call and returned at the end.
        Object ret = super.doOperation(operation, params);
        doOperationOnCollection(operation, ret, functionalParts);
        doOperationOnCollection(operation, ret, getVolumes());

        // Per-system filter: an InstallationECS is never operated on here; a HumidificationSystem
        // is operated on only when no HumidificationsSystem exists and isOperationMandatory
        // accepts the operation; every other system always receives it.
        if (getSystems() != null) {
            for (AbstractSystem system : getSystems()) {
                boolean isHumidification = system instanceof HumidificationSystem;

                if (isHumidification || system instanceof InstallationECS) {
                    if (isHumidification && getHumidificationsSystem() == null && isOperationMandatory(operation)) {
                        doOperationOnElement(operation, ret, system);
                    }
                } else {
                    doOperationOnElement(operation, ret, system);
                }
            }
        }

        return ret;
    }

    @Override
    public void moveUpInTree(EditorContext context) {
        // Reorders this sector among the ventilation zone's children; true moves it up, false
        // down.
        CoreServices.moveElementInTree(ventilationZone, this, true);
    }

    @Override
    public void moveDownInTree(EditorContext context) {
        CoreServices.moveElementInTree(ventilationZone, this, false);
    }

    @Override
    public boolean moveUpChildElement(FunctionalPart functionalPart) {
        // Reorders within functionalParts and returns genericTreeMove's result.
        return genericTreeMove(functionalParts, functionalPart, true);
    }

    @Override
    public boolean moveDownChildElement(FunctionalPart functionalPart) {
        return genericTreeMove(functionalParts, functionalPart, false);
    }

    /**
     * Calculates whether the installation heating has at least one ventilator to calculate electric power.
     * 
     * @return true if at least one ventilator is used for heating
     */
    public boolean hasVentilatorForHeating() {
        // Starts false and only the branches below set it true; without a heating installation it
        // stays false.
        boolean result = false;
        if (getInstallationHeating() != null) {
            InstallationHeating installationHeating = getInstallationHeating();
            // Only the zone's first ventilation system is read for the flags below; the zone is
            // reached through the installation's energetic sector.
            VentilationSystem vs = installationHeating.getEnergeticSector().getVentilationZone().getVentilationSystems()
                    .get(0);
            // PER 2016 residential: the simplified method answers from a single flag, while any
            // other method scans every visible residential ventilator of every ventilation system
            // in the zone.
            if (VersionDependantValues.getInstance().isPER2016() && installationHeating.isResidential()) {
                IElementAttributes method = vs.getAttributeValue(ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE,
                        IElementAttributes.class);
                if (method == ElementAttributesExtend.VENTILATOR_SIMPLIFIED_CALCUL) {
                    if (vs.getAttributeBooleanValue(ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_HEATING)) {
                        result = true;
                    }
                } else {
                    // Check all ventilator

                    for (VentilationSystem ventilationSystem : installationHeating.getEnergeticSector()
                            .getVentilationZone()
                            .getVentilationSystems()) {
                        for (Ventilator ventilator : ventilationSystem.getVisibleResidentialVentilators()) {
                            // Any ventilator whose mode differs from VENTILATOR_MODE_VENTILATION,
                            // including one with no mode, counts as serving heating and ends the
                            // scan at once.
                            if (ventilator.getAttributeValue(ElementAttributesExtend.VENTILATOR_MODE,
                                    ElementAttributesExtend.class) != ElementAttributesExtend.VENTILATOR_MODE_VENTILATION) {
                                return true;
                            }
                        }
                    }
                }

            } else {
                // Other versions or non-residential use: the flag must be set, then the default
                // electric-power method answers true directly, while the detailed method needs a
                // visible residential ventilator of the first system with a flow entry for this
                // installation's energetic sector.
                if (vs.getAttributeBooleanValue(ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_HEATING)) {
                    ElementAttributes method = vs.getAttributeValue(
                            ElementAttributes.VENTILATION_CHAUFFAGE_CALCUL_ELECTRIC_POWER_TYPE_,
                            ElementAttributes.class);
                    if (method != null) {
                        if (method == ElementAttributes.VC_DEFAULT_METHOD_CALCUL_ELECTRIC_POWER) {
                            result = true;
                        }
                        if (method == ElementAttributes.VC_DETAILLED_METHOD_CALCUL_ELECTRIC_POWER) {
                            for (Ventilator ventilator : //
                                    vs.getVisibleResidentialVentilators()) {
                                if (ventilator.getEnergeticSectorsDebits()
                                        .containsKey(installationHeating.getEnergeticSector())) {
                                    result = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    public boolean hasCirculatorPumpForHeating() {
        // Starts false; without a heating installation it stays false.
        boolean result = false;
        if (getInstallationHeating() != null) {
            InstallationHeating installationHeating = getInstallationHeating();
            List<ElementAttributes> typePump = new ArrayList<>();
            // Pump types that count for residential zones outside PEN 2017: single-unit pumps,
            // regulated or not, and air-treatment-box pumps; collective heating adds the two
            // multi-unit types.
            if (!VersionDependantValues.getInstance().isPEN2017()
                    && installationHeating.getFunctionalZone().isResidential()) {
                typePump.add(ElementAttributes.GENERATOR_PUMP_SINGLE_LIVING_UNIT_NON_REGULATED);
                typePump.add(ElementAttributes.GENERATOR_PUMP_SINGLE_LIVING_UNIT_REGULATED);
                typePump.add(ElementAttributes.GENERATOR_PUMP_OTHER_AIR_TREATMENT_BOX);

                if (installationHeating.getAttributeValue(ElementAttributes.HEATING_TYPE,
                        ElementAttributes.class) == ElementAttributes.HEATING_CHAUFFAGE_COLLECTIF) {
                    typePump.add(ElementAttributes.GENERATOR_PUMP_MULTI_LIVING_UNIT_HEATING_ONLY);
                    typePump.add(ElementAttributes.GENERATOR_PUMP_MULTI_LIVING_UNIT_HEATING_AND_SANITARY);
                }
            }
            // Same condition as above, so the type list is filled exactly when it is used. Here a
            // pump of a listed type is needed, while any other case accepts any pump. Example: a
            // residential zone with individual heating and one MULTI_LIVING_UNIT_HEATING_ONLY pump
            // gives false, the same pump under collective heating gives true.
            if (!VersionDependantValues.getInstance().isPEN2017()
                    && installationHeating.getFunctionalZone().isResidential()) {
                for (CirculatorPump circulatorPump : installationHeating.getCirculatorPumps()) {
                    ElementAttributes pumpType = circulatorPump.getAttributeValue(ElementAttributes.GENERATOR_PUMP_TYPE,
                            ElementAttributes.class);

                    if (pumpType != null) {
                        if (typePump.contains(pumpType)) {
                            result = true;
                            break;
                        }
                    }
                }
            } else if (installationHeating.getCirculatorPumps().size() > 0) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public List<Volume> getVolumes() {
        // Built fresh on each call from the parts' volumes, so edits to the returned list do not
        // reach the model and a volume held by two parts appears twice.
        List<Volume> volumes = new ArrayList<>();
        for (FunctionalPart fp : getFunctionalParts()) {
            volumes.addAll(fp.getVolumes());
        }
        return volumes;
    }

    @Override
    public List<Paroi> getParois() {
        // Read-only view over the envelope's parois.
        return Collections.unmodifiableList(getEnvelope().getParois());
    }

    public List<Paroi> getParois(ParoiRole.Position position) {
        return Collections.unmodifiableList(getEnvelope().getParois(position));
    }

    /**
     * Does nothing., the Volume's are added to the energeticSector's FunctionalPart's.
     *
     * @see #getParois()
     */
    @Override
    @Deprecated
    public void addVolume(Volume v) {
    }

    /**
     * Does nothing.
     *
     * @see FunctionalPart#remove(Volume)
     */
    @Override
    @Deprecated
    public boolean remove(Volume v) {
        // Always returns false; volumes are removed through the functional part.
        return false;
    }

    @Override
    public boolean isInvisible() {
        // Hidden in the tree unless the structure view mode is long.
        return !getStructureViewMode().isLong();
    }

    public EnergeticSectorServices getService(ServiceOptions... serviceOptions) {
        // A new service object is created on each call, bound to this sector and the given
        // options.
        return new EnergeticSectorServices(this, serviceOptions);
    }

    /**
     * The name is limited to 128 characters for region VL.
     */
    @Override
    @Size(region = Region.VL, fieldName = "name", max = 128, reason = "EPBS/EPBA Constructietype.energiesector")
    public String getName() {
        return super.getName();
    }

}
