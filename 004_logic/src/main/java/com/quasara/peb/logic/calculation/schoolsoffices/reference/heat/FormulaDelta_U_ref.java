/*
 * Derives the reference junction allowance from the compactness value C. It is 3/100 when C is at
 * most 1, 3 × (C + 2)/300 between 1 and 4, and 3/50 from 4 up. The middle branch runs from 0.03 to
 * 0.06, so it meets both ends.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.reference.heat;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.residential.FormulaC;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.versionning.VersionDependantValues;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaDelta_U_ref {
  private static Class FORMULA_CLASS = FormulaDelta_U_ref.class;
  protected static Logger log = LogManager.getLogger(FormulaDelta_U_ref.class);

  public static ASTNode getTree(FunctionalPart functionalPart) {
    ASTNumber deltaB_ref = new ASTNumber(3d);
    FunctionalZone functionalZone = functionalPart.getFunctionalZone();

    ASTNode c = getFormulaC(functionalZone);
    // C is evaluated here only to choose the branch, and only the middle branch keeps the C tree
    // in its result. For example, C = 2.5 gives 3 × 4.5 / 300 = 0.045.
    double c_eval = c.eval();
    if (c_eval <= 1) {
      return new ASTDiv(deltaB_ref, 100);
    }
    if (c_eval < 4) {
      return new ASTMul(deltaB_ref, new ASTDiv(new ASTSum(c, 2), 300));
    }
    return new ASTDiv(deltaB_ref, 50);
  }

  public static ASTNode getFormulaC(FunctionalZone functionalZone) {
	ASTNode c;
    // The version flag decides whether C is computed from the functional zone itself or from its
    // protected volume.
    if (VersionDependantValues.getInstance().isTextPERPEN2018()) {
      c = FormulaC.getTree(functionalZone);
    }
    else {
    	c = FormulaC.getTree(functionalZone.getProtectedVolume());
    }
	return c;
  }

  
}
