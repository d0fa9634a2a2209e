/*
 * Works out which attributes of a ParoiType an editor shows, requires or locks. initialize first
 * resolves the related Paroi and caches its service: for a library definition it uses the library
 * paroi, otherwise the type's own paroi. constructVisibilityMapKeys starts from a map in which
 * U_DIRECT and every post-isolation attribute are hidden. It then opens a nested tree of
 * post-isolation questions, driven by the answers already stored on the entity. Last, it decides
 * U_DIRECT from the element kind, partly by reading the map built so far. No field-name rules are
 * produced.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.services.ParoiServices;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manage all dependencies between element ParoiType's attributes
 *
 * @param <U> The ParoiType class or a class extending it
 */
public class ParoiTypeAttributeDependency<U extends ParoiType> extends AttributeDependency<U> {

	/**
	 * Stays null when initialize finds no paroi; the helper methods below call it whenever their
	 * earlier conditions do not settle the result first.
	 */
	private ParoiServices paroiService;

	/**
	 * Either the library paroi (library definitions) or the paroi that owns the type; null is
	 * possible and is checked in initialize.
	 */
	protected Paroi paroi;

	public ParoiTypeAttributeDependency(final U element, final EditorContext... contexts) {
		super(element, contexts);
	}

	/**
	 * Chooses the paroi source by context, so library types are evaluated against the library
	 * paroi rather than a project one.
	 */
	@Override
	protected void initialize(final ParoiType paroiType) {
		if (isLibraryDefinition()) {
			paroi = ParoiServices.getLibraryParoi(paroiType);
		} else {
			paroi = paroiType.getParoi();
		}
		if(paroi != null){
			paroiService = paroi.getService();
		}
	}

	/**
	 * Builds the key map in two stages: the post-isolation tree first, then U_DIRECT. U_DIRECT
	 * must come second because isNormalUCalculation reads whether PAROI_COMPOSITION_FULLY_KNOWN
	 * was made visible in the first stage.
	 */
	@Override
	protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(final U paroiType) {
		HashMap<IElementAttributes, Visibility> visibilityMap = hideAll();

		// Post-isolation attributes
		// A management exceptions :
		// - the DB GLOBAL LIB allow the creation of any paroi
		if (
			(isLibraryDefinition() && (ServiceOptions.isGlobalLibraryContext(this.serviceOptions) || paroiType.isVL()))
			||
			(paroiType.getParoi() != null && ParoiClassifier.isPostIsolatedConstructionApplicable(this.paroi))) {

			// Reached for library definitions in the global library context or of VL type, or when
			// a paroi exists and post-isolated construction applies to it; every other case keeps
			// the whole tree hidden.
			visibilityMap.put(ElementAttributesExtend.PAROI_NEW_OR_RENEWED, Visibility.VISIBLE_AND_MANDATORY);

			// The questions below NEW_OR_RENEWED only open when post-isolated fields are visible
			// for this context.
			if (arePostIsolatedFieldsVisible(paroiType)) {

				if (ParoiClassifier.isParoiOpaqueApplicableForPostIsolatedConstructions(paroiType)) {
					visibilityMap.put(ElementAttributesExtend.PAROI_POST_ISOLATED, Visibility.VISIBLE_AND_MANDATORY);

					// A missing POST_ISOLATED answer counts as false, so the insulation position
					// stays hidden until the user answers yes.
					if (getBooleanValueNullAsFalse(paroiType, ElementAttributesExtend.PAROI_POST_ISOLATED))
						visibilityMap.put(ElementAttributesExtend.PAROI_INSULATION_POSITION, Visibility.VISIBLE_AND_MANDATORY);
				}

				if (isPostIsolatedCompositionFullyKnownVisible(paroiType)) {
					visibilityMap.put(ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN, convertBooleanToVisibleAndMandatory(true));
					// A missing answer counts as known, so the detailed layer questions below stay
					// hidden until the user explicitly answers that the composition is not fully
					// known.
					boolean compositionKnown = getBooleanValueNullAsTrue(paroiType, ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN);

					// composition not known
					if (!compositionKnown && ParoiClassifier.isParoiOpaqueApplicableForPostIsolatedConstructions(paroiType)) {
						visibilityMap.put(ElementAttributesExtend.PAROI_CONSTRUCTION_YEAR, Visibility.VISIBLE_AND_MANDATORY);

						// The layer question stays visible and required, but it is editable only
						// while the paroi is not post-isolated (null counts as not post-isolated).
						visibilityMap.put(ElementAttributesExtend.PAROI_HAS_INSULATION_LAYERS, convertBooleanToVisibleAndMandatory_Editable(true,
							!getBooleanValueNullAsFalse(paroiType, ElementAttributesExtend.PAROI_POST_ISOLATED)));
						visibilityMap.put(ElementAttributesExtend.PAROI_OTHER_LAYERS_FULLY_KNOWN, Visibility.VISIBLE_AND_MANDATORY);

						// Read as an enum value; only YES and UNKNOWN open further fields, and any
						// other value or null adds nothing here.
						ElementAttributesExtend hasInsulationLayer = paroiType.getAttributeValue(ElementAttributesExtend.PAROI_HAS_INSULATION_LAYERS, ElementAttributesExtend.class);

						if (hasInsulationLayer != null) {
							switch (hasInsulationLayer) {
								case YES -> {
									// Because null counts as known, periodic-interruption fields
									// appear only when material or thickness was explicitly
									// answered as unknown.
									if (!getBooleanValueNullAsTrue(paroiType, ElementAttributesExtend.INSULATION_MATERIAL_KNOWN)
										|| !getBooleanValueNullAsTrue(paroiType, ElementAttributesExtend.INSULATION_D_KNOWN)) {
										addPeriodicInterruptionAttributes(visibilityMap);
									}

									visibilityMap.put(ElementAttributesExtend.INSULATION_MATERIAL_KNOWN,
										convertBooleanToVisibleAndMandatory_Editable(true,
											!getBooleanValueNullAsFalse(paroiType, ElementAttributesExtend.PAROI_POST_ISOLATED)));
									visibilityMap.put(ElementAttributesExtend.INSULATION_D_KNOWN,
										convertBooleanToVisibleAndMandatory_Editable(true,
											!getBooleanValueNullAsFalse(paroiType, ElementAttributesExtend.PAROI_POST_ISOLATED)));

									// The thickness field opens when the material is explicitly
									// unknown but the thickness is known; for example, material
									// false and thickness true shows INSULATION_D.
									if (!getBooleanValueNullAsTrue(paroiType, ElementAttributesExtend.INSULATION_MATERIAL_KNOWN)
										&& getBooleanValue(paroiType, ElementAttributesExtend.INSULATION_D_KNOWN)) {// THICK VISIBLE FIELDS
										visibilityMap.put(ElementAttributesExtend.INSULATION_D, Visibility.VISIBLE_AND_MANDATORY);
									}
									// An explicitly unknown thickness on a FLOOR_CEILING asks
									// whether it is a heating floor.
									if (!getBooleanValueNullAsTrue(paroiType, ElementAttributesExtend.INSULATION_D_KNOWN)) {
										if (paroiType.getTypeOf() == ParoiType.TypeOf.FLOOR_CEILING) {
											visibilityMap.put(ElementAttributesExtend.PAROI_IS_HEATING_FLOOR, Visibility.VISIBLE_AND_MANDATORY);
										}
									}
								}
								// With layer presence unknown, the periodic-interruption questions
								// and, for floors/ceilings, the heating-floor question are always
								// shown.
								case UNKNOWN -> {
									addPeriodicInterruptionAttributes(visibilityMap);
									if (paroiType.getTypeOf() == ParoiType.TypeOf.FLOOR_CEILING) {
										visibilityMap.put(ElementAttributesExtend.PAROI_IS_HEATING_FLOOR, Visibility.VISIBLE_AND_MANDATORY);
									}
								}
							}
						}

						// Air-layer questions apply only to walls; the situation is asked only
						// when the air-layer thickness is explicitly unknown.
						if (paroiType.getTypeOf() == ParoiType.TypeOf.WALL) {
							visibilityMap.put(ElementAttributesExtend.PAROI_HAS_AIR_LAYERS, Visibility.VISIBLE_AND_MANDATORY);

							if (paroiType.getAttributeValue(ElementAttributesExtend.PAROI_HAS_AIR_LAYERS, ElementAttributesExtend.class) == ElementAttributesExtend.YES) {
								visibilityMap.put(ElementAttributesExtend.AIR_LAYERS_D_KNOWN, Visibility.VISIBLE_AND_MANDATORY);
								if (!getBooleanValueNullAsTrue(paroiType, ElementAttributesExtend.AIR_LAYERS_D_KNOWN)) {
									visibilityMap.put(ElementAttributesExtend.AIR_LAYERS_SITUATION, Visibility.VISIBLE_AND_MANDATORY);
								}
							}

						}

						// The stored value is compared by identity with the NO constant, so only
						// that exact value opens the other-layer details.
						if (paroiType.getAttributeValue(ElementAttributesExtend.PAROI_OTHER_LAYERS_FULLY_KNOWN) == ElementAttributesExtend.PAROI_OTHER_LAYERS_FULLY_KNOWN_NO) {
							visibilityMap.put(ElementAttributesExtend.PAROI_OTHER_LAYERS_D_KNOWN, Visibility.VISIBLE_AND_MANDATORY);
							if (getBooleanValue(paroiType, ElementAttributesExtend.PAROI_OTHER_LAYERS_D_KNOWN)) {
								visibilityMap.put(ElementAttributesExtend.PAROI_OTHER_LAYERS_D, Visibility.VISIBLE_AND_MANDATORY);
							}
							visibilityMap.put(ElementAttributesExtend.PAROI_CONSTRUCTION_TYPE, Visibility.VISIBLE_AND_MANDATORY);
						}

					}

				}

			}

		}

		// Every element kind gets an explicit value; kinds not listed fall to false.
		boolean uDirectVisible;
		switch (paroiType.getTypeOf()) {
			// For floors and walls outside the library, U_DIRECT also needs isEnvGroundCaveVs to
			// be false for the paroi.
			case FLOOR_CEILING, WALL -> uDirectVisible = isLibraryDefinition() || (isNormalUCalculation(paroiType, visibilityMap) && !ParoiClassifier.isEnvGroundCaveVs(this.paroi));
			// For example, a window with a paroi whose composition question is hidden gets
			// U_DIRECT; if the question is shown, U_DIRECT follows its stored answer.
			case WINDOW -> uDirectVisible = paroiType.getParoi() != null
				&& (!isPostIsolatedCompositionFullyKnownVisible(paroiType) || paroiType.getAttributeBooleanValue(ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN));
			case ROOF -> uDirectVisible = isLibraryDefinition() || isNormalUCalculation(paroiType, visibilityMap);
			case DOOR, TROMBEWALL -> uDirectVisible = true;
			default -> uDirectVisible = false;
		}
		// Overwrites the hidden entry placed by hideAll, so U_DIRECT is always set explicitly.
		visibilityMap.put(ElementAttributes.U_DIRECT, convertBooleanToVisibleAndMandatory(uDirectVisible));

		return visibilityMap;
	}

	/**
	 * && binds before ||, so this is (library definition and NEW_OR_RENEWED explicitly false) or
	 * the service's own rule; the service is asked only when the first part is false.
	 */
	private boolean arePostIsolatedFieldsVisible(U paroiType) {
		return isLibraryDefinition() && !getBooleanValueNullAsTrue(paroiType, ElementAttributesExtend.PAROI_NEW_OR_RENEWED) || paroiService.arePostIsolationFieldsVisible();
	}

	/**
	 * Applies only from the 2019 VL regulation onward, and reads the answers from getEntity()
	 * rather than from a passed element.
	 */
	private void addPeriodicInterruptionAttributes(final HashMap<IElementAttributes, Visibility> visibilityMap) {
		if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2019()) {
			visibilityMap.put(ElementAttributesExtend.INSULATION_HAS_PERIODIC_INTERRUPTION, Visibility.VISIBLE_AND_MANDATORY);
			if (getBooleanValueNullAsFalse(getEntity(), ElementAttributesExtend.INSULATION_HAS_PERIODIC_INTERRUPTION)) {
				visibilityMap.put(ElementAttributesExtend.VOLUME_FRACTION_AND_LAMBDA_VALUE_KNOWN, Visibility.VISIBLE_AND_MANDATORY);
				if (getBooleanValueNullAsFalse(getEntity(), ElementAttributesExtend.VOLUME_FRACTION_AND_LAMBDA_VALUE_KNOWN)) {
					visibilityMap.put(ElementAttributesExtend.VOLUME_FRACTION, Visibility.VISIBLE_AND_MANDATORY);
					visibilityMap.put(ElementAttributesExtend.LAMBDA_INTERRUPTION, Visibility.VISIBLE_AND_MANDATORY);
				}
			}
		}
	}

	/**
	 * True in three cases: the paroi is not opaque-applicable; it needs the temperature-reduction
	 * calculation or is post-isolated (null counts as post-isolated); or the renovation is not
	 * strict. It is always false when post-isolated fields are hidden.
	 */
	private boolean isPostIsolatedCompositionFullyKnownVisible(final U paroiType) {
		if (arePostIsolatedFieldsVisible(paroiType)) {
			if (!ParoiClassifier.isParoiOpaqueApplicableForPostIsolatedConstructions(paroiType)) return true;

			if (ParoiClassifier.needsToBeCalculatedForTemperatureReductionFactor(paroiType.getParoi())
				|| getBooleanValueNullAsTrue(paroiType, ElementAttributesExtend.PAROI_POST_ISOLATED)) return true;

			if (!paroiService.isVLRenovationStrict()) return true;
		}
		return false;
	}

	/**
	 * Needs the map built by the post-isolation stage, because the last rule checks whether
	 * PAROI_COMPOSITION_FULLY_KNOWN was made visible there.
	 */
	private boolean isNormalUCalculation(final ParoiType paroiType, final Map<IElementAttributes, Visibility> visibilityMap) {
		// If paroi has no potential post-isolated construction
		if (!ParoiClassifier.isPostIsolatedConstructionApplicable(paroiType.getParoi())) {
			return true;
		}

		/*
		 * If paroi has potential post-isolated construction
		 * 		U DIRECT is calculated when NEW_OR_RENEWED is set
		 */
		if (ParoiClassifier.isPostIsolatedConstructionApplicable(paroiType.getParoi())
			&& paroiType.getAttributeBooleanValue(ElementAttributesExtend.PAROI_NEW_OR_RENEWED)) {
			return true;
		}

		// Otherwise depends on the composition being fully known, or on a non-strict renovation when that field is hidden
		return (!isVisible(visibilityMap, ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN) && !paroiService.isVLRenovationStrict())
			|| (isVisible(visibilityMap, ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN) && paroiType.getAttributeBooleanValue(ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN));
	}

	/**
	 * Produces the starting map in which U_DIRECT and every post-isolation attribute are set
	 * hidden by hideAllKeys; later puts only open entries.
	 */
	private HashMap<IElementAttributes, Visibility> hideAll() {
		HashMap<IElementAttributes, Visibility> visibilityMap = new HashMap<>();
		List<IElementAttributes> allAttributes = new ArrayList<>();
		allAttributes.add(ElementAttributes.U_DIRECT);
		allAttributes.addAll(getPostIsolationAttributes());
		return hideAllKeys(visibilityMap, allAttributes);
	}

	/**
	 * Public and static so the same key set can be used outside this class; Arrays.asList returns
	 * a fixed-size list, so callers cannot add to it.
	 */
	public static List<IElementAttributes> getPostIsolationAttributes() {
		return Arrays.asList(
			ElementAttributesExtend.PAROI_NEW_OR_RENEWED,
			ElementAttributesExtend.PAROI_POST_ISOLATED,
			ElementAttributesExtend.PAROI_INSULATION_POSITION,
			ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN,
			ElementAttributesExtend.PAROI_CONSTRUCTION_YEAR,
			ElementAttributesExtend.PAROI_HAS_INSULATION_LAYERS,
			ElementAttributesExtend.INSULATION_MATERIAL_KNOWN,
			ElementAttributesExtend.INSULATION_D_KNOWN,
			ElementAttributesExtend.PAROI_IS_HEATING_FLOOR,
			ElementAttributesExtend.INSULATION_D,
			ElementAttributesExtend.PAROI_HAS_AIR_LAYERS,
			ElementAttributesExtend.AIR_LAYERS_D_KNOWN,
			ElementAttributesExtend.AIR_LAYERS_SITUATION,
			ElementAttributesExtend.PAROI_OTHER_LAYERS_FULLY_KNOWN,
			ElementAttributesExtend.PAROI_OTHER_LAYERS_D_KNOWN,
			ElementAttributesExtend.PAROI_OTHER_LAYERS_D,
			ElementAttributesExtend.PAROI_CONSTRUCTION_TYPE,
			ElementAttributesExtend.INSULATION_HAS_PERIODIC_INTERRUPTION,
			ElementAttributesExtend.VOLUME_FRACTION_AND_LAMBDA_VALUE_KNOWN,
			ElementAttributesExtend.VOLUME_FRACTION,
			ElementAttributesExtend.LAMBDA_INTERRUPTION);
	}

	/**
	 * Field-name visibility has no rules for this type, so an empty map is returned.
	 */
	@Override
	protected Map<String, Visibility> constructVisibilityMapFields(final ParoiType element) {
		return new HashMap<>();
	}

}
