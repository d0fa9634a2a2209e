package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

public class FormulaF_reduc_vent_heat_seci
{
	private static Class FORMULA_CLASS = FormulaF_reduc_vent_heat_seci.class;
	
	public static ASTNode getTree(EnergeticSector es)
	{
		// Dispatch goes through FormulaVersionHelper; the annotated getTreeV1 and getTreeV2 below
		// are the versioned variants.
		return FormulaVersionHelper.invoke(FormulaF_reduc_vent_heat_seci.class, es);
	}
	
	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(EnergeticSector es)
	{
		// In V1 only RB sectors are fixed at 1.0; every other sector uses the V2 rule.
		if (!es.isRB())
			return getTreeV2(es);
		
		return new ASTNumber(1.0);
	}
	
	@CalculationVersion(version = CalculationsVersion.V2)
	public static ASTNode getTreeV2(EnergeticSector es)
	{
		// Only one ventilation zone of the sector is used.
		VentilationZone ventilationZone = es.getOneContextHolder(VentilationZone.class);
		return getTree(ventilationZone);
	}
	
	public static ASTNode getTree(FunctionalPart functionalPart)
	{
		VentilationZone ventilationZone = functionalPart.getOneContextHolder(VentilationZone.class);
		return getTree(ventilationZone);
	}
	
	public static ASTNode getTree(VentilationZone ventilationZone)
	{
		// On prend le premier système de ventilation de la zone
		VentilationSystem ventilationSystem = ventilationZone.getVentilationSystems().iterator().next();
		
		ASTNode f_reduc_vent_heat_seci = new ASTNumber(1.0);
		
		// Si il n'y a pas de ventilation f_reduc_vent_heat_seci = 1
		// Si il n'y a pas de régulation de la ventilation f_reduc_vent_heat_seci = 1
		// Si une exigence BNC (ou BNC de niveau X) s'applique f_reduc_vent_heat_seci = 1
		if (ventilationSystem.getAttribute(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class) == ElementAttributes.VENTILATION_NONE
				|| (boolean)ventilationSystem.getAttribute(ElementAttributes.HAS_ON_DEMAND_VENTILATION, Boolean.class) == false
				|| CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.BNC_EXIGNECE)
				|| CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.BNC_EXIGNECE_LEVEL_X))
			return f_reduc_vent_heat_seci;
		
		ElementAttributes airQuality = ventilationSystem.getAttribute(ElementAttributes.VENTILATION_AIR_QUALITY, ElementAttributes.class);
		// A null air quality makes the switch throw NullPointerException, and any quality not
		// listed keeps 1.0.
		switch (airQuality)
		{
			// Si les locaux sont C6 (mesure CO2) et on a la détection de présence directement sur les espaces
			case VENTILATION_AIR_QUALITY_C6_DIRECT_REGUL:
				// Si la concentration de CO2 est mesurée et que la détection est réalisée dans les espaces, f_reduc_vent_heat_seci = 0,7
				boolean c6_direct_regul = ventilationSystem.getAttribute(ElementAttributes.CO2_IS_MESURED, Boolean.class)
						&& ventilationSystem.getAttribute(ElementAttributes.DETECTION_IS_IN_SPACES, Boolean.class);
				
				if (c6_direct_regul)
					f_reduc_vent_heat_seci = new ASTNumber(0.7);
				break;
			// Si les locaux sont C5 (régulation occupation) et que la détection du nombre de personnes n'est pas de type "autre", f_reduc_vent_heat_seci = 0,75
			case VENTILATION_AIR_QUALITY_C5_REGUL_OCCUPATION:
				// Any detection other than DETECTION_OTHER, a null one included, gives 0.75.
				if (ventilationSystem.getAttribute(ElementAttributes.NUMBER_PEOPLE_DETECTION, ElementAttributes.class) != ElementAttributes.DETECTION_OTHER)
					f_reduc_vent_heat_seci = new ASTNumber(0.75);
				break;
			// Si les locaux sont C4 (détection de présence) et que tous les espaces sont conformes, f_reduc_vent_heat_seci = 0,8
			case VENTILATION_AIR_QUALITY_C4_PRESENCE_DETECTOR:
				// On vérifie les espaces du système de ventilation,
				// si on les trouve tous comme ayant une occupation et une détection présence dans les espaces alors on réduit de 20%
				boolean allSpacesOK = true;
				// The zone's spaces are read through the system, and the loop stops at the first
				// space that fails. With no spaces at all, allSpacesOK stays true and the factor
				// is 0.8.
				for (Space space : ventilationSystem.getVentilationZone().getSpaces())
				{
					if (!isOK(space))
					{
						allSpacesOK = false;
						break;
					}
				}
				
				if (allSpacesOK)
					f_reduc_vent_heat_seci = new ASTNumber(0.8);
				break;
			default:
				break;
		}
		
		return f_reduc_vent_heat_seci;
	}
	
	/**
	 * Returning false does not skip the space: one false here removes the 20% reduction for the
	 * whole zone.
	 */
	private static boolean isOK(Space space)
	{
		// Fonctionnalité :  On exclut les espaces non humains
		if ((ElementAttributes)space.getAttribute(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_CLASS, ElementAttributes.class) == ElementAttributes.FZ_CLASS_NON_HUMAIN)
			return false;
		
		// Fonctionnalité :  On exclut les espaces du type spéciaux
		if ((ElementAttributes)space.getAttribute(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_CLASS, ElementAttributes.class) == ElementAttributes.FZ_CLASS_SPECIAUX)
			return false;
		
		// Fonctionnalité :  On exclut les espaces résiduels de la classe "autre"
		ElementAttributes zoneClass = (ElementAttributes)space.getAttribute(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_CLASS, ElementAttributes.class);
		ElementAttributes zoneType = (ElementAttributes)space.getAttribute(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE, ElementAttributes.class);
		// Only the residual type counts here; other types in the "autre" class go on to the checks
		// below.
		if (zoneClass == ElementAttributes.FZ_CLASS_AUTRE && zoneType == ElementAttributes.FZ_TYPE_AUTRE_RESIDUEL)
			return false;
		
		// Fonctionnalité :  Pour les salles de cours
		if (zoneClass == ElementAttributes.FZ_CLASS_ENSEIGNEMENT && zoneType == ElementAttributes.FZ_TYPE_ENSEIGNEMENT_SALLE_COURS)
		{
			// On regarde que la détection d’occupation est automatique et réalisé sur la totalité de l’espace
			return (boolean)space.getAttribute(ElementAttributes.DETECTION_IS_AUTOMATIC_AND_FOR_THE_TOTALLY_SPACE, Boolean.class);
		}
		// Pour les autres espaces
		else
		{
			// L'espace doit avoir un volume d'occupation connu
			if ((boolean)space.getAttribute(ElementAttributes.VOLUME_OCCUPATION_KNOWN, Boolean.class) == false)
				return false;
			// On regarde que la détection d’occupation est automatique et réalisé sur la totalité de l’espace
			if ((boolean)space.getAttribute(ElementAttributes.DETECTION_IS_AUTOMATIC_AND_FOR_THE_TOTALLY_SPACE, Boolean.class) == false)
				return false;
			// On regarde que le volume d’occupation soit inférieur ou égal à 2,0
			if (!((double)space.getAttribute(ElementAttributes.VOLUME_OCCUPATION) <= 2.0))
				return false;
			
			return true;
		}
	}
}
