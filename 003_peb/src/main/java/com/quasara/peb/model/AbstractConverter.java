/*
 * Copies values both ways between an element's attributes and its fields, which are found by
 * reflection. mapFieldAttributte pairs an attribute with a field and records the pair in two maps.
 * toAttributes pushes each mapped field's value into its attribute, and toFields writes each
 * mapped attribute back into its field. Subclasses supply the actual field read and write, so
 * mapping must come before either copy.
 */
package com.quasara.peb.model;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.exceptions.UserChoiceNeededException;

import java.lang.reflect.Field;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractConverter<T extends AbstractElement> implements IConverter {

    protected static Logger log = LogManager.getLogger(AbstractConverter.class);
    protected T element;

    /**
     * mapFieldAttributte fills both maps together, and they act as inverses.
     */
    protected HashMap<IElementAttributes, Field> attribute2Field = new HashMap<>();
    protected HashMap<Field, IElementAttributes> field2Attributte = new HashMap<>();

    public AbstractConverter(T element) {
        this.element = element;
    }

    public AbstractConverter() {

    }

    @Override
    public void toAttributes() {
        setDBFieldValueOnAttribute(field2Attributte.keySet());
    }

    protected void setDBFieldValueOnAttribute(Set<Field> keys)  {
        for (Field field : keys) {
            Object value = null;
            try {
                value = getFieldElement(field);
                // A java.sql.Timestamp becomes a plain Date with the same millisecond time.
                if(value instanceof Timestamp ){
                    value = new Date(((Timestamp)value).getTime());
                }
            } catch (IllegalAccessException e) {
                log.error(e);
	        }
	        // Null values, including those left by a failed read, are skipped, so the attribute
	        // keeps its current value.
	        if(value != null){
		        element.setAttributeValue(field2Attributte.get(field),value, Source.LIBRARY);
	        }
        }
    }

    protected abstract void setFieldElement(Object value, Field field) throws IllegalAccessException ;
    protected abstract Object getFieldElement(Field field) throws IllegalAccessException ;

    @Override
    @SuppressWarnings("unchecked")
    public void toFields() {
        // Each attribute is read with its own Java type; a failing key is logged and the loop
        // moves on.
        for (IElementAttributes key : attribute2Field.keySet()) {
            try {
                Object value = element.getAttributesHolder().getAttribute(key, key.getJavaType());
                Field field = attribute2Field.get(key);
                setFieldElement(value, field);
            } catch (IllegalAccessException e) {
                log.error(e);
            } catch (UserChoiceNeededException e) {
                // On UserChoiceNeededException the field is left unwritten.
                log.debug("key is not set => won't be saved "+key);
            } catch (Exception e) {//catch to avoid fail if exception is runtime exception
                log.error(e);
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void mapFieldAttributte(IElementAttributes attribute, String fieldName) {
        Field field=null;
        // The search starts at the element's runtime class, so an element must be set; the
        // no-argument constructor leaves it null.
        Class currentClass = element.getClass();
        // The search climbs the superclass chain only while classes are subtypes of
        // AbstractElement, so fields declared above that point are never found.
        while(AbstractElement.class.isAssignableFrom(currentClass)){
            try {
                field = currentClass.getDeclaredField(fieldName);
                break;//we found the field
            } catch (NoSuchFieldException e) {
                log.debug("looking for nex level");
                currentClass = currentClass.getSuperclass();
            }
        }
        // A name found nowhere on that chain throws IllegalArgumentException before either map
        // changes.
        if(field==null) {
            log.error("no such field: "+fieldName);
            throw new IllegalArgumentException(fieldName + " not found in class "+element.getClass());
        }
        if(!element.hasAttribute(attribute))
            element.createAttribute(attribute, "attribute not yet created...:"+attribute+" class is: "+ element.getClass().getSimpleName(), true);
        attribute2Field.put(attribute,field);
        field2Attributte.put(field,attribute);
    }
    @Override
    public  void mapFieldAttributte(IElementAttributes attribute) {
        // The field name used is the attribute's toString value.
        mapFieldAttributte(attribute, attribute.toString());
    }

    @Override
    public  Set<IElementAttributes> getConvertedAttributes() {
        // The returned set is a live view of the map's keys, not a copy.
        return attribute2Field.keySet();
    }
}
