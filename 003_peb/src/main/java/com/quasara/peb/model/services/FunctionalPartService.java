/*
 * Queries and updates the functional parts of an energetic sector and the zones and spaces they
 * own. Static helpers flatten walls and spaces over a sector, find zones whose hot-water
 * installation declares a repas zone for a given part, classify a part by its FP_FUNCTION, and
 * walk the links between parts. An instance is bound to one part and keeps its four
 * additional-ventilation flags consistent with the first ventilation system of the sector. After a
 * full update, day and night each keep at most one of the natural and mechanical flags.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.Zone;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FunctionalPartService  {

	/**
	 * The part every instance method reads and writes; assigned only in the constructor.
	 */
	private FunctionalPart functionalPart;

	public FunctionalPartService(FunctionalPart functionalPart) {
		this.functionalPart = functionalPart;
	}
			
	/**
	 * Concatenates in the order of the sector's functional parts without removing duplicates.
	 */
	public static List<Paroi> getParois(EnergeticSector energeticSector) {
        List<Paroi> toReturn = new ArrayList<>();
        for (FunctionalPart functionalPart : energeticSector.getFunctionalParts()) {
            toReturn.addAll(functionalPart.getParoisHandler().getParois());
        }
        return toReturn;
	}

	public static List<Space> getSpaces(EnergeticSector energeticSector) {
        List<Space> toReturn = new ArrayList<>();
        for (FunctionalPart functionalPart : energeticSector.getFunctionalParts()) {
            toReturn.addAll(functionalPart.getSpaces());
        }
        return toReturn;
	}
    
	/**
	 * Returns the first zone of the part's functional zone whose hot-water installation has
	 * REPAS_ZONE_PRESENT and whose location is this exact part. Returns null when no functional
	 * zone or no such zone exists.
	 */
	public static Zone getRepasZone(FunctionalPart functionalPart) {
		FunctionalZone functionalZone = functionalPart.getFunctionalZone();
	    if(functionalZone != null) {
            for (Zone zone : AbstractElementUtil.getAllElement(functionalZone,Zone.class)) {
                InstallationECS ecs = zone.getOneContextHolder(InstallationECS.class);
                if (ecs != null && ecs.getAttributeBooleanValue(ElementAttributesExtend.REPAS_ZONE_PRESENT)) {
                    if(functionalPart == zone.getZoneLocation()) {
                        return zone;
                    }                    
                }
            }
	    }
		return null;
	}

	/**
	 * Counts matching zones as getRepasZone does. The first match only sets oneFound, because the
	 * check at 331 runs before it is set, and a second match returns false. Zero or one match, or
	 * no functional zone, gives true.
	 */
	public static boolean onlyOneRepasZone(FunctionalPart functionalPart) {
	    boolean oneFound = false;
	    FunctionalZone functionalZone = functionalPart.getFunctionalZone();
	    if(functionalZone != null) {
	        for (Zone zone : AbstractElementUtil.getAllElement(functionalZone,Zone.class)) {
	            InstallationECS ecs = zone.getOneContextHolder(InstallationECS.class);
	            if (ecs != null) {
	                boolean repasZonePresent = ecs.getAttributeBooleanValue(ElementAttributesExtend.REPAS_ZONE_PRESENT);
	                if(oneFound && repasZonePresent) {
	                    if(functionalPart == zone.getZoneLocation()) {
	                        return false;
	                    }
	                }
	                if(repasZonePresent) {
	                    if(functionalPart == zone.getZoneLocation()) {
	                        oneFound = true;
	                    }
	                }
	            }
	        }
	    }
	    return true;
	}
	
	
	/**
	 * Builds a new array on each call, so callers may modify or wrap it without affecting other
	 * callers.
	 */
	public static IElementAttributes[] getTypesChambre() {
		return new IElementAttributes[] { ElementAttributes.FZ_TYPE_HOTEL_CHAMBRES_HOTEL_MOTEL_VACANCES_AUTRE,
									  ElementAttributes.FZ_TYPE_HOTEL_DORTOIRS,
									  ElementAttributes.FZ_TYPE_SANTE_SALLE_COMMUNE,
									  ElementAttributes.FZ_TYPE_PRISON_CELLULE_SALLECOMMUNE };
	}

	/**
	 * True only under PEN 2017, for a visible part whose function is school or office, when
	 * natural ventilation is set for day or night. The null and visibility tests precede the
	 * attribute reads.
	 */
	public static boolean displayVentilationNatural(FunctionalPart functionalPart) {
		return ( VersionDependantValues.getInstance().isPEN2017()
				&& functionalPart != null
				&& !functionalPart.isInvisible()
				&& ((functionalPart.getAttributeValue(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class)) == 
					ElementAttributesExtend.FP_FUNCTION_SCHOOL
				|| (functionalPart.getAttributeValue(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class)) ==
					ElementAttributesExtend.FP_FUNCTION_OFFICE)
				&& 	(functionalPart.getAttributeValue(ElementAttributesExtend.VENTILATION_ADD_NATURAL_DAY, Boolean.class) ||
						functionalPart.getAttributeValue(ElementAttributesExtend.VENTILATION_ADD_NATURAL_NIGHT, Boolean.class)));
	}

	/**
	 * Plain membership test on a list rebuilt at each call; an unset function is not in the list
	 * and gives false.
	 */
	public static boolean isConstantNeed(FunctionalPart functionalPart) {
		ElementAttributesExtend fpFucntion = functionalPart.getAttributeValue(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class);
		List<ElementAttributesExtend> constantNeedListAttributes = new ArrayList<>();
		constantNeedListAttributes.add(ElementAttributesExtend.FP_FUNCTION_GUEST);
		constantNeedListAttributes.add(ElementAttributesExtend.FP_FUNCTION_OFFICE);
		constantNeedListAttributes.add(ElementAttributesExtend.FP_FUNCTION_HEALTH_WITH_STAY);
		constantNeedListAttributes.add(ElementAttributesExtend.FP_FUNCTION_HEALTH_NO_STAY);
		constantNeedListAttributes.add(ElementAttributesExtend.FP_FUNCTION_TRADE);
		constantNeedListAttributes.add(ElementAttributesExtend.FP_FUNCTION_SPORT_SAUNA);
		constantNeedListAttributes.add(ElementAttributesExtend.FP_FUNCTION_TECHNICAL_SPACES);
		return constantNeedListAttributes.contains(fpFucntion);
	}

	/**
	 * Applies only to an office or school part whose sector has a ventilation system with a type.
	 * Type none clears natural day and both mechanical flags, leaving natural night, and a natural
	 * type clears both mechanical flags. The four pairwise calls then run with natural flags
	 * first, so when both flags of a period are true, the natural one survives.
	 */
	public void updateAdditionalVentilationAttributes() {
		ElementAttributes ventilationType = null;
		VentilationSystem ventilationSystem = getVentilationSystem();
		if(ventilationSystem != null) {
			ventilationType = ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_TYPE,ElementAttributes.class);
		}
		if(functionalPart.isOfficeOrSchool() && ventilationType != null) {
			if(SystemServices.isNone(ventilationType)) {
				functionalPart.setAttributeValue(ElementAttributesExtend.VENTILATION_ADD_NATURAL_DAY, false);
				functionalPart.setAttributeValue(ElementAttributesExtend.VENTILATION_ADD_MECA_DAY, false);
				functionalPart.setAttributeValue(ElementAttributesExtend.VENTILATION_ADD_MECA_NIGHT, false);
			} else if (SystemServices.isNatural(ventilationType)) {
				functionalPart.setAttributeValue(ElementAttributesExtend.VENTILATION_ADD_MECA_DAY, false);
				functionalPart.setAttributeValue(ElementAttributesExtend.VENTILATION_ADD_MECA_NIGHT, false);
			}
			updateAdditionalVentilationAttributes(ElementAttributesExtend.VENTILATION_ADD_NATURAL_DAY);
			updateAdditionalVentilationAttributes(ElementAttributesExtend.VENTILATION_ADD_NATURAL_NIGHT);
			updateAdditionalVentilationAttributes(ElementAttributesExtend.VENTILATION_ADD_MECA_DAY);
			updateAdditionalVentilationAttributes(ElementAttributesExtend.VENTILATION_ADD_MECA_NIGHT);
		} else {
			// No ventilation system, no type, or another function: all four flags are forced
			// false.
			functionalPart.setAttributeValue(ElementAttributesExtend.VENTILATION_ADD_NATURAL_DAY, false);
			functionalPart.setAttributeValue(ElementAttributesExtend.VENTILATION_ADD_NATURAL_NIGHT, false);
			functionalPart.setAttributeValue(ElementAttributesExtend.VENTILATION_ADD_MECA_DAY, false);
			functionalPart.setAttributeValue(ElementAttributesExtend.VENTILATION_ADD_MECA_NIGHT, false);
		}
	}
	
	/**
	 * Takes the first system of the sector's ventilation zone, or null when the list is empty. It
	 * assumes the sector and its ventilation zone exist.
	 */
	public VentilationSystem getVentilationSystem() {
		List<VentilationSystem> ventilationSystems = functionalPart.getEnergeticSector().getVentilationZone().getVentilationSystems();
		if (!ventilationSystems.isEmpty()) {
			return ventilationSystems.get(0);
		}
		return null;
	}

	/**
	 * Maps a flag to the opposite flag of the same period. When the changed flag is true, its
	 * counterpart is set false; a false flag changes nothing. Any other attribute returns at the
	 * default case without writing.
	 */
	public void updateAdditionalVentilationAttributes(IElementAttributes valueChanged) {
		IElementAttributes updateAttribute;
		
		switch (valueChanged.getElementAttributesExtend()) {
		
		 case VENTILATION_ADD_NATURAL_DAY:
			updateAttribute = ElementAttributesExtend.VENTILATION_ADD_MECA_DAY;
			break;
			
		case VENTILATION_ADD_NATURAL_NIGHT:
			updateAttribute = ElementAttributesExtend.VENTILATION_ADD_MECA_NIGHT;
			break;
			
		case VENTILATION_ADD_MECA_DAY:
			updateAttribute = ElementAttributesExtend.VENTILATION_ADD_NATURAL_DAY;
			break;	

		case VENTILATION_ADD_MECA_NIGHT:
			updateAttribute = ElementAttributesExtend.VENTILATION_ADD_NATURAL_NIGHT;
			break;


		default:
			return;
		}
		
		if (functionalPart.getAttributeBooleanValue(valueChanged)) {
			functionalPart.setAttributeValue(updateAttribute, false);
		}

	}
	
	/**
	 * An unset function gives false whatever the list contains.
	 */
	public boolean isFunctionOfType(List<ElementAttributesExtend> functionList) {
		ElementAttributesExtend fp_function = functionalPart.getAttributeValue(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class);
		return fp_function != null && functionList.contains(fp_function);
	}
	
	public boolean isRoomSpaceNeeded() {
		return isFunctionOfType(Arrays.asList(ElementAttributesExtend.FP_FUNCTION_GUEST,
                ElementAttributesExtend.FP_FUNCTION_HEALTH_WITH_STAY));
	}
	
	/**
	 * True as soon as one space's utilization type is among getTypesChambre; spaces without a type
	 * are skipped.
	 */
	public boolean hasRoomSpaces() {
		List<IElementAttributes> typesChambre = Arrays.asList(FunctionalPartService.getTypesChambre());
		for (Space space : functionalPart.getSpaces()) {
			ElementAttributes utilizationType = space.getAttributeValue(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE, ElementAttributes.class);
			if (utilizationType != null && typesChambre.contains(utilizationType)) {
				return true;
			} 
		}
		
		return false;
	}

	/**
	 * Walks links from a common part. Technical-space parts and excluded parts are skipped, common
	 * parts are expanded recursively, and other parts are added. excludeList must be mutable and
	 * gains every visited common part, which stops recursion on cycles. Non-common parts are not
	 * added to it, so a part linked from two common parts appears twice.
	 */
	public static List<FunctionalPart> getAllServingFunctionalParts(FunctionalPart commonFunctionalPart,
			List<FunctionalPart> excludeList) {
		List<FunctionalPart> toReturn = new ArrayList<>();
		excludeList.add(commonFunctionalPart);
		for (FunctionalPart functionalPart : commonFunctionalPart.getLinkedFunctionalParts()) {
			ElementAttributesExtend function = functionalPart.getAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class);
			if (excludeList.contains(functionalPart) || function == ElementAttributesExtend.FP_FUNCTION_TECHNICAL_SPACES) {
				continue;
			}
			if (function == ElementAttributesExtend.FP_FUNCTION_COMMON) {
				toReturn.addAll(getAllServingFunctionalParts(functionalPart, excludeList));
			} else {
				toReturn.add(functionalPart);
			}
		}
		return toReturn;
	}


}
