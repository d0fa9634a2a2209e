/*
 * Builds a functional zone's total monthly auxiliary consumption as one summation of four
 * zone-level trees: FormulaWaux_int_m, FormulaWaux_pumps_fans_m, FormulaWaux_pumps_m and
 * FormulaWaux_ct_m. Each of those consults and fills the shared result cache on its own before
 * this formula stores its total under its own class, the zone and the month.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <pre>
 * Consommation auxiliaires dans une unité fonctionnelle
 * 
 * Waux_m=Faux_int_m+Faux_pumps_fans_m+Faux_pumps_m+Faux_ct_m
 * 
 * </pre>
 *
 */
public class FormulaWaux_m {

  private static Class                    FORMULA_CLASS = FormulaWaux_m.class;
  protected static Logger log = LogManager.getLogger(FormulaWaux_m.class);

  public static ASTNode getTree(FunctionalZone functionalZone, int month) {

    //--Check if we already have the result in cache.
    Double val;
    // On a hit none of the four sub-formulas is called, and a single number node stands in for the
    // whole summation.
    if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month)) != null)
      return new ASTNumber(val);

    ASTNode waux_int_m = FormulaWaux_int_m.getTree(functionalZone, month);
    ASTNode waux_pumps_fans_m = FormulaWaux_pumps_fans_m.getTree(functionalZone, month);
    ASTNode waux_pumps_m = FormulaWaux_pumps_m.getTree(functionalZone, month);
    ASTNode waux_ct_m = FormulaWaux_ct_m.getTree(functionalZone, month);
    
    // The operands follow the order of the formula in the class comment; since they are only
    // added, their order does not change the value.
    ASTSummation tree = new ASTSummation(waux_int_m, waux_pumps_fans_m, waux_pumps_m, waux_ct_m);

    if (FormulaTracer.isDebugEnabled())
      FormulaTracer.trace(FORMULA_CLASS, "FormulaWaux_m("+month+")", tree, functionalZone);

    FormulaResultHolder.setResult(FORMULA_CLASS, tree, functionalZone, month);

    return tree;  
  }

}
