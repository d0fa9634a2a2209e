package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.WaterElement;

/**
 * 31-1
 * ------------------------------------------------------
 * Residential
 * ------------------------------------------------------
 * Needs for bath or shower fixtures :
 * For a given month and for a water element of type "BATH" :
 * 
 * Qwater_bathi_gross_m = Qwater_bathi_net_m × Rwater_bathi_gross / Nsys_bathi_m;
 * For each month of the year.
 * ------------------------------------------------------
 * Needs: bath or shower fixtures
 * ------------------------------------------------------ 
 */
public class FormulaQwater_bathi_gross_m
{

 private static Class FORMULA_CLASS = FormulaQwater_bathi_gross_m.class;

 /**
  * 31-1
  * ------------------------------------------------------
  * Residential
  * ------------------------------------------------------
  * Needs for bath or shower fixtures :
  * For a given month and for a water element of type "BATH" :
  * 
  * Qwater_bathi_gross_m = Qwater_bathi_net_m × Rwater_bathi_gross / Nsys_bathi_m;
  * For each month of the year.
  * ------------------------------------------------------
  * Needs: bath or shower fixtures
  * ------------------------------------------------------ 
  * @param waterElement water element used as context for calculation
  * @param month month concerned by the calculation (January =1, February = 2, etc.)
  * @return calculation formula as a tree
  */
 public static ASTNode getTree(WaterElement waterElement, int month)
 {
  Double val;
  if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, waterElement, month)) != null)
  {
   return new ASTNumber(val);
  }
  // 31-1- Besoins annuels bruts
  ASTNode Qwater_bathi_net_m;
  // Residential zones use this package's net need, and other zones use the schools/offices
  // variant. This lets one gross formula serve both.
  if(waterElement.getFunctionalZone().isResidential())
  {
      Qwater_bathi_net_m = FormulaQwater_bathi_net_m.getTree(waterElement, month);
  }
  else
  {
      Qwater_bathi_net_m = com.quasara.peb.logic.calculation.schoolsoffices.FormulaQwater_bathi_net_m.getTree(waterElement, month);
  }
  ASTNode nsys_bathi_m = Formulansys_bathi_m.getTree(waterElement, month);
  ASTNode rwater_bathi_gross = FormulaRwater_bathi_gross.getTree(waterElement, month);
  // This equals net × R / Nsys. For example, net 100, R 1.1 and Nsys 0.8 give 1.1 × 125 = 137.5.
  ASTNode node = new ASTMul(rwater_bathi_gross, new ASTDiv(Qwater_bathi_net_m, nsys_bathi_m));
  // Precondition: the installation's envelope must be a FunctionalZone, or the cast throws
  // ClassCastException.
  FunctionalZone functionalZone = (FunctionalZone) waterElement.getInstallationECS().getEnvelope();
  // Concept innovation may adjust the node, so it runs before tracing and caching, and both of
  // them see the adjusted value.
  node = ConceptInnovationServices.applyConceptInnovation(functionalZone, month, node,ElementAttributes.WATER_BATHI_GROSS_NEEDS);

  if (FormulaTracer.isDebugEnabled())
   {
     FormulaTracer.trace(FORMULA_CLASS, "Qwater_bathi_gross_m(" + month + ")", node, waterElement);
   }
   // The most recently applied concept innovation is read right after applyConceptInnovation
   // above. Another formula applying one in between would change what gets cached with this node.
   FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, 
                     node, 
                     ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), 
                     waterElement, month);

  return node;
 }
}
