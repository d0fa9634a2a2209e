/*
 * A Combilus project system: one primary CombilusDistributor whose pipe network is the Combilus
 * loop, plus a list of exchanger containers for the secondary side. Connected systems, pumps and
 * pipe networks are all derived from the primary distributor and the other distributors, not
 * stored here. It gathers outside water elements from the primary loop and from each ECS
 * distributor, with different attribute rules for primary and secondary distributors. Circulator
 * pumps cannot be added or removed at this level.
 */
package com.quasara.peb.model.core.systems2017;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Region;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.Combined.ICombilus;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.libraries.systems.CirculatorPump;
import com.quasara.peb.model.validation.framework.Size;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Project system built around a primary CombilusDistributor and its exchanger containers.
 */

public class CombilusProjectSystem extends ProjectSystem implements ICombilus {

	/**
	 * Created lazily by getExchangers; always go through the getter, because the field may still
	 * be null.
	 */
	private List<CombilusExchangerDistributorContainer> exchangers = null;

	/**
	 * Uses equals to skip a container that is already present, so adding the same container twice
	 * leaves one entry.
	 */
	public void addCombilusExchangerDistributorContainer(final CombilusExchangerDistributorContainer exchanger) {
		if (!getExchangers().contains(exchanger)) {
			getExchangers().add(exchanger);
		}
	}

	public boolean removeExchanger(final CombilusExchangerDistributorContainer exchnager) {
		return getExchangers().remove(exchnager);
	}

	public List<CombilusExchangerDistributorContainer> getExchangers() {
		if (exchangers == null) {
			exchangers = new ArrayList<>();
		}
		return exchangers;
	}

	// Combilus

	@Override
	public CombilusDistributor getCombilusDistributor() {
		// The cast relies on the primary distributor being of the type returned by
		// getPrimaryDistributorType; any other type throws ClassCastException.
		return (CombilusDistributor) getPrimaryDistributor();
	}

	@Override
	protected Class getPrimaryDistributorType() {
		return CombilusDistributor.class;
	}

	@Override
	public PipeNetwork getLoopCombilusPipeNetwork() {
		return getPrimaryDistributor().getPipeNetwork();
	}

	@Override
	public <T extends IConnectable> List<T> getAllConnectedSystem(Class<T> clazz) {
		// Follows outgoing connections from the primary distributor, so every system reachable
		// downstream of it that matches clazz is returned.
		ProjectConnectionsService projectConnectionsService = getPrimaryDistributor().getProjectConnectionsService();
		return projectConnectionsService.getAllConnectedElementsOut(clazz);
	}

	@Override
	public List<WaterElement> getOutsideWaterElements() {
		// Collects the primary distributor's elements first, then adds those of each ECS
		// distributor in order, into a new list.
		List<WaterElement> toReturn = new ArrayList<>(
				getOutsideWaterElements(getPrimaryDistributor()));
		for (EcsDistributor ecsDistributor : getEcsDistributors()) {
			toReturn.addAll(getOutsideWaterElements(ecsDistributor));
		}
		return toReturn;
	}

	public List<WaterElement> getOutsideWaterElements(Distributor distributor) {
		// A primary distributor contributes only when it is a CombilusDistributor with its
		// version-dependent PV attribute set, and it then yields the loop network's elements. A
		// secondary distributor needs both a circulation pipe and the unversioned PV attribute,
		// and yields its own pipe network's elements. Example: a secondary distributor with a
		// circulation pipe but no PV flag returns an empty list.
		if (distributor.isPrimary()) {
			if (distributor instanceof CombilusDistributor combilusDistributor && distributor
					.getAttributeBooleanValue(combilusDistributor.getHAS_WATERELEMENT_OUTSIDE_PV_Attribute_used())) {
				return this.getLoopCombilusPipeNetwork().getOutsideWaterElements();
			}
		} else if (distributor.
				getAttributeBooleanValue(ElementAttributes.CONDUITE_CIRCULATION_PRESENTE) &&
				distributor.getAttributeBooleanValue(ElementAttributesExtend.HAS_WATERELEMENT_OUTSIDE_PV)) {
			return distributor.getPipeNetwork().getOutsideWaterElements();
		}
		// A new empty list is returned, not a shared one, so callers may add to the result.
		return new ArrayList<>();
	}

	@Override
	public AbstractElement getCombilusStorage() {
		return getPrimaryDistributor().getStorage();
	}

	@Override
	public List<AbstractElement> getEcsHeatExchangerOrStorageContainers() {
		// Copies the exchangers into a new list, so changing the returned list does not change the
		// exchangers.
		List<AbstractElement> list = new ArrayList<>();
		list.addAll(getExchangers());
		return list;
	}

	@Override
	public List<CirculatorPump> getCirculatorPumps() {
		List<CirculatorPump> circulatorPumpList = new ArrayList<>();
		// Pumps are collected from every distributor in the system, which is why this system holds
		// no pumps of its own.
		for (Distributor distributor : getAllDistributors()) {
			circulatorPumpList.addAll(distributor.getCirculatorPumps());
		}
		return circulatorPumpList;
	}

	@Override
	public void addCirculatorPump(CirculatorPump circulatorPump) {
		// Cannot add pump in a combilus project system
	}

	@Override
	public boolean remove(CirculatorPump circulatorPump) {
		// no pump in combilus project system
		return false;
	}
	// Combilus

	// Distributor

	@Override
	public boolean isApplicableForPumpInsulation() {
		return false;
	}

	@Override
	public List<PipeNetwork> getPipeNetworks() {
		// TODO Update if a combilus project system can have a distributor on the water ECS.
		return Collections.singletonList(getLoopCombilusPipeNetwork());
	}
	// Distributor

	// IContextHolder
	@Override
	public Object doOperation(final Operation operation, final Object... params) {
		final Object ret = super.doOperation(operation, params);
		doOperationOnCollection(operation, ret, getExchangers());
		return ret;
	}
	// IContextHolder

	@Size(region = Region.VL, fieldName = "name", max = 64, reason = "EPBS/EPBA ruimteVerwarmingType > verwarmingstype.naamCombilussysteem")
	@Override
	public String getName() {
		// Overridden only to carry the @Size rule, which limits the name to 64 characters for
		// region VL.
		return super.getName();
	}
}
