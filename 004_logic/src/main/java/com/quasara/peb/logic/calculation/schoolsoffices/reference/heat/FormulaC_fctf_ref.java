/*
 * Computes the reference value 110 times the summed usage surface of the functional part's spaces
 * that need a surface. The tree is cached per part in FormulaResultHolder, so later calls get a
 * plain number back.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.reference.heat;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.services.SpaceServices;

import java.util.ArrayList;
import java.util.List;

public class FormulaC_fctf_ref {
  
  private static final Class<?> FORMULA_CLASS = FormulaC_fctf_ref.class;

  public static ASTNode getTree(FunctionalPart functionalPart) {
    Double val;
    // A cache hit returns only the evaluated number, not the original tree, so later calls carry
    // no breakdown of the terms.
    if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart)) != null) {
      return new ASTNumber(val);
    }

    ASTNode Dj = new ASTNumber(110d);
    List<ASTNode> listSurfaces = new ArrayList<>();
    for (Space space : functionalPart.getSpaces()) {
      // Spaces for which SpaceServices reports no surface needed add nothing. For example,
      // surfaces of 50 and 30 give 110 × 80 = 8800.
      if (!SpaceServices.isSurfaceNeeded(space)) {
        continue;
      }
      Double usageSurface = space.getAttribute(ElementAttributes.USAGE_SURFACE, Double.class);
      listSurfaces.add(new ASTNumber(usageSurface));
    }

    ASTNode C_fctf_ref = new ASTMul(Dj, new ASTSummation(listSurfaces));

    FormulaResultHolder.setResult(FORMULA_CLASS, C_fctf_ref, functionalPart);
    if (FormulaTracer.isDebugEnabled()) {
      FormulaTracer.trace(FORMULA_CLASS, "C_fctf_ref", C_fctf_ref, functionalPart);
    }
    return C_fctf_ref;

  }

}
