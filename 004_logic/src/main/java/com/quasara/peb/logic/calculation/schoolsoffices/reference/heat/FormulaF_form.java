/*
 * Returns the shape factor min(1, 12 / A_T × V^(2/3)) of a protected volume, built from its volume
 * tree and its total loss area tree.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.reference.heat;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTPow;
import com.quasara.peb.logic.calculation.residential.FormulaAt;
import com.quasara.peb.logic.calculation.residential.FormulaVolume;
import com.quasara.peb.model.core.ProtectedVolume;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaF_form {
  protected static Logger log = LogManager.getLogger(FormulaF_form.class);

  public static ASTNode getTree(ProtectedVolume protectedVolume) {
    ASTNode V_vol = FormulaVolume.getTree(protectedVolume);
    ASTNode A_T_E_vol = FormulaAt.getTree(protectedVolume);
    // For example, V = 1000 gives V^(2/3) = 100. With A_T = 1500 the factor is 0.8; with A_T =
    // 1000 it would be 1.2 and is capped to 1.
    ASTNode F_form = new ASTMin(1d, new ASTMul(new ASTDiv(12, A_T_E_vol), new ASTPow(V_vol, 2d / 3d)));
    return F_form;
  }
}
