/*
 * A distributor that always reports itself as primary, takes its input from a mixed production
 * system and sends its output to Combilus exchanger containers. Its project system is found as the
 * enclosing CombilusProjectSystem, and operations also reach its storage. Whether to ask about
 * outside water elements connected to PV, and which attribute stores the answer, depends on
 * whether the Flemish 2025 regulation version applies.
 */
package com.quasara.peb.model.core.systems2017;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A Distributor that is always primary and is fed by a MixedProductionSystem.
 */
public class CombilusDistributor extends Distributor {

	@Override
	public boolean isPrimary() {
		return true;
	}

	@Override
	public List<Class<? extends IConnectable>> getConnectableClassesIn() {
		List<Class<? extends IConnectable>> toReturn = new ArrayList<>();
		// Because isPrimary is fixed to true in this class, only this branch runs unless a
		// subclass overrides isPrimary.
		if (this.isPrimary()) {
			toReturn.add(MixedProductionSystem.class);
		} else {
			if (VersionDependantValues.getInstance().isEqualOrAfterMC2021()) {
				toReturn.add(MixedProductionSystem.class);
			}
		}
		return toReturn;
	}

	@Override
	public List<Class<? extends IConnectable>> getConnectableClassesOut() {
		if (this.isPrimary()) {
			return new ArrayList<>(Collections.singletonList(CombilusExchangerDistributorContainer.class));
		} else {
			return null;
		}
	}

	@Override
	public Object doOperation(final Operation operation, final Object... params) {
		final Object ret = super.doOperation(operation, params);
		// Runs after the parent has handled the operation and passes its result on to the storage
		// element.
		doOperationOnElement(operation, ret, getStorage());
		return ret;
	}

	@Override
	public ProjectSystem getProjectSystem() {
		return this.getOneContextHolder(CombilusProjectSystem.class);
	}

	@Override
	public Boolean withPipeNetwork() {
		return Boolean.TRUE;
	}

	@Override
	public boolean isApplicableForPumpInsulation() {
		return true;
	}

	public boolean shouldAskIfConnectedToUnitOutsideWithE() {
		return VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2025();
	}

	/**
	 * Short-circuits: before the 2025 VL regulation this is false without reading any attribute.
	 */
	public boolean isConnectedToUnitOutsideWithE() {
		return shouldAskIfConnectedToUnitOutsideWithE()
				&& getAttributeBooleanValue(getHAS_WATERELEMENT_OUTSIDE_PV_Attribute_used());
	}

	/**
	 * Selects the versioned attribute when the 2025 VL question applies and the older one
	 * otherwise, so a stored answer is read from the attribute that matches the active regulation.
	 */
	public ElementAttributesExtend getHAS_WATERELEMENT_OUTSIDE_PV_Attribute_used() {
		if (shouldAskIfConnectedToUnitOutsideWithE()) {
			return ElementAttributesExtend.HAS_WATERELEMENT_OUTSIDE_PV_2025_VL;
		} else {
			return ElementAttributesExtend.HAS_WATERELEMENT_OUTSIDE_PV;
		}
	}

	@Override
	public boolean isHeatingConnectable() {
		return true;
	}
}
