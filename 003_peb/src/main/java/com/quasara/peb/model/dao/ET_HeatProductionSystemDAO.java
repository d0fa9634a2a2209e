/*
 * Typed DAO contract for ET_HeatProductionSystem entities; adds no methods.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;

public interface ET_HeatProductionSystemDAO extends DAO<ET_HeatProductionSystem, Long> {
}
