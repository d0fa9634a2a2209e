/*
 * Deprecated holder for one property value of a product. The value is kept as text in storedValue
 * and converted on demand to the Java type of its Property's ValueType. getValue builds the typed
 * object through that type's one-String constructor. setValue accepts only an object whose class
 * is exactly that type and stores its toString form. The property must be set before either value
 * method is called.
 */
package com.quasara.peb.model.libraries.cstc;

import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.lang.reflect.Constructor;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Deprecated
public class PropertyValue {
    private static Logger log = LogManager.getLogger(PropertyValue.class);
    private String storedValue;
    private Property property;
    private Product product;
    private Long id;

    /**
     * Example: with ValueType.Long and storedValue "42", this returns the Long 42. Any failure,
     * such as text that doesn't parse, is logged and yields null.
     */
    public Object getValue()  {
        try {
            final Constructor constructor = property.getValueType().getStringConstructor();
            return constructor.newInstance(storedValue);
        } catch (Exception e) {
            log.error("Exception caught!", e);
            return null;
        }
    }

    public void setValue(final Object value) {
        // The class must match exactly, so an Integer offered to a Long-typed property is
        // rejected.
        if (value.getClass() == property.getValueType().getJavaType()) {
            try {
                setStoredValue(value.toString());
            } catch (Exception e) {
                log.error("Exception caught!", e);
            }

        } else {
            throw new ValidationException(new ValidationError("not_good_type"));
        }
    }
    
    
    private void setStoredValue(String storedValue) {
        this.storedValue = storedValue;
    }

    public Property getProperty() {
        return property;
    }

    public void setProperty(Property property) {
        this.property = property;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product element) {
        this.product = element;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return null;
    }
}
