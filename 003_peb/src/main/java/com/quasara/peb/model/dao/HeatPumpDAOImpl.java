/*
 * JPA DAO for HeatPump entities, using JpaDaoSupport's generic operations without overrides.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.systems.HeatPump;

public class HeatPumpDAOImpl extends JpaDaoSupport<HeatPump, Long> implements HeatPumpDAO {
}
