/*
 * Data access contract for VentilatorEPBD entities with Long keys, adding nothing to DAO.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.systems.VentilatorEPBD;

public interface VentilatorEPBDDAO extends DAO<VentilatorEPBD, Long>{

}
