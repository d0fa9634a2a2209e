/*
 * Data access contract for Railing entities with Long keys, adding nothing to DAO.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.Railing;

public interface RailingDAO extends DAO<Railing, Long>{

}
