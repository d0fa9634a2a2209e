/*
 * Sums the minimum required supply flow of each space that
 * FormulaVentilation2percent.get2PercentSpaces returns for the zone. For a space whose ventilation
 * openings are all active, its minimum required extract flow is added as well. Each term is
 * rounded to the VENTILATION scale before summing. The finished tree is cached per zone in
 * FormulaResultHolder under this class.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.exigences.ref.common.VENTILATION;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.util.RoundingService;

import java.util.ArrayList;
import java.util.List;

public class FormulaRequiredDebitFor2percent {

   private static Class FORMULA_CLASS = FormulaRequiredDebitFor2percent.class;

   public static ASTNode getTree(FunctionalZone fz) {
      Double val = null;
      // A cache hit returns only the stored value, wrapped in a new number node, so the term
      // breakdown of the first computation is not rebuilt.
      if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, fz)) != null) {
         return new ASTNumber(val);
      }
      List<ASTNode> requiredDebits = new ArrayList<>();

      for (Space space : FormulaVentilation2percent.get2PercentSpaces(fz)) {
         // Rounding is applied per term, so the total is a sum of rounded flows and can differ
         // from rounding the exact sum.
         Double supplyMin = RoundingService.getRoundedValue(FormulaV_req_supply_rmr.getTree(space).eval(), VENTILATION.getRoundingScale());
         requiredDebits.add(new ASTNumber(supplyMin));

         if (AbstractElementUtil.isAllVentilationOpeningsActive(space)) {
            Double extrMin = RoundingService.getRoundedValue(FormulaV_req_extr_rmr.getTree(space).eval(), VENTILATION.getRoundingScale());
            requiredDebits.add(new ASTNumber(extrMin));
         }
      }
      ASTNode result = new ASTSummation(requiredDebits);
      FormulaResultHolder.setResult(FORMULA_CLASS, result, fz);
      return result;
   }
}
