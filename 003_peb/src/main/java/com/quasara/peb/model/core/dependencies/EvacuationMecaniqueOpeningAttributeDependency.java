/*
 * Decides visibility for a mechanical evacuation opening. The debit is always mandatory. The
 * measured debit is mandatory only when the opening sits under a VentilationSystem context holder
 * and that system uses measured debits under the pre-2019 rule. There are no string-keyed fields.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationMecaniqueOpening;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.HashMap;
import java.util.Map;

public class EvacuationMecaniqueOpeningAttributeDependency<U extends EvacuationMecaniqueOpening> extends AttributeDependency<EvacuationMecaniqueOpening> {

	public EvacuationMecaniqueOpeningAttributeDependency(EvacuationMecaniqueOpening emo, EditorContext[] ctxs) {
		super(emo, ctxs);
	}

	@Override
	protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(EvacuationMecaniqueOpening emo) {
		HashMap<IElementAttributes, Visibility> visibilityMap = new HashMap<>();
		// first check if we have a VentilationSystem parent
		VentilationSystem ventSyst = emo.getOneContextHolder(VentilationSystem.class);
		// Set unconditionally, so the plain debit shows whatever ventilation system holds the
		// opening.
		visibilityMap.put(ElementAttributes.DEBIT_EVACUATION_MECANIQUE, Visibility.VISIBLE_AND_MANDATORY);
		// The null test short-circuits, so the measured-debit check only runs when a
		// VentilationSystem parent exists; without one, the field is treated as false.
		visibilityMap.put(ElementAttributes.DEBIT_EVACUATION_MECANIQUE_MEASURED,
				convertBooleanToVisibleAndMandatory((ventSyst != null && AbstractElementUtil.isWithMeasuredDebitsForRbcBefore2019(ventSyst))));
		return visibilityMap;
	}

	@Override
	protected Map<String, Visibility> constructVisibilityMapFields(EvacuationMecaniqueOpening emo) {
		return new HashMap<>();
	}

}
