/*
 * Holds a project's producer systems in one list and serves them in a fixed type order. A static
 * list of producer classes sets that order, and getProducers sorts a fresh copy by each producer's
 * index in it. Every read path goes through that sort. Adding and removing act on the stored list
 * directly, and the type-named methods all delegate to the same pair. replace also moves
 * connections from the old producer to the new one.
 */
package com.quasara.peb.model.core.systems2017;

import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.core.systems.VentilationSystemProducer;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import jakarta.persistence.Transient;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ProjectProducers extends AbstractElement implements ISystemContainer<Producer> {

    @Deprecated
    @Transient
    @XStreamOmitField
    private List<Class> producerClassList = new ArrayList<>();

    /**
     * Kept in insertion order; sorting happens only on copies.
     */
    private List<Producer> producers = new ArrayList<>();

    @Transient
    @XStreamOmitField
    private static List<Class<? extends Producer>> producersClassList = new ArrayList<>();

    static {
        // order of insertion = order of definition
        producersClassList.add(MixedProductionSystem.class);
        producersClassList.add(SolarEnergySystem.class);
        producersClassList.add(PhotovoltaicSystem.class);
        producersClassList.add(VentilationSystemProducer.class);
    }

    public static List<Class<? extends Producer>> getProducersClassList() {
        return producersClassList;
    }

    public void setProducers(final List<Producer> producers) {
        this.producers = producers;
    }

    public List<Producer> getProducers() {
        // A null list is replaced by an empty one. The sort is stable, so producers of one class
        // keep insertion order, and a class missing from the order list gets index -1 and sorts
        // ahead of the listed ones. Example: stored [Photovoltaic, Mixed] comes back as [Mixed,
        // Photovoltaic].
        if (producers == null) {
            producers = new ArrayList<>();
        }
        final List<Producer> toReturn = new ArrayList<>(producers);
        toReturn.sort(Comparator.comparingInt(p -> producersClassList.indexOf(p.getClass())));
        return toReturn;
    }

    public <T extends Producer> List<T> getProducers(final Class<T> classToCheck) {
        final List<T> toReturn = new ArrayList<>();
        for (final Producer producer : getProducers()) {
            // isAssignableFrom also keeps subclasses of the requested type, in sorted order; the
            // unchecked cast relies on this test.
            if (classToCheck.isAssignableFrom(producer.getClass())) {
                toReturn.add((T) producer);
            }
        }
        return toReturn;
    }

    public void addProducer(final Producer producer) {
        // No duplicate check is made here.
        producers.add(producer);
    }

    public boolean removeProducer(final Producer producer) {
        return producers.remove(producer);
    }

    @Override
    public Object doOperation(final Operation operation, final Object... params) {
        final Object ret = super.doOperation(operation, params);
        // Every operation, mandatory or not, is passed on to each producer.
        doOperationOnCollection(operation, ret, producers);
        return ret;
    }

    @Override
    public void addToContainer(final Producer system) {
        addProducer(system);
    }

    @Override
    public void removeFromContainer(final Producer system) {
        removeProducer(system);
    }

    @Override
    public boolean replace(final Producer oldSystem, final Producer newSystem) {
        // Nothing changes unless the old producer is present and the new one is not. In that case
        // the new one takes the old one's position and the old producer's connections service
        // moves its connections to the new one. The result is whether the old producer was then
        // removed.
        if (producers.contains(oldSystem)) {
            final int pos = producers.indexOf(oldSystem);
            if (!producers.contains(newSystem)) {
                producers.add(pos, newSystem);
                final ProjectConnectionsService pCS = oldSystem.getProjectConnectionsService();
                pCS.switchConnection(newSystem);
                return removeProducer(oldSystem);
            }
        }
        return false;
    }

    @Override
    public List<Producer> getSystems() {
        return getProducers();
    }

    public void addMixedProductionSystem(final MixedProductionSystem mixedProductionSystem) {
        addProducer(mixedProductionSystem);
    }

    public void remove(final MixedProductionSystem mixedProductionSystem) {
        removeProducer(mixedProductionSystem);
    }

    public void addSolarEnergySystem(final SolarEnergySystem solarEnergySystem) {
        addProducer(solarEnergySystem);
    }

    public void remove(final SolarEnergySystem solarEnergySystem) {
        removeProducer(solarEnergySystem);
    }

    public void addPhotovoltaicSystem(final PhotovoltaicSystem photovoltaicSystem) {
        addProducer(photovoltaicSystem);
    }

    public void remove(final PhotovoltaicSystem photovoltaicSystem) {
        removeProducer(photovoltaicSystem);
    }

    public void addVentilationSystemProducer(final VentilationSystemProducer ventilationSystemProducer) {
        addProducer(ventilationSystemProducer);
    }

    public void remove(final VentilationSystemProducer ventilationSystemProducer) {
        removeProducer(ventilationSystemProducer);
    }
}
