/*
 * Builds the monthly pre-cooling energy of a functional zone by walking its ventilation zones. For
 * each zone only the first ventilation system is inspected, and only when its service allows
 * detailed pre-cooling encoding and its HAS_PRECOOLING flag is set. The type of its first visible
 * pre-cooling installation then picks the soil-water, soil-air or evaporative formula for month m.
 * Three parallel lists receive one entry per zone, zero for the formulas not chosen. The result is
 * the sum of their three summations, and nothing is cached here.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.InstallationPreCooling;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.VentilationSystem;

import java.util.ArrayList;
import java.util.List;

/************************************************************************************************************************
FormulaWprecool_m			O	[kWh]	Monthly pre-cooling energy consumption of a functional zone.
--------------------------------------------------------------------------------------------------------------------------
FormulaWprecool_m = Sum / all VentilationZone {
						first VentilationSystem with detailed pre-cooling encoding and pre-cooling:
							soil/water -> Wsoil_water_m, soil/air -> Wsoil_air_m, otherwise -> Wevap_m
						else 0
					}
************************************************************************************************************************/

public class FormulaWprecool_m
{
	private static Class FORMULA_CLASS =  FormulaWprecool_m.class;
	
	public static ASTNode getTree (FunctionalZone functionalZone, int m)
	{
		List<ASTNode> listWsoil_water = new ArrayList<ASTNode> ();
		List<ASTNode> listWsoil_air   = new ArrayList<ASTNode> ();
		List<ASTNode> listWevap       = new ArrayList<ASTNode> ();
		// Every zone adds exactly one node to each list, so all three lists hold as many entries
		// as there are ventilation zones.
		for (VentilationZone ventilationZone : functionalZone.getVentilationZones())
		{
            // Zero defaults cover zones without a system, without detailed encoding or without
            // pre-cooling; at most one of the three is replaced below.
            ASTNode Wsoil_water_m = new ASTNumber (0.0);
            ASTNode Wsoil_air_m   = new ASTNumber (0.0);
            ASTNode Wevap_m       = new ASTNumber (0.0);
           
			if (ventilationZone.getVentilationSystems().size() > 0) 
			{
			    // Any further ventilation systems in the zone do not contribute.
			    VentilationSystem ventilationSystem =  ventilationZone.getVentilationSystems().get(0);
                IElementAttributes ventilationType = (IElementAttributes)  ventilationSystem.getAttribute(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class); 
                
                if (ventilationSystem.getService().isDetailedPreCoolingEncodingApplicable ())
                {
                    if (ventilationSystem.getAttribute(ElementAttributes.HAS_PRECOOLING, Boolean.class)) 
                    {
                        // Expects at least one visible pre-cooling installation once
                        // HAS_PRECOOLING is true; only the first one is used.
                        InstallationPreCooling preCooling = ventilationSystem.getVisibleInstallationPreCoolings().get(0);
                        IElementAttributes preCoolingType = (IElementAttributes) preCooling.getAttribute(ElementAttributes.PRECOOLING_TYPE, ElementAttributes.class);
                        // Types are compared by identity with the ElementAttributes constants; any
                        // type other than soil-water or soil-air, null included, falls to the
                        // evaporative formula.
                        if (preCoolingType ==  ElementAttributes.SOIL_WATER_TYPE)
                        {
                            Wsoil_water_m = FormulaWsoil_water_m.getTree (preCooling, m);
                        }
                        else
                        if (preCoolingType ==  ElementAttributes.SOIL_AIR_TYPE)
                        {
                            Wsoil_air_m = FormulaWsoil_air_m.getTree (preCooling, m);
                        }
                        else
                        {
                             Wevap_m	= FormulaWevap_m.getTree (preCooling, m);
                        }
                    }
                 }
			}
			listWsoil_water.add(Wsoil_water_m);
			listWsoil_air.add (Wsoil_air_m);
			listWevap.add (Wevap_m);
		}
		ASTNode Wsoil_water_m = new ASTSummation (listWsoil_water);
		ASTNode Wsoil_air_m   = new ASTSummation (listWsoil_air);
		ASTNode Wevap_m       = new ASTSummation (listWevap);
		// Example: two zones, one soil-air with 40 and one evaporative with 15, give (0 + 0) + (40
		// + 0) + (0 + 15) = 55.
		return new ASTSummation (Wsoil_water_m, Wsoil_air_m, Wevap_m);
	}
}
