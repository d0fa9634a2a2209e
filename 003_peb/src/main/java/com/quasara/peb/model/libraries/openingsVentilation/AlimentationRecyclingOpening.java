/*
 * Recycling opening on the supply side. Both constructors pass the spaces to RecyclingOpening and
 * then mark the element's supply type as mechanical, and initMapping registers no fields.
 */
package com.quasara.peb.model.libraries.openingsVentilation;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AlimentationOpening;
import com.quasara.peb.model.core.Region;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.validation.framework.Size;

/**
 * Model des openings d'alimentation de type recylage
 */
public class AlimentationRecyclingOpening extends RecyclingOpening implements AlimentationOpening {

    /**
     * Constructeur
     * @param spaceSource
     */
    public AlimentationRecyclingOpening(Space spaceSource) {
        // With a single space, the destination is left null.
        super(spaceSource, null);
        // Set after the super call, so every instance built through either constructor carries the
        // mechanical supply type attribute.
        setAttributeValue(ElementAttributes.V_SUPPLY_TYPE,
                ElementAttributes.V_SUPPLY_MECHANICAL);
    }

    /**
     * Constructeur
     * @param spaceSource
     * @param spaceDestination
     */
    public AlimentationRecyclingOpening(Space spaceSource, Space spaceDestination) {
        super(spaceSource, spaceDestination);
        setAttributeValue(ElementAttributes.V_SUPPLY_TYPE,
                ElementAttributes.V_SUPPLY_MECHANICAL);
    }

    @Override
    void initMapping() {
    }

    @Override
    @Size(region = Region.VL, fieldName = "name", max = 64)
    public String getName() {
        return super.getName();
    }
}
