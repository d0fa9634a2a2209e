package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.core.WaterElement;

/**
 * 31-3.1
 * ------------------------------------------------------
 * Residential
 * ------------------------------------------------------
 * Needs for bath or shower fixtures :
 * For a given month and for a water element of type "BATH" :
 * 
 * Qwater_bathi_final_m_withOut_fas = Qwater_bathi_final_m_npref_withOut_fas + Qwater_bathi_final_m_pref_withOut_fas;
 * For each month of the year.
 * ------------------------------------------------------
 * Needs: bath or shower fixtures
 * ------------------------------------------------------ 
 */
public class FormulaQwater_bathi_final_m_withOut_fas
{

 private static Class FORMULA_CLASS = FormulaQwater_bathi_final_m_withOut_fas.class;

 /**
  * 31-3.1
  * ------------------------------------------------------
  * Residential
  * ------------------------------------------------------
  * Needs for bath or shower fixtures :
  * For a given month and for a water element of type "BATH" :
  * 
  * Qwater_bathi_final_m_withOut_fas = Qwater_bathi_final_m_npref_withOut_fas + Qwater_bathi_final_m_pref_withOut_fas;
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
  // This sums the npref and pref parts for the same element and month, both requested with the
  // flag false. Nothing is looked up in or stored to the cache here, so every call builds a new
  // sum node.
  return new ASTSum(FormulaQwater_bathi_final_m_npref.getTree(water_element, month, false), FormulaQwater_bathi_final_m_pref.getTree(water_element, month, false));
 }
}
