/*
 * Cold production system whose field-to-attribute mapping adds one generator attribute to the
 * inherited mapping.
 */
package com.quasara.peb.model.libraries.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import jakarta.persistence.Transient;

public class AbsorptionCoolingMachine extends ColdProductionSystem {

  @Transient
  @XStreamOmitField
  private Cogenerator cogenerator;

  @XStreamOmitField
  double GENERATOR_NEQUIV_HEAT_DH;

  @XStreamOmitField
  double GENERATOR_NEQUIV_DH;


  @Override
  public void initMapping() {
    // The parent's mappings are registered before this class adds its own.
    super.initMapping();
    converter.mapFieldAttributte(ElementAttributes.GENERATOR_NEQUIV_DH);
  }
}
