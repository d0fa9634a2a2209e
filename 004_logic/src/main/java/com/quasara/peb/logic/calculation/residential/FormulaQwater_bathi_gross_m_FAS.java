package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;

/**
 * 31-1
 * ------------------------------------------------------
 * Residential
 * ------------------------------------------------------
    * Needs for bath or shower fixtures :
    * For a given month and for a water element of type "BATH" :
    * 
    * Qwater_bathi_gross_m_FAS = Qwater_bathi_gross_m * Fas_m;
    * For each month of the year.
 * ------------------------------------------------------
 * Needs: bath or shower fixtures
 * ------------------------------------------------------ 
 */
public class FormulaQwater_bathi_gross_m_FAS
{

 private static Class FORMULA_CLASS = FormulaQwater_bathi_gross_m_FAS.class;

 /**
  * 31-1
  * ------------------------------------------------------
  * Residential
  * ------------------------------------------------------
     * Needs for bath or shower fixtures :
  * For a given month and for a water element of type "BATH" :
  * 
     * Qwater_bathi_gross_m_FAS = Qwater_bathi_gross_m * Fas_m;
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
  // Cached per element and month. The overload taking a solar system uses a separate key that
  // includes the system.
  if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, waterElement, month)) != null)
  {
   return new ASTNumber(val);
  }
  // Qwater_bathi_gross_m
  ASTNode q_water_bathi_gross_m=FormulaQwater_bathi_gross_m.getTree(waterElement,month);
  // fas_bathi_m
  ASTNode fas_m= Formulafas_bathi_m.getTree(waterElement, month);
  // Qwater_bathi_gross_m_FAS = Qwater_bathi_gross_m * fas_bathi_m
  ASTNode Qwater_bathi_gross_m_FAS=new ASTMul(q_water_bathi_gross_m, fas_m);
  
  if (FormulaTracer.isDebugEnabled())
  {
    FormulaTracer.trace(FORMULA_CLASS, "Qwater_bathi_gross_m_FAS(" + month + ")", Qwater_bathi_gross_m_FAS, waterElement);
  }
  FormulaResultHolder.setResult(FORMULA_CLASS, Qwater_bathi_gross_m_FAS, waterElement, month);

  return Qwater_bathi_gross_m_FAS;
 }
 /**
  * This variant gives the share of the gross need covered by one given solar energy system.
  */
 public static ASTNode getTree(WaterElement waterElement,SolarEnergySystem solarEnergySystem, int month)
 {
  Double val;
  // The key includes the solar system, so different systems on the same element and month keep
  // separate results.
  if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, waterElement,solarEnergySystem, month)) != null)
  {
   return new ASTNumber(val);
  }
  // Qwater_bathi_gross_m
  ASTNode q_water_bathi_gross_m=FormulaQwater_bathi_gross_m.getTree(waterElement,month);
  // Fas_m of the solar system, capped at 1
  ASTNode fas_m=new ASTMin(1d, FormulaFas_m.getTree(solarEnergySystem, month, waterElement));
  // Qwater_bathi_gross_m_FAS = Qwater_bathi_gross_m * Fas_m
  ASTNode Qwater_bathi_gross_m_FAS=new ASTMul(q_water_bathi_gross_m, fas_m);
  
  if (FormulaTracer.isDebugEnabled())
  {
    FormulaTracer.trace(FORMULA_CLASS, "Qwater_bathi_gross_m_FAS(" + month + ")", Qwater_bathi_gross_m_FAS, waterElement);
  }
  FormulaResultHolder.setResult(FORMULA_CLASS, Qwater_bathi_gross_m_FAS, waterElement, solarEnergySystem, month);
  return Qwater_bathi_gross_m_FAS;
 }
}
