/*
 * Builds the visibility maps for the electromobility questions of a document-elements entity. The
 * attribute map starts with every managed key hidden. Keys are then revealed according to the
 * regulation version, the declaration type and whether the building is new or under big
 * renovation, residential or non-residential, with each case handled by a private setter that
 * writes into the same map. A final pass turns mandatory keys into disabled ones when the data is
 * marked as the same as the DI. A second map keyed by field name drives two form fields.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The superclass is bound to DocumentElements, so every override here receives a DocumentElements
 * entity whatever U is.
 */
public class DocumentElementsAttributeDependency<U extends DocumentElements> extends AttributeDependency<DocumentElements> {

	/** Constructors */
	protected DocumentElementsAttributeDependency(DocumentElements entity, EditorContext... allEditorContexts) {
		super(entity, allEditorContexts);
	}
	
	/** Methods */
	@SuppressWarnings("unchecked")
	@Override
	protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(DocumentElements entity) {
		// Every later step only overwrites entries in this map. A key that no branch touches keeps
		// the NOT_VISIBLE set by hideAll.
		HashMap<IElementAttributes, Visibility> visibilityMap = hideAll();
		
		// IS_DATA_SAME_AS_DI is asked only under the 2015-or-later regulation, and only for
		// declarations that are neither initial nor simple.
		if(VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
			if (!entity.isRwDeclarationInitial() && !entity.isRwDeclarationSimple()) {
				visibilityMap.put(ElementAttributesExtend.IS_DATA_SAME_AS_DI, Visibility.VISIBLE_AND_MANDATORY);
			}	
		}
		
		if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter11March2021()) {
			Building building = entity.getBuilding();
			// Electromobility questions apply only to initial, final or provisional declarations.
			// A null building skips all four setters, leaving those keys hidden.
			boolean isRwDeclarationApplicable = (entity.isRwDeclarationInitial() || entity.isRwDeclarationFinale() || entity.isRwDeclarationProvisoire());
			if (isRwDeclarationApplicable && building != null) {
				// 11/03/2021 - 5.7.2ème.1 : nouvelle construction à destination résidentielle
				if (building.isNewBuilding() && building.isResidentialDestination()) {
					setElectromobilityVisibilityForNewAndResidential(entity, visibilityMap);
				}
				// 11/03/2021 - 5.7.2(iii).1 : bâtiment résidentiel soumis à une rénovation importante
				if (building.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RW, ElementAttributes.class) == ElementAttributes.BUILDING_RENOVATION_BIG_RW
						&& building.isResidentialDestination()) {
					setElectromobilityVisibilityForBigRenovationAndResidential(entity, visibilityMap);
				}
				// 11/03/2021 - 5.7.4ème.1 : nouvelle construction à destination non-résidentielle
				if (building.isNewBuilding() && building.isNonResidentialDestination()) {
					setElectromobilityVisibilityForNewAndNonResidential(entity, visibilityMap);
				}
				// 11/03/2021 - 5.7.5(iii).1 : bâtiment non-résidentiel soumis à une rénovation importante
				if (building.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RW, ElementAttributes.class) == ElementAttributes.BUILDING_RENOVATION_BIG_RW
						&& building.isNonResidentialDestination()) {
					setElectromobilityVisibilityForBigRenovationAndNonResidential(entity, visibilityMap);
				}
			}
		}     
        
		// This reads the stored answer even when IS_DATA_SAME_AS_DI was left hidden above. It runs
		// after all setters so it sees their final visibilities.
		if (entity.getAttributeBooleanValue(ElementAttributesExtend.IS_DATA_SAME_AS_DI)) {
			// Disable all some panels
			ArrayList<ElementAttributesExtend> elementAttributesExtendToDesabled = new ArrayList<ElementAttributesExtend>();
			elementAttributesExtendToDesabled.add(ElementAttributesExtend.TEN_CAR_PLACES_IN_BUILDING);
			elementAttributesExtendToDesabled.add(ElementAttributesExtend.TEN_CAR_PLACES_NEAR_BUILDING);

			elementAttributesExtendToDesabled.add(ElementAttributesExtend.RENOVATION_IS_ABOUT_PARKING_OR_ELECTRICITY);
			elementAttributesExtendToDesabled.add(ElementAttributesExtend.LINK_BY_MICRO_NETWORK_ISOLETED);
			elementAttributesExtendToDesabled.add(ElementAttributesExtend.LITTLE_MEDIUM_COMPANIES_IN_BUILDING );

			// Only keys that ended up VISIBLE_AND_MANDATORY are switched to DISABLED, and hidden
			// keys stay hidden. For example, if TEN_CAR_PLACES_IN_BUILDING was answered false,
			// NEAR_BUILDING became mandatory and is now disabled.
			for (ElementAttributesExtend elementAttributesExtend : elementAttributesExtendToDesabled) {
				// Only mandatory can be disabled
				if (visibilityMap.get(elementAttributesExtend) == Visibility.VISIBLE_AND_MANDATORY) {
					visibilityMap.put(elementAttributesExtend, Visibility.DISABLED);
				}
			}
		} 

		return visibilityMap;
	}
	
	/**
	 * Seeds a new map with NOT_VISIBLE for each key that the constructor code and the setters may
	 * write. The result therefore always contains these keys even when no case applies.
	 */
	private HashMap<IElementAttributes, Visibility> hideAll() {
		HashMap<IElementAttributes, Visibility> map = new HashMap<IElementAttributes, Visibility>();
		map.put(ElementAttributesExtend.IS_DATA_SAME_AS_DI, Visibility.NOT_VISIBLE);
		
		// Choice of renovation
		map.put(ElementAttributesExtend.TEN_CAR_PLACES_IN_BUILDING, Visibility.NOT_VISIBLE);
		map.put(ElementAttributesExtend.TEN_CAR_PLACES_NEAR_BUILDING, Visibility.NOT_VISIBLE);
		
		// Exception PANEL
		map.put(ElementAttributesExtend.LINK_BY_MICRO_NETWORK_ISOLETED, Visibility.NOT_VISIBLE);
		map.put(ElementAttributesExtend.LITTLE_MEDIUM_COMPANIES_IN_BUILDING, Visibility.NOT_VISIBLE);
		
		// Exeption applicable panel
		map.put(ElementAttributesExtend.ELECTROMOBILITY_ALREADY_DONE, Visibility.NOT_VISIBLE);
		map.put(ElementAttributesExtend.EACH_CARE_PLACES_POWER_LINK, Visibility.NOT_VISIBLE);				
		
		// Simplify
		map.put(ElementAttributesExtend.RENOVATION_IS_ABOUT_PARKING_OR_ELECTRICITY, Visibility.NOT_VISIBLE);
		
		//Building big renovation
		map.put(ElementAttributesExtend.AT_LEAST_FIVE_CARE_PLACES_POWER_LINK, Visibility.NOT_VISIBLE);
		map.put(ElementAttributesExtend.AT_LEAST_ONE_CHARGING_POINT, Visibility.NOT_VISIBLE);
		return map;
	}

	/**
	 * These keys are field names rather than attribute enums, so they must match the names the
	 * form binds to.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected Map<String, Visibility> constructVisibilityMapFields(DocumentElements entity) {
		HashMap<String, Visibility> visibilityMap = new HashMap<>();
		// associatedBuilding is visible and mandatory only under the 2015-or-later regulation, for
		// a simple declaration, when the current project's getDi() is true.
		visibilityMap.put("associatedBuilding", convertBooleanToVisibleAndMandatory(VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015() && entity.isRwDeclarationSimple() && EnergyStructureModel.getInstance().getProject().getDi()));
		// The first flag is the 2015 regulation check. The second combines HAS_EXCEPTIONS being
		// true with the values not being taken from the DI.
		visibilityMap.put("OutsidePEBEntityRW", convertBooleanToVisibleAndMandatory_Editable(VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015(), entity.getAttributeValue(ElementAttributesExtend.HAS_EXCEPTIONS, Boolean.class) && !entity.usedValuesFromDI() ));
		return visibilityMap;
	}
	
	/* 11/03/2021 - 5.7.2ème.1 : bâtiment nouveau à affectation résidentielle */
	private void setElectromobilityVisibilityForNewAndResidential(DocumentElements entity, HashMap<IElementAttributes, Visibility> visibilityMap) {
		/*
		 * 	Question principale : les véhicules à décompter sont tous ceux stationnant dans le nouveau bâtiment
		 */
		visibilityMap.put(ElementAttributesExtend.TEN_CAR_PLACES_IN_BUILDING, convertBooleanToVisibleAndMandatory(true));
		// NEAR_BUILDING is decided only once IN_BUILDING has an answer. A false answer gives
		// convert(true), so it is mandatory, while an unanswered null leaves it hidden from
		// hideAll.
		if (entity.getAttributeValue(ElementAttributesExtend.TEN_CAR_PLACES_IN_BUILDING, Boolean.class) != null) {
			// si non : les véhicules à décompter sont tous ceux stationnant sur l'emplacement PEB
			visibilityMap.put(ElementAttributesExtend.TEN_CAR_PLACES_NEAR_BUILDING, convertBooleanToVisibleAndMandatory(!entity.getAttributeBooleanValue(ElementAttributesExtend.TEN_CAR_PLACES_IN_BUILDING)));
		} 
		
        //	exception panel
        if(entity.getService().isExeptionPanelIsVisible()) {
        	// The micro-network question is shown whenever the service reports the exception panel
        	// visible. The SME question follows only once it is answered, and only when that
        	// answer is false.
        	visibilityMap.put(ElementAttributesExtend.LINK_BY_MICRO_NETWORK_ISOLETED, convertBooleanToVisibleAndMandatory(true));
            if(entity.getAttributeValue(ElementAttributesExtend.LINK_BY_MICRO_NETWORK_ISOLETED, Boolean.class) != null) {
            	// uniquement si les véhicules n'ont pas chaque accès privatif électrique
            	visibilityMap.put(ElementAttributesExtend.LITTLE_MEDIUM_COMPANIES_IN_BUILDING, convertBooleanToVisibleAndMandatory(!entity.getAttributeBooleanValue(ElementAttributesExtend.LINK_BY_MICRO_NETWORK_ISOLETED)));
            }
        }
        
   		// exeption applicale panel
        if (entity.getService().isExeptionApplicablePanelIsVisible()) {
        	// For provisional declarations, ELECTROMOBILITY_ALREADY_DONE is asked only if the
        	// service also reports the requirement respected for new buildings, the applicable
        	// panel flag set, and no exception. EACH_CARE_PLACES_POWER_LINK then mirrors that
        	// answer.
        	if (entity.isRwDeclarationProvisoire()
        			&& entity.getService().isElectromobilityExigenceRespectedForNew()
        			&& entity.getService().getVisibilityForExigenceApplicablePanel()
        			&& !entity.getService().isUnderExeption()) {
				visibilityMap.put(ElementAttributesExtend.ELECTROMOBILITY_ALREADY_DONE, Visibility.VISIBLE_AND_MANDATORY);
				visibilityMap.put(ElementAttributesExtend.EACH_CARE_PLACES_POWER_LINK, convertBooleanToVisibleAndMandatory(entity.getAttributeBooleanValue(ElementAttributesExtend.ELECTROMOBILITY_ALREADY_DONE)));
			}
        	// Final declarations ask EACH_CARE_PLACES_POWER_LINK directly as mandatory, without
        	// ALREADY_DONE. This is checked separately from the provisional case, so both can
        	// apply.
        	if (entity.isRwDeclarationFinale()) {
        		visibilityMap.put(ElementAttributesExtend.EACH_CARE_PLACES_POWER_LINK, Visibility.VISIBLE_AND_MANDATORY);
			}
        }
	}

	/**
	 * Follows the same pattern as the new residential case, with two differences. The provisional
	 * branch needs no extra service checks, and it asks the two charging-point questions instead
	 * of EACH_CARE_PLACES_POWER_LINK.
	 */
	private void setElectromobilityVisibilityForNewAndNonResidential(DocumentElements entity, HashMap<IElementAttributes, Visibility> visibilityMap) {
		/*
		 * 	Question principale : les véhicules à décompter sont tous ceux stationnant dans le nouveau bâtiment
		 */
		visibilityMap.put(ElementAttributesExtend.TEN_CAR_PLACES_IN_BUILDING, convertBooleanToVisibleAndMandatory(true));
		if (entity.getAttributeValue(ElementAttributesExtend.TEN_CAR_PLACES_IN_BUILDING, Boolean.class) != null) {
			// si non : les véhicules à décompter sont tous ceux stationnant sur l'emplacement PEB
			visibilityMap.put(ElementAttributesExtend.TEN_CAR_PLACES_NEAR_BUILDING, convertBooleanToVisibleAndMandatory(!entity.getAttributeBooleanValue(ElementAttributesExtend.TEN_CAR_PLACES_IN_BUILDING)));
		}
		
		 // exception panel
        if(entity.getService().isExeptionPanelIsVisible()) {
        	visibilityMap.put(ElementAttributesExtend.LINK_BY_MICRO_NETWORK_ISOLETED, convertBooleanToVisibleAndMandatory(true));
            if(entity.getAttributeValue(ElementAttributesExtend.LINK_BY_MICRO_NETWORK_ISOLETED, Boolean.class) != null) {
            	// uniquement si les véhicules n'ont pas chaque accès privatif électrique
            	visibilityMap.put(ElementAttributesExtend.LITTLE_MEDIUM_COMPANIES_IN_BUILDING, convertBooleanToVisibleAndMandatory(!entity.getAttributeBooleanValue(ElementAttributesExtend.LINK_BY_MICRO_NETWORK_ISOLETED)));
            }
        }
        
   		// exeption applicale panel
        if (entity.getService().isExeptionApplicablePanelIsVisible()) {
        	//Applicable##	Oui	Oui	Oui	Non	Oui	Oui	Non	Non	Non	Non	Non	Non
        	if (entity.isRwDeclarationProvisoire()) {
				visibilityMap.put(ElementAttributesExtend.ELECTROMOBILITY_ALREADY_DONE, Visibility.VISIBLE_AND_MANDATORY);
				// Both charging-point questions become mandatory only when
				// ELECTROMOBILITY_ALREADY_DONE is answered true.
				visibilityMap.put(ElementAttributesExtend.AT_LEAST_ONE_CHARGING_POINT, convertBooleanToVisibleAndMandatory(entity.getAttributeBooleanValue(ElementAttributesExtend.ELECTROMOBILITY_ALREADY_DONE))); 
				visibilityMap.put(ElementAttributesExtend.AT_LEAST_FIVE_CARE_PLACES_POWER_LINK, convertBooleanToVisibleAndMandatory(entity.getAttributeBooleanValue(ElementAttributesExtend.ELECTROMOBILITY_ALREADY_DONE)));
			}
        	// Final declarations require both charging-point questions directly.
        	if (entity.isRwDeclarationFinale()) {
        		visibilityMap.put(ElementAttributesExtend.AT_LEAST_ONE_CHARGING_POINT, Visibility.VISIBLE_AND_MANDATORY);
        		visibilityMap.put(ElementAttributesExtend.AT_LEAST_FIVE_CARE_PLACES_POWER_LINK, Visibility.VISIBLE_AND_MANDATORY);
			}
        }
	}
	
	/**
	 * Follows the new residential layout, with two additions. It asks
	 * RENOVATION_IS_ABOUT_PARKING_OR_ELECTRICITY, and the exception panel depends on that answer.
	 */
	private void setElectromobilityVisibilityForBigRenovationAndResidential(DocumentElements entity, HashMap<IElementAttributes, Visibility> visibilityMap) {
		
		
		visibilityMap.put(ElementAttributesExtend.TEN_CAR_PLACES_IN_BUILDING, convertBooleanToVisibleAndMandatory(true));
		if (entity.getAttributeValue(ElementAttributesExtend.TEN_CAR_PLACES_IN_BUILDING, Boolean.class) != null) {
			// si non : les véhicules à décompter sont tous ceux stationnant sur l'emplacement PEB
			visibilityMap.put(ElementAttributesExtend.TEN_CAR_PLACES_NEAR_BUILDING, convertBooleanToVisibleAndMandatory(!entity.getAttributeBooleanValue(ElementAttributesExtend.TEN_CAR_PLACES_IN_BUILDING)));
			// Like NEAR_BUILDING, the renovation-scope question appears only after IN_BUILDING is
			// answered. Its visibility comes from the service rather than from the IN_BUILDING
			// answer.
			visibilityMap.put(ElementAttributesExtend.RENOVATION_IS_ABOUT_PARKING_OR_ELECTRICITY, convertBooleanToVisibleAndMandatory(entity.getService().isRenovationIsAboutParkingOrElectricityBuildingVisible()));
		}
		
		 // exception panel
        if(entity.getService().isExeptionPanelIsVisible()
        		// uniquement si les installations techniques ou le stationnement ne sont pas concernés par de nouveaux travaux R precedent
        		&& entity.getAttributeValue(ElementAttributesExtend.RENOVATION_IS_ABOUT_PARKING_OR_ELECTRICITY, Boolean.class) != null
        		&& entity.getAttributeValue(ElementAttributesExtend.RENOVATION_IS_ABOUT_PARKING_OR_ELECTRICITY, Boolean.class)) {
        	// Reached only when the exception panel is visible and the renovation-scope answer is
        	// non-null and true. The null check comes first so that unboxing the Boolean never
        	// sees null.
        	visibilityMap.put(ElementAttributesExtend.LINK_BY_MICRO_NETWORK_ISOLETED, convertBooleanToVisibleAndMandatory(true));
            if(entity.getAttributeValue(ElementAttributesExtend.LINK_BY_MICRO_NETWORK_ISOLETED, Boolean.class) != null) {
            	// uniquement si les véhicules n'ont pas chaque accès privatif électrique
            	visibilityMap.put(ElementAttributesExtend.LITTLE_MEDIUM_COMPANIES_IN_BUILDING, convertBooleanToVisibleAndMandatory(!entity.getAttributeBooleanValue(ElementAttributesExtend.LINK_BY_MICRO_NETWORK_ISOLETED)));
            }
        }
        // exeption applicale panel
        if (entity.getService().isExeptionApplicablePanelIsVisible()) {
        	//Applicable##	Oui	Non	Oui	Non	Non	Oui	Oui	Oui	Non	Non	Non	Non
        	if (entity.isRwDeclarationProvisoire()) {
				// Unlike the new residential case, the provisional branch here asks ALREADY_DONE
				// without the service's exigence and exception checks.
				visibilityMap.put(ElementAttributesExtend.ELECTROMOBILITY_ALREADY_DONE, Visibility.VISIBLE_AND_MANDATORY);
				visibilityMap.put(ElementAttributesExtend.EACH_CARE_PLACES_POWER_LINK, convertBooleanToVisibleAndMandatory(entity.getAttributeBooleanValue(ElementAttributesExtend.ELECTROMOBILITY_ALREADY_DONE)));
			}
        	if (entity.isRwDeclarationFinale()) {
        		visibilityMap.put(ElementAttributesExtend.EACH_CARE_PLACES_POWER_LINK, Visibility.VISIBLE_AND_MANDATORY);
			}
        }
	}
	
	/**
	 * Follows the non-residential layout for a big renovation. Only the micro-network key is gated
	 * by the renovation-scope answer.
	 */
	private void setElectromobilityVisibilityForBigRenovationAndNonResidential(DocumentElements entity, HashMap<IElementAttributes, Visibility> visibilityMap) {
		
		
		visibilityMap.put(ElementAttributesExtend.TEN_CAR_PLACES_IN_BUILDING, convertBooleanToVisibleAndMandatory(true));
		if (entity.getAttributeValue(ElementAttributesExtend.TEN_CAR_PLACES_IN_BUILDING, Boolean.class) != null) {
			// si non : les véhicules à décompter sont tous ceux stationnant sur l'emplacement PEB
			visibilityMap.put(ElementAttributesExtend.TEN_CAR_PLACES_NEAR_BUILDING, convertBooleanToVisibleAndMandatory(!entity.getAttributeBooleanValue(ElementAttributesExtend.TEN_CAR_PLACES_IN_BUILDING)));
			// The renovation-scope question is shown once IN_BUILDING has an answer, as decided by
			// the service.
			visibilityMap.put(ElementAttributesExtend.RENOVATION_IS_ABOUT_PARKING_OR_ELECTRICITY, convertBooleanToVisibleAndMandatory(entity.getService().isRenovationIsAboutParkingOrElectricityBuildingVisible()));
		}
		
		 // exception panel
        if(entity.getService().isExeptionPanelIsVisible()) {
        	// uniquement si les installations techniques ou le stationnement sont concernés par les travaux
        	if (entity.getAttributeValue(ElementAttributesExtend.RENOVATION_IS_ABOUT_PARKING_OR_ELECTRICITY, Boolean.class) != null
        			&& entity.getAttributeValue(ElementAttributesExtend.RENOVATION_IS_ABOUT_PARKING_OR_ELECTRICITY, Boolean.class)) {
        		// The micro-network question is shown only when the renovation-scope answer is
        		// true. A null or false answer leaves it hidden.
        		visibilityMap.put(ElementAttributesExtend.LINK_BY_MICRO_NETWORK_ISOLETED, convertBooleanToVisibleAndMandatory(true));
        	}
            // This sits outside the renovation-scope check. The SME question therefore follows a
            // stored micro-network answer even when the micro-network question itself stays
            // hidden.
            if(entity.getAttributeValue(ElementAttributesExtend.LINK_BY_MICRO_NETWORK_ISOLETED, Boolean.class) != null) {
            	// uniquement si les véhicules n'ont pas chaque accès privatif électrique
            	visibilityMap.put(ElementAttributesExtend.LITTLE_MEDIUM_COMPANIES_IN_BUILDING, convertBooleanToVisibleAndMandatory(!entity.getAttributeBooleanValue(ElementAttributesExtend.LINK_BY_MICRO_NETWORK_ISOLETED)));
            }
        }
        // exeption applicale panel
        if (entity.getService().isExeptionApplicablePanelIsVisible()) {
        	//Applicable##	Oui	Non	Oui	Non	Non	Oui	Oui	Oui	Non	Non	Non	Non
        	if (entity.isRwDeclarationProvisoire()) {
				// Provisional declarations ask ALREADY_DONE, and both charging-point questions
				// become mandatory when it is true.
				visibilityMap.put(ElementAttributesExtend.ELECTROMOBILITY_ALREADY_DONE, Visibility.VISIBLE_AND_MANDATORY);
				visibilityMap.put(ElementAttributesExtend.AT_LEAST_ONE_CHARGING_POINT, convertBooleanToVisibleAndMandatory(entity.getAttributeBooleanValue(ElementAttributesExtend.ELECTROMOBILITY_ALREADY_DONE))); 
				visibilityMap.put(ElementAttributesExtend.AT_LEAST_FIVE_CARE_PLACES_POWER_LINK, convertBooleanToVisibleAndMandatory(entity.getAttributeBooleanValue(ElementAttributesExtend.ELECTROMOBILITY_ALREADY_DONE)));

				
			}
        	// Final declarations require both charging-point questions regardless of ALREADY_DONE.
        	if (entity.isRwDeclarationFinale()) {
        		visibilityMap.put(ElementAttributesExtend.AT_LEAST_ONE_CHARGING_POINT, Visibility.VISIBLE_AND_MANDATORY);
        		visibilityMap.put(ElementAttributesExtend.AT_LEAST_FIVE_CARE_PLACES_POWER_LINK, Visibility.VISIBLE_AND_MANDATORY);
			}
        }
	}
	

}
