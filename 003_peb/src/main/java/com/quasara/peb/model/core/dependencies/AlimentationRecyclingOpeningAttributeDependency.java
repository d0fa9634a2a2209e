/*
 * Gives the recycled-air supply opening a fixed visibility. DEBIT_ALIMENTATION_RECYCLING is always
 * visible and mandatory, with no dependence on the opening's values or context, and the field map
 * is always returned empty.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationRecyclingOpening;

import java.util.HashMap;
import java.util.Map;

public class AlimentationRecyclingOpeningAttributeDependency<U extends AlimentationRecyclingOpening>
        extends AttributeDependency<AlimentationRecyclingOpening> {

    public AlimentationRecyclingOpeningAttributeDependency(final AlimentationRecyclingOpening opening, EditorContext[] contexts) {
        super(opening, contexts);
    }

    @Override
    protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(final AlimentationRecyclingOpening opening) {
        HashMap<IElementAttributes, Visibility> visibilityMap = new HashMap<>();

        visibilityMap.put(ElementAttributes.DEBIT_ALIMENTATION_RECYCLING, Visibility.VISIBLE_AND_MANDATORY);

        return visibilityMap;
    }

    @Override
    protected Map<String, Visibility> constructVisibilityMapFields(final AlimentationRecyclingOpening emo) {
        HashMap<String, Visibility> visibilityMap = new HashMap<>();

        return visibilityMap;
    }

}
