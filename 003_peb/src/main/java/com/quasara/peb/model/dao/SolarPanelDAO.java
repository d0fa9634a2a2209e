/*
 * Data access contract for SolarPanel entities with Long keys, adding nothing to DAO.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.systems.SolarPanel;

public interface SolarPanelDAO extends DAO<SolarPanel, Long>{

}
