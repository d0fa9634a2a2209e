/*
 * Fixed set of functional zone types, each storing the text given in its constructor, which
 * toString returns instead of the constant name.
 */
package com.quasara.peb.model.administrative.services;

public enum RbcDataBuilderFunctionalZoneType {
    M("M"),
    A("A"),
    E("E"),
    B("B"),
    NON_RESIDENTIAL("Non résidentiel"),
    COMMON_PARTS("Parties communes"),
    OTHER("Autre"),
    NO_VALUE("");

    private String value;

    RbcDataBuilderFunctionalZoneType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
