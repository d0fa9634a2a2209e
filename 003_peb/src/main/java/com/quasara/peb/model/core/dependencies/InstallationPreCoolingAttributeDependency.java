/*
 * Works out which precooling attributes are shown and mandatory for a precooling installation.
 * hideAll seeds a fresh map with the precooling type and ten tube attributes;
 * constructVisibilityMapKeys reveals the type only when the referenced ventilation system's
 * service allows detailed precooling encoding, then reveals tube fields by the chosen type. No
 * field-level rules exist, so constructVisibilityMapFields returns an empty map.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.InstallationPreCooling;
import com.quasara.peb.model.core.systems.IVentilationSystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InstallationPreCoolingAttributeDependency<U extends InstallationPreCooling>
		extends AttributeDependency<InstallationPreCooling> {

	public InstallationPreCoolingAttributeDependency(InstallationPreCooling element, EditorContext... context) {

		super(element, context);
	}

	
	
	/**
	 * The map from hideAll is the one returned, so each branch below only overwrites entries it
	 * already holds.
	 */
	@Override
	protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(InstallationPreCooling installationPreCooling) {


		HashMap<IElementAttributes, Visibility> hashMap=hideAll();
		
		// On passe le précalcul en mode détaillé si le type de CVC le permet
		IVentilationSystem ventSyst = installationPreCooling.getVentilationSystemReference();
		// The ventilation system referenced by the installation decides through its service; when
		// detailed encoding does not apply, PRECOOLING_TYPE and all tube fields keep their hidden
		// state.
		if (ventSyst.getService().isDetailedPreCoolingEncodingApplicable()){
			
			// On passe le précalcul en mode détaillé si le type d'échangeur est spécifié comme puits (eau/air)
			hashMap.put(ElementAttributes.PRECOOLING_TYPE, Visibility.VISIBLE_AND_MANDATORY);
			ElementAttributes precoolingType = installationPreCooling
					.getAttributeValue(ElementAttributes.PRECOOLING_TYPE, ElementAttributes.class);
			
			// An unchosen type leaves every tube field hidden; enum values other than the two
			// cases below match no case and do the same.
			if(precoolingType!=null){
				switch(precoolingType){
				
				// Water-based tubes take all ten tube attributes, including flow and fluid type.
				case SOIL_WATER_TYPE:
					hashMap.put(ElementAttributes.TUBE_LENGTH, Visibility.VISIBLE_AND_MANDATORY);
					hashMap.put(ElementAttributes.TUBE_INTERN_DIAMETER, Visibility.VISIBLE_AND_MANDATORY);	
					hashMap.put(ElementAttributes.TUBE_THICKNESS, Visibility.VISIBLE_AND_MANDATORY);
					hashMap.put(ElementAttributes.TUBE_LAMBDA, Visibility.VISIBLE_AND_MANDATORY);
					hashMap.put(ElementAttributes.TUBE_POSITION, Visibility.VISIBLE_AND_MANDATORY);
					hashMap.put(ElementAttributes.TUBE_DEPTH, Visibility.VISIBLE_AND_MANDATORY);
					hashMap.put(ElementAttributes.TUBE_DISTANCE_BETWEEN, Visibility.VISIBLE_AND_MANDATORY);	
					hashMap.put(ElementAttributes.NUMBER_OF_PARALLEL_TUBE, Visibility.VISIBLE_AND_MANDATORY);	
					hashMap.put(ElementAttributes.TUBE_FLOW, Visibility.VISIBLE_AND_MANDATORY);	
					hashMap.put(ElementAttributes.TUBE_FLUID_TYPE, Visibility.VISIBLE_AND_MANDATORY);
					break;
					
				// Air-based tubes take the first eight attributes only; TUBE_FLOW and
				// TUBE_FLUID_TYPE stay hidden.
				case SOIL_AIR_TYPE:
					hashMap.put(ElementAttributes.TUBE_LENGTH, Visibility.VISIBLE_AND_MANDATORY);
					hashMap.put(ElementAttributes.TUBE_INTERN_DIAMETER, Visibility.VISIBLE_AND_MANDATORY);	
					hashMap.put(ElementAttributes.TUBE_THICKNESS, Visibility.VISIBLE_AND_MANDATORY);
					hashMap.put(ElementAttributes.TUBE_LAMBDA, Visibility.VISIBLE_AND_MANDATORY);
					hashMap.put(ElementAttributes.TUBE_POSITION, Visibility.VISIBLE_AND_MANDATORY);
					hashMap.put(ElementAttributes.TUBE_DEPTH, Visibility.VISIBLE_AND_MANDATORY);
					hashMap.put(ElementAttributes.TUBE_DISTANCE_BETWEEN, Visibility.VISIBLE_AND_MANDATORY);
					hashMap.put(ElementAttributes.NUMBER_OF_PARALLEL_TUBE, Visibility.VISIBLE_AND_MANDATORY);
					break;
				}
			}
		}

		return hashMap;

	}
	
	/**
	 * Eleven attributes: the type plus every tube field either case can reveal; a new tube
	 * attribute must be listed here to start hidden.
	 */
	private HashMap<IElementAttributes, Visibility> hideAll() {

		List<IElementAttributes> allAttributes = new ArrayList<IElementAttributes>(Arrays.asList(ElementAttributes.PRECOOLING_TYPE, ElementAttributes.TUBE_LENGTH, 
																								 ElementAttributes.TUBE_INTERN_DIAMETER,
																								 ElementAttributes.TUBE_THICKNESS, ElementAttributes.TUBE_LAMBDA, ElementAttributes.TUBE_POSITION, 
																								 ElementAttributes.TUBE_DEPTH, ElementAttributes.TUBE_DISTANCE_BETWEEN,ElementAttributes.NUMBER_OF_PARALLEL_TUBE, ElementAttributes.TUBE_FLOW, ElementAttributes.TUBE_FLUID_TYPE));

		return hideAllKeys(new HashMap<IElementAttributes, Visibility>(), allAttributes);
	}
	
	
	/**
	 * No string-keyed fields depend on this installation, so a new empty map is returned on each
	 * call.
	 */
	@Override
	protected Map<String, Visibility> constructVisibilityMapFields(InstallationPreCooling element) {
		HashMap<String, Visibility> hashMap = new HashMap<String, Visibility>();

		
		return hashMap;
	}

}
