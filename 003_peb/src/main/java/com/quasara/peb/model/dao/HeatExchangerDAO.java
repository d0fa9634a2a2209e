/*
 * Typed DAO contract for HeatExchanger entities; adds no methods.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.systems.HeatExchanger;

public interface HeatExchangerDAO extends DAO<HeatExchanger, Long> {
}
