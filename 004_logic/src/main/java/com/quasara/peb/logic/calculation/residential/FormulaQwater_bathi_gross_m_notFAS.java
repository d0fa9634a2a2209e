package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.services.QualitativeRequirementServices;
import com.quasara.peb.model.versionning.VersionDependantValues;

/**
 * 31-1-
 * ------------------------------------------------------
 * Residential
 * ------------------------------------------------------
 * Needs for bath or shower fixtures :
 * For a given month and for a water element of type "BATH" :
 * 
 * Qwater_bathi_gross_m_notFAS = Qwater_bathi_gross_m × ( 1 - fas_bathi_m )
 * For each month of the year.
 * ------------------------------------------------------
 * Needs: bath or shower fixtures
 * ------------------------------------------------------ 
 */
public class FormulaQwater_bathi_gross_m_notFAS
{

 private static Class FORMULA_CLASS = FormulaQwater_bathi_gross_m_notFAS.class;

 /**
  * 31-1
  * ------------------------------------------------------
  * Residential
  * ------------------------------------------------------
  * Needs for bath or shower fixtures :
  * For a given month and for a water element of type "BATH" :
  * 
  * Qwater_bathi_gross_m_notFAS = Qwater_bathi_gross_m × ( 1 - fas_bathi_m )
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
  // Renewable energy requirement not applicable or not respected
     if(VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2023()
         && (!waterElement.getFunctionalZone().isVLRenewableEnergy2023()||!QualitativeRequirementServices.getInstance().isRespectedForRenewableEnergy(waterElement.getInstallationECS())) )
         {
             // This early 0 is not stored in the cache, so the condition is checked again on every
             // call.
             return new ASTNumber(0);
         }
  ASTNode q_water_bathi_gross_m=FormulaQwater_bathi_gross_m.getTree(waterElement,month);
  ASTNode fas_m=Formulafas_bathi_m.getTree(waterElement,month);
     // For example, gross 200 and fas 0.3 give 200 × 0.7 = 140. Here 1 - fas is not floored at 0.
     ASTNode Qwater_bathi_gross_m_notFAS=new ASTMul(q_water_bathi_gross_m,new ASTSub(1d,fas_m));
  
   if (FormulaTracer.isDebugEnabled())
   {
     FormulaTracer.trace(FORMULA_CLASS, "Qwater_bathi_gross_m_notFAS(" + month + ")", Qwater_bathi_gross_m_notFAS, waterElement);
   }
   FormulaResultHolder.setResult(FORMULA_CLASS, Qwater_bathi_gross_m_notFAS, waterElement, month);
     return Qwater_bathi_gross_m_notFAS;
 }
}
