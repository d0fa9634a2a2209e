/*
 * Typed DAO contract for HeatExchangerEPBD elements; adds no methods.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.systems.HeatExchangerEPBD;

public interface HeatExchangerEPBDDAO extends DAO<HeatExchangerEPBD, Long> {
}
