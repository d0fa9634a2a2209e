/*
 * Builds the monthly bath water-need expression tree for one water element, as rwater_bathi_net ×
 * f_bathi_fct_f × Qwater_bathi_net_fct_f_a × (tm / ta) for that month. The result is zero when
 * isNonResidentialException says a school is closed for the summer. It pulls its factors from the
 * sibling Formula classes, keyed on the element's connected functional part. Each result is traced
 * when debugging and stored in FormulaResultHolder under this class, the element and the month, so
 * a repeat call returns the cached number.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.residential.Formulatm;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQwater_bathi_net_m {

  /**
   * Cache and trace key that identifies this formula in FormulaResultHolder and FormulaTracer.
   */
  private static Class FORMULA_CLASS = FormulaQwater_bathi_net_m.class;

  protected static Logger log = LogManager.getLogger(FormulaQwater_bathi_net_m.class);

  /**
   * Gets the tree for the baths requirements (lt/m/day) , lt/m²/day
   **/
  public static ASTNode getTree(WaterElement waterElement, int month) {
    Double val = null;
    // On a cache hit the stored value comes back as a bare number node, so the caller gets no
    // subtree to trace.
    if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, waterElement, month)) != null) {
      return new ASTNumber(val);
    }

    // Built before the zero case is chosen, so its own validation still runs for closed school
    // months.
    ASTNode rwater_bathi_net = FormulaRwater_bathi_net.getTree(waterElement);

    ASTNode res;

    FunctionalPart functionalPart = waterElement.getConnectedFunctionalPart();

    // A connected functional part is required on every path: the exception check throws for a
    // non-residential element in July or August with no part, and the else branch throws for all
    // other cases.
    if (isNonResidentialException(waterElement, month)) {
      res = new ASTNumber(0.0);
    } else {
      if (functionalPart == null) {
        throw new ValidationException(new ValidationError(waterElement, "connectedFunctionalPart", "validation.error.waterElement.associatedFunctionalPartNotDefined", waterElement));
      }

      ASTNode f_bathi_fct_f = FormulaF_bathi_fct_f.getTree(functionalPart);
      ASTNode Qwater_bathi_net_fct_f = FormulaQwater_bathi_net_fct_f_a.getTree(functionalPart);

      ASTNode tm = Formulatm.getTree(month);
      ASTNode ta = Formulata.getTree();

      // For example, in March with no exception, this is the product of the four factors, with the
      // month's days divided by the annual days.
      res = new ASTMultiplication(rwater_bathi_net, f_bathi_fct_f, Qwater_bathi_net_fct_f, new ASTDiv(tm, ta));
    }

    if (FormulaTracer.isDebugEnabled()) {
      FormulaTracer.trace(FORMULA_CLASS, "Qwater_bathi_net_m(" + month + ")", res, waterElement);
    }
    FormulaResultHolder.setResult(FORMULA_CLASS, res, waterElement, month);

    return res;
  }

  /**
   * True for a non-residential water element connected to a school functional part in July or August.
   **/
  public static boolean isNonResidentialException(WaterElement water_element, int month) {
    // Months are taken as 1 to 12, so 7 and 8 are July and August; other months and residential
    // elements return false without touching the functional part.
    if ((month == 7 || month == 8) && water_element.isNonResidential()) {
      FunctionalPart connectedFunctionalPart = water_element.getConnectedFunctionalPart();
      if (connectedFunctionalPart == null) {
        throw new ValidationException(new ValidationError(water_element, "connectedFunctionalPart", "validation.error.waterElement.associatedFunctionalPartNotDefined", water_element));
      }
      ElementAttributesExtend school_function = connectedFunctionalPart.getAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class);
      // The attribute is compared by identity, which is sound because the function values are
      // constants of ElementAttributesExtend.
      if (school_function == ElementAttributesExtend.FP_FUNCTION_SCHOOL) {
        return true;
      }
    }
    return false;
  }
}
