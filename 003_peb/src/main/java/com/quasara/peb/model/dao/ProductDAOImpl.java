/*
 * Looks up a product by its cstc identifier through findByCstcId and returns either its own
 * property values or the properties of its group, each copied into a fresh ArrayList. Both methods
 * run in a transaction and throw a ValidationException carrying product_not_found when no product
 * matches.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.cstc.Product;
import com.quasara.peb.model.libraries.cstc.Property;
import com.quasara.peb.model.libraries.cstc.PropertyValue;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public class ProductDAOImpl extends JpaDaoSupport<Product, Long> implements
		ProductDAO {

	@Override
	@Transactional
	public List<PropertyValue> getProductPropertyValues(Long cstcID) {
		List<PropertyValue> result = new ArrayList<>();

		Product p = findByCstcId(cstcID);
		
		if(p == null){
			throw new ValidationException(new ValidationError("product_not_found"));
		}

		for (PropertyValue pv : p.getPropertyValues())
			result.add(pv);

		return result;
	}

	@Override
	@Transactional
	public List<Property> getProductProperties(Long cstcID) {
		List<Property> properties = new ArrayList<>();

		Product p = findByCstcId(cstcID);
		
		if(p == null){
			throw new ValidationException(new ValidationError("product_not_found"));
		}

		// Properties come from the product's group, not from the product itself, so a product
		// whose group is null would fail here.
		for (Property property : p.getGroup().getProperties())
			properties.add(property);

		return properties;
	}
}
