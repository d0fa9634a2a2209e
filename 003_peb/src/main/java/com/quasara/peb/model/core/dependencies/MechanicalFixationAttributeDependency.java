/*
 * Decides which mechanical-fixation questions the editor shows and requires, as a chain where each
 * question opens only from the answer before it: fixation type, then the facade-system TRD
 * conditions, then the framing square type, then the centre-to-centre distance and the amount of
 * fixations, each with its "known" flag. constructVisibilityMapKeys seeds every key and then
 * upgrades entries along the chain. While doing so it records in isKnownFramingSquareType whether
 * a known framing square type was chosen. constructVisibilityMapFields reads that flag to show
 * bearingWallLayer, so the fields map reflects the last keys computation.
 */
package com.quasara.peb.model.core.dependencies;

import static com.quasara.peb.model.attr.ElementAttributesExtend.LAYER_WITH_MECHANICAL_FIXATIONS;
import static com.quasara.peb.model.attr.ElementAttributesExtend.MECHANICAL_FIXATION_AMOUNT_OF_FIXATIONS;
import static com.quasara.peb.model.attr.ElementAttributesExtend.MECHANICAL_FIXATION_AMOUNT_OF_FIXATIONS_KNOWN;
import static com.quasara.peb.model.attr.ElementAttributesExtend.MECHANICAL_FIXATION_CENTRE_TO_CENTRE_DISTANCE;
import static com.quasara.peb.model.attr.ElementAttributesExtend.MECHANICAL_FIXATION_CENTRE_TO_CENTRE_DISTANCE_KNOWN;
import static com.quasara.peb.model.attr.ElementAttributesExtend.MECHANICAL_FIXATION_FACADE_SYSTEM_MEETS_TRD_CONDITIONS;
import static com.quasara.peb.model.attr.ElementAttributesExtend.MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE;
import static com.quasara.peb.model.attr.ElementAttributesExtend.MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_UNKNOWN;
import static com.quasara.peb.model.attr.ElementAttributesExtend.MECHANICAL_FIXATION_TYPE;
import static com.quasara.peb.model.attr.ElementAttributesExtend.OTHER_MECHANICAL_FIXATION_TYPE;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.MechanicalFixation;
import com.quasara.peb.model.services.MechanicalFixationService;

import java.util.HashMap;
import java.util.Map;

/**
 * Specific {@link AttributeDependency} from {@link com.quasara.peb.model.libraries.elements.MechanicalFixation}.
 * According previous definition.
 *
 * @param <U> the type of {@link MechanicalFixation}
 */
public class MechanicalFixationAttributeDependency<U extends MechanicalFixation>
        extends AttributeDependency<MechanicalFixation> {

	/**
	 * Shared between the two construct methods: written only inside the innermost branch of
	 * constructVisibilityMapKeys, so when that branch is not reached it keeps whatever value it
	 * held before.
	 */
	boolean isKnownFramingSquareType;

	public MechanicalFixationAttributeDependency(MechanicalFixation element, EditorContext[] contexts) {
		super(element, contexts);
	}	

	@Override
    protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(MechanicalFixation element) {
        HashMap<IElementAttributes, Visibility> visibilityMap = new HashMap<>();

        // Both flags come from the layer that holds this fixation, read through entity rather than
        // the method parameter.
        MechanicalFixationService mechanicalFixationService = MechanicalFixationService.getInstance();
        Layer layer = entity.getLayer();
        boolean isMechanicalFixationActive = mechanicalFixationService.isActive(layer);
        boolean hasLayerWithMechanicalFixation = layer.getAttributeBooleanValue(LAYER_WITH_MECHANICAL_FIXATIONS);

        // The type question is the chain's root and takes both flags through the _Editable variant
        // rather than a single boolean.
        visibilityMap.put(
                MECHANICAL_FIXATION_TYPE,
                convertBooleanToVisibleAndMandatory_Editable(isMechanicalFixationActive, hasLayerWithMechanicalFixation));
        // Every dependent key is seeded with the false result so the map always holds all seven
        // keys; the branch below uses Map.replace, which changes only keys already present, so
        // without this seeding those updates would be silently dropped.
        visibilityMap.put(
                MECHANICAL_FIXATION_FACADE_SYSTEM_MEETS_TRD_CONDITIONS,
                convertBooleanToVisibleAndMandatory(false));
        visibilityMap.put(
                MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE,
                convertBooleanToVisibleAndMandatory(false));
        visibilityMap.put(
                MECHANICAL_FIXATION_CENTRE_TO_CENTRE_DISTANCE_KNOWN,
                convertBooleanToVisibleAndMandatory(false));
        visibilityMap.put(
                MECHANICAL_FIXATION_CENTRE_TO_CENTRE_DISTANCE,
                convertBooleanToVisibleAndMandatory(false));
        visibilityMap.put(
                MECHANICAL_FIXATION_AMOUNT_OF_FIXATIONS_KNOWN,
                convertBooleanToVisibleAndMandatory(false));
        visibilityMap.put(
                MECHANICAL_FIXATION_AMOUNT_OF_FIXATIONS,
                convertBooleanToVisibleAndMandatory(false));

        // Entered only when fixations are active for the layer, the layer is flagged as having
        // them, and a type has already been chosen; otherwise the six dependent keys stay at their
        // seeded value.
        if (isMechanicalFixationActive
                && hasLayerWithMechanicalFixation
                && entity.isValuePresent(MECHANICAL_FIXATION_TYPE)) {

            IElementAttributes mechanicalFixationType =
                    entity.getAttributeValue(MECHANICAL_FIXATION_TYPE, IElementAttributes.class);

            // The TRD-conditions question applies to every type except
            // OTHER_MECHANICAL_FIXATION_TYPE.
            visibilityMap.replace(
                    MECHANICAL_FIXATION_FACADE_SYSTEM_MEETS_TRD_CONDITIONS,
                    convertBooleanToVisibleAndMandatory(
                            !OTHER_MECHANICAL_FIXATION_TYPE.equals(mechanicalFixationType)));

            // Reads the visibility just stored instead of repeating the OTHER check, so the next
            // step follows whatever that replace produced.
            if (visibilityMap.get(MECHANICAL_FIXATION_FACADE_SYSTEM_MEETS_TRD_CONDITIONS).isToBeShown()) {

                // The framing square type is asked only when the TRD-conditions answer on the
                // entity is true.
                visibilityMap.replace(
                        MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE,
                        convertBooleanToVisibleAndMandatory(
                                entity.getAttributeBooleanValue(MECHANICAL_FIXATION_FACADE_SYSTEM_MEETS_TRD_CONDITIONS)));

                if (visibilityMap.get(MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE).isToBeShown()
                        && entity.isValuePresent(MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE)) {

                    IElementAttributes mechanicalFixationFramingSquareType =
                            entity.getAttributeValue(MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE, IElementAttributes.class);
                    // Any chosen value except the UNKNOWN constant counts as known, e.g. a
                    // concrete type gives true and opens the four questions below.
                    isKnownFramingSquareType = !MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_UNKNOWN.equals(mechanicalFixationFramingSquareType);

                    visibilityMap.replace(
                            MECHANICAL_FIXATION_CENTRE_TO_CENTRE_DISTANCE_KNOWN,
                            convertBooleanToVisibleAndMandatory(isKnownFramingSquareType));
                    // The distance itself needs a known framing type and its "known" flag answered
                    // true; with a known type but the flag false, only the flag question shows.
                    visibilityMap.replace(
                            MECHANICAL_FIXATION_CENTRE_TO_CENTRE_DISTANCE,
                            convertBooleanToVisibleAndMandatory(
                                    isKnownFramingSquareType
                                            && entity.getAttributeBooleanValue(MECHANICAL_FIXATION_CENTRE_TO_CENTRE_DISTANCE_KNOWN)));
                    visibilityMap.replace(
                            MECHANICAL_FIXATION_AMOUNT_OF_FIXATIONS_KNOWN,
                            convertBooleanToVisibleAndMandatory(isKnownFramingSquareType));
                    // Same rule as the distance pair, applied to the amount of fixations and its
                    // "known" flag.
                    visibilityMap.replace(
                            MECHANICAL_FIXATION_AMOUNT_OF_FIXATIONS,
                            convertBooleanToVisibleAndMandatory(
                                    isKnownFramingSquareType
                                            && entity.getAttributeBooleanValue(MECHANICAL_FIXATION_AMOUNT_OF_FIXATIONS_KNOWN)));
                }
            }
        }

        return visibilityMap;
    }

    @Override
    protected Map<String, Visibility> constructVisibilityMapFields(MechanicalFixation element) {

        HashMap<String, Visibility> visibilityMap = new HashMap<>();


        // All fields except bearingWallLayer are hidden; that field is then set only when the flag
        // is true.
        hideAllFields(visibilityMap, "bearingWallLayer");
        if (isKnownFramingSquareType) {
            visibilityMap.put("bearingWallLayer", Visibility.VISIBLE_AND_MANDATORY);
        }

        return visibilityMap;

    }

}
