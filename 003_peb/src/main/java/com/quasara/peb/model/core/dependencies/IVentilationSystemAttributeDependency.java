/*
 * Decides which ventilator attributes of a ventilation system are shown, mandatory or editable on
 * the auxiliary ventilation tab. getAuxiliaryVentilationTabAttributes first marks the full set
 * from getAttributesForIVentilationSystem as hidden. It then overwrites entries according to the
 * system's residential or PER/PEN status, its ventilation type, answers already given on the
 * system and the active regulation version. Subclasses supply hasVentilatorsVisible, which gates
 * only the PER 2016 rules.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.IVentilationSystem;
import com.quasara.peb.model.services.VentilationSystemService;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.HashMap;

public abstract class IVentilationSystemAttributeDependency<U extends IVentilationSystem>
		extends AttributeDependency<U> {

	protected IVentilationSystemAttributeDependency(U element, com.quasara.peb.model.core.EditorContext... context) {
		super(element, context);
	}

	/**
	 * Builds a fresh map on each call, and each later put replaces the hidden entry for its key.
	 * Example: a non-residential system with ventilators, a type where isDouble holds and a
	 * simplified CALCULATION_TYPE gets CALCULATION_TYPE and VENTILATOR_AIR_FLOW_IS_PRECOOLED
	 * visible and mandatory.
	 */
	protected HashMap<IElementAttributes, Visibility> getAuxiliaryVentilationTabAttributes() {
		HashMap<IElementAttributes, Visibility> hashMapAttributes = new HashMap<IElementAttributes, Visibility>();
		IVentilationSystem ventilationSyst = (IVentilationSystem) getEntity();

		// Hide all fields by default
		hideAllKeys(hashMapAttributes, IVentilationSystemAttributeDependency.getAttributesForIVentilationSystem());
	    // Read once and reused by every isDouble, isSimpleInsuflation and isSimpleExtraction check
	    // below; the else branch separately tests it for null.
	    ElementAttributes ventilationType  = ventilationSyst.getAttributeValue(ElementAttributes.VENTILATION_TYPE,
    				ElementAttributes.class);
	    // Runs whatever the regulation version, before the version-specific rules, and requires
	    // the ventilators flag.
	    if (ventilationSyst.getAttributeBooleanValue(ElementAttributesExtend.HAS_VENTILATORS)) {
	    	if (ventilationSyst.isNonResidential(getContext()) || ventilationSyst.isPERPEN(getContext())) {

	    		// The calculation method is asked only when the type is neither none nor natural.
	    		if (!ventilationSyst.isNoneOrNatural()) {
	    			hashMapAttributes.put(ElementAttributes.CALCULATION_TYPE, Visibility.VISIBLE_AND_MANDATORY);
	    		}

	    		// Compares by identity with the enum constant, so an unset value counts as not
	    		// simplified and leaves the precooled flag hidden.
	    		if (((IVentilationSystem) entity).getAttributeValue(ElementAttributes.CALCULATION_TYPE) == ElementAttributes.SIMPLIFIED_CALCUL) {
	    			if (SystemServices.isSimpleInsuflation(ventilationType) || SystemServices.isDouble(ventilationType)) {
	    				hashMapAttributes.put(ElementAttributes.VENTILATOR_AIR_FLOW_IS_PRECOOLED, Visibility.VISIBLE_AND_MANDATORY);
	    			}
	    		}
	    	}
	    }

		// Exactly one of two rule sets follows: the PER 2016 one, or the else branch for
		// residential systems with ventilators under other versions.
		if (VersionDependantValues.getInstance().isPER2016()) { // PER 2016 de ventilation
			// hasVentilatorsVisible comes from the subclass, so the same system can yield
			// different maps depending on which dependency evaluates it.
			if (hasVentilatorsVisible() && ventilationSyst.getAttributeBooleanValue(ElementAttributesExtend.HAS_VENTILATORS)) {

				// A PER/PEN system passes both this test and the one at the top, so it may get
				// fields from both blocks.
				if (ventilationSyst.isResidential(getContext()) || ventilationSyst.isPERPEN(getContext())) {

					hashMapAttributes.put(ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE,
							Visibility.VISIBLE_AND_MANDATORY);

					// Only the simplified ventilator calculation opens the voluntary and heating
					// questions; any other value, including none, leaves them hidden.
					if (ventilationSyst.getAttributeValue(ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE,
							IElementAttributes.class) == ElementAttributesExtend.VENTILATOR_SIMPLIFIED_CALCUL) {

						// A new service is built for this one question; the voluntary-ventilation
						// answer stays visible but is locked once any ventilator is linked with a
						// heat exchanger.
						boolean atLeastOneVentilatorEditable = !new VentilationSystemService((IVentilationSystem) this.getEntity(),
								getContext()).isAtLeastOneVentilatorLinkedWithHeatExchanger();

						// ventilation volontaire
						hashMapAttributes.put(ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_VOLUNTARY_VENTILATION,
								convertBooleanToVisibleAndMandatory_Editable(true, atLeastOneVentilatorEditable));

						if (ventilationSyst.getAttributeBooleanValue(ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_VOLUNTARY_VENTILATION)) {

							// From MC2019 on the flag passed is false, so the current type is not
							// made visible and mandatory.
							hashMapAttributes.put(ElementAttributes.VENTILATOR_CURRENT_TYPE,
									this.convertBooleanToVisibleAndMandatory(!VersionDependantValues.getInstance().isEqualOrAfterMC2019()));

							// The heat-source question applies only to types where isDouble or
							// isSimpleExtraction holds.
							if (SystemServices.isDouble(ventilationType) || SystemServices.isSimpleExtraction(ventilationType)) {
								hashMapAttributes.put(ElementAttributes.VENTILATOR_AIR_USED_AS_HEATING_SOURCE_BY_GENERATOR,
										Visibility.VISIBLE_AND_MANDATORY);
							}
						}

						// Heating questions are skipped for non-residential systems, even a
						// PER/PEN one.
						if (!ventilationSyst.isNonResidential(getContext())) {
							// ventilation de chauffage
							hashMapAttributes.put(ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_HEATING,
									Visibility.VISIBLE_AND_MANDATORY);

							if (ventilationSyst.getAttributeBooleanValue(ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_HEATING)) {

								hashMapAttributes.put(ElementAttributesExtend.VENTILATION_CHAUFFAGE_MODE,
										Visibility.VISIBLE_AND_MANDATORY);

								hashMapAttributes.put(ElementAttributesExtend.VENTILATION_CHAUFFAGE_REGULATION_TYPE,
										Visibility.VISIBLE_AND_MANDATORY);
								hashMapAttributes.put(ElementAttributes.VENTILATOR_POWER_AIR_CHAUD_DEFAULT,
										Visibility.VISIBLE_AND_MANDATORY);


								// Heating current type and heat source appear only in the combined
								// heating-and-ventilation mode, with the same MC2019 cut-off as
								// voluntary ventilation.
								if (ventilationSyst.getAttributeValue(ElementAttributesExtend.VENTILATION_CHAUFFAGE_MODE,
										ElementAttributesExtend.class) == ElementAttributesExtend.MODE_HEATING_AND_VENTILATION) {

									hashMapAttributes.put(ElementAttributes.VENTILATOR_CURRENT_TYPE_CHAUFFAGE,
											this.convertBooleanToVisibleAndMandatory(!VersionDependantValues.getInstance().isEqualOrAfterMC2019()));

									if (SystemServices.isDouble(ventilationType) || SystemServices.isSimpleExtraction(ventilationType)) {
										hashMapAttributes.put(
												ElementAttributes.VENTILATOR_CHAUFFAGE_AIR_USED_AS_HEATING_SOURCE_BY_GENERATOR,
												Visibility.VISIBLE_AND_MANDATORY);
									}
								}
							}

						}

					}

				}
			}

		} else if (ventilationSyst.getAttributeBooleanValue(ElementAttributesExtend.HAS_VENTILATORS) && ventilationSyst.isResidential(getContext())) {


				//ventilation volontaire
			if (ventilationSyst.getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class) != null && !ventilationSyst.isNoneOrNatural()) {
				// Outside PER 2016 the voluntary question needs a chosen type that is neither none
				// nor natural; hasVentilatorsVisible is not consulted.
				hashMapAttributes.put(ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_VOLUNTARY_VENTILATION, Visibility.VISIBLE_AND_MANDATORY);

				// The system's service decides whether the electric-power method is asked; only
				// the default method leads on to current type and heat source.
				if (ventilationSyst.getService().isVolontaireCalculElectricPowerTypeVisible()) {
					hashMapAttributes.put(ElementAttributes.VENTILATION_VOLONTAIRE_CALCUL_ELECTRIC_POWER_TYPE_,
							Visibility.VISIBLE_AND_MANDATORY);

					if (ventilationSyst.getAttributeValue(ElementAttributes.VENTILATION_VOLONTAIRE_CALCUL_ELECTRIC_POWER_TYPE_,
							ElementAttributes.class) == ElementAttributes.VV_DEFAULT_METHOD_CALCUL_ELECTRIC_POWER) {
						hashMapAttributes.put(ElementAttributes.VENTILATOR_CURRENT_TYPE, Visibility.VISIBLE_AND_MANDATORY);

						if (SystemServices.isDouble(ventilationType) || SystemServices.isSimpleExtraction(ventilationType)) {
							hashMapAttributes.put(ElementAttributes.VENTILATOR_AIR_USED_AS_HEATING_SOURCE_BY_GENERATOR,
									Visibility.VISIBLE_AND_MANDATORY);
						}
					}
				}

			}

				//ventilation chauffage
			hashMapAttributes.put(ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_HEATING, Visibility.VISIBLE_AND_MANDATORY);
			// The heating question just above is set in this branch whatever the ventilation type,
			// unlike the voluntary question.
			if (ventilationSyst.getService().isChauffageCalculElectricPowerTypeVisible()) {
				hashMapAttributes.put(ElementAttributes.VENTILATION_CHAUFFAGE_CALCUL_ELECTRIC_POWER_TYPE_,
						Visibility.VISIBLE_AND_MANDATORY);

				if (ventilationSyst.getAttributeValue(ElementAttributes.VENTILATION_CHAUFFAGE_CALCUL_ELECTRIC_POWER_TYPE_,
						ElementAttributes.class) == ElementAttributes.VC_DEFAULT_METHOD_CALCUL_ELECTRIC_POWER) {
					hashMapAttributes.put(ElementAttributes.VENTILATOR_REGULATION_AUTOMATIC,
							Visibility.VISIBLE_AND_MANDATORY);

					hashMapAttributes.put(ElementAttributes.VENTILATOR_HAS_VOLUNTEER_VENTILATION_DEFAULT,
							Visibility.VISIBLE_AND_MANDATORY);

					hashMapAttributes.put(ElementAttributes.VENTILATOR_POWER_AIR_CHAUD_DEFAULT,
							Visibility.VISIBLE_AND_MANDATORY);

					// Only a yes on the voluntary-ventilation default opens the heating current
					// type; the heat-source question is further limited by isDouble or
					// isSimpleExtraction.
					if (ventilationSyst.getAttributeBooleanValue(ElementAttributes.VENTILATOR_HAS_VOLUNTEER_VENTILATION_DEFAULT)) {
						hashMapAttributes.put(ElementAttributes.VENTILATOR_CURRENT_TYPE_CHAUFFAGE,
								Visibility.VISIBLE_AND_MANDATORY);

						if (SystemServices.isDouble(ventilationType) || SystemServices.isSimpleExtraction(ventilationType)) {
							hashMapAttributes.put(ElementAttributes.VENTILATOR_CHAUFFAGE_AIR_USED_AS_HEATING_SOURCE_BY_GENERATOR,
									Visibility.VISIBLE_AND_MANDATORY);
						}
					}
				}
			}

		}
		return hashMapAttributes;
	}

	/**
	 * Returns a new array per call. Every attribute the tab method can put is listed here, so each
	 * starts hidden; an attribute added to the tab rules must be added here too to stay hidden in
	 * the other cases.
	 */
	public static IElementAttributes[] getAttributesForIVentilationSystem() {
		return new IElementAttributes[] { ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE,
				ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_HEATING,
				ElementAttributesExtend.VENTILATION_CHAUFFAGE_MODE, ElementAttributes.VENTILATOR_REGULATION_AUTOMATIC,
				ElementAttributes.VENTILATOR_HAS_VOLUNTEER_VENTILATION_DEFAULT,
				ElementAttributes.VENTILATOR_CURRENT_TYPE_CHAUFFAGE,
				ElementAttributes.VENTILATOR_CHAUFFAGE_AIR_USED_AS_HEATING_SOURCE_BY_GENERATOR,
				ElementAttributesExtend.VENTILATION_CHAUFFAGE_REGULATION_TYPE,
				ElementAttributes.VENTILATION_CHAUFFAGE_CALCUL_ELECTRIC_POWER_TYPE_,
				ElementAttributes.VENTILATOR_POWER_AIR_CHAUD_DEFAULT,
				ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_VOLUNTARY_VENTILATION,
				ElementAttributes.VENTILATION_VOLONTAIRE_CALCUL_ELECTRIC_POWER_TYPE_,
				ElementAttributes.VENTILATOR_CURRENT_TYPE,
				ElementAttributes.VENTILATOR_AIR_USED_AS_HEATING_SOURCE_BY_GENERATOR,
				ElementAttributes.VENTILATOR_AIR_FLOW_IS_PRECOOLED,
				ElementAttributes.CALCULATION_TYPE };
	}

	/**
	 * Builds a service for the current entity and context on each call and returns its answer on
	 * whether the ventilator list is shown.
	 */
	protected boolean isVentilatorsListVisible() {
		return new VentilationSystemService((IVentilationSystem) getEntity(), getContext()).isVentilatorListVisible();
	}

	/**
	 * Checked only in the PER 2016 branch of the tab method, together with the ventilators flag.
	 */
	protected abstract boolean hasVentilatorsVisible();

}
