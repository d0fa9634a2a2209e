/*
 * Models a heating installation that owns heat production systems, a pipe network, an emission
 * system, ventilators and circulator pumps, and answers questions about its heating type and its
 * links to combined (combilus) and shared systems. Many getters branch on
 * VersionDependantValues.isSystems2017(). In that mode, producers, pipe networks and pumps are
 * read through the project connections service or visible child elements instead of the owned
 * fields, so edits to the owned lists do not show through those getters. The constructor seeds one
 * default generator. remove(HeatProductionSystem) and replaceHeatProductionSystems refuse to leave
 * the list empty. doOperation visits owned or connected children depending on the operation kind
 * and mode, then always visits the emission system and admin info.
 */
package com.quasara.peb.model.core.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.composite.OperationMandatory;
import com.quasara.peb.model.core.AbstractEnvelope;
import com.quasara.peb.model.core.AdminSystemInfo;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.Region;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.shared.MixedProductionSystemNode;
import com.quasara.peb.model.core.shared.SharedSolarEnergySystemsNode;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.Combined.ICombilus;
import com.quasara.peb.model.core.systems.Combined.ICombined;
import com.quasara.peb.model.core.systems.tech.IAdminSystemInfoContainer;
import com.quasara.peb.model.core.systems2017.CombilusExchangerDistributorContainer;
import com.quasara.peb.model.core.systems2017.CombilusProjectSystem;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.HeatingDistributor;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.IConsumer;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.systems.CirculatorPump;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.EmissionSystem;
import com.quasara.peb.model.libraries.systems.GenericEmissionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.services.systems.HeatPumpService;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.validation.framework.Size;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class InstallationHeating extends AbstractReplicableElement<InstallationHeating>
        implements ISystemContainer<HeatProductionSystem>, IConsumer, ICombined, IAdminSystemInfoContainer,
        IReplicableElementContainer<HeatProductionSystem> {

    /**
     * Owned producers, used as the source of truth only outside systems2017 mode;
     * getHeatProductionSystems ignores this list in that mode.
     */
    private List<HeatProductionSystem> heatProductionSystems;
    private PipeNetwork pipeNetwork;
    private EmissionSystem emissionSystem;
    /**
     * Created lazily by getAdminSystemInfo when still null, so reads should go through that getter
     * rather than this field.
     */
    public AdminSystemInfo adminSystemInfo;
    private List<Ventilator> ventilators;
    private List<CirculatorPump> circulatorPumps;
    /**
     * Nullable wrapper with no default set here, so callers of getHeatProductionStorage-style
     * checks must handle null.
     */
    Boolean hasHeatStorage;
    /**
     * getEnergeticSector casts this to EnergeticSector, so it must hold that type whenever that
     * method is called.
     */
    private AbstractEnvelope envelope;

    /**
     * The collections must be created before the seed generator is added, because
     * addHeatProductionSystem appends to heatProductionSystems and applies its attribute rules to
     * the seed as well.
     */
    public InstallationHeating() {
        super();

        this.heatProductionSystems = new ArrayList<>();
        this.pipeNetwork = new PipeNetwork();
        this.emissionSystem = new GenericEmissionSystem();
        this.ventilators = new ArrayList<>();
        this.circulatorPumps = new ArrayList<>();

        HeatProductionSystem heatProductionSystem = new HeatProductionSystem();
        heatProductionSystem.setAttributeValue(ElementAttributes.GENERATOR_TYPE,
                ElementAttributes.GENERATOR_HEATING_RADIATEUR_CONVECTEUR_ELECTRIQUE_AVEC_REGULATEUR_ELECTRONIQUE);
        addHeatProductionSystem(heatProductionSystem);
    }

    @Override
    public void initMapping() {
    }

    /**
     * In systems2017 mode a fresh list is built on each call, so adding to or removing from it
     * changes nothing stored here. When the heating type is none, the list holds one synthetic
     * generator flagged heating-type-none. Otherwise it holds the heating part of each connected
     * MixedProductionSystem producer, and those shared objects have their flag cleared as a side
     * effect. Outside that mode the owned list itself is returned live.
     */
    public List<HeatProductionSystem> getHeatProductionSystems() {
        if (VersionDependantValues.getInstance().isSystems2017()) {
            List<HeatProductionSystem> heatProductionSystemList = new ArrayList<>();
            if (isHeatingTypeNone()) {
                HeatProductionSystem heatProductionSystem = new HeatProductionSystem();
                heatProductionSystem.setHeatingTypeNone2017Systems(true);
                heatProductionSystem.setAttributeValue(ElementAttributes.GENERATOR_TYPE,
                        ElementAttributes.GENERATOR_HEATING_RADIATEUR_CONVECTEUR_ELECTRIQUE_AVEC_REGULATEUR_ELECTRONIQUE);
                heatProductionSystemList.add(heatProductionSystem);
            } else {
                for (MixedProductionSystem mixedProductionSystem : getProjectConnectionsService()
                        .getProducers(MixedProductionSystem.class)) {
                    HeatProductionSystem heatProductionSystem = mixedProductionSystem.getHeating();
                    heatProductionSystem.setHeatingTypeNone2017Systems(false);
                    heatProductionSystemList.add(heatProductionSystem);
                }
            }
            return heatProductionSystemList;
        }
        return heatProductionSystems;
    }

    /**
     * Three checks run in order before appending. Under PER or PEN 2017 with a shared
     * installation, the production type is set to mixed and a null replicator is installed. For
     * local heating, the production type is set to non-mixed; this check runs after the shared
     * one. If a preferential generator already exists, the new one is marked non-preferential, so
     * a second added generator never competes for preference.
     */
    public void addHeatProductionSystem(HeatProductionSystem heatProductionSystem) {
        if ((VersionDependantValues.getInstance().isPER2017() || VersionDependantValues.getInstance().isPEN2017())
                && isShared()) {
            heatProductionSystem.setAttributeValue(ElementAttributes.PRODUCTION_TYPE,
                    ElementAttributes.PRODUCTION_MIXED, Source.STATIC_FACTORY);
            heatProductionSystem.setReplicator(MixedProductionSystemNode.getNullReplicator());
        }
        // This is an identity comparison against the attribute constant, which relies on attribute
        // values being shared singleton constants.
        if (getAttributeValue(ElementAttributes.HEATING_TYPE) == ElementAttributes.HEATING_CHAUFFAGE_LOCAL) {
            heatProductionSystem.setAttributeValue(ElementAttributes.PRODUCTION_TYPE,
                    ElementAttributes.PRODUCTION_NON_MIXED, Source.STATIC_FACTORY);
        }
        if (PreferentialSystemServices.getPreferentialHeatProductionSystem(this) != null) {
            heatProductionSystem.setAttributeValue(ElementAttributes.GENERATOR_PREFERENCE_TYPE,
                    ElementAttributes.GENERATOR_NON_PREFERENTIAL);
        }
        this.heatProductionSystems.add(heatProductionSystem);
    }

    /**
     * A list with one or fewer entries throws instead of removing, so with two systems the first
     * removal succeeds and a second one throws. Before removing, the generator is detached from
     * every cold production system of the enclosing energetic sector, so no cooling system keeps a
     * reference to a generator this installation no longer holds.
     */
    public void remove(HeatProductionSystem heatProductionSystem) {
        if (heatProductionSystems.size() <= 1) {
            throw new ValidationException(
                    new ValidationError("validation.exception.need_at_least_one_heatProductionSystem"));
        } else {
            EnergeticSector es = this.getOneContextHolder(EnergeticSector.class);
            if (es != null && es.getInstallation(InstallationCooling.class) != null) {
                for (ColdProductionSystem coldProductionSystem : es.getInstallation(InstallationCooling.class)
                        .getColdProductionSystems()) {
                    if (coldProductionSystem.getHeatProductionSystems().contains(heatProductionSystem)) {
                        coldProductionSystem.remove(heatProductionSystem);
                    }
                }
            }
            this.heatProductionSystems.remove(heatProductionSystem);
        }
    }

    @Override
    public void addToContainer(HeatProductionSystem system) {
        addHeatProductionSystem(system);
    }

    /**
     * Unlike remove(HeatProductionSystem), this path has no minimum-size check and does no cold
     * production system cleanup.
     */
    @Override
    public void removeFromContainer(HeatProductionSystem system) {
        this.heatProductionSystems.remove(system);
    }

    @Override
    public List<HeatProductionSystem> getSystems() {
        return getHeatProductionSystems();
    }

    /**
     * An empty argument throws and leaves the current list untouched. Otherwise the same list
     * object is cleared and refilled, so references obtained earlier from the owned list see the
     * new content. addHeatProductionSystem's attribute rules are not applied to the new entries.
     */
    public void replaceHeatProductionSystems(List<HeatProductionSystem> heatProductionSystemList) {
        if (heatProductionSystemList.size() < 1) {
            throw new ValidationException(
                    new ValidationError("validation.exception.need_at_least_one_heatProductionSystem"));
        } else {
            this.heatProductionSystems.clear();
            this.heatProductionSystems.addAll(heatProductionSystemList);
        }
    }

    /**
     * In systems2017 mode the answer depends only on the connected project system being a
     * CombilusProjectSystem. Otherwise, three conditions must all hold: the installation is not
     * shared, the heating type is collective, and a replicator exists whose reference is a
     * CombilusInstallation.
     */
    @Override
    public boolean isConnectedToCombilus() {
        if (VersionDependantValues.getInstance().isSystems2017()) {
            return getProjectSystem() != null && getProjectSystem() instanceof CombilusProjectSystem;
        }
        IElementAttributes heating_type = getAttribute(ElementAttributes.HEATING_TYPE, ElementAttributes.class);
        if (!isShared() && heating_type == ElementAttributes.HEATING_CHAUFFAGE_COLLECTIF && hasReplicator()) {
            AbstractReplicableElement abstractReplicableElement = getReplicator().getReference();
            if (abstractReplicableElement instanceof CombilusInstallation) {
                return true;
            }
        }
        return false;
    }

    @Override
    public CombilusInstallation getCombilusInstallation() {
        // The cast relies on isConnectedToCombilus, which in the older mode checks that the
        // replicator reference is a CombilusInstallation.
        if (isConnectedToCombilus()) {
            AbstractReplicableElement abstractReplicableElement = getReplicator().getReference();
            return (CombilusInstallation) abstractReplicableElement;
        }
        return null;
    }

    @Override
    public ICombilus getCombilus() {
        // Returns the project system in systems2017 mode and the replicator's combilus
        // installation otherwise, matching how isConnectedToCombilus decided the link.
        if (isConnectedToCombilus()) {
            if (VersionDependantValues.getInstance().isSystems2017()) {
                return (CombilusProjectSystem) getProjectSystem();
            } else {
                return getCombilusInstallation();
            }
        }
        return null;
    }

    @Override
    public boolean isPumpEncodingDisplayed() {
        // Pump encoding is shown only when the pipe network's ROBINETTERIE_PRESENT attribute is
        // both visible under its dependency rules and set to true.
        return AttributeDependency.attributeDependencyFactory(pipeNetwork)
                .isVisible(ElementAttributesExtend.ROBINETTERIE_PRESENT) &&
                pipeNetwork.getAttributeBooleanValue(ElementAttributesExtend.ROBINETTERIE_PRESENT);
    }

    @Override
    public boolean isSegmentLinkedToTap(Segment segment) {
        // A null answer from the pipe network is treated as not linked.
        Boolean isLinkedSegment = this.pipeNetwork.isLinkedSegment(segment);
        return isLinkedSegment != null ? isLinkedSegment : false;
    }

    @Override
    public CombilusExchangerDistributorContainer getCombilusExchangerDistributor() {
        // Only the first connected container is returned; when nothing is connected, the result is
        // null rather than an exception.
        List<IConnectable> list = getProjectConnectionsService(CombilusExchangerDistributorContainer.class)
                .getAllConnectedElementsIn();
        return list.isEmpty() ? null : (CombilusExchangerDistributorContainer) list.get(0);
    }

    @Override
    public boolean isVRFSystem() {
        // VRF requires a multi-split system plus at least one generator reporting a VRF
        // connection.
        return isMultiSplitSystem()
                && this.getHeatProductionSystems().stream().anyMatch(HeatProductionSystem::isConnectedToVRF);
    }

    @Override
    public boolean isMultiSplitSystem() {
        // Multi-split needs a coolant-based transport medium and at least one generator that
        // HeatPumpService allows as multi-split. With any other fluid type, the result is false
        // without looking at the generators.
        if (transportMediumIsCoolantFluid()) {
            for (HeatProductionSystem heatProductionSystem : getHeatProductionSystems()) {
                if (new HeatPumpService(heatProductionSystem).isAllowedAsMultiSplit()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean transportMediumIsCoolantFluid() {
        IElementAttributes fluidType = getAttributeValue(ElementAttributes.PUMPING_SYSTEM_BEARING_FLUID_TYPE,
                IElementAttributes.class);
        // Both pure coolant and air-and-coolant count as coolant transport; an unset fluid type
        // yields false.
        return fluidType == ElementAttributes.PUMPING_SYSTEM_HEAT_BEARING_FLUID_COOLANT ||
                fluidType == ElementAttributes.PUMPING_SYSTEM_HEAT_BEARING_FLUID_AIR_AND_COOLANT;
    }

    @Override
    public IContextHolder getDisplayElement() {
        // The element shown to the user is the enclosing MixedProductionSystem in systems2017 mode
        // and the enclosing InstallationCooling otherwise. It falls back to this installation when
        // no such holder exists.
        if (VersionDependantValues.getInstance().isSystems2017()) {
            MixedProductionSystem mixedProductionSystem = this.getOneContextHolder(MixedProductionSystem.class);
            if (mixedProductionSystem != null) {
                return mixedProductionSystem;
            }
            return this;
        } else {
            InstallationCooling installationCooling = this.getOneContextHolder(InstallationCooling.class);
            if (installationCooling != null) {
                return installationCooling;
            }
            return this;
        }
    }

    public boolean isHeatingTypeLocalOrNone() {
        return isHeatingTypeLocal() || isHeatingTypeNone();
    }

    public boolean isHeatingTypeNone() {
        return getAttributeValue(ElementAttributes.HEATING_TYPE, ElementAttributes.class) == ElementAttributes.HEATING_CHAUFFAGE_NONE;
    }

    public boolean isHeatingTypeLocal() {
        return getAttributeValue(ElementAttributes.HEATING_TYPE, ElementAttributes.class) == ElementAttributes.HEATING_CHAUFFAGE_LOCAL;
    }

    public boolean isHeatingTypeCentral() {
        IElementAttributes heatingType = getAttributeValue(ElementAttributes.HEATING_TYPE, ElementAttributes.class);
        return heatingType == ElementAttributes.HEATING_CHAUFFAGE_CENTRAL;
    }

    public boolean isHeatingTypeCollectif() {
        IElementAttributes heatingType = getAttributeValue(ElementAttributes.HEATING_TYPE, ElementAttributes.class);
        return heatingType == ElementAttributes.HEATING_CHAUFFAGE_COLLECTIF;
    }

    @Override
    public boolean isTypeCollectif() {
        return isHeatingTypeCollectif();
    }

    /**
     * Non-residential installations are never collective. The residential installations sharing
     * this one's primary distributor (systems2017) or associated installations (older mode) are
     * compared by functional zone, and the result is true once any differs from the first. For
     * example, zones A, A and B give true, while A, A and A give false. An empty or zone-uniform
     * group gives false.
     */
    public synchronized boolean isCollectif() {
        if (!this.isResidential()) {
            return false;
        }
        List<InstallationHeating> associatedInstallations = new ArrayList<>();
        List<InstallationHeating> associatedResidentialInstallations = new ArrayList<>();
        if (VersionDependantValues.getInstance().isSystems2017()) {
            if (this.getProjectSystem() != null) {
                // With no project system the list stays empty, so the method returns false.
                associatedInstallations = this.getProjectSystem().getPrimaryDistributor()
                        .getContextHolders(InstallationHeating.class);
            }
        } else {
            associatedInstallations = this.getAssociatedInstallations();
        }
        for (InstallationHeating installationHeating : associatedInstallations) {
            if (installationHeating.isResidential()) {
                associatedResidentialInstallations.add(installationHeating);
            }
        }
        if (!associatedResidentialInstallations.isEmpty()) {
            InstallationHeating first = associatedResidentialInstallations.get(0);
            for (InstallationHeating installationHeating : associatedResidentialInstallations) {
                if (!installationHeating.getFunctionalZone().equals(first.getFunctionalZone())) {
                    return true;
                }
            }
        }
        return false;
    }

    public PipeNetwork getPipeNetwork() {
        return pipeNetwork;
    }

    public void setPipeNetwork(PipeNetwork pipeNetwork) {
        this.pipeNetwork = pipeNetwork;
    }

    /**
     * A new list is built per call. In systems2017 mode it holds the pipe network of each
     * connected HeatingDistributor, possibly none; otherwise it holds exactly the owned pipe
     * network.
     */
    @Override
    public List<PipeNetwork> getPipeNetworks() {
        List<PipeNetwork> pipeNetworkList = new ArrayList<>();
        if (VersionDependantValues.getInstance().isSystems2017()) {
            ProjectConnectionsService pCS = getProjectConnectionsService();
            for (Distributor distributor : pCS.getAllConnectedElementsIn(HeatingDistributor.class)) {
                pipeNetworkList.add(distributor.getPipeNetwork());
            }
        } else {
            pipeNetworkList.add(this.getPipeNetwork());
        }
        return pipeNetworkList;
    }

    public EmissionSystem getEmissionSystem() {
        return emissionSystem;
    }

    public void setEmissionSystem(EmissionSystem emissionSystem) {
        this.emissionSystem = emissionSystem;
    }

    public List<Ventilator> getVentilators() {
        return this.ventilators;
    }

    public void addVentilator(Ventilator ventilator) {
        this.ventilators.add(ventilator);
    }

    public boolean remove(Ventilator ventilator) {
        return this.ventilators.remove(ventilator);
    }

    public Boolean getHasHeatStorage() {
        return hasHeatStorage;
    }

    public void setHasHeatStorage(Boolean hasHeatStorage) {
        this.hasHeatStorage = hasHeatStorage;
    }

    @Override
    public List<CirculatorPump> getCirculatorPumps() {
        // In systems2017 mode the pumps are collected from visible child elements, so
        // addCirculatorPump and remove(CirculatorPump) have no effect on this result there.
        if (VersionDependantValues.getInstance().isSystems2017()) {
            return AbstractElementUtil.getAllVisibleElement(this, CirculatorPump.class);
        } else {
            return circulatorPumps;
        }
    }

    /**
     * A set is used so that pumps reached both directly and through the replicator are counted
     * once. In the older mode, local or no heating yields an empty set. A collective installation
     * with a replicator reference also gets the pumps of its combilus installation, or else of the
     * reference.
     */
    public Set<CirculatorPump> getAllCirculatorPumps() {
        Set<CirculatorPump> pumps = new HashSet<>();
        if (VersionDependantValues.getInstance().isSystems2017()) {
            pumps.addAll(AbstractElementUtil.getAllVisibleElement(this, CirculatorPump.class));
        } else if (!isHeatingTypeLocalOrNone()) {
            pumps.addAll(circulatorPumps);
            if (this.isTypeCollectif() && this.getReplicator() != null && this.getReplicator().getReference() != null) {
                if (this.isConnectedToCombilus()) {
                    pumps.addAll(this.getCombilusInstallation().getCirculatorPumps());
                } else {
                    pumps.addAll(this.getReplicator().getReference().getCirculatorPumps());
                }
            }
        }
        return pumps;
    }

    /**
     * Writes to the owned list, which getCirculatorPumps returns only outside systems2017 mode.
     */
    @Override
    public void addCirculatorPump(CirculatorPump circulatorPump) {
        circulatorPumps.add(circulatorPump);
    }

    @Override
    public boolean remove(CirculatorPump circulatorPump) {
        return circulatorPumps.remove(circulatorPump);
    }

    @Override
    public boolean isApplicableForPumpInsulation() {
        return true;
    }

    /**
     * Stops at the first generator using biomass; with no generators the result is false.
     */
    public boolean isUsingBiomass() {
        boolean isUsingBiomass = false;
        for (HeatProductionSystem heatProductionSystem : getHeatProductionSystems()) {
            isUsingBiomass = heatProductionSystem.isUsingBiomass();
            if (isUsingBiomass) {
                break;
            }
        }
        return isUsingBiomass;
    }

    @Override
    public void clean() {
        // The shared solar systems are copied into a local list first, and a missing shared node
        // simply leaves nothing to unlink.
        List<SolarEnergySystem> solarEnergySystems = new ArrayList<>();
        SharedSolarEnergySystemsNode sharedSolarEnergySystemsNode =
                EnergyStructureModel.getInstance().getPlot().getSharedSystemsNode().getSharedSolarEnergySystemsNode();
        if (sharedSolarEnergySystemsNode != null) {
            solarEnergySystems.addAll(sharedSolarEnergySystemsNode.getSolarEnergySystems());
        }
        for (SolarEnergySystem solarSystem : solarEnergySystems) {
            // The iterator's own remove is used so that entries can be dropped while traversing
            // without a ConcurrentModificationException. Matching is by identity, so only this
            // exact instance is unlinked from each solar system.
            Iterator<InstallationHeating> heatingIterator = solarSystem.getInstallationHeatings().iterator();
            while (heatingIterator.hasNext()) {
                InstallationHeating heat = heatingIterator.next();
                if (this == heat) {
                    heatingIterator.remove();
                }
            }
        }
    }

    @Override
    public AbstractEnvelope getEnvelope() {
        return envelope;
    }

    @Override
    public void setEnvelope(AbstractEnvelope envelope) {
        this.envelope = envelope;
    }

    public EnergeticSector getEnergeticSector() {
        // A null envelope returns null; a non-EnergeticSector envelope throws ClassCastException.
        return (EnergeticSector) envelope;
    }

    @Override
    public Object doOperation(Operation operation, Object... params) {
        Object ret = super.doOperation(operation, params);
        // Mandatory operations reach both the connected elements and every owned child regardless
        // of mode. Other operations reach connected elements in systems2017 mode and owned
        // children otherwise.
        if (operation instanceof OperationMandatory) {
            ProjectConnectionsService projectConnectionsService = getProjectConnectionsService();
            doOperationOnCollection(operation, ret, projectConnectionsService.getDirectConnectedElementsIn());
            doOperationOnCollection(operation, ret, heatProductionSystems);
            doOperationOnElement(operation, ret, pipeNetwork);
            doOperationOnCollection(operation, ret, circulatorPumps);
            doOperationOnCollection(operation, ret, ventilators);
        } else {
            if (VersionDependantValues.getInstance().isSystems2017()) {
                ProjectConnectionsService projectConnectionsService = getProjectConnectionsService();
                doOperationOnCollection(operation, ret, projectConnectionsService.getDirectConnectedElementsIn());
            } else {
                doOperationOnCollection(operation, ret, heatProductionSystems);
                doOperationOnElement(operation, ret, pipeNetwork);
                doOperationOnCollection(operation, ret, circulatorPumps);
                doOperationOnCollection(operation, ret, ventilators);
            }
        }
        doOperationOnElement(operation, ret, emissionSystem);
        // Going through the getter means admin info is created if it was still missing, so every
        // operation reaches it.
        doOperationOnElement(operation, ret, getAdminSystemInfo());
        return ret;
    }

    @Override
    public AdminSystemInfo getAdminSystemInfo() {
        if (adminSystemInfo == null) {
            this.adminSystemInfo = new AdminSystemInfo(this);
        }
        return adminSystemInfo;
    }

    @Override
    public void setAdminSystemInfo(AdminSystemInfo adminSystemInfo) {
        this.adminSystemInfo = adminSystemInfo;
    }

    @Override
    public boolean isInvisible() {
        InstallationCooling installationCooling = this.getOneContextHolder(InstallationCooling.class);
        return installationCooling != null;
    }

    @Override
    public IReplicableElementContainer getReplicaElementContainer() {
        return getEnvelope();
    }

    /**
     * The replacement keeps the old system's position, matched by equals. It returns false and
     * changes nothing when the old system is absent, and it does not apply
     * addHeatProductionSystem's attribute rules.
     */
    @Override
    public boolean replace(HeatProductionSystem oldSystem, HeatProductionSystem newSystem) {
        int indexToRemove = heatProductionSystems.indexOf(oldSystem);
        if (indexToRemove != -1) {
            heatProductionSystems.set(indexToRemove, newSystem);
            return true;
        }
        return false;
    }

    @Override
    public List<Class<? extends IConnectable>> getConnectableClassesIn() {
        // A new mutable list is returned each call, so callers may modify it without affecting
        // other callers.
        return new ArrayList<>(Arrays.asList(HeatingDistributor.class, MixedProductionSystem.class, SolarEnergySystem.class));
    }

    public boolean isInsideColdProductionSystem() {
        return getParentColdProductionSystem() != null;
    }

    public ColdProductionSystem getParentColdProductionSystem() {
        return this.getOneContextHolder(ColdProductionSystem.class);
    }

    @Override
    public boolean isConnectedToDistributor() {
        // Only central heating counts as connected to a distributor; collective and local heating
        // do not.
        return getAttributeValue(ElementAttributes.HEATING_TYPE) == ElementAttributes.HEATING_CHAUFFAGE_CENTRAL;
    }

    @Override
    @Size(region = Region.VL, fieldName = "name", max = 64, reason = "EPBS/EPBA ruimteVerwarmingType > verwarmingstype.naamCombilussysteem")
    public String getName() {
        return super.getName();
    }

    /**
     * True when any listed generator is not flagged heating-type-none. In systems2017 mode,
     * heating type none yields only the flagged synthetic generator and so gives false; otherwise
     * the result is true exactly when at least one MixedProductionSystem producer is connected.
     */
    public boolean isConnectedToAGenerator() {
       return !this.getHeatProductionSystems().stream().filter(heatProductionSystem ->
                !heatProductionSystem.isHeatingTypeNone2017Systems()
        ).toList().isEmpty();
    }

    @Override
    public boolean isHeatingConnectable() {
        return true;
    }
}
