/*
 * Bundles a field name with a function that computes a value from an AbstractElement and a
 * predicate that decides, for that element, whether the value should be set. All three are fixed
 * by the constructor and read through Lombok getters.
 */
package com.quasara.peb;

import com.quasara.peb.model.core.AbstractElement;

import java.util.function.Function;
import java.util.function.Predicate;

import lombok.Getter;

@Getter
public class FieldToPEBAttributeWithFunctionAndCondition {

    private String field;
    private Function<AbstractElement, Object> attributeToSetFunction;
    private Predicate<AbstractElement> conditionToSetAttribute;


    public FieldToPEBAttributeWithFunctionAndCondition(String field, Function<AbstractElement, Object> attributeToSetFunction, Predicate<AbstractElement> conditionToSetAttribute) {
        this.field = field;
        this.attributeToSetFunction = attributeToSetFunction;
        this.conditionToSetAttribute = conditionToSetAttribute;
    }
}
