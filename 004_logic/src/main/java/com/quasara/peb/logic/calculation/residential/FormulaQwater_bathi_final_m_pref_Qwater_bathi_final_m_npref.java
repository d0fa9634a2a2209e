package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.WaterElement;

/**
 * 31-3.1
 * ------------------------------------------------------
 * Residential
 * ------------------------------------------------------
 * Needs for bath or shower fixtures :
 * For a given month and for a water element of type "BATH" :
 * 
 * Qwater_bathi_final_m_pref_Qwater_bathi_final_m_npref = ( 1 - fas_bathi_m ) x Qwater_bathi_gross_m / Ngen_combi_m
 * if CombilusConcerned Else 0;
 * For each month of the year.
 * ------------------------------------------------------
 * Needs: bath or shower fixtures
 * ------------------------------------------------------ 
 */
public class FormulaQwater_bathi_final_m_pref_Qwater_bathi_final_m_npref
{

 /**
  * Key used for every cache lookup and trace entry of this formula.
  */
 private static Class FORMULA_CLASS = FormulaQwater_bathi_final_m_pref_Qwater_bathi_final_m_npref.class;

 /**
  * 31-3.1
  * ------------------------------------------------------
  * Residential
  * ------------------------------------------------------
  * Needs for bath or shower fixtures :
  * For a given month and for a water element of type "BATH" :
  * 
  * Qwater_bathi_final_m_pref_Qwater_bathi_final_m_npref = ( 1 - fas_bathi_m ) x Qwater_bathi_gross_m / Ngen_combi_m
  * if CombilusConcerned Else 0;
  * For each month of the year.
  * ------------------------------------------------------
  * Needs: bath or shower fixtures
  * ------------------------------------------------------ 
  * @param water_element water element used as context for calculation
  * @param month month concerned by the calculation (January =1, February = 2, etc.)
  * @return calculation formula as a tree
  */
 public static ASTNode getTree(WaterElement water_element, int month)
 {
  return getTree(water_element, month, true);
 }
 /**
  * 31-3.1
  * ------------------------------------------------------
  * Residential
  * ------------------------------------------------------
  * Needs for bath or shower fixtures :
  * For a given month and for a water element of type "BATH" :
  * 
  * Qwater_bathi_final_m_pref_Qwater_bathi_final_m_npref = ( 1 - fas_bathi_m ) x Qwater_bathi_gross_m / Ngen_combi_m
  * if CombilusConcerned Else 0;
  * For each month of the year.
  * ------------------------------------------------------
  * Needs: bath or shower fixtures
  * ------------------------------------------------------ 
  * @param water_element water element used as context for calculation
  * @param month month concerned by the calculation (January =1, February = 2, etc.)
  * @param withFas whether the solar fraction is taken into account
  * @return calculation formula as a tree
  */
 public static ASTNode getTree(WaterElement water_element, int month, boolean withFas)
 {
  Double val;
  // The cache key includes withFas, so results with and without the solar fraction are stored
  // apart. A hit returns only a plain number node, not the original tree.
  if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, water_element, month, withFas)) != null)
  {
   return new ASTNumber(val);
  }
  // Stays 0 when the element falls under the non-residential exception.
  ASTNode result = new ASTNumber(0d);
  // PER2016 : 31.3.1.1. Exceptions
  if (!com.quasara.peb.logic.calculation.schoolsoffices.FormulaQwater_bathi_net_m.isNonResidentialException(water_element, month))
  {
   ASTNode one_minus_fas_water;
   if (withFas)
   {// 31-5-
    // The floor at 0 keeps the factor from going negative when fas exceeds 1. For example, fas 1.2
    // gives 0 instead of -0.2.
    one_minus_fas_water = new ASTMax(0d, new ASTSub(new ASTNumber(1d), Formulafas_bathi_m.getTree(water_element, month)));
   }
   else
   {
    // Without fas, the full gross need is divided by the combilus efficiency.
    one_minus_fas_water = new ASTNumber(1d);
   }
   ASTNode Qwater_bathi_gross_m = FormulaQwater_bathi_gross_m.getTree(water_element, month);
   ASTNode numerator = new ASTMultiplication(one_minus_fas_water, Qwater_bathi_gross_m);
   // A zero numerator gives 0 before the combilus efficiency is fetched, so no division tree is
   // built.
   if (numerator.eval() == 0)
   {
    result = new ASTNumber(0d);
   }
   else
   {
    ASTNode denominator = Formulangen_combi_m.getTree(water_element.getInstallationECS().getCombilus(), month);
    // A missing or zero combilus efficiency yields 0 instead of a division by zero.
    if (denominator == null || denominator.eval() == 0)
         {
       result = new ASTNumber(0d);
         }
    else
    {
     result = new ASTDiv(numerator, denominator);
    }
   }
  }
      if (FormulaTracer.isDebugEnabled())
      {
        FormulaTracer.trace(FORMULA_CLASS, "Qwater_bathi_final_m_pref_Qwater_bathi_final_m_npref(" + month + ")", result, water_element);
      }
  // Zero results from the exception and guard branches are cached as well.
  FormulaResultHolder.setResult(FORMULA_CLASS, result, water_element, month, withFas);
  return result;
 }
}
