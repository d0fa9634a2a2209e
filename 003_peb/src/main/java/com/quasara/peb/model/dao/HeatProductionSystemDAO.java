package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.systems.HeatProductionSystem;

/**
 * DAO for HeatProductionSystem entities, keyed by Long ids.
 */
public interface HeatProductionSystemDAO extends DAO<HeatProductionSystem, Long> {
}
