/*
 * Recycling opening on the evacuation side. Both constructors pass the spaces to RecyclingOpening
 * and then mark the element's extract type as mechanical, and initMapping registers no fields.
 */
package com.quasara.peb.model.libraries.openingsVentilation;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EvacuationOpening;
import com.quasara.peb.model.core.Region;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.validation.framework.Size;

/**
 * Model des openings d'Evacuation de type recylage
 */
public class EvacuationRecyclingOpening extends RecyclingOpening implements EvacuationOpening {

    /**
     * Constructeur
     * @param spaceSource
     */
    public EvacuationRecyclingOpening(Space spaceSource) {
        // With a single space, the destination is left null.
        super(spaceSource, null);
        // Set after the super call, so every instance built through either constructor carries the
        // mechanical extract type attribute.
        setAttributeValue(ElementAttributes.V_EXTRACT_TYPE,
                ElementAttributes.V_EXTRACT_MECHANICAL);
    }

    /**
     * Constructeur
     * @param spaceSource
     * @param spaceDestination
     */
    public EvacuationRecyclingOpening(Space spaceSource, Space spaceDestination) {
        super(spaceSource, spaceDestination);
        setAttributeValue(ElementAttributes.V_EXTRACT_TYPE,
                ElementAttributes.V_EXTRACT_MECHANICAL);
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
