/*
 * Decides, for a ventilator, which attribute keys and named fields the editor shows, requires,
 * disables or locks. constructVisibilityMapKeys starts from the map hideAll builds over a fixed
 * key list, then overwrites entries. Those entries depend on whether this is a library definition,
 * the regulation flags of the VersionDependantValues singleton, the residential or non-residential
 * kind, and values read from the ventilator and its ventilation system. The helpers
 * addHeatingAttributes, addVentilationAttributes, isSharedInProject and isDetailedCalculationType
 * supply mode-specific entries and editable flags. constructVisibilityMapFields applies the same
 * inputs to the "name" and "energeticSectorDebit" fields.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.IVentilationSystem;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.services.VentilationSystemService;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VentilatorAttributeDependency<U extends Ventilator> extends AttributeDependency<Ventilator> {

	public VentilatorAttributeDependency(Ventilator entity, EditorContext... context) {
		super(entity, context);
	}

	/**
	 * Later puts replace earlier ones for the same key, so block order matters. For example, a
	 * PERPEN ventilator runs both the residential block and the non-residential block, and
	 * VENTILATOR_MAX_POWER set in the mode switch is then overwritten by the value based on
	 * isPenCalculationDetailed.
	 */
	@Override
	protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(Ventilator entity) {
		HashMap<IElementAttributes, Visibility> showAttr = hideAll();

		// Library definitions get only these entries: EPBD ventilators show a mandatory
		// classification and a disabled max power, while others show max power and regulation type
		// as mandatory.
		if (this.isLibraryDefinition()) {
			if (entity.isEPBD()) {
				showAttr.put(ElementAttributes.VENTILATOR_CLASSIFICATION, Visibility.VISIBLE_AND_MANDATORY);
				showAttr.put(ElementAttributes.VENTILATOR_MAX_POWER, Visibility.DISABLED);
			} else {
				showAttr.put(ElementAttributes.VENTILATOR_MAX_POWER, Visibility.VISIBLE_AND_MANDATORY);
				showAttr.put(ElementAttributes.VENTILATOR_REGULATION_TYPE, Visibility.VISIBLE_AND_MANDATORY);
			}
		} else {

			IVentilationSystem ventSys = entity.getVentilationSystemReference();
			VentilationSystemService ventSysService = new VentilationSystemService(ventSys, getContext());

			// Needs a non-residential ventilator under PEN 2017 that is either not shared or under
			// Systems2017. The supply/extract and external/recycled keys appear only when the
			// system's CALCULATION_TYPE is DETAILED_CALCUL.
			if ((!this.entity.isShared() || VersionDependantValues.getInstance().isSystems2017())
					&& this.entity.isNonResidential(this.getContext())
					&& VersionDependantValues.getInstance().isPEN2017()) {
				// In PEN 2017: add the detailed ventilating attributes when the system calculation is detailed
				IVentilationSystem vs = entity.getVentilationSystemReference();
				IElementAttributes type = vs.getAttributeValue(ElementAttributes.CALCULATION_TYPE, ElementAttributes.class);
				if(type == ElementAttributes.DETAILED_CALCUL) {
					showAttr.put(ElementAttributesExtend.VENTILATOR_SUPPLY_EXTRACT, Visibility.VISIBLE_AND_MANDATORY);
					showAttr.put(ElementAttributesExtend.VENTILATOR_EXTERNAL_RECYCLED, Visibility.VISIBLE_AND_MANDATORY);
				}
			}

			// Computed once and reused below to lock most fields for a project ventilator typed as
			// shared.
			boolean isSharedInProject = isSharedInProject();

			if (VersionDependantValues.getInstance().isPER2016()) {
				// && binds tighter than ||, so this is (not Systems2017 and shared) or the system
				// service reports the ventilator list as visible.
				boolean isVentilatorsVisible = 
						!VersionDependantValues.getInstance().isSystems2017() && entity.isShared()
						|| ventSysService.isVentilatorListVisible();	

				if (entity.isResidential(this.getContext()) || entity.isPERPEN(this.getContext())) {  // CMR&TE 2016 or PEN 2017 Residential
					IElementAttributes requiredVentilatorMode = 
							entity.getAttributeValue(ElementAttributesExtend.VENTILATOR_MODE, IElementAttributes.class);

					IElementAttributes requiredVentilatorCalculationType = getEntity().getAttributeValue(
							ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE,
							IElementAttributes.class);
					
					// Before Systems2017, calculation type visibility comes from
					// entity.isShared(), and VENTILATOR_TYPES, when the list is visible, is
					// editable only for a non-shared entity.
					if(!VersionDependantValues.getInstance().isSystems2017()) {
						// On modele, all input are editable, except in the case of shared ventilator.
						showAttr.put(ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE, 					convertBooleanToVisibleAndMandatory(entity.isShared()));
						if(isVentilatorsVisible) {
							showAttr.put(ElementAttributesExtend.VENTILATOR_TYPES,								convertBooleanToVisibleAndMandatory_Editable(true, !entity.isShared()));   
						}
					}			
					
					if(isVentilatorsVisible) {
						// Max power stays editable only when the ventilator is neither shared in
						// project nor EPBD, while mode and hot-air power only need it not to be
						// shared in project.
						if(isDetailedCalculationType()) {
							showAttr.put(ElementAttributesExtend.VENTILATOR_MODE, 								convertBooleanToVisibleAndMandatory_Editable(true, !isSharedInProject));
							// A null mode skips the switch, since calling
							// getElementAttributesExtend on null would throw.
							if(requiredVentilatorMode != null)
								switch (requiredVentilatorMode.getElementAttributesExtend()) {
								case VENTILATOR_MODE_ONLY_HEATING:
								case VENTILATOR_MODE_HEATING_AND_VENTILATION:
									showAttr.put(ElementAttributes.VENTILATOR_MAX_POWER, 						convertBooleanToVisibleAndMandatory_Editable(true, !isSharedInProject && !entity.isEPBD()));
									showAttr.put(ElementAttributes.VENTILATOR_POWER_AIR_CHAUD, 					convertBooleanToVisibleAndMandatory_Editable(true, !isSharedInProject));
									break;
								case VENTILATOR_MODE_VENTILATION:
									// In ventilation-only mode, max power appears only for the
									// installed calculation type, not the measured one.
									if(requiredVentilatorCalculationType == ElementAttributesExtend.VENTILATOR_DETAILED_INSTALLED)
										showAttr.put(ElementAttributes.VENTILATOR_MAX_POWER, 					convertBooleanToVisibleAndMandatory_Editable(true, !isSharedInProject && !entity.isEPBD()));
									break;
								default:
								}									 
						}
						// Runs whenever the list is visible, even when the calculation type is not
						// detailed. The heating-and-ventilation mode calls both helpers.
						if(requiredVentilatorMode != null)
							switch (requiredVentilatorMode.getElementAttributesExtend()) {					
							
							case VENTILATOR_MODE_ONLY_HEATING:
								addHeatingAttributes(showAttr);																				
								break;
								
							case VENTILATOR_MODE_HEATING_AND_VENTILATION:
								addVentilationAttributes(showAttr);			
								addHeatingAttributes(showAttr);															
								break;
	
							case VENTILATOR_MODE_VENTILATION:
								addVentilationAttributes(showAttr);																								
								break;
								
							default:
									
							}								
					}
				}
				// A non-residential ventilator gets a mandatory regulation type. A PERPEN
				// ventilator that is not non-residential passes false to the converter.
				if(entity.isNonResidential(this.getContext()) 
				|| entity.isPERPEN(this.getContext())) { // Non Residential
					if(isVentilatorsVisible) {    	
						showAttr.put(ElementAttributes.VENTILATOR_REGULATION_TYPE, 							convertBooleanToVisibleAndMandatory(entity.isNonResidential(this.getContext()))); // Always editable.

						// Read from the system's CALCULATION_TYPE. Its result decides whether max
						// power is shown here, replacing any value the residential block set.
						boolean isPenCalculationDetailed
							= ventSys.getAttributeValue(ElementAttributes.CALCULATION_TYPE, ElementAttributes.class) == ElementAttributes.DETAILED_CALCUL;

						showAttr.put(ElementAttributes.VENTILATOR_MAX_POWER, 								convertBooleanToVisibleAndMandatory_Editable(isPenCalculationDetailed, !isSharedInProject && !entity.isEPBD()));
					}  
				}
			} else {
				// CMR&TE	2012 / 2015
				showAttr.put(ElementAttributes.VENTILATOR_MAX_POWER, 											convertBooleanToVisibleAndMandatory_Editable(true, !isSharedInProject && !entity.isEPBD()));
		
				// Before PER 2016, max power is always shown, and the residential and
				// non-residential rules apply only when the system lists ventilators.
				if(ventSysService.isVentilatorListVisible()) {
					if(entity.isResidential(this.getContext())) {
						// Residential hot-air fields need the heating electric-power type to be
						// visible and set to the detailed method.
						if(ventSysService.isChauffageCalculElectricPowerTypeVisible() &&
								ventSys.getAttributeValue(ElementAttributes.VENTILATION_CHAUFFAGE_CALCUL_ELECTRIC_POWER_TYPE_)
									== ElementAttributes.VC_DETAILLED_METHOD_CALCUL_ELECTRIC_POWER) {							
							// A none or natural system shows only the hot-air power.
							if(ventSys.isNoneOrNatural()) {										
								showAttr.put(ElementAttributes.VENTILATOR_POWER_AIR_CHAUD, 							convertBooleanToVisibleAndMandatory_Editable(true, !isSharedInProject));									
							} else {
								boolean isDetailedCalculationForVentilation = 
										ventSysService.isVolontaireCalculElectricPowerTypeVisible() &&
										ventSys.getAttributeValue(ElementAttributes.VENTILATION_VOLONTAIRE_CALCUL_ELECTRIC_POWER_TYPE_) 
											== ElementAttributes.VV_DETAILLED_METHOD_CALCUL_ELECTRIC_POWER;

								// HEATS_AIR is editable only when ventilation uses the detailed
								// method.
								showAttr.put(ElementAttributes.VENTILATOR_HEATS_AIR, 									convertBooleanToVisibleAndMandatory_Editable(true, isDetailedCalculationForVentilation));

								// Without the detailed ventilation method, voluntary ventilation
								// and hot-air power are always shown. With it, they appear only
								// when the ventilator heats air.
								if((isDetailedCalculationForVentilation == false) || getBooleanValue(entity, ElementAttributes.VENTILATOR_HEATS_AIR)) {
									showAttr.put(ElementAttributes.VENTILATOR_HAS_VOLUNTEER_VENTILATION, 					Visibility.VISIBLE_AND_MANDATORY);
									showAttr.put(ElementAttributes.VENTILATOR_POWER_AIR_CHAUD, 								convertBooleanToVisibleAndMandatory_Editable(true, !isSharedInProject));
								}
							}
						}
					} else if(entity.isNonResidential(this.getContext())) {
						showAttr.put(ElementAttributes.VENTILATOR_REGULATION_TYPE,									Visibility.VISIBLE_AND_MANDATORY);
					}
				}
			}
		}

		return showAttr;
	}
	
	/**
	 * True when the entity itself is not shared but its VENTILATOR_TYPES value is
	 * VENTILATOR_SHARED. For example, isShared() false with type VENTILATOR_SHARED gives true,
	 * which turns the editable flags passed by callers to false.
	 */
	private boolean isSharedInProject() {
		return !getEntity().isShared() && // Shared-ventilator in library cannot have one field editable
				getEntity().getAttributeValue(ElementAttributesExtend.VENTILATOR_TYPES,IElementAttributes.class)	== ElementAttributesExtend.VENTILATOR_SHARED;
	}

	/**
	 * HEAT_OTHERS_VOLUMES appears only for a VENTILATOR_SHARED type. OTHERS_VOLUMES also needs
	 * HEAT_OTHERS_VOLUMES to be true, and the null check prevents the unboxing in == true from
	 * throwing. Both are locked when the ventilator is shared in project.
	 */
	private void addHeatingAttributes(HashMap<IElementAttributes, Visibility> showAttr) {
		Ventilator v = getEntity();
		// If on mode chauffage and ventilation or chauffage only,
		// this attribute "Echange de chaleur avec d'autres volumes ?" is displayed.
		showAttr.put(ElementAttributesExtend.HEAT_OTHERS_VOLUMES, 									convertBooleanToVisibleAndMandatory_Editable(v.getAttributeValue(ElementAttributesExtend.VENTILATOR_TYPES,IElementAttributes.class) 
				== ElementAttributesExtend.VENTILATOR_SHARED, !isSharedInProject()));

		// if on mode chauffage, shared
		// and "Echange de chaleur avec d'autres volumes ?" is Oui
		// Show "Volumes échangeurs en communs"
		showAttr.put(ElementAttributesExtend.OTHERS_VOLUMES,
				convertBooleanToVisibleAndMandatory_Editable(
						(v.getAttributeValue(ElementAttributesExtend.VENTILATOR_TYPES,IElementAttributes.class) 
								== ElementAttributesExtend.VENTILATOR_SHARED)
						&& (v.getAttributeValue(ElementAttributesExtend.HEAT_OTHERS_VOLUMES,Boolean.class) != null)
						&& (v.getAttributeValue(ElementAttributesExtend.HEAT_OTHERS_VOLUMES,Boolean.class) == true),
						!isSharedInProject()));
	}

	/**
	 * The PER 2016 ventilation power is shown only for the DETAILED_MEASURED calculation type,
	 * while regulation strategy and speed regulation are always shown. All three are locked when
	 * the ventilator is shared in project.
	 */
	private void addVentilationAttributes(HashMap<IElementAttributes, Visibility> showAttr) {
		showAttr.put(ElementAttributesExtend.VENTILATOR_POWER_PER2016_VENTILATION, 						
				convertBooleanToVisibleAndMandatory_Editable(
						getEntity().getAttributeValue(ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE,IElementAttributes.class) 
								== ElementAttributesExtend.VENTILATOR_DETAILED_MEASURED, !isSharedInProject()));        			

		showAttr.put(ElementAttributesExtend.VENTILATOR_REGULATION_STRATEGY, 							
				convertBooleanToVisibleAndMandatory_Editable(true, !isSharedInProject()));

		showAttr.put(ElementAttributesExtend.VENTILATOR_VITESSE_REGULATION, 							
				convertBooleanToVisibleAndMandatory_Editable(true, !isSharedInProject()));
    }     	

	
	/**
	 * "name" stays NOT_VISIBLE for library definitions and, before the 2019 regulation, for
	 * project ventilators too. From 2019 on, it is disabled under the same test isSharedInProject
	 * uses and is mandatory otherwise.
	 */
	@Override
	protected Map<String, Visibility> constructVisibilityMapFields(Ventilator entity) {
		HashMap<String, Visibility> showField = new HashMap<>();

		showField.put("name", Visibility.NOT_VISIBLE);
		if (!this.isLibraryDefinition()) {
			
			if(VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2019()) {
				boolean isEntityShared = this.entity.getAttributeValue(ElementAttributesExtend.VENTILATOR_TYPES,IElementAttributes.class) == ElementAttributesExtend.VENTILATOR_SHARED;
				showField.put("name", (!entity.isShared() && isEntityShared)	? Visibility.DISABLED : Visibility.VISIBLE_AND_MANDATORY);
			}
			
			IVentilationSystem ventSys = entity.getVentilationSystemReference();

			// Hidden by default, and only the branches below can show it.
			showField.put("energeticSectorDebit", Visibility.NOT_VISIBLE);

			if(VersionDependantValues.getInstance().isPER2016()) { 
				IElementAttributes requiredVentilatorMode = entity.getAttributeValue(ElementAttributesExtend.VENTILATOR_MODE, IElementAttributes.class);

				// Under PER 2016, shown only for the two heating modes; a null mode keeps it
				// hidden.
				if(requiredVentilatorMode == ElementAttributesExtend.VENTILATOR_MODE_ONLY_HEATING
						|| requiredVentilatorMode == ElementAttributesExtend.VENTILATOR_MODE_HEATING_AND_VENTILATION) {
					showField.put("energeticSectorDebit", Visibility.VISIBLE_AND_MANDATORY);
				}		
			} else {
				boolean typeNoneOrA = ventSys.isNoneOrNatural();

				boolean ventVolont = ventSys.getAttributeBooleanValue(ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_VOLUNTARY_VENTILATION) &&
						(ventSys.getAttributeValue(ElementAttributes.VENTILATION_VOLONTAIRE_CALCUL_ELECTRIC_POWER_TYPE_) 
								== ElementAttributes.VV_DETAILLED_METHOD_CALCUL_ELECTRIC_POWER);

				// Heating needs at least one heating ventilator and the detailed heating
				// electric-power method.
				boolean heating = ventSys.getAttributeBooleanValue(ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_HEATING) &&
						(ventSys.getAttributeValue(ElementAttributes.VENTILATION_CHAUFFAGE_CALCUL_ELECTRIC_POWER_TYPE_) 
								== ElementAttributes.VC_DETAILLED_METHOD_CALCUL_ELECTRIC_POWER);							

				if(heating) {
					// With a mechanical system and detailed voluntary ventilation, the field needs
					// HEATS_AIR true, and Boolean.TRUE.equals treats null as false. Otherwise
					// heating alone shows it.
					if (!typeNoneOrA && ventVolont) {							
						if(Boolean.TRUE.equals(entity.getAttributeValue(ElementAttributes.VENTILATOR_HEATS_AIR,Boolean.class))) {
							showField.put("energeticSectorDebit", Visibility.VISIBLE_AND_MANDATORY);
						} 
					} else {
						showField.put("energeticSectorDebit", Visibility.VISIBLE_AND_MANDATORY);
					}
				}
			}
		}
		
		return showField;
	}   	
    
	/**
	 * Fifteen keys are passed to hideAllKeys. Keys such as VENTILATOR_CLASSIFICATION or the
	 * supply/extract key get an entry only when a rule puts one.
	 */
	private HashMap<IElementAttributes, Visibility> hideAll() {	
		
		List<IElementAttributes> allAttributes = new ArrayList<>(Arrays.asList(ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE,	// 0
				ElementAttributes.VENTILATOR_MAX_POWER_ALIM,	// 1
				ElementAttributes.VENTILATOR_MAX_POWER_EXTRACT,	// 2
				ElementAttributes.VENTILATOR_MAX_POWER,	// 3
				ElementAttributes.VENTILATOR_REGULATION_TYPE,	// 4
				ElementAttributes.VENTILATOR_HEATS_AIR,	// 5
				ElementAttributes.VENTILATOR_HAS_VOLUNTEER_VENTILATION,	// 6
				ElementAttributes.VENTILATOR_POWER_AIR_CHAUD, // 7
				ElementAttributesExtend.VENTILATOR_TYPES,	// 8
				ElementAttributesExtend.VENTILATOR_MODE,	// 9
				ElementAttributesExtend.VENTILATOR_POWER_PER2016_VENTILATION,	// 10
				ElementAttributesExtend.VENTILATOR_REGULATION_STRATEGY,	// 11
				ElementAttributesExtend.VENTILATOR_VITESSE_REGULATION,	// 12
				ElementAttributesExtend.HEAT_OTHERS_VOLUMES, // 13
				ElementAttributesExtend.OTHERS_VOLUMES
				));

		
        return hideAllKeys(new HashMap<IElementAttributes, Visibility>(), allAttributes);
	}
    
    
	/**
	 * A shared ventilator before Systems2017 counts as detailed whatever its stored value.
	 * Otherwise only DETAILED_MEASURED or DETAILED_INSTALLED do, and null or any other value gives
	 * false.
	 */
	private boolean isDetailedCalculationType() {
		if(getEntity().isShared() && !VersionDependantValues.getInstance().isSystems2017())
			return true;
		
		IElementAttributes requiredVentilatorCalculationType = getEntity().getAttributeValue(ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE,IElementAttributes.class);
		if(requiredVentilatorCalculationType != null)
			switch (requiredVentilatorCalculationType.getElementAttributesExtend()) {
			case VENTILATOR_DETAILED_MEASURED:
			case VENTILATOR_DETAILED_INSTALLED :
				return true;
			default:
				return false;		
		}		
		return false;
	}



	/**
	 * @param field: field in the ventilator model
	 * @return: true if the field is editable for an EPBD entity
	 */
	@Override
	protected boolean isEditableForEpbd(String field) {
		// Only "name" is editable for an EPBD ventilator, and a null field would throw on equals.
		return field.equals("name");
	}
}
