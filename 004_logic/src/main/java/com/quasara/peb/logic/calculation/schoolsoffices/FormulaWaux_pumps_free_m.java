/*
 * Totals the monthly free-cooling pump auxiliary trees from FormulaWaux_pumps_free_seci_m across
 * all energetic sectors of the zone. The total is stored in FormulaResultHolder under this class,
 * the zone and the month, and any later lookup for that key reuses it.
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
 * Sum auxiliary (electrical pumps for Geo-cooling & free-cooling) per month
 * <pre>
 * 
 * Faux_pumps_free_m = somme(Faux_pumps_free_seci_m) sur les secteurs énergétiques de la zone fonctionnelle
 * </pre>
 **/

public class FormulaWaux_pumps_free_m {

  private static Class                    FORMULA_CLASS = FormulaWaux_pumps_free_m.class;
  protected static Logger log = LogManager.getLogger(FormulaWaux_pumps_free_m.class);

  public static ASTNode getTree(FunctionalZone functionalZone, int month) {

    //--Check if we already have the result in cache.
    Double val;
    // On a hit the cached value replaces the whole per-sector sum with one number node.
    if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month)) != null)
      return new ASTNumber(val);

    // The zero seed keeps an empty sector list at 0 and makes the running sum left-nested, e.g.
    // ((0 + s1) + s2).
    ASTNode tree = new ASTNumber(0.0);

    for(EnergeticSector energeticSector : functionalZone.getEnergeticSectors()) {
      tree = new ASTSum(tree, FormulaWaux_pumps_free_seci_m.getTree(energeticSector,month));
    }
    if (FormulaTracer.isDebugEnabled()){
      FormulaTracer.trace(FORMULA_CLASS, "FormulaWaux_pumps_free_m("+month+")", tree, functionalZone);
    }

    FormulaResultHolder.setResult(FORMULA_CLASS, tree, functionalZone, month);

    return tree;
  }

}
