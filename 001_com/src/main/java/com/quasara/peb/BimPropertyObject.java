/*
 * Holds a property name together with an arbitrary child object; Lombok @Getter provides read
 * access and no setters are declared.
 */
package com.quasara.peb;

import lombok.Getter;

@Getter
public class BimPropertyObject {
    private String propertyName;
    private Object childObject;

    public BimPropertyObject(String propertyName, Object childObject) {
        this.propertyName = propertyName;
        this.childObject = childObject;
    }
}
