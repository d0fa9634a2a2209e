/*
 * Works out which energetic-sector attributes the editor shows, requires or disables. It first
 * seeds the map with all twelve attributes it manages through hideAll. Then it reopens the cooling
 * attributes only for residential sectors, where each yes answer reveals the next question in the
 * chain. Last, it opens the volume attributes depending on the sector's functional zone. Every
 * attribute put later is in the seeded list, so any attribute a branch does not reach keeps its
 * seeded value. The string-keyed field map is always empty.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.services.EnergeticSectorServices;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * {@link AttributeDependency} on {@link EnergeticSector} which handle its attributes
 * depending on EnergeticSector's Context and Attributes.
 */
public class EnergeticSectorAttributeDependency<U extends EnergeticSector> extends AttributeDependency<EnergeticSector> {
	
	protected EnergeticSectorAttributeDependency(EnergeticSector element, EditorContext... context) {
		super(element, context);
	}

	/**
	 * Builds a fresh map on each call from the sector's current attribute values, so it must be
	 * rebuilt after any answer it reads changes.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(
			EnergeticSector sector) {
		HashMap<IElementAttributes, Visibility> visibilityMap = hideAll();
		EnergeticSectorServices service = sector.getService();
		
		// Residential status is judged against this dependency's editor context, not the sector
		// alone; non-residential sectors skip every cooling attribute.
		boolean isRes = sector.isResidential(getContext());
		if(isRes){
			visibilityMap.put(ElementAttributes.ENERGETIC_SECTOR_HAS_ACTIVE_COOLING_INSTALLED, Visibility.VISIBLE_AND_MANDATORY);
			if (VersionDependantValues.getInstance().isEqualOrAfterMC2019()){
				// The DISABLED entry is the fallback; the put just below replaces it when the
				// sector's service is connected to a water-source heat pump.
				visibilityMap.put(ElementAttributesExtend.HAS_PER_FREE_CHILLING, Visibility.DISABLED);
				if(service.isConnectedToPACSolWaterOrWaterWater()) {
					visibilityMap.put(ElementAttributesExtend.HAS_PER_FREE_CHILLING, Visibility.VISIBLE_AND_MANDATORY);
					// COOLING_AREA can be opened here or by the passive-cooling branch below; both
					// put the same value, so reaching it twice is harmless.
					if(sector.getAttributeBooleanValue(ElementAttributesExtend.HAS_PER_FREE_CHILLING)){
						visibilityMap.put(ElementAttributesExtend.COOLING_AREA, Visibility.VISIBLE_AND_MANDATORY);
					}
				}
			}
			
			if(service.isExternalCoolingApplicable()) {
				visibilityMap.put(ElementAttributesExtend.SYSTEM_OF_EXTERNAL_COOLING_PRESENT, Visibility.VISIBLE_AND_MANDATORY);
				if(sector.getAttributeBooleanValue(ElementAttributesExtend.SYSTEM_OF_EXTERNAL_COOLING_PRESENT)) {
					visibilityMap.put(ElementAttributesExtend.SYSTEM_OF_EXTERNAL_COOLING_WITH_ACTIVE_COOLING, Visibility.VISIBLE_AND_MANDATORY);
					// An unanswered value comes back as null, and negating a null Boolean would
					// throw, so the null test comes first. Only an explicit false reveals the soil
					// and groundwater questions; null or true keeps them hidden.
					if ( null!=sector.getAttributeValue(ElementAttributesExtend.SYSTEM_OF_EXTERNAL_COOLING_WITH_ACTIVE_COOLING, Boolean.class) && !sector.getAttributeValue(ElementAttributesExtend.SYSTEM_OF_EXTERNAL_COOLING_WITH_ACTIVE_COOLING, Boolean.class)) {
						visibilityMap.put(ElementAttributesExtend.SOIL_PASSIVE_COOLING, Visibility.VISIBLE_AND_MANDATORY);
						visibilityMap.put(ElementAttributesExtend.GROUNDWATER_PASSIVE_COOLING, Visibility.VISIBLE_AND_MANDATORY);
						// Either passive-cooling source being true is enough, for example soil
						// true and groundwater false still opens the cooling area and both
						// heat-pump questions.
						if(sector.getAttributeBooleanValue(ElementAttributesExtend.SOIL_PASSIVE_COOLING)
								|| sector.getAttributeBooleanValue(ElementAttributesExtend.GROUNDWATER_PASSIVE_COOLING)) {
							visibilityMap.put(ElementAttributesExtend.COOLING_AREA, Visibility.VISIBLE_AND_MANDATORY);
							visibilityMap.put(ElementAttributesExtend.EXTERNAL_HEATING_BY_SOIL_HEATPUMP, Visibility.VISIBLE_AND_MANDATORY);
							visibilityMap.put(ElementAttributesExtend.EXTERNAL_HEATING_BY_GROUNDWATER_HEATPUMP, Visibility.VISIBLE_AND_MANDATORY);
						}
					}
					
				}
			}
		}
		
		FunctionalZone functinoalZone = sector.getFunctionalZone();
		if (functinoalZone.getService().isVolumeEncodingVisibleOnEnergeticSector()) {
			// IER zones ask for new and rebuilt protected volumes as mandatory; other zones show a
			// single VOLUME that is visible but not mandatory.
			if(functinoalZone.isIER()) {
				visibilityMap.put(ElementAttributesExtend.NEW_PROTECTED_VOLUME, Visibility.VISIBLE_AND_MANDATORY);
				visibilityMap.put(ElementAttributesExtend.REBUILT_PROTECTED_VOLUME, Visibility.VISIBLE_AND_MANDATORY);
			} else
				visibilityMap.put(ElementAttributes.VOLUME, Visibility.VISIBLE);
		}
		
		return visibilityMap;
	}
	
	private HashMap<IElementAttributes, Visibility> hideAll() {
		List<IElementAttributes> allAttributes = new ArrayList<>(Arrays.asList( 
				ElementAttributes.ENERGETIC_SECTOR_HAS_ACTIVE_COOLING_INSTALLED,
				ElementAttributesExtend.HAS_PER_FREE_CHILLING,
				ElementAttributesExtend.COOLING_AREA, 
				ElementAttributes.VOLUME,
				ElementAttributesExtend.NEW_PROTECTED_VOLUME,
				ElementAttributesExtend.REBUILT_PROTECTED_VOLUME,
				ElementAttributesExtend.SYSTEM_OF_EXTERNAL_COOLING_PRESENT, 
				ElementAttributesExtend.SYSTEM_OF_EXTERNAL_COOLING_WITH_ACTIVE_COOLING, 
				ElementAttributesExtend.SOIL_PASSIVE_COOLING, 
				ElementAttributesExtend.GROUNDWATER_PASSIVE_COOLING, 
				ElementAttributesExtend.EXTERNAL_HEATING_BY_SOIL_HEATPUMP,
				ElementAttributesExtend.EXTERNAL_HEATING_BY_GROUNDWATER_HEATPUMP));
		// Starts from a new HashMap each time, so no visibility state is shared between calls.
		return hideAllKeys(new HashMap<IElementAttributes, Visibility>(), allAttributes);
	}
	
	@Override
	protected Map<String, Visibility> constructVisibilityMapFields(
			EnergeticSector element) {
		return new HashMap<>();
	}

}
