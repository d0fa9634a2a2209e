/*
 * Decides which supply, transfer and exhaust questions a space's ventilation shows, each either
 * visible and mandatory or hidden. The supply question depends only on the space being calculated.
 * Exhaust also needs every ventilation opening active, and transfer further needs a residential
 * space not treated as non-residential. No field visibilities are produced.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.SpaceVentilation;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.HashMap;
import java.util.Map;

public class SpaceVentilationAttributeDependency<U extends SpaceVentilation> extends AttributeDependency<SpaceVentilation> {

    public SpaceVentilationAttributeDependency(SpaceVentilation entity, EditorContext... context) {
        super(entity, context);
    }

    @Override
    protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(SpaceVentilation spaceVentilation) {
        Map<IElementAttributes, Visibility> res = new HashMap<IElementAttributes, Visibility>();

        // This flag gates all three entries; when it is false, each of them is hidden.
        final boolean isExternalSpace = AbstractElementUtil.isEspaceCalculated(spaceVentilation);
        res.put(ElementAttributes.SPACE_HAS_ALIMENTATION, convertBooleanToVisibleAndMandatory(isExternalSpace));

        final boolean ventDataEntered = AbstractElementUtil.isAllVentilationOpeningsActive(spaceVentilation);
        // Example: a residential space treated as non-residential, with all openings active, shows
        // supply and exhaust but not transfer.
        res.put(ElementAttributes.SPACE_HAS_TRANSFERT, convertBooleanToVisibleAndMandatory(
                spaceVentilation.isResidential() && isExternalSpace && ventDataEntered && !spaceVentilation.shouldBeTreatedAsNonResidentialSpace()));
        res.put(ElementAttributes.SPACE_HAS_EVACUATION, convertBooleanToVisibleAndMandatory(isExternalSpace && ventDataEntered));
        return res;
    }

    @Override
    protected Map<String, Visibility> constructVisibilityMapFields(SpaceVentilation element) {
        return new HashMap<String, Visibility>();
    }

}
