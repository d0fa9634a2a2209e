/*
 * Gives the default m_zonez value, with the variant for the current calculation version chosen
 * through FormulaVersionHelper from the @CalculationVersion annotations.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.HeatingType;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

public class Formulam_zonez_Default_Value {

  private static Class FORMULA_CLASS = Formulam_zonez_Default_Value.class;

  public static ASTNode getTree(HeatingType heatingType) {
    return FormulaVersionHelper.invoke(Formulam_zonez_Default_Value.class, heatingType);
  }

  @CalculationVersion(version = CalculationsVersion.V1)
  public static ASTNode getTreeV1(HeatingType heatingType) {
    // Version 1 ignores the heating type and always yields 1.5.
    return new ASTNumber(1.5);
  }

  @CalculationVersion(version = CalculationsVersion.V2)
  public static ASTNode getTreeV2(HeatingType heatingType) {
    ASTNode m_zonez;
    // From version 2, only HEATING keeps 1.5; every other heating type gets 1.0.
    if (HeatingType.HEATING == heatingType) {
      m_zonez = new ASTNumber(1.5);
    } else {
      m_zonez = new ASTNumber(1.0);
    }
    return m_zonez;
  }
}
