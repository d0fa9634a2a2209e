/*
 * Deprecated library entity linking a product to its group and to a list of property values; it
 * keeps its own identifier, and the list starts empty, so it is null only if the setter is given
 * null.
 */
package com.quasara.peb.model.libraries.cstc;

import java.util.ArrayList;
import java.util.List;

/**
 * Product of a group, holding one value per property of its group.
 */
@Deprecated
public class Product extends AbstractCstc {
    private Long id;
    private ProductGroup group;
    private List<PropertyValue> propertyValues = new ArrayList<>();

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public ProductGroup getGroup() {
        return group;
    }

    public void setGroup(ProductGroup group) {
        this.group = group;
    }

    /**
     * The live list, so adding to it changes the product.
     */
    public List<PropertyValue> getPropertyValues() {
        return propertyValues;
    }

    /**
     * After this call getPropertyValues returns the given list itself, or null if null was passed.
     */
    public void setPropertyValues(List<PropertyValue> propertyValues) {
        this.propertyValues = propertyValues;
    }
}
