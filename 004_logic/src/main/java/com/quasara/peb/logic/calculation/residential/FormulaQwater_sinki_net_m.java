/*
 * Builds the monthly net hot-water need of one sink element as an expression tree, reusing a
 * cached value when FormulaResultHolder already holds one for this class, element and month.
 * Otherwise it multiplies a unit efficiency factor, one over the number of sink elements in the
 * zone, max(16, 16 + 0.055·(Vper − 192)) and the month's tm tree. Concept innovation for
 * WATER_SINK_NET_NEEDS is then applied to the whole product. The result is traced when debugging
 * is on, then stored with the innovation just applied.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.InstallationECS;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Class which create formula for water sinki net qwater:sinki:net:m
 */
public class FormulaQwater_sinki_net_m {
    /**
     * Key used both for the result cache lookup and store and for tracing.
     */
    private static Class   FORMULA_CLASS = FormulaQwater_sinki_net_m.class;
    
    protected static Logger log = LogManager.getLogger(FormulaQwater_sinki_net_m.class);
    

    
    public static ASTNode getTree(WaterElement waterElement, int month) {
        
        Double val = null;
        // A cache hit returns only a number node, so the subtree and the innovation step are not
        // rebuilt; the stored value already includes the innovation.
        if( ( val = FormulaResultHolder.getResult(FORMULA_CLASS, waterElement, month) ) != null )
        {
            return new ASTNumber(val);
        }
        
        ASTNode node = null;
        
        /* facteur de rendement des émetteurs dans la table */
        ASTNode rwater_sinki_net = new ASTNumber(1d);
        
        /* nombre d'émetteurs raccordés à l'installation (Fs:i)*/
        FunctionalZone functionalZone = (FunctionalZone)(waterElement.getInstallationECS().getEnvelope());
        // Counts every WATER_SINK element in every ECS installation of the zone, including this
        // one, so each sink gets an equal share; three sinks give f_sinki = 1/3.
        int nsink = 0;
        for(InstallationECS installationECS : functionalZone.getSystems(InstallationECS.class)){
            for(WaterElement element: installationECS.getWaterElements()){
                if( element.getAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.class)==ElementAttributes.WATER_SINK){
                    nsink++;                    
                }
            }
        }
        ASTNode f_sinki = new ASTDiv(new ASTNumber(1d), nsink);
        
        /* Tm => issu de formula TM */
        /* besoin m */
        ASTNode tm = Formulatm.getTree(month);        
        // Vper is evaluated to a plain double here, so the tree records only its value, not how it
        // was derived.
        double vper = FormulaVper.getTree(functionalZone).eval();        
        
        
        ASTNode fact1 = new ASTMul(rwater_sinki_net, f_sinki);
        
        
        // Example: vper = 300 gives 16 + 0.055 × (300 − 192) = 21.94, and max picks 21.94; any
        // vper of 192 or less keeps the sum at or below 16, so max yields 16.
        double sum = 16d + (0.055 * ( vper - (24d*8d) ));
        ASTNode max = new ASTMax(new ASTNumber(16d), new ASTNumber(sum));
        ASTNode fact2 = new ASTMul( max , tm );
        
        node = new ASTMul(fact1, fact2);
        
        /* apply innovation */
        node = ConceptInnovationServices.applyConceptInnovation(functionalZone, month, node, ElementAttributes.WATER_SINK_NET_NEEDS);
        
        if(FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Qwater_sinki_net_m("+month+")", node, waterElement);
        }
        
        /* store result */
        FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, node, ConceptInnovationServices.getMostRecentAppliedConceptInnovation(),  waterElement, month);
        
        return node;
    }
}
