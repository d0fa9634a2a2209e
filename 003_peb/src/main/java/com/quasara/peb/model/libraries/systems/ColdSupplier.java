/*
 * System with no converted fields that returns a new ColdSupplierService on each getService call
 * and looks up its mixed production system among its contexts.
 */
package com.quasara.peb.model.libraries.systems;

import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.services.systems.systems2017.ColdSupplierService;

public class ColdSupplier extends AbstractSystem {

  public int pref;

  @Override
  public void initMapping() {

  }

  public ColdSupplierService getService() {
    return new ColdSupplierService(this);
  }

  public MixedProductionSystem getMixedProductionSystem() {
    return getOneContextHolder(MixedProductionSystem.class);
  }

  public int getPref() {

    return pref;
  }
}
