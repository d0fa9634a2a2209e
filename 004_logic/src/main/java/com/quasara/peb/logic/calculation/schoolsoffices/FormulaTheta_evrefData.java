/*
 * Maps a cold production system's sub-generator type to a reference evaporator temperature as a
 * constant AST node. Air and water conditioner, multisplit and VRF types get 26.0. Heat-pump and
 * absorption types depend on the evaporator emission type: ceiling gives 16.0 and other gives 6.0.
 * Any other combination, or a null generator type, yields null, so callers must handle a null
 * tree.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.services.ServiceOptions;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
* Nominal sub production temperature (or condenser by water condenser) 
*
* excel ref : Formules / Formule_Theta_ev_nom
*/
public class FormulaTheta_evrefData {

	private static Class FORMULA_CLASS = FormulaTheta_evrefData.class;
	protected static Logger log = LogManager.getLogger(FormulaTheta_evrefData.class);
	
	public static ASTNode getTree(ColdProductionSystem coolingSystem) {
		
		ElementAttributes coolingGeneratorType = coolingSystem.getSubGeneratorType(ServiceOptions.SOURCE_CALCULATION);
		
			if (coolingGeneratorType != null) 
			{
				switch (coolingGeneratorType) 
					{
						case COMPRESSION_TYPE_CONDITIONER_AIR_AIR:
						case COMPRESSION_TYPE_MULTISPLIT_AIR:
						case COMPRESSION_TYPE_VRF:
						case COMPRESSION_TYPE_CONDITIONER_WATER_AIR:
						case COMPRESSION_TYPE_MULTISPLIT_WATER:
						case COMPRESSION_TYPE_VRF_WATER_AIR:		
							return new ASTNumber(26.0);
							
						case COMPRESSION_TYPE_HEAT_PUMP_AIR_WATER:
						case COMPRESSION_TYPE_HEAT_PUMP_WATER_WATER:
						case ABSORPOTION_TYPE_WATER:
						case ABSORPOTION_TYPE_AIR:	
			
								// The emission type is read only for these four generator types.
								// Switching on a null enum throws NullPointerException, so this
								// attribute must be set for them.
								ElementAttributes emissionType =coolingSystem.getAttribute(

										ElementAttributes.EVAPORATION_EMISSION_TYPE, ElementAttributes.class);
								switch (emissionType) {
								case EVAPORATION_EMISSION_TYPE_CEILING:
									// "Au plafond" (secteur390)
									return new ASTNumber(16.0);

								case EVAPORATION_EMISSION_TYPE_OTHER:
									// "Autre" (secteur420)	
									return new ASTNumber(6.0);

								default:
									break;
								}
								// An emission type other than ceiling or other ends up here and
								// reaches the final null return.
								break;
							
						default:
							break;
					}	
			}
			return null; 			
	}
   
}
