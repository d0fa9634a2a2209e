/*
 * Computes the monthly pilot-flame energy for one functional zone as tm × 80.0 × the number of
 * distinct heat generators that have a pilot, then passes it through the concept innovation
 * service. Generators come from the zone's own ECS installations and from the heating and ECS
 * installations of every energetic sector in its ventilation zones, skipping local heating types.
 * Results are cached per zone and month in FormulaResultHolder, so a repeated call returns a bare
 * number and is not traced again.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.systems.SystemServices;

import java.util.HashSet;
import java.util.Set;

public class FormulaQpilot_m
{
    //Used for tracer
    private static Class FORMULA_CLASS = FormulaQpilot_m.class;

    public static ASTNode getTree(FunctionalZone functionalZone, int month)
    {
        // Result already in cache?
        Double val;
        // A cache hit returns the stored value as a number node, without the sub-tree, without
        // tracing and without applying concept innovation again.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month)) != null)
        {
            return new ASTNumber(val);
        }

        ASTNode Ppilot_j = new ASTNumber(80.0);
        int number_of_pilots = 0;


        // The pilot flame question is reused: we check whether we are able to reach a heat generator from properties or from connections

        Set<HeatProductionSystem> heatProductionSystemSet = new HashSet<>();
        
        
        // Collect all heat generators from ECS that belongs to the functional zone
        for(InstallationECS installationECS : functionalZone.getSystems(InstallationECS.class))
        {
			// Collecting into a set means a generator reached through several installations is
			// counted only once.
			heatProductionSystemSet.addAll(installationECS.getHeatProductionSystems());
        }        
        // Collect all heat generators from Heating and ECS that belongs to the energetic sectors of the functional zone
        // Local heating types are not taken into account
        for(VentilationZone ventilationZone : functionalZone.getVentilationZones())
        {
            for(EnergeticSector energeticSector : ventilationZone.getEnergeticSectors())
            {
	            for(InstallationHeating installationHeating : energeticSector.getSystems(InstallationHeating.class))
	            {
	            	if(!installationHeating.isHeatingTypeLocalOrNone())
	            	{
	            		heatProductionSystemSet.addAll(installationHeating.getHeatProductionSystems());
	            	}
	            }
	            
	            for(InstallationECS ecs : energeticSector.getSystems(InstallationECS.class))
	            {
	            	if(ecs.getAttribute(ElementAttributes.HEATING_TYPE, ElementAttributes.class) != ElementAttributes.HEATING_CHAUFFAGE_LOCAL)
	            	{
	            		heatProductionSystemSet.addAll(ecs.getHeatProductionSystems());
	            	}
	            }
            }
        }

        // Now, let's go check
        for(HeatProductionSystem heatProductionSystem : heatProductionSystemSet)
        {
			SystemServices systemServices = ServicesFacade.getInstance().getSystemServices();
    		// A generator counts only when the pilot question is visible for it and its
    		// GENERATOR_HAS_PILOT attribute is true; the attribute is unboxed, so a null value
    		// throws NullPointerException.
    		if(systemServices.isPilotQuestionVisible(heatProductionSystem, new ServiceOptions[0]) && heatProductionSystem.getAttribute(ElementAttributes.GENERATOR_HAS_PILOT, Boolean.class).booleanValue())
    		{
    			number_of_pilots++;
    		}
        }

        ASTNode tm = Formulatm.getTree(month);
        // Two generators with pilots give tm × (80.0 × 2) = tm × 160; with none the product is
        // zero.
        ASTNode Qpilot_m = new ASTMul(tm, new ASTMul(Ppilot_j, number_of_pilots));

        

        // Apply concept d'innovation
        Qpilot_m = ConceptInnovationServices.applyConceptInnovation(functionalZone, month, Qpilot_m, ElementAttributes.AUX_PILOT);

        if(FormulaTracer.isDebugEnabled())
        {
            FormulaTracer.trace(FORMULA_CLASS, "Qpilot_m(" + month + ")", Qpilot_m, functionalZone);
        }
		// The result is stored with the concept innovation just applied, so this must run after
		// applyConceptInnovation; the cached value is what later calls return.
		FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, Qpilot_m, ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), functionalZone, month);


        return Qpilot_m;
    }
}
