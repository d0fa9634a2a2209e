/*
 * Works out which CalculationType applies to a model element from its CALCULATION_TYPE attribute.
 * The single-argument overloads climb a containment chain when an element has no usable value of
 * its own: Volume, EnergeticSector, VentilationZone, FunctionalZone, ProtectedVolume, Building,
 * then Plot, where an unresolved value finally yields DEFAULT_VALUE. A Paroi without its own value
 * is resolved from the volumes it bounds, and Layer and AbstractUserParoi defer to their Paroi.
 * The overloads that take a formula class read only the element itself and never climb the chain.
 */
package com.quasara.peb.logic.calculation;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.Plot;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.libraries.elements.AbstractUserParoi;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Holds only static methods and a logger, so calls share no state and can be made in any order.
 */
public class Helper {
	private static final Logger log =                               LogManager.getLogger(Helper.class);
	
	/**
	 * The methods in this class only ever return DEFAULT_VALUE, SIMPLIFIED_CALCULATION or
	 * DETAILED_CALCULATION (or null from the two-volume Paroi case); the HD_ constants are never
	 * produced here.
	 */
	public enum CalculationType{
		DEFAULT_VALUE, 
		SIMPLIFIED_CALCULATION, 
		DETAILED_CALCULATION,
		HD_CALCULATION_2D,
		HD_CALCULATION_3D,
		HD_CALCULATION_SIMPLIFIED_THERMAL_BRIDGES_CONSTRUCTION_IS_IN_FULL_CONFORMITY,
		HD_CALCULATION_SIMPLIFIED_THERMAL_BRIDGES_CONSTRUCTION_IS_IN_PARTIAL_CONFORMITY,
		HD_CALCULATION_NO_THERMAL_BRIDGES_INFLUENCE
		};
	
	/**
	 * One-level mapping of the element's own attribute: SIMPLIFIED_CALCUL and DETAILED_CALCUL map
	 * to their counterparts and every other value gives DEFAULT_VALUE, with no parent consulted;
	 * the formula argument does not affect the result.
	 */
	public static CalculationType calculationType(Class formula, AbstractElement element)
	{
		CalculationType result; 
		switch(element.getAttribute(ElementAttributes.CALCULATION_TYPE, ElementAttributes.class))
		{
			case SIMPLIFIED_CALCUL: result = CalculationType.SIMPLIFIED_CALCULATION;
									break;
			case DETAILED_CALCUL:	result = CalculationType.DETAILED_CALCULATION;
									break;
			default:				result = CalculationType.DEFAULT_VALUE; 
									break;
		}
		return result;
	}
	
	/**
	 * Same one-level mapping as the AbstractElement overload; unlike calculationType(Paroi), an
	 * unrecognised value gives DEFAULT_VALUE here rather than SIMPLIFIED_CALCULATION, and the
	 * wall's volumes are not consulted.
	 */
	public static CalculationType calculationType(Class formula, Paroi paroi)
	{
		CalculationType result; 
		switch(paroi.getAttribute(ElementAttributes.CALCULATION_TYPE, ElementAttributes.class))
		{
			case SIMPLIFIED_CALCUL: result = CalculationType.SIMPLIFIED_CALCULATION;
									break;
			case DETAILED_CALCUL:	result = CalculationType.DETAILED_CALCULATION;
									break;
			default:				result = CalculationType.DEFAULT_VALUE; 
									break;
		}
		return result;
	}
	
	/**
	 * Solar energy systems are fixed to the simplified method whatever their attributes hold.
	 */
	public static CalculationType calculationType(Class formula, SolarEnergySystem solarEnergySystem)
	{
		return CalculationType.SIMPLIFIED_CALCULATION;
	}
	
	/**
	 * One-level mapping for ventilation systems; nothing is inherited from any zone.
	 */
	public static CalculationType calculationType(Class formula, VentilationSystem ventilationSystem)
	{
		CalculationType result; 
		switch(ventilationSystem.getAttribute(ElementAttributes.CALCULATION_TYPE, ElementAttributes.class))
		{
			case SIMPLIFIED_CALCUL: result = CalculationType.SIMPLIFIED_CALCULATION;
									break;
			case DETAILED_CALCUL:	result = CalculationType.DETAILED_CALCULATION;
									break;
			default:				result = CalculationType.DEFAULT_VALUE; 
									break;
		}
		return result;
	}
	
	/**
	 * Plot is the top of the chain: an absent value, or any value other than the two recognised
	 * ones, ends the search with DEFAULT_VALUE.
	 */
	public static CalculationType calculationType(Plot plot)
	{
		ElementAttributes val = null;
		if ((val= plot.getAttributeValue(ElementAttributes.CALCULATION_TYPE, 
				ElementAttributes.class))==null)
		{
			return CalculationType.DEFAULT_VALUE;
		}
		else
		{
			switch(val)
			{
				case SIMPLIFIED_CALCUL:
					return CalculationType.SIMPLIFIED_CALCULATION;
				case DETAILED_CALCUL:
					return CalculationType.DETAILED_CALCULATION;
				default:
					return CalculationType.DEFAULT_VALUE;
			}
		}
	}
	
	/**
	 * An unrecognised value is treated like an absent one and the plot decides; for example, a
	 * building with no value on a plot set to DETAILED_CALCUL resolves to DETAILED_CALCULATION.
	 */
	public static CalculationType calculationType(Building building)
	{
		ElementAttributes val = null;
		if ((val= building.getAttributeValue(ElementAttributes.CALCULATION_TYPE, 
				ElementAttributes.class))==null)
		{
			return calculationType(building.getPlot());
		}
		else
		{
			switch(val)
			{
				case SIMPLIFIED_CALCUL:
					return CalculationType.SIMPLIFIED_CALCULATION;
				case DETAILED_CALCUL:
					return CalculationType.DETAILED_CALCULATION;
				default:
					return calculationType(building.getPlot());
			}
		}
	}
	
	/**
	 * Falls back to the owning Building in the same way when the value is absent or unrecognised.
	 */
	public static CalculationType calculationType(ProtectedVolume protectedVolume)
	{
		ElementAttributes val = null;
		if ((val= protectedVolume.getAttributeValue(ElementAttributes.CALCULATION_TYPE, 
				ElementAttributes.class))==null)
		{
			return calculationType(protectedVolume.getBuilding());
		}
		else
		{
			switch(val)
			{
				case SIMPLIFIED_CALCUL:
					return CalculationType.SIMPLIFIED_CALCULATION;
				case DETAILED_CALCUL:
					return CalculationType.DETAILED_CALCULATION;
				default:
					return calculationType(protectedVolume.getBuilding());
			}
		}
	}
		
	/**
	 * Falls back to the owning ProtectedVolume when the value is absent or unrecognised.
	 */
	public static CalculationType calculationType(FunctionalZone functionalZone)
	{
		ElementAttributes val = null;
		if ((val= functionalZone.getAttributeValue(ElementAttributes.CALCULATION_TYPE, 
				ElementAttributes.class))==null)
		{
			return calculationType(functionalZone.getProtectedVolume());
		}
		else
		{
			switch(val)
			{
				case SIMPLIFIED_CALCUL:
					return CalculationType.SIMPLIFIED_CALCULATION;
				case DETAILED_CALCUL:
					return CalculationType.DETAILED_CALCULATION;
				default:
					return calculationType(functionalZone.getProtectedVolume());
			}
		}
	}
		
	/**
	 * Falls back to the owning FunctionalZone when the value is absent or unrecognised.
	 */
	public static CalculationType calculationType(VentilationZone ventilationZone)
	{
		ElementAttributes val = null;
		if ((val= ventilationZone.getAttributeValue(ElementAttributes.CALCULATION_TYPE, 
				ElementAttributes.class))==null)
		{
			return calculationType(ventilationZone.getFunctionalZone());
		}
		else
		{
			switch(val)
			{
				case SIMPLIFIED_CALCUL:
					return CalculationType.SIMPLIFIED_CALCULATION;
				case DETAILED_CALCUL:
					return CalculationType.DETAILED_CALCULATION;
				default:
					return calculationType(ventilationZone.getFunctionalZone());
			}
		}
	}
	
	public static CalculationType calculationType(EnergeticSector energeticSector)
	{
		ElementAttributes val = null;
		// Tests presence with isValuePresent instead of checking the read value for null, and only
		// then reads it; the fallback is the ventilation zone.
		if (!energeticSector.isValuePresent(ElementAttributes.CALCULATION_TYPE))
		{
			return calculationType(energeticSector.getVentilationZone());
		}
		val= energeticSector.getAttributeValue(ElementAttributes.CALCULATION_TYPE, 
				ElementAttributes.class);
		switch(val)
		{
			case SIMPLIFIED_CALCUL:
				return CalculationType.SIMPLIFIED_CALCULATION;
			case DETAILED_CALCUL:
				return CalculationType.DETAILED_CALCULATION;
			default:
				return calculationType(energeticSector.getVentilationZone());
		}			
	}
	
	/**
	 * Entry point of the chain for volumes; if nothing is set anywhere up to the plot, the result
	 * is DEFAULT_VALUE.
	 */
	public static CalculationType calculationType(Volume volume)
	{
		ElementAttributes val = null;
		if ((val= volume.getAttributeValue(ElementAttributes.CALCULATION_TYPE, 
				ElementAttributes.class))==null)
		{
			return calculationType(volume.getEnergeticSector());
		}
		else
		{
			switch(val)
			{
				case SIMPLIFIED_CALCUL:
					return CalculationType.SIMPLIFIED_CALCULATION;
				case DETAILED_CALCUL:
					return CalculationType.DETAILED_CALCULATION;
				default:
					return calculationType(volume.getEnergeticSector());
			}
		}
	}
	
	/**
	 * An explicit value on the wall is final: DETAILED_CALCUL gives DETAILED_CALCULATION and any
	 * other value gives SIMPLIFIED_CALCULATION, never DEFAULT_VALUE.
	 */
	public static CalculationType calculationType(Paroi paroi)
	{
		ElementAttributes val = null;
		if ((val= paroi.getAttributeValue(ElementAttributes.CALCULATION_TYPE, 
				ElementAttributes.class))==null)
		{
			// A wall between two volumes takes the stronger of their types, with DETAILED beating
			// SIMPLIFIED and SIMPLIFIED beating DEFAULT. With any other number of volumes, only
			// the first entry of the collection's array decides.
			if(paroi.getVolumes().size() == 2)
			{
				CalculationType ct1 = null;
				CalculationType ct2 = null;
				// Each lookup is guarded on its own, so a failure on one volume is only logged at
				// debug level and leaves its result null, and the other volume can still decide.
				try
				{
					ct1 = calculationType((Volume)paroi.getVolumes().toArray()[0]); 
				}
				catch(Exception e)
				{
					log.debug("paroi volume 0 exception", e);
				}
				try
				{
					ct2 = calculationType((Volume)paroi.getVolumes().toArray()[1]);
				}
				catch(Exception e)
				{
					log.debug("paroi volume 1 exception", e);
				}
				// Example: SIMPLIFIED_CALCULATION and DETAILED_CALCULATION give
				// DETAILED_CALCULATION. When neither is DETAILED nor SIMPLIFIED, the first
				// volume's result is returned, which is null if its lookup threw.
				if (ct1 == CalculationType.DETAILED_CALCULATION || ct2 == CalculationType.DETAILED_CALCULATION)
					return CalculationType.DETAILED_CALCULATION;
				else if (ct1 == CalculationType.SIMPLIFIED_CALCULATION || ct2 == CalculationType.SIMPLIFIED_CALCULATION)
					return CalculationType.SIMPLIFIED_CALCULATION;
				else return ct1;
			}
			else return calculationType((Volume)paroi.getVolumes().toArray()[0]); 
		}
		else
		{
			switch(val)
			{
				case DETAILED_CALCUL:
					return CalculationType.DETAILED_CALCULATION;
				default:
					return CalculationType.SIMPLIFIED_CALCULATION;
			}
		}
	}
	
	/**
	 * Defers to the wrapped Paroi when the user wall has no value or an unrecognised one.
	 */
	public static CalculationType calculationType(AbstractUserParoi userParoi)
	{
		ElementAttributes val = null;
		if ((val= userParoi.getAttributeValue(ElementAttributes.CALCULATION_TYPE, 
				ElementAttributes.class))==null)
		{
			return calculationType(userParoi.getParoi());
		}
		else
		{
			switch(val)
			{
				case SIMPLIFIED_CALCUL:
					return CalculationType.SIMPLIFIED_CALCULATION;
				case DETAILED_CALCUL:
					return CalculationType.DETAILED_CALCULATION;
				default:
					return calculationType(userParoi.getParoi());
			}
		}
	}
	
	/**
	 * Without its own value the layer defers to its Paroi; with an unrecognised value it does so
	 * only when a Paroi is attached.
	 */
	public static CalculationType calculationType(Layer layer)
	{
		ElementAttributes val = null;
		if ((val= layer.getAttributeValue(ElementAttributes.CALCULATION_TYPE, 
				ElementAttributes.class))==null)
		{
			return calculationType(layer.getParoi());
		}
		else
		{
			switch(val)
			{
				case SIMPLIFIED_CALCUL:
					return CalculationType.SIMPLIFIED_CALCULATION;
				case DETAILED_CALCUL:
					return CalculationType.DETAILED_CALCULATION;
				default:
					// A detached layer with an unrecognised value resolves to
					// SIMPLIFIED_CALCULATION instead of climbing.
					if (layer.getParoi()!=null)
						return calculationType(layer.getParoi());
					return CalculationType.SIMPLIFIED_CALCULATION;
			}
		}
	}
	
	
	
}
