/*
 * Builds one space's required supply flow as an expression tree chosen by usage type. It is
 * rounded when ventilation rounding is on and cached in FormulaResultHolder under this class. It
 * uses the same living-room and bedroom clamps as FormulaV_req_supply_rmr but applies no
 * renovation frame-length cap.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaVsupply_min_rmr;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Space;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 
 * Required supply ventilation rate of the room
 *
 */
public class FormulaV_req_supply_rmr_mzonez {
  private static Class      FORMULA_CLASS = FormulaV_req_supply_rmr_mzonez.class;
  protected static Logger   log           = LogManager.getLogger(FormulaV_req_supply_rmr_mzonez.class);

  public static ASTNode getTree(Space space) {
    Double val;
    // A cache hit returns only the stored number, without the tree behind it.
    if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, space)) != null) {
        return new ASTNumber(val);
    }

    ElementAttributes usageType = space.getAttribute(ElementAttributes.VOLUME__USAGE_TYPE,ElementAttributes.class);
    
    ASTNode valeur_exigee;
    switch (usageType) {
    case VOLUME__USAGE_TYPE__LOCAL_SEJOUR:
      // Living room uses 3.6 × usage surface clamped to [75, 150]; a surface of 30 gives 108, and
      // 50 gives 180, capped at 150.
      ASTNode tmp = new ASTMul(3.6, space.getAttribute(ElementAttributes.USAGE_SURFACE).doubleValue());
      if (tmp.eval() < 75) {
        tmp = new ASTNumber(75.0);
      }
      if (tmp.eval() > 150) {
        tmp = new ASTNumber(150.0);
      }
      valeur_exigee = new ASTNumber(tmp);
      break;

    case VOLUME__USAGE_TYPE__CHAMBRE:
      // Bedroom uses 3.6 × usage surface clamped to [25, 72]; a surface of 10 gives 36, and 5
      // gives 18, raised to 25.
      tmp = new ASTMul(3.6, space.getAttribute(ElementAttributes.USAGE_SURFACE).doubleValue());

      if (tmp.eval() < 25) {
        tmp = new ASTNumber(25.0);
      }
      if (tmp.eval() > 72) {
        tmp = new ASTNumber(72.0);
      }
      valeur_exigee = tmp;
      break;
      
      case VOLUME__USAGE_TYPE_NON_RESIDENTIAL:
          // Only the DEBIT_DE_CONCEPTION_MINIMAL_DIRECT flag decides here; whether the space is
          // residential is not checked.
          if ((boolean) space.getAttribute(ElementAttributes.DEBIT_DE_CONCEPTION_MINIMAL_DIRECT, Boolean.class)) {
              valeur_exigee = new ASTNumber(space.getAttribute(ElementAttributes.DEBIT_DE_CONCEPTION_MINIMAL));
          } else {
              // This value goes on to the rounding step and the cache, unlike the matching branch
              // in FormulaV_req_supply_rmr, which returns early.
              valeur_exigee = FormulaVsupply_min_rmr.getTree(space, false);
          }
          break;
          
    default:
      // others
      valeur_exigee = new ASTNumber(0.0);
      break;
    }

    // A negative VENTILATION_ROUNDING turns rounding off. Otherwise the rounded tree is what gets
    // cached and returned.
    if (CalculationContext.getInstance().getAsInteger(CalculationContext.Key.VENTILATION_ROUNDING).intValue() >= 0) {
        valeur_exigee = FormulaResultHolder.getRoundedVentilationValue(valeur_exigee);
    }
    
    FormulaResultHolder.setResult(FORMULA_CLASS,valeur_exigee, space);
    return valeur_exigee;

  }

}
