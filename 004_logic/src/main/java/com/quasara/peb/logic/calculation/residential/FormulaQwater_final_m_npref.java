package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

/**
 * 30-4
 * ------------------------------------------------------
 * Residential or non-residential building
 * ------------------------------------------------------
 * Needs for sanitary hot water for a system controlled by hot water production :
 * For a month :
 * 
 * Qwater_final_m_npref = ∑ ( 1 - fwater_m ) × ( 1 - fas_sink_m ) × Qwater_gross_m / ( Ngen_water x Nstor_water )
 * For each type of element producing hot water under this system, given that professional
 * water needs of the building can be not taken into account :
 * - According to RT2012 method
 * - For non residential element if total consumed energy can not be disaggregated
 * For each month of the year.
 * ------------------------------------------------------
 * Needs: sanitary hot water for a system controlled by hot water production
 * ------------------------------------------------------ 
 */
public class FormulaQwater_final_m_npref
{
 private static Class FORMULA_CLASS = FormulaQwater_final_m_npref.class;

 /**
  * 30-4
  * ------------------------------------------------------
  * Residential or non-residential building
  * ------------------------------------------------------
  * Needs for sanitary hot water for a system controlled by hot water production :
  * For a month :
  * 
  * Qwater_final_m_npref = ∑ ( 1 - fwater_m ) × ( 1 - fas_sink_m ) × Qwater_gross_m / ( Ngen_water x Nstor_water )
  * For each type of element producing hot water under this system, given that professional
  * water needs of the building can be not taken into account :
  * - According to RT2012 method
  * - For non residential element if total consumed energy can not be disaggregated
  * For each month of the year.
  * ------------------------------------------------------
  * Needs: sanitary hot water for a system controlled by hot water production
  * ------------------------------------------------------ 
  * @param installationECS installation concerned by the calculation
  * @param heatProductionSystem heat production system as context for calculation
  * @param month month concerned by the calculation (January =1, February = 2, etc.)
  * @return calculation formula as a tree
  */
 public static ASTNode getTree(InstallationECS installationECS, HeatProductionSystem heatProductionSystem, int month)
 {
     // The version-specific bodies are the @CalculationVersion methods below. The helper receives
     // this class and the same arguments.
     return FormulaVersionHelper.invoke(FORMULA_CLASS, installationECS, heatProductionSystem, month);
 }
 
 @CalculationVersion(version = CalculationsVersion.V1)
 public static ASTNode getTreeV1(InstallationECS installationECS, HeatProductionSystem heatProductionSystem, int month)
 {
   List<ASTNode> results= new ArrayList<>();
   // V1 applies the bath formulas (fas_bathi_m, Qwater_bathi_gross_m) to every water element,
   // whatever its water type.
   for (WaterElement water_element : installationECS.getWaterElements())
   {
    //30.5
    ASTNode fact1 = new ASTSub(new ASTNumber(1d),Formulafwater_m_pref.getTree(water_element, month));
    //30.6
    ASTNode fact2 = new ASTMax(0d,new ASTSub(new ASTNumber(1d),Formulafas_bathi_m.getTree(water_element, month)));
    //30.0.1
    ASTNode fact3 = FormulaQwater_bathi_gross_m.getTree(water_element, month);

    //30.4.3
    ASTNode fact4;
    // The efficiency comes from the combilus when the element's installation is connected to one,
    // and from the element's water generator otherwise.
    if(water_element.getInstallationECS().isConnectedToCombilus())
    {
      fact4 = Formulangen_combik_m.getTree(water_element.getInstallationECS().getCombilus(), month, false);
    }
    else
    {
      // when non connected
      fact4=Formulangen_water.getTree(water_element, false, month);
    }
    // A missing or zero efficiency for an element makes that element's term 0, and the terms of
    // the other elements are still summed.
    if (fact4 != null && fact4.eval()!= 0)
    {
       //30.4.2. Montant de ( Ngen_water x Nstor_water )
     ASTNode denominator;
     // Only PER2016 includes a storage efficiency. Other regulations divide by the generation
     // efficiency alone.
     if (VersionDependantValues.getInstance().isPER2016())
     {
       if(water_element.getInstallationECS().isConnectedToCombilus())
       {
         // 33-3 Combilus
         denominator= new ASTMul(fact4, Formulanstor_water.getTree(water_element.getInstallationECS(), heatProductionSystem, month));
       }
       else
       {    //30.4.2. Montant de ( Ngen_water x Nstor_water )
         denominator=Formulangen_water_nstor_water.getTree(water_element.getInstallationECS(), heatProductionSystem, month);
       }
     }
else 
{
  denominator = fact4;
}
    final ASTNode numerator=new ASTMultiplication(fact1,fact2,fact3);
   // avoid building a division when either side is zero
  ASTNode astNode;
 // For example, factors 0.9, 0.6 and 100 give a numerator of 54. With a denominator of 0.9, the
 // term is 60.
 if (numerator.eval() != 0 && denominator.eval() != 0)
{
 astNode = new ASTDiv(numerator, denominator);
}
else
{
 astNode = new ASTNumber(0d);
}
    results.add(astNode);
   }
   else
   {
     results.add(new ASTNumber(0d));
   }
  }
  return new ASTSummation(results);
 }
 
	 @CalculationVersion(version = CalculationsVersion.V3)
 public static ASTNode getTreeV3(InstallationECS installationECS, HeatProductionSystem heatProductionSystem, int month)
 {
   List<ASTNode> results = new ArrayList<>();
   for (WaterElement water_element : installationECS.getWaterElements())
   {
     ASTNode qwater_final_npref=new ASTNumber(0d);
     ElementAttributes waterType = water_element.getAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.class);
     // A null water type makes this switch throw NullPointerException.
     switch(waterType)
     {
       case WATER_SINK:
       case WATER_KITCHEN_SINK:
       case WATER_OTHER:
         // Sinks, kitchen sinks and other draw-offs share the sink formula. Both branches pass
         // true as the last argument.
         qwater_final_npref = FormulaQwater_sinki_final_m_npref_k.getTree(water_element, heatProductionSystem, month, true);
       break;
       case WATER_BATH:
         qwater_final_npref = FormulaQwater_bathi_final_m_npref_k.getTree(water_element, heatProductionSystem, month, true);
       break;
       // Elements of any other type still add a 0 term to the summation.
       default:
       break;
     }
     results.add(qwater_final_npref);
   }
   return new ASTSummation(results);
 }
}
