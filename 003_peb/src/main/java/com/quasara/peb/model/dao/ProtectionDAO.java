/*
 * Data access contract for Protection entities with Long keys, adding nothing to DAO.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.Protection;

public interface ProtectionDAO extends DAO<Protection, Long>{

}
