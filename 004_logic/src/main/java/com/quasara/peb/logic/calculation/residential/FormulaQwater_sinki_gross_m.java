/*
 * Builds the monthly gross sink hot-water need as net need divided by the sink system efficiency
 * from Formulansys_sinki_m. A ratio fixed at 1 is kept as a separate factor. The net need formula
 * is chosen from the residential flag and the WATER_TYPE attribute. Concept innovation is then
 * applied on the installation's functional zone, and the result is cached per element and month.
 * The other sink formulas in this package read this value.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQwater_other_net_m;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.WaterElement;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
*   Qwater_sink_m_gross = Qwater_sink_m_net * Rrsyst_sink_m / Nsyst_sink_m
*/
public class FormulaQwater_sinki_gross_m {


    private static Class FORMULA_CLASS = FormulaQwater_sinki_gross_m.class;
    protected static Logger log = LogManager.getLogger(FormulaQwater_sinki_gross_m.class);

    public static ASTNode getTree (WaterElement water_element, int month) {

        Double val;
        if( (val=FormulaResultHolder.getResult(FORMULA_CLASS, water_element, month)) != null) {
            return new ASTNumber(val);
        }

        // Qwater_sinki_net_m
        ASTNode Qwater_sinki_net_m = new ASTNumber(0.);
        // The water type attribute selects which net-need formula applies.
        ElementAttributes waterType = water_element.getAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.class);

        // Only three combinations are handled: residential sink, non-residential kitchen sink and
        // non-residential other water. Any other combination, such as residential with
        // WATER_KITCHEN_SINK, keeps the net need at 0.
        if (water_element.isResidential() && waterType == ElementAttributes.WATER_SINK) {
            // residential housing
                 Qwater_sinki_net_m = FormulaQwater_sinki_net_m.getTree(water_element, month);
        } else if (!water_element.isResidential() && waterType == ElementAttributes.WATER_KITCHEN_SINK) {
            // schools, offices : kitchen sink element
            Qwater_sinki_net_m = com.quasara.peb.logic.calculation.schoolsoffices.FormulaQwater_sinki_net_m.getTree(water_element, month);
        } 
        else if (!water_element.isResidential() && waterType == ElementAttributes.WATER_OTHER) {
            // The non-residential other-water type takes its net need from the schools and offices
            // formula.
            Qwater_sinki_net_m = FormulaQwater_other_net_m.getTree(water_element, month);
        }
        
        // The net need is divided by this efficiency. For example, net 90 with efficiency 0.9
        // gives a gross need of 100.
        ASTNode nsyst_sinki_m = Formulansys_sinki_m.getTree(water_element, month);
        
        // The gross ratio is the constant 1, so the multiplication leaves the quotient unchanged.
        ASTNode rwater_sinki_gross = new ASTNumber(1.);
        
        ASTNode node = new ASTMul(rwater_sinki_gross, new ASTDiv(Qwater_sinki_net_m, nsyst_sinki_m));
        
        // The installation's envelope is cast to FunctionalZone to serve as the target of concept
        // innovation with WATER_SINK_GROSS_NEEDS.
        FunctionalZone functionalZone = (FunctionalZone) water_element.getInstallationECS().getEnvelope();
		node = ConceptInnovationServices.applyConceptInnovation(functionalZone, month, node, ElementAttributes.WATER_SINK_GROSS_NEEDS);
        
        
        if(FormulaTracer.isDebugEnabled())
        	FormulaTracer.trace(FORMULA_CLASS, "Qwater_sinki_gross_m(" + month +")", node, water_element);

        
        // The applied innovation is cached with the node, so every caller, including the
        // final-need formulas, reads the adjusted value.
        FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, node,ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), water_element, month);


        return node;
    }


}
