/*
 * DAO for HeatExchanger entities, inheriting TranslatedElementDAO behaviour unchanged.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.systems.HeatExchanger;

public class HeatExchangerDAOImpl extends TranslatedElementDAO<HeatExchanger> implements HeatExchangerDAO {
}
