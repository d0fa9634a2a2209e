/*
 * Resolves visibility for a mechanical supply opening. The supply flow attribute is always visible
 * and mandatory. The measured supply flow is visible and mandatory only when AbstractElementUtil
 * reports measured flows for the enclosing VentilationSystem, which is found as a context holder
 * of the opening. No named field gets an entry.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationMecaniqueOpening;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.HashMap;
import java.util.Map;

public class AlimentationMecaniqueOpeningAttributeDependency<U extends AlimentationMecaniqueOpening>
        extends AttributeDependency<AlimentationMecaniqueOpening> {

    public AlimentationMecaniqueOpeningAttributeDependency(final AlimentationMecaniqueOpening amo, EditorContext[] contexts) {
        super(amo, contexts);
    }

    @Override
    protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(final AlimentationMecaniqueOpening amo) {
        HashMap<IElementAttributes, Visibility> visibilityMap = new HashMap<>();

        // This is null when the opening has no VentilationSystem context; it is passed as is to
        // the utility check.
        VentilationSystem ventilationSystem = amo.getOneContextHolder(VentilationSystem.class);

        visibilityMap.put(ElementAttributes.DEBIT_ALIMENTATION_MECANIQUE, Visibility.VISIBLE_AND_MANDATORY);

        visibilityMap.put(ElementAttributes.DEBIT_ALIMENTATION_MECANIQUE_MEASURED, convertBooleanToVisibleAndMandatory(AbstractElementUtil.isWithMeasuredDebitsForRbcBefore2019(ventilationSystem)));

        return visibilityMap;
    }

    @Override
    protected Map<String, Visibility> constructVisibilityMapFields(final AlimentationMecaniqueOpening amo) {
        HashMap<String, Visibility> visibilityMap = new HashMap<>();

        return visibilityMap;
    }

}
