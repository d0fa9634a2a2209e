/*
 * Models a ventilation producer that owns a list of ventilators, flow locations and an optional
 * pre-cooling installation. Adding and removing ventilators and flow locations goes through
 * undoable commands registered with ActionsFacade. Ventilation systems, their zones and ducts are
 * not stored here. They are read each time from the outgoing project connections. doOperation
 * cascades to the children, either always or only when the matching feature flag is on. The
 * residential/non-residential destination attribute decides which calculation-type attribute
 * selects detailed ventilator handling.
 */
package com.quasara.peb.model.core.systems;

import com.quasara.peb.model.action.ActionsFacade;
import com.quasara.peb.model.action.SimpleCommand;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.AlimentationDuct;
import com.quasara.peb.model.core.Duct;
import com.quasara.peb.model.core.EvacuationDuct;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.InstallationPreCooling;
import com.quasara.peb.model.core.Region;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.Producer;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.HeatExchangerEPBD;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.libraries.systems.VentilatorEPBD;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.systems2017.VentilationSystemProducerService;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.model.validation.framework.Size;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class VentilationSystemProducer extends AbstractSystem implements Producer, IVentilationSystem {

    /**
     * Mutated only inside command bodies or replace. Readers get an unmodifiable view.
     */
    private final List<FlowLocation> flowLocations = new ArrayList<>();

    private final List<Ventilator> ventilators = new ArrayList<>();

    private InstallationPreCooling installationPreCooling;

    @Override
    public void initMapping() {
    }

    /**
     * New producers default to double-flow ventilation with ventilators enabled and on-demand
     * ventilation disabled.
     */
    public VentilationSystemProducer() {
        setAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.VENTILATION_DOUBLE);
        setAttributeValue(ElementAttributesExtend.HAS_VENTILATORS, Boolean.TRUE);
        setAttributeValue(ElementAttributes.HAS_ON_DEMAND_VENTILATION, Boolean.FALSE);
    }

    @Override
    public List<Ventilator> getVentilators() {
        return Collections.unmodifiableList(ventilators);
    }

    @Override
    public void addVentilator(final Ventilator ventilator) {
        // The change is wrapped in a command so it can be undone. execute skips a ventilator
        // already present, and undo removes it.
        ActionsFacade.instance().addCommand(new SimpleCommand() {
            @Override
            public void execute() {
                if (!ventilators.contains(ventilator)) {
                    ventilators.add(ventilator);
                }
            }

            @Override
            public void undo() {
                ventilators.remove(ventilator);
            }
        });
    }

    @Override
    public InstallationPreCooling getInstallationPreCooling() {
        // Created on first access, followed by an editor context refresh so the new child is
        // picked up.
        if (installationPreCooling == null) {
            installationPreCooling = new InstallationPreCooling();
            EditorContextHandler.refreshContext();
        }
        return installationPreCooling;
    }

    public Set<FunctionalZone> getFunctionalZones() {
        // Collecting into a HashSet merges zones shared by several connected systems. For example,
        // systems in zones A, A and B give {A, B}.
        return getVentilationSystems().stream().map(VentilationSystem::getFunctionalZone).collect(Collectors.toCollection(HashSet::new));
    }

    @Override
    public Set<VentilationZone> getVentilationZones() {
        return getVentilationSystems().stream().map(VentilationSystem::getVentilationZone).collect(Collectors.toCollection(HashSet::new));
    }

    public List<VentilationSystem> getVentilationSystems() {
        // Derived on each call from direct outgoing connections, so the zone and duct getters
        // always reflect the current connections.
        return getProjectConnectionsService().getDirectConnectedElementsOut(VentilationSystem.class);
    }

    @Override
    public List<AlimentationDuct> getAlimentationDucts() {
        return getVentilationSystems().stream().flatMap(ventilationSystem -> ventilationSystem.getAlimentationDucts().stream()).collect(Collectors.toList());
    }

    @Override
    public List<EvacuationDuct> getEvacuationDucts() {
        return getVentilationSystems().stream().flatMap(ventilationSystem -> ventilationSystem.getEvacuationDucts().stream()).collect(Collectors.toList());
    }

    @Override
    public boolean isNoneOrNatural() {
        return false;
    }

    @Override
    public boolean isNonResidential() {
        // The three destination checks compare against ONLY_PEN, ONLY_PER and PER_PEN. With no
        // destination set, all three return false.
        return getAttributeValue(ElementAttributesExtend.VENTILATION_SYSTEM_DESTINATION, ElementAttributesExtend.class) == ElementAttributesExtend.ONLY_PEN;
    }

    @Override
    public boolean isResidential() {
        return getAttributeValue(ElementAttributesExtend.VENTILATION_SYSTEM_DESTINATION, ElementAttributesExtend.class) == ElementAttributesExtend.ONLY_PER;
    }

    @Override
    public boolean isPERPEN() {
        return getAttributeValue(ElementAttributesExtend.VENTILATION_SYSTEM_DESTINATION, ElementAttributesExtend.class) == ElementAttributesExtend.PER_PEN;
    }

    @Override
    public List<FlowLocation> getFlowLocations() {
        return Collections.unmodifiableList(flowLocations);
    }

    @Override
    public void addFlowLocation(final FlowLocation flowLocation) {
        ActionsFacade.instance().addCommand(new SimpleCommand() {
            @Override
            public void execute() {
                if (!flowLocations.contains(flowLocation)) {
                    flowLocations.add(flowLocation);
                }
            }

            @Override
            public void undo() {
                flowLocations.remove(flowLocation);
            }
        });
    }

    @Override
    public boolean remove(final FlowLocation flowLocation) {
        // A one-element array is used because the anonymous command can only capture effectively
        // final variables. The result is written inside execute.
        final boolean[] removed = {false};
        ActionsFacade.instance().addCommand(
                new SimpleCommand() {
                    @Override
                    public void execute() {
                        flowLocation.setVentilationSystem(null);
                        // Any VentilatorEPBD tied to this location's EPBD heat exchanger is
                        // unlinked and removed. The loop runs over a copy because those removals
                        // change the ventilator list.
                        if (flowLocation.getHeatExchanger() instanceof HeatExchangerEPBD) {
                            // Clear previously linked ventilator
                            for (Ventilator system : new ArrayList<>(getVentilators())) {
                                if (system instanceof VentilatorEPBD) {
                                    if (((VentilatorEPBD) system).getHeatExchangerEPBD() != null && ((VentilatorEPBD) system).getHeatExchangerEPBD().equals(flowLocation.getHeatExchanger())) {
                                        // Clean previous HEE
                                        ((VentilatorEPBD) system).setHeatExchangerEPBD(null);
                                        // The static type of system is Ventilator, so this call
                                        // resolves to remove(Ventilator) and not to the EPBD
                                        // overload.
                                        VentilationSystemProducer.this.remove(system);
                                    }
                                }
                            }
                        }
                        // Ducts of all connected ventilation systems that point to this flow
                        // location are cleaned before the location itself is dropped.
                        List<Duct> allDucts = new ArrayList<>();
                        allDucts.addAll(getAlimentationDucts());
                        allDucts.addAll(getEvacuationDucts());
                        for (Duct duct : allDucts) {
                            if (duct.getFlowLocation() == flowLocation) {
                                duct.clean();
                            }
                        }
                        removed[0] = flowLocations.remove(flowLocation);
                    }

                    @Override
                    public void undo() {
                        // Link not restored
                        flowLocations.add(flowLocation);
                    }
                }
        );
        return removed[0];
    }

    @Override
    public boolean remove(final Ventilator ventilator) {
        final boolean[] removed = new boolean[1];
        ActionsFacade.instance().addCommand(
                new SimpleCommand() {
                    @Override
                    public void execute() {
                        // The ventilator's back-link is cleared first. Undo appends the ventilator
                        // back at the end of the list.
                        ventilator.setVentilationSystem(null);
                        removed[0] = ventilators.remove(ventilator);
                    }

                    @Override
                    public void undo() {
                        ventilators.add(ventilator);
                    }
                }
        );
        return removed[0];
    }

    @Override
    public boolean remove(final VentilatorEPBD ventilator) {
        // Before the ventilator is removed, every flow location that shares its heat exchanger
        // gets a fresh HeatExchangerEPBD, so no location keeps the removed ventilator's exchanger.
        if (ventilator.getHeatExchangerEPBD() != null) {
            for (FlowLocation flowLocation : getFlowLocations()) {
                if (ventilator.getHeatExchangerEPBD().equals(flowLocation.getHeatExchanger())) {
                    flowLocation.setHeatExchanger(new HeatExchangerEPBD());
                }
            }
        }
        // The cast selects remove(Ventilator), which avoids calling this method again.
        return remove((Ventilator) ventilator);
    }

    @Override
    public void addVentilator(VentilatorEPBD ventilator) {
        // The cast routes to the command-based addVentilator(Ventilator) instead of back to this
        // overload.
        addVentilator((Ventilator) ventilator);
    }

    public void addVentilatorEPBD(VentilatorEPBD ventilator) {
        addVentilator(ventilator);
    }

    @Override
    public List<Class<? extends IConnectable>> getConnectableClassesOut() {
        // Only VentilationSystem may be connected downstream. A new ArrayList is returned so
        // callers get a mutable copy.
        return new ArrayList<>(Collections.singletonList(VentilationSystem.class));
    }

    @Override
    public Object doOperation(Operation operation, Object... params) {
        Object ret = super.doOperation(operation, params);
        // Mandatory operations reach all three children whatever the flags say. Other operations
        // reach pre-cooling only with HAS_PRECOOLING set, flow locations only with recuperation
        // set, and ventilators only when HAS_VENTILATORS is set and the service reports the list
        // as visible.
        if (operation.isMandatory()) {
            doOperationOnCollection(operation, ret, ventilators);
            doOperationOnCollection(operation, ret, flowLocations);
            // Uses the field directly, so pre-cooling is not created here when it is still null.
            doOperationOnElement(operation, ret, installationPreCooling);
        } else {
            if (getAttributeValue(ElementAttributes.HAS_PRECOOLING, Boolean.class)) {
                doOperationOnElement(operation, ret, installationPreCooling);
            }
            if (getAttributeValue(ElementAttributesExtend.HAS_VENTILATION_RECUPERATION, Boolean.class)) {
                doOperationOnCollection(operation, ret, flowLocations);
            }
            if (getAttributeValue(ElementAttributesExtend.HAS_VENTILATORS, Boolean.class) && getService().isVentilatorListVisible()) {
                doOperationOnCollection(operation, ret, ventilators);
            }
        }
        return ret;
    }

    @Override
    public boolean replace(Ventilator oldSystem, Ventilator newSystem) {
        // The swap is done only when the old ventilator is present and the new one is not already
        // listed. The new ventilator keeps the old one's position.
        if (ventilators.contains(oldSystem)) {
            int pos = ventilators.indexOf(oldSystem);
            if (!ventilators.contains(newSystem)) {
                ventilators.set(pos, newSystem);
                return true;
            }
        }
        return false;
    }

    public void cleanVentilatorNotDoubleFlow() {
        // Only VentilatorEPBD instances that have a heat exchanger are kept. Every other
        // ventilator is removed through the undoable remove, and the loop runs over a copy because
        // the list shrinks.
        for (Ventilator system : new ArrayList<>(getVentilators())) {
            if (system instanceof VentilatorEPBD) {
                if (((VentilatorEPBD) system).hasHeatExchanger()) {
                    continue;
                }
            }
            remove(system);
        }
    }

    @Override
    public VentilationSystemProducerService getProducerService(ServiceOptions... serviceOptions) {
        // A new service is built on every call, bound to this producer and the given options.
        return new VentilationSystemProducerService(this, serviceOptions);
    }

    @Override
    public boolean isConnectedToMultipleFZ() {
        // True when the connected systems span more than one distinct functional zone. In the A,
        // A, B example this is 2 > 1, so true.
        return getFunctionalZones().size() > 1;
    }

    @Override
    public boolean isConnectedToMultipleVZ() {
        return getVentilationZones().size() > 1;
    }

    /**
     * For the VL region the name is limited to 128 characters.
     */
    @Override
    @Size(region = Region.VL, fieldName = "name", max = 128,
            reason = "EPBS/EPBA VentilatieSystement > Ventilatiesysteem.Naam")
    public String getName() {
        return super.getName();
    }

    public boolean isDetailedCalculationWithVentilators() {
        boolean hasDetailedCalculationWithVentilators;
        // On PER or PER/PEN
        if (isResidential() || isPERPEN()) {
            ElementAttributesExtend ventilatorMethodPER = getIElementAttributeValue(ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE);
            // Any value other than the simplified one counts as detailed, including an unset
            // attribute. For example, a PEN-only producer with no CALCULATION_TYPE yields true.
            hasDetailedCalculationWithVentilators = (ventilatorMethodPER != ElementAttributesExtend.VENTILATOR_SIMPLIFIED_CALCUL);
        } else { // only on PEN
            ElementAttributes ventilatorMethodPEN = getIElementAttributeValue(ElementAttributes.CALCULATION_TYPE);
            hasDetailedCalculationWithVentilators = !(ventilatorMethodPEN == ElementAttributes.SIMPLIFIED_CALCUL);
        }
        return hasDetailedCalculationWithVentilators;
    }

    public List<Ventilator> getVisibleVentilators() {
        // Ventilators are listed only when the ventilator flag is on and the calculation is
        // detailed. Otherwise a new empty list is returned.
        return getAttributeBooleanValue(ElementAttributesExtend.HAS_VENTILATORS) && isDetailedCalculationWithVentilators() ? getVentilators() : new ArrayList<>();
    }

    public void setInstallationPreCooling(InstallationPreCooling installationPreCooling) {
        this.installationPreCooling = installationPreCooling;
    }

}
