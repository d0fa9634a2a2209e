/*
 * Deprecated ProductGroup persistence, inherited wholly from JpaDaoSupport with Long keys.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.cstc.ProductGroup;

@Deprecated
public class ProductGroupDAOImpl extends JpaDaoSupport<ProductGroup, Long> implements ProductGroupDAO{

}
