/*
 * Data access contract for Window entities with Long keys, adding nothing to DAO.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.Window;

public interface WindowDAO extends DAO<Window, Long>{

}
