/*
 * Tree entry for a class: toString looks up a translated label keyed by the class's simple name,
 * and getClazz returns the class once the entry is chosen.
 */
package com.quasara.peb.model.libraries;

import com.quasara.peb.util.Messages;

/**
 * Wraps a library class so it can be shown and chosen in a tree: it displays the translated class
 * name and gives back the class.
 */
public class ClassHolder {

    private final Class<?> clazz;

    public ClassHolder(Class<?> clazz) {
        this.clazz = clazz;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    @Override
    public String toString() {
        return Messages.getString(clazz.getSimpleName());
    }
}
