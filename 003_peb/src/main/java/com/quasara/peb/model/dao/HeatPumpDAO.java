/*
 * Typed DAO contract for HeatPump entities; adds no methods.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.systems.HeatPump;

public interface HeatPumpDAO extends DAO<HeatPump, Long> {
}
