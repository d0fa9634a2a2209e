/*
 * Sets named bean properties on elements that pass a predicate, using Spring's BeanWrapper, so the
 * map keys follow bean property naming. Through OperationUnique, each element is processed at most
 * once per instance. setFields is static and can also be called directly.
 */
package com.quasara.peb.model.composite;

import com.quasara.peb.model.core.AbstractElement;

import java.util.Iterator;
import java.util.Map;
import java.util.function.Predicate;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;

public class OperationSetFields
        extends OperationUnique
        implements OperationMandatory {
    private static Logger log = LogManager.getLogger(OperationSetFields.class);

    private final Predicate<AbstractElement> condition;
    private Map<String, Object> fieldValueMap;

    public OperationSetFields(Map<String, Object> fieldValueMap, Predicate<AbstractElement> condition) {
        super();
        this.condition = condition;
        this.fieldValueMap = fieldValueMap;
    }


    @Override
    public Object executeOnce(IContextHolder element, Object... params) {

        if (element instanceof AbstractElement) {
            setFields(element, fieldValueMap, condition);
        }
        return null;
    }

    public static void setFields(IContextHolder element,Map<String, Object> fieldValueMap,Predicate<AbstractElement> condition ) {
        // The cast fails for anything that is not an AbstractElement; executeOnce checks the type
        // first, but direct callers must do the same.
        if(condition.test((AbstractElement)element)) {

            for (Iterator<Map.Entry<String, Object>> it = fieldValueMap.entrySet().iterator(); it.hasNext();) {
                Map.Entry<String, Object> entry = it.next();
                try {
                    // A wrapper is built for each entry, and a failing key is only logged, so the
                    // other keys are still applied. For example, {"name":"X","bogus":1} sets the
                    // name and logs an error for setbogus(...).
                    BeanWrapper beanWrapper = PropertyAccessorFactory.forBeanPropertyAccess(element);
                    beanWrapper.setPropertyValue(entry.getKey(), entry.getValue());
                } catch (Exception e) {
                    log.error("Error: The method [set" + entry.getKey()
                        + "(...)] cannot be set on [" + element.getClass() + "].");
                }
            }
		}
	}
	
}
