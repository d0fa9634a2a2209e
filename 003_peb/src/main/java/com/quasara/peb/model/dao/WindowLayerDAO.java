/*
 * Data access contract for WindowLayer entities with Long keys, adding nothing to DAO.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.WindowLayer;

public interface WindowLayerDAO extends DAO<WindowLayer, Long>{

}
