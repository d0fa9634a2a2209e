package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.WaterElement;

/**
 * 31-2
 * ------------------------------------------------------
 * Residential
 * ------------------------------------------------------
     * Annual needs for bath or shower fixtures :
     * For a water element of type "BATH" :
     * 
     * Qwater_bathi_gross = sum( Qwater_bathi_gross_m )
     * For each month of the year.
 * ------------------------------------------------------
 * Needs: bath or shower fixtures
 * ------------------------------------------------------ 
 */
public class FormulaQwater_bathi_gross
{

 private static Class FORMULA_CLASS = FormulaQwater_bathi_gross.class;

 /**
  * 31-2
  * ------------------------------------------------------
  * Residential
  * ------------------------------------------------------
     * Annual needs for bath or shower fixtures :
     * For a water element of type "BATH" :
     * 
     * Qwater_bathi_gross = sum( Qwater_bathi_gross_m )
     * For each month of the year.
  * ------------------------------------------------------
  * Needs: bath or shower fixtures
  * ------------------------------------------------------ 
  * @param waterElement water element used as context for calculation
  * @return calculation formula as a tree
  */
 public static ASTNode getTree(WaterElement waterElement)
 {
  Double val;
  // The annual total is cached per element only, with no month in the key.
  if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, waterElement)) != null)
  {
   return new ASTNumber(val);
  }

         // Starting at 0, the months chain as nested sums ((0 + Jan) + Feb) + ... Each monthly
         // term is taken from its own cache when it is already there.
         ASTNode sum = new ASTNumber(0d);

         // Months run from 1 to 12 inclusive, matching January = 1.
         for(int month =1; month <= 12; month++)
         {
             sum = new ASTSum(
          sum,
          FormulaQwater_bathi_gross_m.getTree(waterElement, month));
         }

         // The whole tree is stored. Later calls receive a plain number node built from the cached
         // value.
         FormulaResultHolder.setResult(FORMULA_CLASS, sum, waterElement);
         return sum;
 }
}
