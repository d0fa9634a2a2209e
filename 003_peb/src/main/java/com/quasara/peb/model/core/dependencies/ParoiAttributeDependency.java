/*
 * Decides which attributes of one Paroi are shown, mandatory or editable in the editor.
 * constructVisibilityMapKeys starts from a map in which every attribute this class can reveal is
 * hidden. It then overwrites entries using the regulation version from VersionDependantValues, the
 * entity's ParoiServices, its type and environment, and answers already stored on the entity.
 * Earlier answers gate later questions: PAROI_ON_SAME_GROUND gates the adjacent-plot and
 * destination questions, and the peripheral-insulation answers gate the edge entries. Field-level
 * visibility is always an empty map.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.services.ParoiServices;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.model.util.ParoiEnvironmentClassifier;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class ParoiAttributeDependency<U extends Paroi> extends AttributeDependency<Paroi> {


	protected ParoiAttributeDependency(Paroi entity, EditorContext... context) {
		super(entity, context);
	}

	/**
	 * Builds the baseline, so any branch not taken below leaves its attribute in the hidden state
	 * instead of missing from the map. PAROI_ENVIRONMENT is not listed because it is always set
	 * explicitly.
	 */
	private HashMap<IElementAttributes, Visibility> hideAll() {
		List<IElementAttributes> allAttributes = new ArrayList<IElementAttributes>(
				Arrays.asList(
						ElementAttributesExtend.AMOUNT_OF_ELEMENTS,
						ElementAttributes.PHI,
						ElementAttributes.THETA,
						ElementAttributes.THETA_RANGE,
						ElementAttributesExtend.PAROI_ON_SAME_GROUND,
						ElementAttributesExtend.EXISTING_WALL_TO_ADJACENT_PLOT,
						ElementAttributesExtend.DISTANCE_WALL_PLOT_LESSTHAN_6,
						ElementAttributes.PAROI_DESTINATION_ENV_CHAUFFE,
						ElementAttributes.PAROI_HAS_U_EXIGENCE,
						ElementAttributes.PAROI_RENOVATION_TYPE,
						ElementAttributesExtend.AREA_TOTAL,
						ElementAttributesExtend.PSI_E_EDGE,
						ElementAttributesExtend.EDGE_INSULATION_CONNECTED_TO_INSULATION_LAYER,
						ElementAttributes.ISOLATION_PERIPHERIQUE_TYPE,
						ElementAttributes.PAROI_RT
				));
		return hideAllKeys(new HashMap<IElementAttributes, Visibility>(), allAttributes);
	}

	@Override
	protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(Paroi entity) {

		HashMap<IElementAttributes, Visibility> visibilityMap = hideAll();
		ParoiServices service = entity.getService();
		
		// The element count is required only under the 2017 systems rules, and never for a
		// ParoiTypeGroup.
		if (VersionDependantValues.getInstance().isSystems2017() && !(entity instanceof ParoiTypeGroup)) {
			visibilityMap.put(ElementAttributesExtend.AMOUNT_OF_ELEMENTS, Visibility.VISIBLE_AND_MANDATORY);
		}

		// Orientation is skipped for common areas even when the service allows it; PHI also needs
		// the E attributes to be visible.
		if (service.isThetaAttributeVisible() && !this.entity.isCommonAreas()) {
			if (service.areEAttributesVisible()) {
				visibilityMap.put(ElementAttributes.PHI, Visibility.VISIBLE_AND_MANDATORY);
			}
			addThetaAttribute(visibilityMap, service);
		}

		ParoiType paroiType = entity.getType();

		// A single wall always shows its environment, while a group shows it only when one
		// environment is possible. It is editable only when more than one is possible, so a group
		// with a single possible environment sees it read-only.
		visibilityMap.put(ElementAttributes.PAROI_ENVIRONMENT, convertBooleanToVisible_Editable(isEnvironmentVisible(entity), isEnvironmentEditable(entity)));

		IElementAttributes environment = entity.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, IElementAttributes.class);

		// VL rule: adjacent heated space, opaque wall, VL 2015 or later, and either post-isolated
		// construction does not apply or the type is flagged new or renewed.
		boolean sameGroundQuestionVisibleForVL = (environment == ElementAttributes.PAROI_ENV_AUTRE_ESPACE_ADJACENT_CHAUFFE && entity.getType().isParoiOpaque() && VersionDependantValues.getInstance()
				.isRegulationVLEqualOrAfter2015() && (!ParoiClassifier.isPostIsolatedConstructionApplicable(entity) || paroiType.getAttributeBooleanValue(
				ElementAttributesExtend.PAROI_NEW_OR_RENEWED)));

		// General rule: adjacent heated space, a WALL, and a strictly new building.
		boolean sameGroundQuestionVisibleForAll = (environment == ElementAttributes.PAROI_ENV_AUTRE_ESPACE_ADJACENT_CHAUFFE && entity.getTypeOf() == ParoiType.TypeOf.WALL && entity.isNewBuildingStrict());

		// Reads the answer null-safely, so an unanswered question counts as false.
		boolean paroiOnSameGround = entity.getAttributeValue(ElementAttributesExtend.PAROI_ON_SAME_GROUND, Boolean.class) != null && entity.getAttributeValue(ElementAttributesExtend.PAROI_ON_SAME_GROUND, Boolean.class);

		visibilityMap.put(ElementAttributesExtend.PAROI_ON_SAME_GROUND, convertBooleanToVisibleAndMandatory(sameGroundQuestionVisibleForVL || sameGroundQuestionVisibleForAll));

		// Adjacent-plot questions follow only the general rule. Example: same-ground unanswered
		// and existing wall true shows both this question and the distance question below;
		// same-ground true hides both.
		visibilityMap.put(ElementAttributesExtend.EXISTING_WALL_TO_ADJACENT_PLOT, convertBooleanToVisibleAndMandatory(sameGroundQuestionVisibleForAll && !paroiOnSameGround));

		boolean existingWallToAdjacentPlot = (entity.getAttributeValue(ElementAttributesExtend.EXISTING_WALL_TO_ADJACENT_PLOT, Boolean.class) != null && entity
				.getAttributeValue(ElementAttributesExtend.EXISTING_WALL_TO_ADJACENT_PLOT, Boolean.class));
		visibilityMap.put(ElementAttributesExtend.DISTANCE_WALL_PLOT_LESSTHAN_6,
				convertBooleanToVisibleAndMandatory(sameGroundQuestionVisibleForAll && existingWallToAdjacentPlot && !paroiOnSameGround));

		// The heated destination is asked only on the VL path, and only after same-ground was
		// answered yes.
		visibilityMap.put(ElementAttributes.PAROI_DESTINATION_ENV_CHAUFFE,
				convertBooleanToVisibleAndMandatory(sameGroundQuestionVisibleForVL && getBooleanValue(entity, ElementAttributesExtend.PAROI_ON_SAME_GROUND)));

		boolean adjacentToNewUnit_RBC = entity.isRB() && service.isAdjacentToNewUnit();

		// HAS U EXIGENCE QUESTION
		if (ParoiClassifier.isNewParoiQuestionToBeAsked(entity)) {
			// The U requirement becomes read-only when the renovation type question is also asked.
			visibilityMap.put(ElementAttributes.PAROI_HAS_U_EXIGENCE,
					convertBooleanToVisibleAndMandatory_Editable(true, !ParoiClassifier.isParoiRenovationTypeQuestionToBeAsked(entity)));
		}

		if (ParoiClassifier.isParoiRenovationTypeQuestionToBeAsked(entity)) {
			// Renovation type is locked for RB walls adjacent to a new unit.
			visibilityMap.put(ElementAttributes.PAROI_RENOVATION_TYPE, convertBooleanToVisibleAndMandatory_Editable(true, !adjacentToNewUnit_RBC));
		}

		// AREA TOTAL

		visibilityMap.put(ElementAttributesExtend.AREA_TOTAL,
				convertBooleanToVisible_Editable((entity instanceof ParoiTypeGroup && paroiType.getTypeOf() == ParoiType.TypeOf.LANTERNEAU), false));

		Double totalPerimetreWithoutIsolation = this.entity
				.getAttributeValue(ElementAttributesExtend.TOTAL_PERIMETER_LENGTH_WITHOUT_PERIPHERAL_ISOLATION, Double.class);
		Double totalPerimetre = this.entity.getAttributeValue(ElementAttributesExtend.TOTAL_PERIMETER_FLOOR, Double.class);
		// Edge entries need PSI_E_EDGE_DIRECT answered, plus either of two cases. The first is
		// peripheral insulation under DRT2019 that is interrupted at most 15 times, with the
		// uninsulated perimeter at most 15% of the total, e.g. 1.2 of 10 m gives 0.12. The second
		// is peripheral insulation whose interruption question was answered no. A zero total
		// perimeter yields Infinity or NaN, which fails the ratio test.
		if ((((this.entity.getAttributeBooleanValue(ElementAttributes.ISOLATION_PERIPHERIQUE) && VersionDependantValues.getInstance().isDRT2019()
				&& (this.entity.getAttributeBooleanValue(ElementAttributesExtend.INSOLATION_IS_INTERRUPTED) && (this.entity
				.getAttributeValue(ElementAttributesExtend.NUMBER_INTERRUPTION, Integer.class) != null && this.entity
				.getAttributeValue(ElementAttributesExtend.NUMBER_INTERRUPTION, Integer.class) <= 15)) && totalPerimetreWithoutIsolation != null && totalPerimetre != null
				&& (totalPerimetreWithoutIsolation / totalPerimetre <= 0.15))) || ((this.entity
				.getAttributeValue(ElementAttributesExtend.INSOLATION_IS_INTERRUPTED, Boolean.class) != null
				&&
				!this.entity.getAttributeBooleanValue(ElementAttributesExtend.INSOLATION_IS_INTERRUPTED) && this.entity.getAttributeBooleanValue(ElementAttributes.ISOLATION_PERIPHERIQUE)))) && this.entity
				.getAttributeValue(ElementAttributesExtend.PSI_E_EDGE_DIRECT, Boolean.class) != null
		) {
			// A direct psi value is entered as is; otherwise the user says whether the edge
			// insulation joins the insulation layer, and only a yes asks for its type.
			if (this.entity.getAttributeBooleanValue(ElementAttributesExtend.PSI_E_EDGE_DIRECT)) {
				visibilityMap.put(ElementAttributesExtend.PSI_E_EDGE,
						convertBooleanToVisible_Editable(true, true));
			} else {
				visibilityMap.put(ElementAttributesExtend.EDGE_INSULATION_CONNECTED_TO_INSULATION_LAYER,
						convertBooleanToVisible_Editable(true, true));

				if (this.entity
						.getAttributeBooleanValue(ElementAttributesExtend.EDGE_INSULATION_CONNECTED_TO_INSULATION_LAYER)) {
					visibilityMap.put(ElementAttributes.ISOLATION_PERIPHERIQUE_TYPE,
							convertBooleanToVisible_Editable(true, true));
				}
			}
		}
		// Without a type linked back to a paroi, PAROI_RT stays hidden.
		if (entity.getType() != null && entity.getType().getParoi() != null) {
			visibilityMap.put(ElementAttributes.PAROI_RT,
					convertBooleanToVisible(ParoiClassifier.isParoiLayersToBeTakenIntoAccount(entity.getType())));
		}
		
		return visibilityMap;
	}

	/**
	 * Exactly one of THETA and THETA_RANGE is shown and mandatory, chosen by the service.
	 */
	private void addThetaAttribute(HashMap<IElementAttributes, Visibility> visibilityMap, ParoiServices service) {

		visibilityMap.put(ElementAttributes.THETA_RANGE, convertBooleanToVisibleAndMandatory(service.isThetaRangeVisible()));
		visibilityMap.put(ElementAttributes.THETA, convertBooleanToVisibleAndMandatory(!service.isThetaRangeVisible()));
	}

	private boolean isEnvironmentVisible(Paroi entity) {
		return !(entity instanceof ParoiTypeGroup) || ParoiEnvironmentClassifier.hasOnlyOnePossibleEnvironment(entity, getContext());
	}

	private boolean isEnvironmentEditable(Paroi entity) {
		return !ParoiEnvironmentClassifier.hasOnlyOnePossibleEnvironment(entity, getContext());
	}

	/**
	 * No field-level rules apply, so a new empty map is returned on each call.
	 */
	@Override
	protected Map<String, Visibility> constructVisibilityMapFields(Paroi entity) {
		return new HashMap<>();
	}
}
