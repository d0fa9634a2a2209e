/*
 * Decides which flow location attributes and form fields are shown, mandatory or editable, based
 * on the linked ventilation system, the heat exchanger, the regulation version and service
 * options. initialize caches the ventilation system, heat exchanger and service, and the two
 * builders read only those cached values. constructVisibilityMapKeys starts from the hideAll
 * baseline and then applies either the MC2019-and-later rules or the older rules. Either branch
 * may first call the conversion wizard helper, and because a later put replaces an earlier one,
 * the order of these calls decides a key's final state. constructVisibilityMapFields builds a
 * separate map keyed by field name strings.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.core.systems.IVentilationSystem;
import com.quasara.peb.model.libraries.systems.HeatExchanger;
import com.quasara.peb.model.services.FlowLocationService;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlowLocationAttributeDependency<U extends FlowLocation> extends AttributeDependency<FlowLocation> {

	/**
	 * Null means no ventilation system is linked, and each builder then skips every rule that
	 * depends on it.
	 */
	private IVentilationSystem ventilationSystemReference;
	/**
	 * May be null; each EPBD check below treats a null exchanger as not EPBD.
	 */
	private HeatExchanger heatExchanger;
	/**
	 * Supplies the display flags; the attribute rules use it only after the null check on the
	 * ventilation system reference.
	 */
	private FlowLocationService flowLocationService;

	public FlowLocationAttributeDependency(FlowLocation element, EditorContext... contexts) {
		super(element, contexts);
	}

	@Override
	protected void initialize(FlowLocation flowLocation) {
		// The exchanger is read from entity, while the other two come from the passed
		// flowLocation. The builders use only these cached values, so they reflect the element as
		// of the last call here.
		this.ventilationSystemReference = flowLocation.getVentilationSystemReference();
		this.heatExchanger = entity.getHeatExchanger();
		this.flowLocationService = flowLocation.getService();
	}

	@Override
	protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(FlowLocation flowLocation) {
		// Every managed attribute starts from the hideAll baseline, so a rule that does not fire
		// leaves its attribute in that state.
		final HashMap<IElementAttributes, Visibility> visibilityMap = hideAll();

		// With no linked system the baseline is returned unchanged.
		if (ventilationSystemReference == null) {
			return visibilityMap;
		}

		// The newer rules apply only from MC2019 on and outside XML export, so MC2019 with
		// XML_EXPORT still goes to updateVisibilityBeforeMC2019.
		if (VersionDependantValues.getInstance().isEqualOrAfterMC2019() && !hasServiceOption(ServiceOptions.XML_EXPORT)) {
			updateVisibilityAfterMC2019(visibilityMap);
		} else {
			updateVisibilityBeforeMC2019(visibilityMap);
		}

		return visibilityMap;
	}

	private void updateVisibilityAfterMC2019(HashMap<IElementAttributes, Visibility> visibilityMap) {
		// Conversion Wizard
		if (isConversionWizard()) {
			visibilityOfFieldsUsedInConversionWizard(visibilityMap);
		}

		// The destination type is read as an attribute constant and compared by reference below.
		// Until a type is chosen, only the type selector itself is added.
		IElementAttributes typeFlowLocation = entity.getAttributeValue(ElementAttributesExtend.TYPE_OF_FLOWLOCATION_DESTINATION, IElementAttributes.class);
		// Shown and mandatory even when typeFlowLocation is null, so a type can be picked.
		visibilityMap.put(ElementAttributesExtend.TYPE_OF_FLOWLOCATION_DESTINATION, convertBooleanToVisibleAndMandatory(true));
		if (typeFlowLocation != null) {
			// Both flags are read once and reused by the measurement rule and the two nominal flow
			// rules.
			final boolean shouldDisplayDebitTablesAfter2019 = flowLocationService.shouldDisplayDebitTablesAfter2019();
			final boolean shouldDisplayNominalDebitsAfter2019 = flowLocationService.shouldDisplayNominalDebitsAfter2019();

			// V_MES_CONNU is added only for residential elements whose service asks for debit
			// tables, and false is passed as its second argument.
			if (entity.isResidential() && shouldDisplayDebitTablesAfter2019) {// V_MES_CONNU
				visibilityMap.put(ElementAttributesExtend.V_MES_CONNU, convertBooleanToVisibleAndMandatory_Editable(true, false));
			}

			// Every type except the double flux group with heat exchanger shows automatic
			// regulation.
			if (typeFlowLocation != ElementAttributesExtend.GROUPE_DOUBLE_FLUX_WITH_HEATEXCHANGER) {// AUTOMATIC_REGULATION
				visibilityMap.put(ElementAttributesExtend.AUTOMATIC_REGULATION, convertBooleanToVisibleAndMandatory(true));
			}

			// The air distribution rules need both the service's tab flag and heat recovery on the
			// linked system.
			if (ventilationSystemReference.getService().isVentilators_PreHeating_PrecoolingTabsVisible()// section airdistribution
					&& ventilationSystemReference.getAttributeBooleanValue(ElementAttributesExtend.HAS_VENTILATION_RECUPERATION)) {

				// Only an extract ventilator lacks supply, and only a supply ventilator lacks
				// extraction. For example, SUPPLY_VENTILATOR shows LOCATION_VSUPPLY_SETPOINT_NOM
				// but not the extraction setpoint, while a double flux group shows both when
				// nominal debits are on.
				final boolean hasMechanicalInsufflation = typeFlowLocation != ElementAttributesExtend.EXTRACT_VENTILATOR;
				if (hasMechanicalInsufflation && shouldDisplayNominalDebitsAfter2019) {// LOCATION_VSUPPLY_SETPOINT_NOM
					visibilityMap.put(ElementAttributes.LOCATION_VSUPPLY_SETPOINT_NOM, Visibility.VISIBLE_AND_MANDATORY);
				}

				final boolean hasMechanicalExtraction = typeFlowLocation != ElementAttributesExtend.SUPPLY_VENTILATOR;
				if (hasMechanicalExtraction && shouldDisplayNominalDebitsAfter2019) {// LOCATION_VEXTR_SETPOINT_NOM
					visibilityMap.put(ElementAttributes.LOCATION_VEXTR_SETPOINT_NOM, Visibility.VISIBLE_AND_MANDATORY);
				}

				if (typeFlowLocation == ElementAttributesExtend.GROUPE_DOUBLE_FLUX_WITH_HEATEXCHANGER) {
					// The multiple-zone flag's visibility follows isEPBD directly.
					final boolean isEPBD = heatExchanger != null && heatExchanger.isEPBD();
					visibilityMap.put(ElementAttributesExtend.HEAT_EXCHANGER_USED_BY_MULTIPLE_VZ, convertBooleanToVisibleAndMandatory(isEPBD));

					// The additional in/out pair appears only when the flag is set and the
					// exchanger is EPBD. The older rules use the total pair instead.
					if (entity.getAttributeBooleanValue(ElementAttributesExtend.HEAT_EXCHANGER_USED_BY_MULTIPLE_VZ) && isEPBD) { // HEAT_EXCHANGER_USED_BY_MULTIPLE_VZ
						visibilityMap.put(ElementAttributesExtend.HEAT_EXCHANGER_ADDITIONAL_IN, convertBooleanToVisibleAndMandatory(true));
						visibilityMap.put(ElementAttributesExtend.HEAT_EXCHANGER_ADDITIONAL_OUT, convertBooleanToVisibleAndMandatory(true));
					}
				}
			}
		}
	}

	/**
	 * Runs the wizard helper first and its own rules after it, so where both write the same key,
	 * such as the design flow for a non-residential element, the put made here wins. Unlike the
	 * newer rules, the wizard fields are added whatever isConversionWizard returns.
	 */
	private void updateVisibilityBeforeMC2019(HashMap<IElementAttributes, Visibility> visibilityMap) {
		//Conversion Wizard
		visibilityOfFieldsUsedInConversionWizard(visibilityMap);

		// Everything below needs heat recovery on the linked system. Without it, only the wizard
		// helper could have set fields, and that helper checks the same flag.
		if (ventilationSystemReference.getAttributeBooleanValue(ElementAttributesExtend.HAS_VENTILATION_RECUPERATION)) {
			// Vms
			visibilityMap.put(ElementAttributes.VENTILATOR_HAS_MECHANICAL_INSUFLATION, convertBooleanToVisibleAndMandatory_Editable(true, !flowLocationService.isVLDefaultReportVentilationCalculation()));

			// Like the supply toggle, this one becomes non-editable when the service reports the
			// VL default ventilation calculation.
			visibilityMap.put(ElementAttributes.VENTILATOR_HAS_MECHANICAL_EXTRACTION, convertBooleanToVisibleAndMandatory_Editable(true, !flowLocationService.isVLDefaultReportVentilationCalculation()));

			// Design / Measured
			final boolean hasMechanicalInsufflation = entity.getAttributeBooleanValue(ElementAttributes.VENTILATOR_HAS_MECHANICAL_INSUFLATION);
			// Each direction picks one value field: the nominal setpoint under automatic
			// adaptation, otherwise the measured value for residential elements, otherwise the
			// design flow.
			if (hasMechanicalInsufflation) { // insufflation
				if (entity.getAttributeBooleanValue(ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_IN)) {
					visibilityMap.put(ElementAttributes.LOCATION_VSUPPLY_SETPOINT_NOM, Visibility.VISIBLE_AND_MANDATORY);
				} else if (entity.isResidential(getContext())) {
					// Because && binds tighter than ||, the measured supply shows when it is
					// marked known, or when XML export, Systems 2017 and V_MES_CONNU all hold.
					if (entity.getAttributeBooleanValue(ElementAttributes.V_MES_INSUFFL_CONNU) || hasServiceOption(ServiceOptions.XML_EXPORT)
							&& VersionDependantValues.getInstance().isSystems2017() && entity.getAttributeBooleanValue(ElementAttributesExtend.V_MES_CONNU))
						visibilityMap.put(ElementAttributes.V_MES_INSUFFL, Visibility.VISIBLE_AND_MANDATORY);
				} else {
					visibilityMap.put(ElementAttributes.LOCATION_VSUPPLY_DESIGN, Visibility.VISIBLE_AND_MANDATORY);
				}
			}
			final boolean hasMechanicalExtraction = entity.getAttributeBooleanValue(ElementAttributes.VENTILATOR_HAS_MECHANICAL_EXTRACTION);
			if (hasMechanicalExtraction) { // extraction
				if (entity.getAttributeBooleanValue(ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_OUT)) {
					visibilityMap.put(ElementAttributes.LOCATION_VEXTR_SETPOINT_NOM, Visibility.VISIBLE_AND_MANDATORY);
				} else if (entity.isResidential(getContext())) {
					// Same grouping as for supply: the known-extraction flag alone, or the full
					// XML export case.
					if (entity.getAttributeBooleanValue(ElementAttributes.V_MES_EXTR_CONNU) || hasServiceOption(ServiceOptions.XML_EXPORT)
							&& VersionDependantValues.getInstance().isSystems2017() && entity.getAttributeBooleanValue(ElementAttributesExtend.V_MES_CONNU))
						visibilityMap.put(ElementAttributes.V_MES_EXTRACT, Visibility.VISIBLE_AND_MANDATORY);
				} else {
					visibilityMap.put(ElementAttributes.LOCATION_VEXTR_DESIGN, Visibility.VISIBLE_AND_MANDATORY);
				}
			}

			// Heat recovery
			if (hasMechanicalInsufflation && hasMechanicalExtraction) {
				// The heat recovery fields need both mechanical supply and mechanical extraction.
				visibilityMap.put(ElementAttributes.VENTILATOR_AIR_FLOW_IS_PREHEATED, convertBooleanToVisibleAndMandatory(true)); // preHeated?

				// A null exchanger counts as not EPBD here too.
				final boolean isEPBD = heatExchanger != null && heatExchanger.isEPBD();
				visibilityMap.put(ElementAttributesExtend.HEAT_EXCHANGER_USED_BY_MULTIPLE_VZ, convertBooleanToVisibleAndMandatory(isEPBD)); // HEAT_EXCHANGER_USED_BY_MULTIPLE_VZ

				if (entity.getAttributeBooleanValue(ElementAttributesExtend.HEAT_EXCHANGER_USED_BY_MULTIPLE_VZ) && isEPBD) { // HEAT_EXCHANGER_USED_BY_MULTIPLE_VZ
					visibilityMap.put(ElementAttributesExtend.HEAT_EXCHANGER_TOTAL_IN, convertBooleanToVisibleAndMandatory(true));
					visibilityMap.put(ElementAttributesExtend.HEAT_EXCHANGER_TOTAL_OUT, convertBooleanToVisibleAndMandatory(true));
				}

				if (entity.getAttributeBooleanValue(ElementAttributes.VENTILATOR_AIR_FLOW_IS_PREHEATED)) {
					// The bypass and its exclusion field are passed !isEPBD as the second
					// argument, so an EPBD exchanger locks both. The exclusion field appears only
					// once the bypass is set.
					visibilityMap.put(ElementAttributes.VENTILATOR_HAS_A_BYPASS, convertBooleanToVisibleAndMandatory_Editable(true, !isEPBD)); // VENTILATOR_HAS_A_BYPASS

					if (entity.getAttributeBooleanValue(ElementAttributes.VENTILATOR_HAS_A_BYPASS)) {
						visibilityMap.put(ElementAttributes.VENTILATOR_TRAVERSEE_TOTALEMENT_EXCLUE,
								convertBooleanToVisibleAndMandatory_Editable(true, !isEPBD));
					}
				}
			}
		}
	}

	/**
	 * Adds the fields the conversion wizard needs, per direction, and only when the system has
	 * heat recovery. Automatic adaptation is editable only when the service is not on the VL
	 * default calculation and the exchanger is absent or not EPBD, so an EPBD exchanger locks it
	 * even outside the VL default. The design flow check uses isResidential() without a context,
	 * while the known-measurement flag uses isResidential(getContext()) and also requires
	 * automatic adaptation to be off.
	 */
	private void visibilityOfFieldsUsedInConversionWizard(HashMap<IElementAttributes, Visibility> visibilityMap) {
		if (ventilationSystemReference.getAttributeBooleanValue(ElementAttributesExtend.HAS_VENTILATION_RECUPERATION)) {
			// Design / Measured
			final boolean hasMechanicalInsufflation = entity.getAttributeBooleanValue(ElementAttributes.VENTILATOR_HAS_MECHANICAL_INSUFLATION);
			if (hasMechanicalInsufflation) { // insufflation
				visibilityMap.put(ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_IN,
						convertBooleanToVisibleAndMandatory_Editable(true, !flowLocationService.isVLDefaultReportVentilationCalculation() && (heatExchanger == null || !heatExchanger.isEPBD())));

				if (!entity.isResidential()) {
					visibilityMap.put(ElementAttributes.LOCATION_VSUPPLY_DESIGN, convertBooleanToVisible_Editable(true, false));
				}

				if (!entity.getAttributeBooleanValue(ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_IN) && entity.isResidential(getContext())) {
					visibilityMap.put(ElementAttributes.V_MES_INSUFFL_CONNU, convertBooleanToVisibleAndMandatory_Editable(true, !flowLocationService.isVLDefaultReportVentilationCalculation()));
				}
			}

			final boolean hasMechanicalExtraction = entity.getAttributeBooleanValue(ElementAttributes.VENTILATOR_HAS_MECHANICAL_EXTRACTION);
			if (hasMechanicalExtraction) { // extraction
				visibilityMap.put(ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_OUT,
						convertBooleanToVisibleAndMandatory_Editable(true, !flowLocationService.isVLDefaultReportVentilationCalculation() && (heatExchanger == null || !heatExchanger.isEPBD())));

				if (!entity.isResidential()) {
					visibilityMap.put(ElementAttributes.LOCATION_VEXTR_DESIGN, convertBooleanToVisible_Editable(true, false));
				}

				if (!entity.getAttributeBooleanValue(ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_OUT) && entity.isResidential(getContext())) {
					visibilityMap.put(ElementAttributes.V_MES_EXTR_CONNU, convertBooleanToVisibleAndMandatory_Editable(true, !flowLocationService.isVLDefaultReportVentilationCalculation()));
				}
			}
		}
	}

	/**
	 * Lists the 23 attributes this class manages and hands them, with an empty map, to
	 * hideAllKeys. The returned map is the baseline that every rule overwrites with put.
	 */
	private HashMap<IElementAttributes, Visibility> hideAll() {
		List<IElementAttributes> allAttributes = new ArrayList<>(Arrays.asList(ElementAttributes.VENTILATOR_HAS_MECHANICAL_INSUFLATION, ElementAttributes.VENTILATOR_HAS_MECHANICAL_EXTRACTION, ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_IN,
				ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_OUT, ElementAttributes.V_MES_INSUFFL_CONNU, ElementAttributes.V_MES_INSUFFL, ElementAttributes.LOCATION_VSUPPLY_DESIGN, ElementAttributes.LOCATION_VSUPPLY_SETPOINT_NOM, ElementAttributes.V_MES_EXTR_CONNU,
				ElementAttributes.V_MES_EXTRACT, ElementAttributes.LOCATION_VEXTR_DESIGN, ElementAttributes.LOCATION_VEXTR_SETPOINT_NOM, ElementAttributes.VENTILATOR_AIR_FLOW_IS_PREHEATED, ElementAttributes.VENTILATOR_HAS_A_BYPASS, ElementAttributes.VENTILATOR_TRAVERSEE_TOTALEMENT_EXCLUE,
				ElementAttributesExtend.HEAT_EXCHANGER_USED_BY_MULTIPLE_VZ, ElementAttributesExtend.HEAT_EXCHANGER_TOTAL_IN, ElementAttributesExtend.HEAT_EXCHANGER_TOTAL_OUT, ElementAttributesExtend.HEAT_EXCHANGER_ADDITIONAL_IN, ElementAttributesExtend.HEAT_EXCHANGER_ADDITIONAL_OUT, ElementAttributesExtend.V_MES_CONNU,
				ElementAttributesExtend.AUTOMATIC_REGULATION, ElementAttributesExtend.TYPE_OF_FLOWLOCATION_DESTINATION));

		return hideAllKeys(new HashMap<>(), allAttributes);
	}

	@Override
	protected Map<String, Visibility> constructVisibilityMapFields(FlowLocation element) {
		HashMap<String, Visibility> visibilityMap = new HashMap<>();

		// The name field depends only on the version, with no XML export check, unlike the
		// attribute rules.
		visibilityMap.put("name", VersionDependantValues.getInstance().isEqualOrAfterMC2019() ? Visibility.VISIBLE_AND_MANDATORY : Visibility.NOT_VISIBLE);

		// Without a ventilation system reference, no wizard field is shown.
		// Unlike the attribute map, there is no early return.
		if (isConversionWizard() && ventilationSystemReference != null && ventilationSystemReference.getAttributeBooleanValue(ElementAttributesExtend.HAS_VENTILATION_RECUPERATION)) {

			// Uses the same direction split as the wizard helper: supply adds the dry spaces link
			// and supply conception, extraction adds the wet spaces link and extract conception,
			// and both pairs appear when both are set.
			final boolean hasMechanicalInsufflation = entity.getAttributeBooleanValue(ElementAttributes.VENTILATOR_HAS_MECHANICAL_INSUFLATION);
			if (hasMechanicalInsufflation) { // insufflation
				visibilityMap.put("registeredPENDrySpacesLink", convertBooleanToVisibleAndMandatory(true));
				visibilityMap.put("HYGIENIC_VENTILATION_SUPPLY_CONCEPTION", convertBooleanToVisibleAndMandatory(true));

			}

			final boolean hasMechanicalExtraction = entity.getAttributeBooleanValue(ElementAttributes.VENTILATOR_HAS_MECHANICAL_EXTRACTION);
			if (hasMechanicalExtraction) { // extraction
				visibilityMap.put("registeredPENWetSpacesLink", convertBooleanToVisibleAndMandatory(true));
				visibilityMap.put("HYGIENIC_VENTILATION_EXTRACT_CONCEPTION", convertBooleanToVisibleAndMandatory(true));
			}
		}

		return visibilityMap;
	}

}
