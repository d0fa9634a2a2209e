/*
 * Typed DAO contract for ColdProductionSystem entities; adds no methods.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.systems.ColdProductionSystem;

public interface ColdProductionSystemDAO extends DAO<ColdProductionSystem, Long> {
}
