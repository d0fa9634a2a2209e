/*
 * Computes visibility for on-demand ventilation attributes, starting from a map where all five
 * keys are hidden and switching them on according to whether the entity is a library definition,
 * its region flags (VL, RB, RW, EPBD), the VL regulation period and the calculation version.
 * isByPassQuestionVisible settles the bypass question separately and is consulted in both
 * branches. The fields map shows manufacturer and its identifier when editing a library definition
 * or when the ventilation system's service says on-demand ventilation applies.
 */
package com.quasara.peb.model.core.dependencies;

import static com.quasara.peb.model.attr.ElementAttributes.REDUCTION_FACTOR_VENT_COOL;
import static com.quasara.peb.model.attr.ElementAttributes.REDUCTION_FACTOR_VENT_OVERHEAT;
import static com.quasara.peb.model.attr.ElementAttributes.REDUCTION_FACTOR_V_DEDIC;
import static com.quasara.peb.model.attr.ElementAttributesExtend.VALUE_OF_EQUIVALENCE_DECISION;
import static com.quasara.peb.model.attr.ElementAttributesExtend.VENTILATION_SYSTEM_HAS_A_BYPASS;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.libraries.systems.OnDemandVentilation;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Construct retrieve {@link AttributeDependency} according previous definitions.
 * 
 * This set applies to {@link com.quasara.peb.model.libraries.systems.OnDemandVentilation}
 */
public class OnDemandVentilationAttributeDependency extends AttributeDependency<OnDemandVentilation> {

  
	public OnDemandVentilationAttributeDependency(OnDemandVentilation onDemandVentilation,
			EditorContext... contexts) {
		super(onDemandVentilation, contexts);
	}

	@Override
	protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(OnDemandVentilation onDemandVentilation) {
		// Starting from hideAll means every key is present even when no branch below changes it.
		HashMap<IElementAttributes, Visibility> visibilityMap = hideAll();

		// Fetched before the branch but only dereferenced outside library definitions.
		VentilationSystem ventilationSystem = entity.getVentilationSystem();

		// A library definition shows the reduction factor as mandatory, and cool and overheat
		// factors through the (true, false) editable variant, independent of region or version.
		if (isLibraryDefinition()) {
			visibilityMap.put(REDUCTION_FACTOR_V_DEDIC, convertBooleanToVisibleAndMandatory(true));
			
			if (isByPassQuestionVisible()) {
				visibilityMap.put(VENTILATION_SYSTEM_HAS_A_BYPASS, convertBooleanToVisibleAndMandatory(true));
			}
			
			visibilityMap.put(REDUCTION_FACTOR_VENT_COOL, convertBooleanToVisible_Editable(true, false));
			visibilityMap.put(REDUCTION_FACTOR_VENT_OVERHEAT, convertBooleanToVisible_Editable(true, false));
		} else {
			// Outside a library, nothing is shown unless the service allows on-demand ventilation
			// and the entity is residential.
			if (ventilationSystem.getService().isOnDemandVentilationApplicable()
					&& onDemandVentilation.isResidential()) {
				// The equivalence-decision question exists only for VL under pre-2016 rules and
				// outside EPBD; its answer feeds isByPassQuestionVisible.
				if (onDemandVentilation.isVL() && VersionDependantValues.getInstance().isRegulationVLBefore2016()
							&& !onDemandVentilation.isEPBD()) {
							visibilityMap.put(VALUE_OF_EQUIVALENCE_DECISION, convertBooleanToVisibleAndMandatory(true));
				}
				// The editable argument is true except under EPBD.
				visibilityMap.put(REDUCTION_FACTOR_V_DEDIC,
						convertBooleanToVisible_Editable(true, !onDemandVentilation.isEPBD()));
				// The bypass question and the cool and overheat factors appear only from
				// calculation version V2 onward.
				if (VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V2)) {
					if(isByPassQuestionVisible()) {
						visibilityMap.put(VENTILATION_SYSTEM_HAS_A_BYPASS,
								convertBooleanToVisible_Editable(true, !onDemandVentilation.isEPBD()));
					}
					visibilityMap.put(REDUCTION_FACTOR_VENT_COOL,
							convertBooleanToVisibleAndMandatory_Editable(true, false));
					visibilityMap.put(REDUCTION_FACTOR_VENT_OVERHEAT,
							convertBooleanToVisibleAndMandatory_Editable(true, false));
				}
			}
		}

		return visibilityMap;
	}

	/**
	 * Returns true for library definitions, RB, RW, VL from 2016 on, VL before 2016 under EPBD,
	 * and VL before 2016 without EPBD only when the equivalence decision is explicitly false;
	 * every other case is false.
	 */
	private boolean isByPassQuestionVisible() {
		if (isLibraryDefinition()) {
			return true;
		}

		if (entity.isRB() || entity.isRW()) {
			return true;
		}

		if (entity.isVL()) {
			if (VersionDependantValues.getInstance().isRegulationVLBefore2016()) {
				if (!entity.isEPBD()) {
					// Null counts as true here, so an unanswered decision hides the bypass
					// question: null gives true and returns nothing, while Boolean.FALSE gives
					// false and returns true.
					boolean valueEquivalenceDecisionOrNull = entity.getAttributeValue(VALUE_OF_EQUIVALENCE_DECISION,
							Boolean.class) == null
							|| entity.getAttributeValue(VALUE_OF_EQUIVALENCE_DECISION, Boolean.class);
					if (!valueEquivalenceDecisionOrNull) {
						return true;
					}
				} else {
					return true;
				}
			} else if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2016()) {
				return true;
			}
		}

		return false;

	}

	/**
	 * Lists every key this class controls; a new key must be added here to start hidden.
	 */
	private HashMap<IElementAttributes, Visibility> hideAll() {
		List<IElementAttributes> allAttributes = new ArrayList<IElementAttributes>(
				Arrays.asList(VALUE_OF_EQUIVALENCE_DECISION,VENTILATION_SYSTEM_HAS_A_BYPASS, REDUCTION_FACTOR_V_DEDIC, REDUCTION_FACTOR_VENT_COOL,
						REDUCTION_FACTOR_VENT_OVERHEAT));
		return hideAllKeys(new HashMap<>(), allAttributes);
	}

	@Override
	protected Map<String, Visibility> constructVisibilityMapFields(OnDemandVentilation onDemandVentilation) {
		HashMap<String, Visibility> visibilityHashMap = new HashMap<>();

		// Same applicability test as the keys map, except that library definitions always qualify.
		boolean systemFieldsVisible = isLibraryDefinition() || onDemandVentilation.getVentilationSystem().getService().isOnDemandVentilationApplicable();
		visibilityHashMap.put("manufacturer", convertBooleanToVisibleAndMandatory(systemFieldsVisible));
		visibilityHashMap.put("manufacturerIdentifier", convertBooleanToVisibleAndMandatory(systemFieldsVisible));

		return visibilityHashMap;
	}

}
