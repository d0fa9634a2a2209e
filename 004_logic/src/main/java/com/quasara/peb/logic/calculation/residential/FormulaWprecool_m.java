/*
 * Totals a functional zone's monthly pre-cooling energy by walking its ventilation zones and
 * picking one pre-cooling formula per zone by installation type. It sums the soil-water, soil-air
 * and evaporative results separately before adding the three. Each zone adds exactly one node to
 * each of the three lists, a zero where that kind does not apply, so every list has the same
 * length as the zone list. An empty zone list yields three empty summations.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.InstallationPreCooling;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.services.ServiceOptions;

import java.util.ArrayList;
import java.util.List;

public class FormulaWprecool_m
{

    private static Class FORMULA_CLASS = FormulaWprecool_m.class;

    /**
     * Compute the formula "Wprecool_m"
     * 
     * @param functionalZone
     * @param month
     */
    public static ASTNode getTree(FunctionalZone functionalZone, int month)
    {
        ASTNode Wsoil_water_m, Wsoil_air_m, Wevap_m;

        List<ASTNode> listWsoil_water = new ArrayList<ASTNode>();
        List<ASTNode> listWsoil_air = new ArrayList<ASTNode>();
        List<ASTNode> listWevap = new ArrayList<ASTNode>();
        // For each ventilation zone
        for (VentilationZone ventilationZone : functionalZone.getVentilationZones())
        {

            // temp formulas
            ASTNode tempWsoil_water_m = new ASTNumber(Double.valueOf(0));
            ASTNode tempWsoil_air_m = new ASTNumber(Double.valueOf(0));
            ASTNode tempWevap_m = new ASTNumber(Double.valueOf(0));

            // Only the first ventilation system of a zone is considered; zones without any system
            // keep all three contributions at zero.
            if (ventilationZone.getVentilationSystems().size() > 0)
            {
                VentilationSystem ventilationSystem = ventilationZone.getVentilationSystems().get(0);
                ventilationSystem.getAttribute(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);

                // Because of short-circuit evaluation, HAS_PRECOOLING is read only when detailed
                // pre-cooling encoding applies; both conditions must hold for the zone to
                // contribute anything.
                if (ventilationSystem.getService()
                        .isDetailedPreCoolingEncodingApplicable()
                        && ventilationSystem.getAttribute(
                                ElementAttributes.HAS_PRECOOLING, Boolean.class)
                                .booleanValue())
                {
                    // Only the first visible pre-cooling installation is used. At least one must
                    // exist when the flag is set, or get(0) throws IndexOutOfBoundsException.
                    InstallationPreCooling preCooling = ventilationSystem
                            .getVisibleInstallationPreCoolings().get(0);
                    IElementAttributes precoolingType = ((IElementAttributes) preCooling
                            .getAttribute(ElementAttributes.PRECOOLING_TYPE,
                                    ElementAttributes.class));
                    // Types are compared by reference; anything that is neither SOIL_WATER_TYPE
                    // nor SOIL_AIR_TYPE, a null type included, falls through to the evaporative
                    // formula.
                    if (precoolingType == ElementAttributes.SOIL_WATER_TYPE)
                    {
                        tempWsoil_water_m = FormulaWsoil_water_m.getTree(preCooling, month);
                    }
                    else if (precoolingType == ElementAttributes.SOIL_AIR_TYPE)
                    {
                        tempWsoil_air_m = FormulaWsoil_air_m.getTree(preCooling, month);
                    }
                    else
                    {
                        tempWevap_m = FormulaWevap_m.getTree(preCooling, month);
                    }
                }
            }
            // add the temp formulas in the final formula
            listWsoil_water.add(tempWsoil_water_m);
            listWsoil_air.add(tempWsoil_air_m);
            listWevap.add(tempWevap_m);
        }

        // setup wsoil_water
        Wsoil_water_m = new ASTSummation(listWsoil_water);

        // setup wsoil_air
        Wsoil_air_m = new ASTSummation(listWsoil_air);

        // setup wevap
        Wevap_m = new ASTSummation(listWevap);

        // return the sum of the 3 kinds of precooling energy
        return new ASTSummation(Wsoil_water_m, Wsoil_air_m, Wevap_m);
    }
}
