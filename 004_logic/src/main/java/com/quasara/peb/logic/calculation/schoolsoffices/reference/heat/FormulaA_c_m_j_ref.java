/*
 * Builds a constant AST node for one wall and month from the interpolated C1 factor of the wall's
 * orientation (PHI) and inclination (THETA). For heating the value is kept as it is, floored at 0.
 * For every other heating type it is reduced by 0.1 and then held between 0 and 1.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.reference.heat;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.HeatingType;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.ref.FactorCService;

public class FormulaA_c_m_j_ref {
  private static final Class<?> FORMULA_CLASS = FormulaA_c_m_j_ref.class;

  public static ASTNode getTree(Paroi paroi, int month, HeatingType heatingType) {
    Double orientation = paroi.getAttribute(ElementAttributes.PHI, Double.class);
    Double inclinaison = paroi.getAttribute(ElementAttributes.THETA, Double.class);
    double val = FactorCService.getInstance().getInterpolateValue(orientation, inclinaison,month, FactorCService.Factor.C1);
    
    // Non-heating case: a C1 of 0.05 gives -0.05, which is raised to 0. A C1 of 1.3 gives 1.2,
    // which is then capped to 1.
    if (heatingType != HeatingType.HEATING) {
      val = FactorCService.getInstance().getInterpolateValue(orientation, inclinaison,month, FactorCService.Factor.C1) - 0.1;
      if (val < 0) {
        val = 0;
      }
    }
    if (heatingType == HeatingType.HEATING) {
      val = Math.max(0, val);
    } else {
      val = Math.min(1, val);
    }
    ASTNode result = new ASTNumber(val);

    if (FormulaTracer.isDebugEnabled()) {
      FormulaTracer.trace(FORMULA_CLASS, "A_c_m_j_ref(" + month + ")", result, paroi);
    }
    return result;

  }

}
