/*
 * Data access contract for ProductGroup entities with Long keys, adding nothing to DAO.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.cstc.ProductGroup;

public interface ProductGroupDAO extends DAO<ProductGroup, Long>{

}
