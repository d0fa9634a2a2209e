/*
 * Kinds of building system, mapped to their mixed-production attribute, their consumer
 * installation class and their distributor classes, and derived back from a class. COMBILUS has no
 * attribute or consumer mapping, so those two lookups throw IllegalArgumentException for it, while
 * the distributor lookup returns an empty list for it.
 */
package com.quasara.peb.model.core.systems;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems2017.CombilusDistributor;
import com.quasara.peb.model.core.systems2017.CoolingDistributor;
import com.quasara.peb.model.core.systems2017.EcsDistributor;
import com.quasara.peb.model.core.systems2017.HeatingDistributor;
import com.quasara.peb.model.core.systems2017.IConnectable;

import java.util.ArrayList;
import java.util.List;

public enum SystemType {
	HEATING, ECS, HUMIDIFICATION, COOLING, COMBILUS;

	public boolean isEcs() {
		return this == ECS;
	}

	public boolean isHeating() {
		return this == HEATING;
	}

	public boolean isHumidification() {
		return this == HUMIDIFICATION;
	}

	public boolean isCooling() {
		return this == COOLING;
	}

	public ElementAttributesExtend getMappedAttribute() {
		switch (this) {
			case HEATING:
				return ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING;
			case ECS:
				return ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_ECS;
			case HUMIDIFICATION:
				return ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HUMIDIFICATION;
			case COOLING:
				return ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_COOLING;
			default:
				throw new IllegalArgumentException("Missing system type mapping for " + this.name());
		}
	}

	public Class<? extends IConnectable> getConnectableConsumerClass() {
		switch (this) {
			case HEATING:
				return InstallationHeating.class;
			case ECS:
				return InstallationECS.class;
			case HUMIDIFICATION:
				return HumidificationSystem.class;
			case COOLING:
				return InstallationCooling.class;
			default:
				throw new IllegalArgumentException("Missing system type mapping for " + this.name());
		}
	}

	/**
	 * Builds a fresh list on each call; the combilus distributor appears for both HEATING and ECS,
	 * and HUMIDIFICATION and COMBILUS get an empty list.
	 */
	public List<Class<? extends IConnectable>> getConnectableDistributorClasses() {
		List<Class<? extends IConnectable>> classesToClean = new ArrayList<>();
		switch (this) {
			case HEATING:
				classesToClean.add(HeatingDistributor.class);
				classesToClean.add(CombilusDistributor.class);
				break;
			case ECS:
				classesToClean.add(EcsDistributor.class);
				classesToClean.add(CombilusDistributor.class);
				break;
			case COOLING:
				classesToClean.add(CoolingDistributor.class);
				break;
			default:
				break;
		}
		return classesToClean;
	}

	/**
	 * Checks run in order and the first assignable match wins, so a class that extends both an
	 * installation and a distributor type resolves through the installation check. Only
	 * CombilusDistributor maps to COMBILUS, and a class matching none of the checks throws
	 * IllegalArgumentException.
	 */
	public static SystemType getSystemTypeForClass(Class connectableClass) {
		if (InstallationHeating.class.isAssignableFrom(connectableClass)) {
			return SystemType.HEATING;
		}
		if (InstallationECS.class.isAssignableFrom(connectableClass)) {
			return SystemType.ECS;
		}
		if (HumidificationSystem.class.isAssignableFrom(connectableClass)) {
			return SystemType.HUMIDIFICATION;
		}
		if (InstallationCooling.class.isAssignableFrom(connectableClass)) {
			return SystemType.COOLING;
		}
		if (HeatingDistributor.class.isAssignableFrom(connectableClass)) {
			return SystemType.HEATING;
		}
		if (EcsDistributor.class.isAssignableFrom(connectableClass)) {
			return SystemType.ECS;
		}
		if (CoolingDistributor.class.isAssignableFrom(connectableClass)) {
			return SystemType.COOLING;
		}
		if (CombilusDistributor.class.isAssignableFrom(connectableClass)) {
			return SystemType.COMBILUS;
		}
		throw new IllegalArgumentException("Unknown system type for class " + connectableClass);
	}
}
