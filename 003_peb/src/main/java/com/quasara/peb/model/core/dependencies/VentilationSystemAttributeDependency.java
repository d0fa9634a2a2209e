/*
 * Builds the visibility and editability maps for a ventilation system's attributes and decides
 * per-key visibility. The maps are built from the calculation version, the system's residential
 * status, its ventilation type and the values already entered, so each answer depends on earlier
 * fields such as on-demand ventilation, air quality and the quality-of-execution method. When the
 * system can connect to a shared system, its own ventilator attributes are hidden in the key map.
 * In that case isVisible asks the producers' dependencies instead, so a producer's answer
 * overrides the system's own map.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems.VentilationSystemProducer;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Attribute dependency specific to ventilation systems
 * @param <U> The entity type
 */
public class VentilationSystemAttributeDependency<U extends VentilationSystem> extends IVentilationSystemAttributeDependency<VentilationSystem> {
	public VentilationSystemAttributeDependency(VentilationSystem element, EditorContext... icontext) {
		super(element, icontext);
	}

	@Override
	protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(VentilationSystem element) {
    	HashMap<IElementAttributes, Visibility> visibilityMap = new HashMap<>();

    	// Both flags are derived from the same current version: V1 or earlier sets isV1, and V2 or
    	// later sets isV2.
    	boolean isV1 = VersionDependantValues.getInstance().getCurrentVersion().beforeOrEqual(CalculationsVersion.V1);
    	boolean isV2 = VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V2);
    	
    	
    	// Ventilation - "main" block //
		ElementAttributes ventilationType = element.getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);
    	visibilityMap.put(ElementAttributes.VENTILATION_TYPE, Visibility.VISIBLE_AND_MANDATORY);
		// On-demand ventilation can be edited only when a ventilation type other than none is
		// chosen. On V2 and later that is enough. On V1 and earlier the system must also not be
		// both RB and non-residential.
		boolean onDemandVentilationEditable = 
			(ventilationType != null && ventilationType != ElementAttributes.VENTILATION_NONE) &&
			(
				isV2 || (
					isV1 && (!element.isRB() || !element.isNonResidential(getContext()))
				)
			);
    	visibilityMap.put(ElementAttributes.HAS_ON_DEMAND_VENTILATION, convertBooleanToVisibleAndMandatory_Editable(true, onDemandVentilationEditable));

		boolean isResidential = element.isResidential();
		// The stored on-demand flag counts only while the field is editable, so a leftover true
		// value on a now-locked field does not reveal the detection questions below.
		boolean hasOnDemandVentilation = onDemandVentilationEditable && element.getAttributeBooleanValue(ElementAttributes.HAS_ON_DEMAND_VENTILATION);
    	// A null ventilation type passes the not-none test, so a non-residential system with no
    	// type chosen yet still shows the air-quality question.
    	visibilityMap.put(ElementAttributes.VENTILATION_AIR_QUALITY, convertBooleanToVisibleAndMandatory(
			!isResidential && 
			(ventilationType != ElementAttributes.VENTILATION_NONE)
		));
		ElementAttributes airQuality = element.getAttributeValue(ElementAttributes.VENTILATION_AIR_QUALITY, ElementAttributes.class);
    	// The C5 air-quality class shows the people-detection question. The C6 class, on the next
    	// two keys, shows the CO2 and detection-in-spaces questions. All three also need a
    	// non-residential system with on-demand ventilation.
    	visibilityMap.put(ElementAttributes.NUMBER_PEOPLE_DETECTION, convertBooleanToVisibleAndMandatory(!isResidential &&
			airQuality == ElementAttributes.VENTILATION_AIR_QUALITY_C5_REGUL_OCCUPATION &&
			hasOnDemandVentilation
		));
    	visibilityMap.put(ElementAttributes.CO2_IS_MESURED, convertBooleanToVisibleAndMandatory(!isResidential &&
			airQuality == ElementAttributes.VENTILATION_AIR_QUALITY_C6_DIRECT_REGUL &&
			hasOnDemandVentilation
		));
    	visibilityMap.put(ElementAttributes.DETECTION_IS_IN_SPACES, convertBooleanToVisibleAndMandatory(!isResidential &&
			airQuality == ElementAttributes.VENTILATION_AIR_QUALITY_C6_DIRECT_REGUL &&
			hasOnDemandVentilation
		));

		boolean isHVRHVN = VersionDependantValues.getInstance().isHVRHVN_TEMP();
		// Thermal capacity is asked only for non-residential mechanical systems. On V2 and later
		// it is also skipped when the HVR/HVN flag is set.
		visibilityMap.put(ElementAttributes.VENTILATOR_THERMAL_CAPACITY, convertBooleanToVisibleAndMandatory(
			!isResidential &&
			!element.isNoneOrNatural() && (
				isV1 || (isV2 && !isHVRHVN)
			)
		));

		// Quality-of-execution questions apply only to residential systems with a ventilation type
		// other than none. The report-default flag from the functional zone's service keeps them
		// shown but locks editing.
		boolean qualityExecutionApplicable = isResidential && ventilationType != ElementAttributes.VENTILATION_NONE;
		boolean vlDefaultReportVentilationCalculation = element.getFunctionalZone().getService().isVLDefaultReportVentilationCalculation();

		visibilityMap.put(ElementAttributes.METHOD_CALCUL_QUALITE_EXECUTION, convertBooleanToVisibleAndMandatory_Editable(qualityExecutionApplicable, !vlDefaultReportVentilationCalculation));
		visibilityMap.put(ElementAttributes.IS_DEBIT_ENCODES_MESURES, convertBooleanToVisibleAndMandatory_Editable(qualityExecutionApplicable && 
			ventilationType != null && !element.isNoneOrNatural(), !vlDefaultReportVentilationCalculation));
		
		ElementAttributes calculationType = element.getAttributeValue(ElementAttributes.METHOD_CALCUL_QUALITE_EXECUTION, ElementAttributes.class);
		boolean detailedCalculation = calculationType == ElementAttributes.QUALITE_EXECUTION_DETAILED;

		// Supply-duct leakage applies only to simple insufflation or double-flow types.
		// Extract-duct leakage needs only a chosen type. Both need the detailed calculation
		// method.
		visibilityMap.put(ElementAttributes.V_LEAK_SUPPLYDUCT_ZONEZ_K_KNOWN, convertBooleanToVisibleAndMandatory(qualityExecutionApplicable &&
			detailedCalculation && (SystemServices.isSimpleInsuflation(ventilationType) || SystemServices.isDouble(ventilationType))));
		visibilityMap.put(ElementAttributes.V_LEAK_EXTRDUCT_ZONEZ_K_KNOWN, convertBooleanToVisibleAndMandatory(qualityExecutionApplicable &&
			detailedCalculation && ventilationType != null));

		boolean directIntroduction = calculationType == ElementAttributes.QUALITE_EXECUTION_DIRECT_INTRODUCTION;
		visibilityMap.put(ElementAttributes.MULTIPLICATION_FACTEUR_QUALITE_EXECUTION, convertBooleanToVisibleAndMandatory(qualityExecutionApplicable &&
			directIntroduction));
    	

    	
    	// Ventilators / precooling / preheating //
		hideAllKeys(visibilityMap, ElementAttributesExtend.HAS_VENTILATORS, ElementAttributesExtend.HAS_VENTILATION_RECUPERATION);
		hideAllKeys(visibilityMap, ElementAttributes.HAS_PRECOOLING);
		if (element.getService().isVentilators_PreHeating_PrecoolingTabsVisible()) {
			visibilityMap.put(ElementAttributesExtend.HAS_VENTILATORS, convertBooleanToVisibleAndMandatory_Editable(true,
				ventilationType != null && 
				(hasVentilatorsVisible() && !element.isNonResidential(getContext()))));
			// Heat recovery is editable only for double-flow ventilation.
			visibilityMap.put(ElementAttributesExtend.HAS_VENTILATION_RECUPERATION, convertBooleanToVisibleAndMandatory_Editable(true, SystemServices.isDouble(ventilationType)));
			visibilityMap.put(ElementAttributes.HAS_PRECOOLING, convertBooleanToVisibleAndMandatory_Editable(true,
				element.getService().isDetailedPreCoolingEncodingApplicable()));

			// A system that can connect to a shared system hides its own auxiliary attributes,
			// because isVisible takes their visibility from the producers.
			if (!element.isConnectableToSharedSystem()) {
				visibilityMap.putAll(getAuxiliaryVentilationTabAttributes());
			} else {
				hideAllKeys(visibilityMap, getAttributesForIVentilationSystem());
			}
		}
		// This question sits outside the tab check, so its visibility depends only on the service.
		visibilityMap.put(ElementAttributes.VENTILATION_HAS_PREHEATING_OR_PRECOOLING, convertBooleanToVisibleAndMandatory(entity.getService().isVentilatorsPreHeatingPreCooling2019QuestionVisible()));

    	return visibilityMap;
    }

	@Override
    protected Map<String, Visibility> constructVisibilityMapFields(VentilationSystem element) {
    	HashMap<String, Visibility> visibilityMap = new HashMap<>();
    	// The ventilator list field is shown and mandatory exactly when the base class's list test
    	// passes.
    	visibilityMap.put("Ventilator", convertBooleanToVisibleAndMandatory(isVentilatorsListVisible()));
    	
    	return visibilityMap;
	}
	
	@Override
	protected boolean hasVentilatorsVisible() {
		// Ventilators are offered unless the system is both non-residential and none-or-natural.
		return !entity.isNonResidential(getContext()) || !entity.isNoneOrNatural();
	}
	
	@Override
	public boolean isVisible(IElementAttributes key) {
		// Producer delegation applies only to systems that can connect to a shared system. Every
		// other system uses the base map.
		if (entity.isConnectableToSharedSystem()) {
			List<VentilationSystemProducer> producers = entity.getProducers();
			if (!producers.isEmpty()) {
				switch (key.getElementAttributes()) {
					case CALCULATION_TYPE:
						// The calculation type follows the first producer alone, so with two
						// producers only the first one's answer counts.
						return AttributeDependency.attributeDependencyFactory(entity.getProducers().get(0), getContext()).isVisible(key);
					// Visible if at least one producer shows it
					case HAS_PRECOOLING:
					case AT_LEAST_ONE_VENTILATOR_FOR_VOLUNTARY_VENTILATION:
					case AT_LEAST_ONE_VENTILATOR_FOR_HEATING:
						// Visible as soon as any producer's dependency shows the key.
						return producers.stream()
							.map((producer) -> AttributeDependency.attributeDependencyFactory(producer, getContext()))
							.anyMatch((producerDependency) -> producerDependency.isVisible(key));
					default:
						switch (key.getElementAttributesExtend()) {
							case VENTILATORS_CALCULATION_TYPE:
								return AttributeDependency.attributeDependencyFactory(entity.getProducers().get(0), getContext()).isVisible(key);

							case HAS_VENTILATORS:
							case HAS_VENTILATION_RECUPERATION:
							return producers.stream()
									.map((producer) -> AttributeDependency.attributeDependencyFactory(producer, getContext()))
									.anyMatch((producerDependency) -> producerDependency.isVisible(key));
							default: break;
						}
				}
			}
			// Listed auxiliary keys are visible only if some producer shows them. With no
			// producers the switch is skipped and the loop runs zero times, so the key is hidden.
			if (Arrays.asList(getAttributesForIVentilationSystem()).contains(key)) {
				for (VentilationSystemProducer producer : producers) {
					AttributeDependency<VentilationSystemProducer> producerAttributeDependency = AttributeDependency.attributeDependencyFactory(producer,getContext());
					if (producerAttributeDependency.isVisible(key)) {
						return true;
					}
				}
				return false;
			}
		}
		// Keys not handled above, and systems that cannot connect to a shared system, fall back to
		// the generic map lookup.
		return super.isVisible(key);
	}
}
