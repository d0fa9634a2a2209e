/*
 * Computes visibility for an outside water element: the four keys are hidden first, then the
 * amount of elements is shown under the 2017 systems rules, the unit-volume questions for
 * OUTSIDE_WATER_PER, and the AF sink question for OUTSIDE_WATER_SINK_PEN. The fields map shows
 * circulationPipe only when the 2017 systems rules do not apply.
 */
package com.quasara.peb.model.core.dependencies;

import static com.quasara.peb.model.attr.ElementAttributes.OUTSIDE_WATER_PER;
import static com.quasara.peb.model.attr.ElementAttributes.OUTSIDE_WATER_SINK_PEN;
import static com.quasara.peb.model.attr.ElementAttributesExtend.OUTSIDE_AF_SINK;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.HashMap;
import java.util.Map;

/**
 * Specific {@link AttributeDependency} from {@link com.quasara.peb.model.core.WaterElement} used for outside water.
 * According previous definition.
 *
 * @param <U> the type of {@link WaterElement}
 */
public class OutsideWaterElementAttributeDependency<U extends WaterElement> extends AttributeDependency<WaterElement> {

	protected OutsideWaterElementAttributeDependency(final WaterElement element, final EditorContext... contexts) {
		super(element, contexts);
	}

	@Override
	protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(WaterElement element) {
		HashMap<IElementAttributes, Visibility> visibilityMap = new HashMap<>();

		// Hiding first guarantees all four keys are present whatever the water type or rule set.
		hideAllKeys(visibilityMap, ElementAttributesExtend.AMOUNT_OF_ELEMENTS, ElementAttributesExtend.OUTSIDE_UNIT_VOLUME_KNOW, ElementAttributesExtend.OUTSIDE_UNIT_VOLUME, OUTSIDE_AF_SINK);

		if (VersionDependantValues.getInstance().isSystems2017()) {
			visibilityMap.put(ElementAttributesExtend.AMOUNT_OF_ELEMENTS, convertBooleanToVisibleAndMandatory(true));
		}
		// Compared by reference against the constant; a water type can match at most one of the
		// two branches.
		if (element.getAttributeValue(ElementAttributes.WATER_TYPE) == OUTSIDE_WATER_PER) {
			visibilityMap.put(ElementAttributesExtend.OUTSIDE_UNIT_VOLUME_KNOW, convertBooleanToVisibleAndMandatory(true));
			// The volume itself is shown only after the "known" question is answered true.
			if (element.getAttributeBooleanValue(ElementAttributesExtend.OUTSIDE_UNIT_VOLUME_KNOW)) {
				visibilityMap.put(ElementAttributesExtend.OUTSIDE_UNIT_VOLUME, convertBooleanToVisibleAndMandatory(true));
			}
		}

		// The sink-type branch adds only the AF sink question, so the unit-volume keys stay hidden
		// for it.
		if (element.getAttributeValue(ElementAttributes.WATER_TYPE) == OUTSIDE_WATER_SINK_PEN) {
			visibilityMap.put(OUTSIDE_AF_SINK, convertBooleanToVisibleAndMandatory(true));
		}

		return visibilityMap;
	}

	@Override
	protected Map<String, Visibility> constructVisibilityMapFields(WaterElement element) {

		HashMap<String, Visibility> visibilityMap = new HashMap<>();
		// The inverse of the amount-of-elements rule: before the 2017 rules circulationPipe shows
		// and amount of elements stays hidden; under them the reverse.
		visibilityMap.put("circulationPipe", convertBooleanToVisibleAndMandatory(!VersionDependantValues.getInstance().isSystems2017()));
		return visibilityMap;
	}

}
