/*
 * Data access contract for Roof entities with Long keys, adding nothing to DAO.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.Roof;

public interface RoofDAO extends DAO<Roof, Long>{

}
