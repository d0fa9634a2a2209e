/*
 * Heat production system for cogeneration that converts its heating type and electrical power
 * fields and keeps a non-persisted set of linked humidification systems.
 */
package com.quasara.peb.model.libraries.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.systems.HumidificationSystem;

import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Transient;

import java.util.HashSet;
import java.util.Set;

public class Cogenerator extends OldHeatProductionSystem {

  @Enumerated(EnumType.STRING)
  ElementAttributes HEATING_TYPE;
  double ELECTRICAL_POWER;

  @Transient
  private Set<HumidificationSystem> humidificationSystems = new HashSet<>();

  @Transient
  private AbsorptionCoolingMachine absorptionCoolingMachine;

  /**
   * Calling getConverter here builds the converter and runs initMapping first, and these two
   * mappings are added afterwards.
   */
  public Cogenerator() {
    getConverter().mapFieldAttributte(ElementAttributes.HEATING_TYPE);
    getConverter().mapFieldAttributte(ElementAttributes.ELECTRICAL_POWER);
  }

  public Set<HumidificationSystem> getHumidificationSystems() {
    return humidificationSystems;
  }

  /**
   * The set keeps one entry when the same system is added twice, and remove returns false when it
   * was absent.
   */
  public void addHumidificationSystem(HumidificationSystem humidificationSystem) {
    humidificationSystems.add(humidificationSystem);
  }

  public boolean remove(HumidificationSystem humidificationSystem) {
    return humidificationSystems.remove(humidificationSystem);
  }

  @Override
  public void clean() {

  }

}
