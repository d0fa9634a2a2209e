/*
 * Data access contract for Property entities with Long keys, adding nothing to DAO.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.cstc.Property;

public interface PropertyDAO extends DAO<Property, Long>{

}
