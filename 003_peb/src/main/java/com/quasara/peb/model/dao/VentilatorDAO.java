/*
 * Data access contract for Ventilator entities with Long keys, adding nothing to DAO.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.systems.Ventilator;

public interface VentilatorDAO  extends DAO<Ventilator, Long>{

}
