package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.services.QualitativeRequirementServices;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the monthly solar fraction for a water element. It sums the per-system fractions of the
 * connected solar energy systems and caps the sum at 1.0. Results are cached in
 * FormulaResultHolder by water element and month. A cache hit returns a fresh number node
 * immediately, skipping both tracing and re-storing. A miss builds the tree, traces it when
 * debugging is on, stores it and returns it.
 */
public class Formulafas_bathi_m {

    private static Class FORMULA_CLASS = Formulafas_bathi_m.class;

    public Formulafas_bathi_m() {

    }

    public static ASTNode getTree(WaterElement water_element, int month) {

        Double val = null;
        ASTNode ast;
        // The cache key is the formula class plus the water element and month, so each month is
        // computed once per element.
        if ( ( val = FormulaResultHolder.getResult( FORMULA_CLASS, water_element,month ) ) != null ) {
            // If formula is already calulated, just return the value in a new ASTNumber
            return new ASTNumber(val);
        } else {
            // Solar systems are looked up through the element's domestic hot water installation,
            // not through the element itself.
            List<SolarEnergySystem> solarSystems = AbstractElementUtil.getConnectedSolarEnergySystems(water_element.getInstallationECS());
            if(solarSystems!=null && !solarSystems.isEmpty()) {
                List<ASTNode> listFas=new ArrayList<>();
                
                for(SolarEnergySystem solarEnergySystem:solarSystems) {
	                // With the renewable-only context flag set, systems that have no respected
	                // solar panels add nothing to the sum.
	                if(CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.RENEWAL_ENERGY_ONLY) && QualitativeRequirementServices.getInstance().getRespectedSolarPanels(solarEnergySystem).size()<=0)
	                   continue;
                    listFas.add(FormulaFas_m.getTree(solarEnergySystem,month,water_element));
                }
                // The sum is capped at 1.0; for example, fractions of 0.6 and 0.7 sum to 1.3 and
                // give 1.0.
                ast=new ASTMin(1.0, new ASTSummation(listFas));
            } else {
                // With no connected solar system the fraction is 0.0, and this value is still
                // stored in the cache.
                ast=new ASTNumber(0.0);
            }
        }
        if(FormulaTracer.isDebugEnabled()) FormulaTracer.trace(FORMULA_CLASS, "fas_heat_m("+month+")", ast, water_element);
        // Storing only after the tree is built means a later call for the same element and month
        // takes the cached branch.
        FormulaResultHolder.setResult( FORMULA_CLASS, ast, water_element, month );
        return ast;
    }

}
