/*
 * Builds the monthly expression tree for a functional zone's cooling-production auxiliary
 * consumption by adding up the per-sector trees from FormulaWaux_int_seci_m. The result is stored
 * in FormulaResultHolder under this class, the zone and the month, so a later call for the same
 * pair reuses it.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Aux électrique lié à la production de froid
 * 
 * <pre>
 * Waux_int_m = somme(Waux_int_seci_m) sur les secteurs énergétiques de la zone fonctionnelle
 * </pre>
 *
 */
public class FormulaWaux_int_m {

  /**
   * Key under which this formula's results are cached and traced.
   */
  private static Class                    FORMULA_CLASS = FormulaWaux_int_m.class;
  protected static Logger log = LogManager.getLogger(FormulaWaux_int_m.class);

  public static ASTNode getTree(FunctionalZone functionalZone, int month) {

    //--Check if we already have the result in cache.
    Double val;
    // A cache hit returns only the stored number, so neither callers nor the tracer see the
    // per-sector sub-terms.
    if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month)) != null)
      return new ASTNumber(val);

    // Seeding with zero keeps a zone with no energetic sectors at 0 and makes the sum left-nested;
    // two sectors give ((0 + s1) + s2).
    ASTNode tree = new ASTNumber(0.0);

    for(EnergeticSector energeticSector : functionalZone.getEnergeticSectors()) {
      tree = new ASTSum(tree, FormulaWaux_int_seci_m.getTree(energeticSector,month));
    }

    if (FormulaTracer.isDebugEnabled()){
      FormulaTracer.trace(FORMULA_CLASS, "FormulaWaux_int_m("+month+")", tree, functionalZone);
    }

    FormulaResultHolder.setResult(FORMULA_CLASS, tree, functionalZone, month);

    return tree;
  }

}
