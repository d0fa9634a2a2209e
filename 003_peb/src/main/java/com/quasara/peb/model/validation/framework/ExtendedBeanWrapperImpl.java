/*
 * Spring bean wrapper that lets a plain property name on an AbstractElement resolve to an element
 * attribute, falling back to normal bean access when the name is not an attribute. The nested
 * accessors it creates are of the same type, so the lookup applies at each level of a dotted path.
 * getNestedBeans walks such a path and collects the intermediate beans.
 */
package com.quasara.peb.model.validation.framework;

import com.quasara.peb.model.attr.AttributeHelper;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtilsBean;
import org.apache.commons.beanutils.expression.Resolver;
import org.springframework.beans.AbstractNestablePropertyAccessor;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.BeansException;
import org.springframework.beans.PropertyAccessorUtils;

public class ExtendedBeanWrapperImpl extends BeanWrapperImpl {

    private static final org.apache.logging.log4j.Logger log = org.apache.logging.log4j.LogManager.getLogger(ExtendedBeanWrapperImpl.class);

    public ExtendedBeanWrapperImpl(final Object object) {
        super(object);
    }

    public ExtendedBeanWrapperImpl(Object object, String nestedPath, BeanWrapperImpl rootObject) {
        super(object, nestedPath, rootObject);
    }

    @Override
    public Object getPropertyValue(String propertyName) throws BeansException {
        // For a dotted path, the accessor for the parent object is fetched and asked for the last
        // segment, which again runs this override; for a single name on an AbstractElement the
        // attribute value is read with the attribute's Java type. An IllegalArgumentException from
        // either branch is logged at debug level, and the ordinary bean lookup at the end is used
        // instead.
        AbstractNestablePropertyAccessor propertyAccessorForPropertyPath = this.getPropertyAccessorForPropertyPath(propertyName);
        Object o = propertyAccessorForPropertyPath.getWrappedInstance();
        try {
            int pos = PropertyAccessorUtils.getLastNestedPropertySeparatorIndex(propertyName);
            if (pos > -1) {
                String nestedPath = propertyName.substring(pos + 1);
                return propertyAccessorForPropertyPath.getPropertyValue(nestedPath);
            } else if (o instanceof AbstractElement) {
                AbstractElement element = (AbstractElement) o;
                // throws IllegalArgumentException if propertyName is not a known attribute
                IElementAttributes key = AttributeHelper.valueOf(propertyName);
                return element.getAttributeValue(key, key.getJavaType());
            }
        }
        catch (IllegalArgumentException e) {
            log.debug("this should be a property and not an attribute : [{}]", propertyName);
        }
        return super.getPropertyValue(propertyName);
    }

       protected BeanWrapperImpl newNestedBeanWrapper(Object object, String nestedPath) {
                // Both factory methods keep the attribute-aware lookup for nested paths and pass
                // this wrapper as their root.
                return new ExtendedBeanWrapperImpl(object, nestedPath, this);
        }

    @Override
    protected BeanWrapperImpl newNestedPropertyAccessor(Object object, String nestedPath) {
        return new ExtendedBeanWrapperImpl(object, nestedPath, this);
    }

    public List<Object> getNestedBeans(String nestedPath) {
        List<Object> toReturn = new ArrayList<>();
        PropertyUtilsBean propertyUtilsBean = new PropertyUtilsBean();
        Resolver resolver = propertyUtilsBean.getResolver();
        // The wrapper is rebound to each found bean so the next segment is read from it, which
        // leaves this wrapper wrapping the last bean found. The final segment is never read: for
        // "a.b.c" the result holds the values of a and a.b, and a null value ends the walk early.
        while (nestedPath != null && resolver.hasNested(nestedPath)) {
            String s = resolver.next(nestedPath);
            Object o = getPropertyValue(s);
            if (o == null) {
                break;
            }
            setWrappedInstance(o);
            toReturn.add(o);

            nestedPath = resolver.remove(nestedPath);
        }

        return toReturn;
    }
}
