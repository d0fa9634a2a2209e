/*
 * Deprecated library entity holding its own identifier and the list of properties its products may
 * carry; the list starts empty and the setter puts the caller's list in its place as it is.
 */
package com.quasara.peb.model.libraries.cstc;

import java.util.ArrayList;
import java.util.List;

/**
 * Group of products, listing the properties its products may have a value for.
 */
@Deprecated
public class ProductGroup extends AbstractCstc {
    private Long id;
    private List<Property> properties = new ArrayList<>();

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * The live list, so adding to it changes the group.
     */
    public List<Property> getProperties() {
        return properties;
    }

    public void setProperties(List<Property> properties) {
        this.properties = properties;
    }
}
