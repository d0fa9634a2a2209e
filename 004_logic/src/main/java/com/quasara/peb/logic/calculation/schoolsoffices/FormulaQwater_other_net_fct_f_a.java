/*
 * Computes a functional part's daily "other" water need (lt/day) as a reference-data rate times a
 * size measure. For guest and health-with-stay functions the size is the sum of design room counts
 * over its room-type spaces; for every other function it is the floor area Af. The tree is traced
 * when debugging and cached per functional part in FormulaResultHolder.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.ref.FunctionalPartRefData;
import com.quasara.peb.model.services.FunctionalPartService;
import com.quasara.peb.model.services.SpaceServices;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * [lt/m²]
 */
public class FormulaQwater_other_net_fct_f_a {

  private static Class FORMULA_CLASS = FormulaQwater_other_net_fct_f_a.class;

  protected static Logger log = LogManager.getLogger(FormulaQwater_other_net_fct_f_a.class);

  /**
   * Gets the tree for other water needs(lt/day) , lt/m²/day
   **/
  public static ASTNode getTree(FunctionalPart functionalPart) {
    Double val = null;
    // A cached value is returned as a plain number node, skipping the whole tree.
    if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart)) != null) {
      return new ASTNumber(val);
    }

    ElementAttributesExtend function = functionalPart.getAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class);

    ASTNode res;
    if (function == ElementAttributesExtend.FP_FUNCTION_GUEST || function == ElementAttributesExtend.FP_FUNCTION_HEALTH_WITH_STAY) {
      // The sum starts at zero, so a part with no room-type spaces gives a zero need.
      ASTNode n_design_rooms = new ASTNumber(0.0);
      // Each space of a type from getTypesChambre adds its FormulaN_design_rmr tree; with two
      // rooms, for example, the result is rate × (0 + n1 + n2).
      for (Space space : SpaceServices.getAllSpacesOfType(functionalPart, FunctionalPartService.getTypesChambre())) {
        n_design_rooms = new ASTSum(n_design_rooms, FormulaN_design_rmr.getTree(space));
      }

      // The same reference rate is used in both branches, but here it counts per design room
      // rather than per m².
      res = new ASTMul(FunctionalPartRefData.getQwater_net_other_fct_f_a(functionalPart).doubleValue(), n_design_rooms);
    } else {
      ASTNode Af_fct_f = FormulaAf.getTree(functionalPart);
      res = new ASTMul(FunctionalPartRefData.getQwater_net_other_fct_f_a(functionalPart).doubleValue(), Af_fct_f);
    }

    if (FormulaTracer.isDebugEnabled()) {
      FormulaTracer.trace(FORMULA_CLASS, "Qwater_other_net_fct_f_a", res, functionalPart);
    }
    FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalPart);

    return res;
  }
}
