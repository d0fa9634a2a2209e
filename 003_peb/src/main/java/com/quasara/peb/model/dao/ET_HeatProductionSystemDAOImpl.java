/*
 * DAO for ET_HeatProductionSystem entities, inheriting all behaviour from TranslatedElementDAO
 * unchanged.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;

public class ET_HeatProductionSystemDAOImpl extends TranslatedElementDAO<ET_HeatProductionSystem> implements ET_HeatProductionSystemDAO {
}
