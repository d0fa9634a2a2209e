/*
 * Holds the values of one attribute keyed by month index, with a lookup that rescales percentage
 * attributes.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.io.Serializable;
import java.util.HashMap;

import lombok.Getter;
import lombok.Setter;

@Setter
public class MonthlyAttributeValue implements Serializable {

    @XStreamOmitField
    @Deprecated
    private AbstractSystem system;

    @Getter
    private IElementAttributes attribute;

    @Getter
    private HashMap<Integer, Double> monthlyValueMap;

    public MonthlyAttributeValue(IElementAttributes attribute){
        this.attribute = attribute;
        monthlyValueMap = new HashMap<>();
    }

    public Double getMonthlyValue(Integer month) {
        // Returns null for a month with no stored value.
        return monthlyValueMap.get(month);
    }

    public Double getMonthlyValueWithPossiblePercentageMap(Integer index) {
        // Percentage attributes are multiplied by 100, so a stored 0.25 comes back as 25.0; a
        // missing value stays null instead of failing on unboxing.
        if(attribute.isPercentage() && monthlyValueMap.get(index) != null) {
            return monthlyValueMap.get(index) * 100;
        }
        return monthlyValueMap.get(index);
    }

    public void setMonthlyValue(Integer index, Double value) {
        monthlyValueMap.put(index, value);
    }

    @Deprecated
    public AbstractSystem getSystem(){
        return system;
    }
}
