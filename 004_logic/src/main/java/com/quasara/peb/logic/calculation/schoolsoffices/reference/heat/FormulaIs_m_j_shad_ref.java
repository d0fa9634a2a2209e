/*
 * Gets the monthly shaded solar irradiation tree for a translucent element. It reads orientation
 * PHI and inclination THETA from the element's wall and hands them to the simple residential
 * formula. A Window, Lanterneau or SolarPanel with a nonzero orientation but zero inclination is
 * rejected first with a validation error.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.reference.heat;

import com.quasara.peb.logic.calculation.HeatingType;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.residential.FormulaIs_m_j_shad_simple;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.TranslucidElement;
import com.quasara.peb.model.libraries.elements.AbstractUserParoi;
import com.quasara.peb.model.libraries.elements.Lanterneau;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.libraries.systems.SolarPanel;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaIs_m_j_shad_ref {
  private static Class FORMULA_CLASS = FormulaIs_m_j_shad_ref.class;
  protected static Logger log = LogManager.getLogger(FormulaIs_m_j_shad_ref.class);

  public static ASTNode getTree(TranslucidElement element, int month, HeatingType heatingType) {
    Double phi = element.getParoi().getAttribute(ElementAttributes.PHI);
    Double teta = element.getParoi().getAttribute(ElementAttributes.THETA);
    // phi and teta are unboxed here, so for these three element types both attributes must be set.
    // Other types skip the comparison through short-circuit evaluation.
    if ((element instanceof Window || element instanceof Lanterneau || element instanceof SolarPanel) && phi != 0.d && teta == 0.d) {
      // The error is attached to the wall when the element is a ParoiType, cast to
      // AbstractUserParoi, and to the element itself otherwise.
      throw new ValidationException(new ValidationError(element instanceof ParoiType ? ((AbstractUserParoi) element).getParoi() : element, ElementAttributes.PHI, "validation.error.paroi.environment.inclinaisonAndOrientationNotZero"));
    }
    // The element is passed on after a cast to AbstractElement, so any TranslucidElement given
    // here must also be one.
    return FormulaIs_m_j_shad_simple.getTree((AbstractElement) element, phi, teta, month, heatingType);
  }

}
