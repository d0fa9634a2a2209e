/*
 * Contract for a ventilation system: two kinds of ventilator, flow locations, pre-cooling,
 * ventilation zones, supply and exhaust ducts, and checks for links to several zones. It is also a
 * replicable container of Ventilator and a connectable element.
 */
package com.quasara.peb.model.core.systems;

import com.quasara.peb.model.core.AlimentationDuct;
import com.quasara.peb.model.core.EvacuationDuct;
import com.quasara.peb.model.core.InstallationPreCooling;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.libraries.systems.ISystem;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.libraries.systems.VentilatorEPBD;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.VentilationSystemService;

import java.util.List;
import java.util.Set;

public interface IVentilationSystem extends ISystem, IReplicableElementContainer<Ventilator>, IConnectable {

    List<Ventilator> getVentilators();

    void addVentilator(Ventilator ventilator);

    /**
     * The remove and addVentilator overloads are chosen at compile time by the argument's static
     * type, so a VentilatorEPBD held in a Ventilator variable goes to the Ventilator version.
     */
    boolean remove(Ventilator ventilator);

    boolean remove(VentilatorEPBD ventilator);

    void addVentilator(VentilatorEPBD ventilator);

    List<FlowLocation> getFlowLocations();

    void addFlowLocation(FlowLocation flowLocation);

    boolean remove(FlowLocation flowLocation);

    InstallationPreCooling getInstallationPreCooling();

    Set<VentilationZone> getVentilationZones();

    List<AlimentationDuct> getAlimentationDucts();

    List<EvacuationDuct> getEvacuationDucts();

    boolean isNoneOrNatural();

    default VentilationSystemService getService(ServiceOptions... serviceOptions) {
        // Builds a new service bound to this system and the given options on each call; nothing is
        // cached.
        return new VentilationSystemService(this, serviceOptions);
    }

    boolean isConnectedToMultipleFZ();

    boolean isConnectedToMultipleVZ();
}
