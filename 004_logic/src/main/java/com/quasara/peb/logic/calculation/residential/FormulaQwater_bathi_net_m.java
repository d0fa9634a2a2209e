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
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

/**
 * 31-1-1.1
 * ------------------------------------------------------
 * Residential
 * ------------------------------------------------------
 * Needs for bath or shower fixtures :
 * For a given month and for a water element of type "BATH" :
 * 
     * Qwater_bathi_net_m = f_bathi × ( 64 + 0.22 × ( Vper - 192)_+ ) × t_m;
    * For each month of the year.
 * ------------------------------------------------------
 * Needs: bath or shower fixtures
 * ------------------------------------------------------ 
 */
public class FormulaQwater_bathi_net_m
{

 private static Class FORMULA_CLASS = FormulaQwater_bathi_net_m.class;

 /**
  * 31-1-1.1
  * ------------------------------------------------------
  * Residential
  * ------------------------------------------------------
  * Needs for bath or shower fixtures :
  * For a given month and for a water element of type "BATH" :
  * 
     * Qwater_bathi_net_m = f_bathi × ( 64 + 0.22 × ( Vper - 192)_+ ) × t_m;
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
  // Residential
  // 31-1-1.1. Besoins de référence
  ASTNode rwater_bathi_net;
  // For RB elements under calculation version V1 or earlier, the reference ratio is fixed at 1.
  if (waterElement.isRB() && VersionDependantValues.getInstance().getCurrentVersion().beforeOrEqual(CalculationsVersion.V1))
  {
   rwater_bathi_net = new ASTNumber(1d);
  }
  else
        {
       rwater_bathi_net= FormulaRwater_bathi_net.getTree(waterElement);
        }
  ASTNode f_bathi = null;
  FunctionalZone functionalZone = (FunctionalZone) waterElement.getInstallationECS().getEnvelope();
  // 31-1-1.1.1- Nombre de baignoires*douches ( f_bathi )
  // PER2016 f_bathi: "In the case where there are several draw−offs of the same type on the water system, 
  // the coefficient f is divided by the number of "of this type"
  // => count of the same type elements
  int nbath = 0;
  // Baths are counted across every ECS installation of the zone, not just this element's own
  // installation.
  for (InstallationECS installationECS : functionalZone.getSystems(InstallationECS.class))
  {
   for (WaterElement element : installationECS.getWaterElements())
   {
    if (element.getAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.class) == ElementAttributes.WATER_BATH)
    {
     nbath++;
    }
   }
  }
  // f_bathi = 1 / nbath. For example, two baths in the zone give 0.5 each, so together they add up
  // to one bath's need.
  f_bathi = new ASTDiv(new ASTNumber(1d), nbath);

  ASTNode tm = Formulatm.getTree(month);
  double vper = 0;
  // Vper is evaluated at once, so the tree carries only its value and not the Vper subtree.
  vper = FormulaVper.getTree(functionalZone).eval();
  // (Vper - 192)_+
  ASTNode fact1 = new ASTMul(rwater_bathi_net, f_bathi);
  // Taking the max with 64 below gives the ( Vper - 192 )_+ term. Vper 292 gives 64 + 22 = 86,
  // while Vper 150 gives 54.76, which is raised to 64.
  double sum = 64d + 0.22d * (vper - 192d);
  ASTNode max = new ASTMax(new ASTNumber(64d), new ASTNumber(sum));
  ASTNode fact2 = new ASTMul(max, tm);
  ASTNode node = new ASTMul(fact1, fact2);
  // Concept innovation applies to the full product, before tracing and caching.
  node = ConceptInnovationServices.applyConceptInnovation(functionalZone, month, node,ElementAttributes.WATER_BATHI_NET_NEEDS);
    

  if (FormulaTracer.isDebugEnabled())
  {
      FormulaTracer.trace(FORMULA_CLASS, "Qwater_bathi_net_m(" + month + ")", node, waterElement);
  }
  FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, node,ConceptInnovationServices.getMostRecentAppliedConceptInnovation(),
    waterElement, month);

  return node;
 }

}
