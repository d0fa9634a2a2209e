/*
 * Data access contract for TrombeWall entities with Long keys, adding nothing to DAO.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.TrombeWall;

public interface TrombeWallDAO extends DAO<TrombeWall, Long>{

}
