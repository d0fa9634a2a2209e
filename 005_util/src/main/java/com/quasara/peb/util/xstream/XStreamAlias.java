/*
 * Holds a class and the name registered for it; rejects a null class but accepts any name.
 */
package com.quasara.peb.util.xstream;

public record XStreamAlias(Class clazz, String name) {
    public XStreamAlias(Class clazz, String name) {
        if (clazz == null) {
            throw new IllegalArgumentException("Class must not be null");
        }
        this.clazz = clazz;
        this.name = name;
    }
}
