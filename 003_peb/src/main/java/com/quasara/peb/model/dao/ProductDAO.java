/*
 * Product DAO adding lookups of a product's property definitions and property values by product
 * id.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.cstc.Product;
import com.quasara.peb.model.libraries.cstc.Property;
import com.quasara.peb.model.libraries.cstc.PropertyValue;

import java.util.List;

public interface ProductDAO extends DAO<Product, Long> {
	List<PropertyValue> getProductPropertyValues(Long productId);
	List<Property> getProductProperties(Long productId);
}
