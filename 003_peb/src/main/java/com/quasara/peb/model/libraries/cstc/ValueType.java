/*
 * Deprecated list of the value types a property can have, each tied to the Java wrapper class used
 * to check and rebuild its values. getStringConstructor looks up that class's public constructor
 * taking a single String. If no such constructor exists, it logs the error and returns null.
 */
package com.quasara.peb.model.libraries.cstc;

import java.lang.reflect.Constructor;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Deprecated
public enum ValueType {
    String(String.class),
    Long(Long.class),
    Boolean(Boolean.class),
    Integer(Integer.class),
    Double(Double.class);

    private Class javaType;
    private static Logger log = LogManager.getLogger(ValueType.class);

    ValueType(Class javaType) {
        this.javaType = javaType;
    }

    public Class getJavaType() {
        return javaType;
    }

    public Constructor getStringConstructor() {
        Constructor constructor = null;
        try {
            constructor = javaType.getConstructor(new Class[]{String.class});
        } catch (NoSuchMethodException e) {
            log.error("Exception caught!", e);
        }
        return constructor;

    }

}
