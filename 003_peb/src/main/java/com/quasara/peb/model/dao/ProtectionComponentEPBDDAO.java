/*
 * Data access contract for ProtectionComponentEPBD entities with Long keys, adding nothing to DAO.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.ProtectionComponentEPBD;

public interface ProtectionComponentEPBDDAO extends DAO<ProtectionComponentEPBD, Long>{
	
}
