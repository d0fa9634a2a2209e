/*
 * Sums envelope-paroi AREA values per energetic sector and then per functional zone, much like
 * FormulaAt but with an added filter on each paroi. After the environment exclusion, a paroi for
 * which ParoiClassifier says the new-paroi question applies counts only when PAROI_HAS_U_EXIGENCE
 * is true. Every other paroi counts in full. Nothing is cached or written back, and the class is
 * marked deprecated.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.services.EnergeticSectorServices;
import com.quasara.peb.model.services.ParoiServices;
import com.quasara.peb.model.util.ParoiClassifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Deprecated
public class FormulaAt_k_fine {

  private static Class FORMULA_CLASS = FormulaAt_k_fine.class;

  protected static Logger log = LogManager.getLogger(FormulaAt_k_fine.class);

  /**
   * The zone total sums every energetic sector of every ventilation zone, with no visibility
   * filtering.
   */
  public static ASTNode getTree(FunctionalZone functionalZone) {
    List<ASTNode> list = new ArrayList<>();
    for (VentilationZone ventilationZone : functionalZone.getVentilationZones()) {
      for (EnergeticSector energeticSector : ventilationZone.getEnergeticSectors()) {
        list.add(getTree(energeticSector));
      }
    }

    ASTNode res = new ASTSummation(list);
    if (FormulaTracer.isDebugEnabled()) {
      FormulaTracer.trace(FORMULA_CLASS, "At_k_fine(" + functionalZone + ")", res, functionalZone);
    }
    return res;
  }

  public static ASTNode getTree(EnergeticSector energeticSector) {
    // Excluded environments are fetched once per sector call and applied to every paroi of every
    // functional part.
    Set<ElementAttributes> envToExclude = ParoiServices.getEnvironmentsToExcludeForAtCalculation();

    List<ASTNode> list = new ArrayList<>();
    EnergeticSectorServices energeticSectorServices = new EnergeticSectorServices(energeticSector);
    for (FunctionalPart functionalPart : energeticSectorServices.getFunctionalParts()) {
      for (Paroi paroi : functionalPart.getEnvelopeParois()) {
        ElementAttributes env = paroi.getAttribute(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);
        if (!envToExclude.contains(env)) {
          // For example, parois of AREA 10 (question asked, with U requirement), 8 (question
          // asked, without) and 5 (not asked) give 10 + 5 = 15.
          if (ParoiClassifier.isNewParoiQuestionToBeAsked(paroi)) {
            // The Boolean is unboxed, so the attribute must be set on parois where the question
            // applies.
            if (paroi.getAttribute(ElementAttributes.PAROI_HAS_U_EXIGENCE, Boolean.class)) {
              list.add(new ASTNumber(paroi.getAttribute(ElementAttributes.AREA)));

            }
          } else {
            list.add(new ASTNumber(paroi.getAttribute(ElementAttributes.AREA)));
          }
        }
      }
    }
    ASTNode res = new ASTSummation(list);
    if (FormulaTracer.isDebugEnabled()) {
      // The trace label here reads At_reconst, while the zone-level trace uses At_k_fine.
      FormulaTracer.trace(FORMULA_CLASS, "At_reconst(" + energeticSector + ")", res, energeticSector);
    }
    return res;
  }
}
