/*
 * Deprecated library entity pairing its own identifier with the value type of a property; both
 * stay null until set.
 */
package com.quasara.peb.model.libraries.cstc;

/**
 * Typed property a product group lists and a product gives a value to.
 */
@Deprecated
public class Property extends AbstractCstc {
    private Long id;
    private ValueType valueType;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public ValueType getValueType() {
        return valueType;
    }

    public void setValueType(ValueType valueType) {
        this.valueType = valueType;
    }
}
