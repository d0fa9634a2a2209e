/*
 * DAO contract for MixedProductionSystem entities with Long ids.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.core.systems.MixedProductionSystem;

public interface MixedProductionSystemDAO extends DAO<MixedProductionSystem, Long> {}
