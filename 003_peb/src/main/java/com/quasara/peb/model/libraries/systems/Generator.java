package com.quasara.peb.model.libraries.systems;

import com.quasara.peb.model.core.AbstractEnvelope;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.VentilationSystem;

import jakarta.persistence.Transient;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class Generator extends OldHeatProductionSystem {
	
	/** The energetic sector to which this Generator is attached */
	@Transient
	protected Set<EnergeticSector> energeticSectors = new HashSet<>();

	/** The water elements to which this Generator is attached */
	@Transient
	protected Set<WaterElement> waterElements = new HashSet<>();

	/** The ventilation systems to which this Generator is attached */
	@Transient
	protected Set<VentilationSystem> ventilationSystems = new HashSet<>();

	/** The Envelope geometry of this Generator */
	@Transient
	protected AbstractEnvelope envelope;

	public Generator() {
		super();
	}

	public Generator(AbstractEnvelope envelope) {
		super();
		this.envelope = envelope;
	}

	@Override
	public AbstractEnvelope getEnvelope() {
		return envelope;
	}

	/**
	 * Always false for this class.
	 */
	public boolean isVentilationSystem() {
		return false;
	}

	public Set<EnergeticSector> getEnergeticSectors() {
		return Collections.unmodifiableSet(energeticSectors);
	}

	public void addEnergeticSector(EnergeticSector e) {
		energeticSectors.add(e);
	}

	/**
	 * Returns true only if the sector was present.
	 */
	public boolean remove(EnergeticSector e) {
		return energeticSectors.remove(e);
	}

	public Set<WaterElement> getWaterElements() {
		return Collections.unmodifiableSet(waterElements);
	}

	public void addWaterElement(WaterElement waterElement) {
		waterElements.add(waterElement);
	}

	public boolean remove(WaterElement waterElement) {
		return waterElements.remove(waterElement);
	}

}
