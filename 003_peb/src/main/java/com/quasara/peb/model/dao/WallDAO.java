/*
 * Data access contract for Wall entities with Long keys, adding nothing to DAO.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.Wall;

public interface WallDAO extends DAO<Wall, Long>{

}
