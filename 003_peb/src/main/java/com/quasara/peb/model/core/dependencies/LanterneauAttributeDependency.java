/*
 * Builds the attribute visibility map for a rooflight on top of the wall-type rules from the
 * superclass. It first hides every rooflight-specific attribute, then shows them again one by one.
 * The curb choice, a static classification limit, the translucent-element service and the wall's
 * type group each decide part of the result. Because later puts replace earlier ones, the hide
 * step must come before the selective puts.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.exigences.ParoiClassification;
import com.quasara.peb.model.libraries.elements.Lanterneau;
import com.quasara.peb.model.services.TranslucidElementService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LanterneauAttributeDependency extends ParoiTypeAttributeDependency<Lanterneau> {

	protected LanterneauAttributeDependency(Lanterneau element, EditorContext... contexts) {
		super(element, contexts);
	}

	@Override
	protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(Lanterneau element) {
		// The cast relies on the superclass returning a HashMap; any other Map type would throw
		// ClassCastException here.
		HashMap<IElementAttributes, Visibility> visibilityMap = (HashMap<IElementAttributes, Visibility>) super.constructVisibilityMapKeys(element);

		// first hide all windows
		hideAllKeys(visibilityMap, getAllWindowAttributes());

		// always visible and mandatory
		visibilityMap.put(ElementAttributesExtend.AVEC_COSTIERE, convertBooleanToVisibleAndMandatory(true));

		// area only shown for a library definition
		visibilityMap.put(ElementAttributesExtend.AREA_LANTERNEAU, convertBooleanToVisibleAndMandatory(isLibraryDefinition()));

		// A null curb answer shows neither pair, so the area and U attributes stay hidden. True
		// shows the curb pair A_RC and U_RC, and false shows A_R and U_R.
		Boolean withCostiere = element.getAttributeValue(ElementAttributesExtend.AVEC_COSTIERE, Boolean.class);
		if (withCostiere!=null){
			if (withCostiere){
				visibilityMap.put(ElementAttributesExtend.A_RC, convertBooleanToVisibleAndMandatory(true));
				visibilityMap.put(ElementAttributesExtend.U_RC, convertBooleanToVisibleAndMandatory(true));
			} else {
				visibilityMap.put(ElementAttributesExtend.A_R, convertBooleanToVisibleAndMandatory(true));
				visibilityMap.put(ElementAttributesExtend.U_R, convertBooleanToVisibleAndMandatory(true));
			}
		}


		// The condition depends only on a static classification value, not on this element, so it
		// is the same for every rooflight.
		if (ParoiClassification.PAROI_TRANSLUCIDE_NON_VITRAGES.getUtpMax()!=null) {
			visibilityMap.put(ElementAttributes.Utp, convertBooleanToVisibleAndMandatory(true));
			TranslucidElementService service = TranslucidElementService.getInstance();
			// Visibility and editability of the operational value come from the shared service,
			// which is given the inherited entity rather than the element parameter.
			visibilityMap.put(ElementAttributesExtend.Utp_OPERATIONAL, convertBooleanToVisible_Editable(service.isOperationalUgApplicable(entity), service.isUgOperationalEditable(entity)));
		}

		// The entity must have a paroi, or this throws NullPointerException. GG_I is editable when
		// the paroi has no type group or is itself a ParoiTypeGroup.
		ParoiTypeGroup ptg = entity.getParoi().getParoiTypeGroup();
		visibilityMap.put(ElementAttributes.GG_I, convertBooleanToVisible_Editable(true, ((ptg==null || entity.getParoi() instanceof ParoiTypeGroup)) ));

		return visibilityMap;
	}

	@Override
	protected Map<String, Visibility> constructVisibilityMapFields(Lanterneau element) {
		return new HashMap<String, Visibility>();
	}

	/**
	 * Returns a new mutable list on each call. It includes AVEC_COSTIERE, which the keys method
	 * shows again straight after hiding it.
	 */
	private List<IElementAttributes> getAllWindowAttributes() {
		return new ArrayList<>(Arrays.asList(
				ElementAttributesExtend.AVEC_COSTIERE,
				ElementAttributesExtend.A_RC,
				ElementAttributesExtend.U_RC,
				ElementAttributesExtend.A_R,
				ElementAttributesExtend.U_R,
				ElementAttributesExtend.Utp_OPERATIONAL,
				ElementAttributes.Utp,
				ElementAttributes.GG_I));
	}
}
