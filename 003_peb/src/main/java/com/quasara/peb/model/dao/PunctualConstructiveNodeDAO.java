/*
 * Data access contract for PunctualConstructiveNode entities with Long keys, adding nothing to
 * DAO.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.core.PunctualConstructiveNode;

public interface PunctualConstructiveNodeDAO extends DAO<PunctualConstructiveNode, Long>{

}
