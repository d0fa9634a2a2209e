/*
 * Reads, writes and extends property values of catalogue products inside transactions, reloading
 * the product, property or group by id through the three injected DAOs rather than using the
 * passed objects' state. Failures surface as a ValidationException carrying a message key.
 */
package com.quasara.peb.model.services;

import java.util.Iterator;

import com.quasara.peb.model.dao.ProductDAO;
import com.quasara.peb.model.dao.ProductGroupDAO;
import com.quasara.peb.model.dao.PropertyDAO;
import com.quasara.peb.model.libraries.cstc.Product;
import com.quasara.peb.model.libraries.cstc.ProductGroup;
import com.quasara.peb.model.libraries.cstc.Property;
import com.quasara.peb.model.libraries.cstc.PropertyValue;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

@Deprecated
public class CstcServices {
	@Autowired
	ProductDAO productDAO;
	@Autowired
	PropertyDAO propertyDAO;
	@Autowired
	ProductGroupDAO productGroupDAO;

	@Transactional
	public Object getProductValue(Product product, Property property){
		Product p = productDAO.findById(product.getId());
		Property pp = propertyDAO.findById(property.getId());
		Iterator<PropertyValue> iterator = p.getPropertyValues().iterator();
		while(iterator.hasNext()){
			PropertyValue value = iterator.next();
			// Properties are compared with equals here; if no value of the product matches, the
			// loop ends and the exception below is thrown.
			if (value.getProperty().equals(pp))
				return value.getValue();
		}
		throw new ValidationException(new ValidationError("property_not_present_in_product"));
	}

	@Transactional
	public void setProductValue(Product product, Property property, Object value){
		Product p = productDAO.findById(product.getId());
		if (p==null) throw new ValidationException(new ValidationError("product_not_present"));
		Property pp = propertyDAO.findById(property.getId());
		if (pp==null) throw new ValidationException(new ValidationError("property_not_present"));
		// A value may only be set for a property listed in the product's group, so a product with
		// no group is always rejected.
		if ((p.getGroup()!= null) && (p.getGroup().getProperties().contains(pp))){
			//Update value
			Iterator<PropertyValue> iterator = p.getPropertyValues().iterator();
			while(iterator.hasNext()){
				PropertyValue pv = iterator.next();
				// Matched by reference; the first matching value is overwritten and the product
				// saved at once.
				if(pv.getProperty()==pp){
					pv.setValue(value);
					productDAO.save(p);
					return;
				}
			}
			//Add value
			PropertyValue pv = new PropertyValue();
			pv.setProperty(pp);
			pv.setValue(value);
			p.getPropertyValues().add(pv);
			productDAO.save(p);
		}
		else throw new ValidationException(new ValidationError("property_not_present_in_product_group"));
	}

	@Transactional
	public ProductGroup addPropertyToProductGroup(ProductGroup productGroup, Property property){
		//Check if exist property
		Property pp = propertyDAO.findById(property.getId());
		// Only the property's id is checked for existence before the group is loaded.
		if (pp==null) throw new ValidationException(new ValidationError("property_not_present"));
		//Get productGroup
		ProductGroup pg = productGroupDAO.findById(productGroup.getId());
		pg.getProperties().add(property);
		// Returns whatever the DAO's save yields for the updated group.
		return productGroupDAO.save(pg);
	}

	public ProductDAO getProductDAO() {
		return productDAO;
	}

	public PropertyDAO getPropertyDAO() {
		return propertyDAO;
	}
	public ProductGroupDAO getProductGroupDAO(){
		return productGroupDAO;
	}
}
