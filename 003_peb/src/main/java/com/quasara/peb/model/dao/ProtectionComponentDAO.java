/*
 * Data access contract for ProtectionComponent entities with Long keys, adding nothing to DAO.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.ProtectionComponent;

public interface ProtectionComponentDAO extends DAO<ProtectionComponent, Long>{

}
