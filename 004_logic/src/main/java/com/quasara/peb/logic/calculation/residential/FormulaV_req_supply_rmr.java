/*
 * Builds the required supply flow as an expression tree for one space, or summed over a
 * ventilation system's zone or a flow location's registered dry spaces. The per-space getTree
 * chooses a formula from the usage type, may cap it by the renovated frame length, and rounds it.
 * The aggregate overloads call it for each space that SpaceServices does not exclude. Results are
 * cached in FormulaResultHolder under this class; the system sum is also keyed on whether
 * non-residential spaces were counted.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaVsupply_min_rmr;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 
 * Required supply ventilation rate of the room
 *
 */
public class FormulaV_req_supply_rmr {
  private static Class      FORMULA_CLASS = FormulaV_req_supply_rmr.class;
  protected static Logger   log           = LogManager.getLogger(FormulaV_req_supply_rmr.class);

  public static ASTNode getTree(Space space) {
    Double val;
    // A cache hit returns only the stored number, without the sub-tree behind it.
    if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, space)) != null) {
      return new ASTNumber(val);
    }

    if (AbstractElementUtil.isSpaceRenovationTypeQuestionNeeded(space)) {
      space.getAttribute(ElementAttributes.SPACE_RENOVATION_TYPE, ElementAttributes.class);
    }
    ElementAttributes usageType = space.getAttribute(ElementAttributes.VOLUME__USAGE_TYPE,ElementAttributes.class);
    
    ASTNode valeur_exigee;
    switch (usageType) {
    case VOLUME__USAGE_TYPE__LOCAL_SEJOUR:
      // Living room uses 3.6 × usage surface clamped to [75, 150]. For 15 the product 54 is raised
      // to 75; for 30, 108 is kept; for 50, 180 is capped at 150.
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
      // Bedroom uses 3.6 × usage surface clamped to [25, 72]. A surface of 5 gives 18, raised to
      // 25; 10 gives 36, which is kept; 25 gives 90, capped at 72.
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
          // The stored minimal design flow is used only when the direct flag is set and the space
          // is residential.
          if ((boolean) space.getAttribute(ElementAttributes.DEBIT_DE_CONCEPTION_MINIMAL_DIRECT, Boolean.class) &&
               space.isResidential()) {
              valeur_exigee = new ASTNumber(space.getAttribute(ElementAttributes.DEBIT_DE_CONCEPTION_MINIMAL));
          } else {
              // This branch caches and returns at once, so its value skips both the frame-length
              // cap and ventilation rounding below.
              valeur_exigee = FormulaVsupply_min_rmr.getTree(space, false);
              FormulaResultHolder.setResult(FORMULA_CLASS,valeur_exigee, space);
              return valeur_exigee;
          }
          break;
          
    default:
      // others
      valeur_exigee = new ASTNumber(0.0);
      break;
    }

    // When a renovated frame length is required, the flow is limited to 45 × that length. A flow
    // of 108 with a length of 2 becomes min(108, 90) = 90.
    boolean isNewFrameLengthNeeded = AbstractElementUtil.isSpaceRenovationNewFrameLengthNeeded(space); 
    if (isNewFrameLengthNeeded) {
      ASTNumber newFrameLength = new ASTNumber(space.getAttribute(ElementAttributes.SPACE_RENOVATION_NEW_FRAME_LENGTH));
      valeur_exigee = new ASTMin(valeur_exigee, new ASTMul(45.0, newFrameLength));
    }
    
    // A negative VENTILATION_ROUNDING turns rounding off. Otherwise rounding runs after the cap,
    // so the capped value is what gets rounded and cached.
    if (CalculationContext.getInstance().getAsInteger(CalculationContext.Key.VENTILATION_ROUNDING).intValue() >= 0) {
        valeur_exigee = FormulaResultHolder.getRoundedVentilationValue(valeur_exigee);
    }
    
    FormulaResultHolder.setResult(FORMULA_CLASS,valeur_exigee, space);
    return valeur_exigee;

  }

  /**
   * By default, non-residential spaces count toward the system total.
   */
  public static ASTNode getTree(VentilationSystem system) {
      return getTree(system, true);
  }
  
  public static ASTNode getTree(VentilationSystem system, boolean nonResidentialSpaceConsidered) {
    ASTNode debit_supply;
    Double val = null;
    // The key includes the flag, so the totals with and without non-residential spaces are cached
    // separately.
    if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, system, nonResidentialSpaceConsidered)) != null) {
        return new ASTNumber(val);
    }
    List<ASTNode> lst = new ArrayList<ASTNode>();

    for (Space space : system.getVentilationZone().getSpaces()) {
        // Excluded spaces are always skipped. When the flag is false, non-residential spaces are
        // skipped as well.
        if (!SpaceServices.isEspaceNotTakenIntoAccount(space)) {
            if ((nonResidentialSpaceConsidered) || (!SpaceServices.isEspaceNonResidentiel(space))) {
                lst.add(FormulaV_req_supply_rmr.getTree(space));                        
            }        
        }
    }
    debit_supply = new ASTSummation(lst);

    if (CalculationContext.getInstance().getAsInteger(CalculationContext.Key.VENTILATION_ROUNDING).intValue() >= 0) {
        debit_supply = FormulaResultHolder.getRoundedVentilationValue(debit_supply);
    }
    FormulaResultHolder.setResult(FORMULA_CLASS,debit_supply, system, nonResidentialSpaceConsidered);
    if (FormulaTracer.isDebugEnabled()) {
        FormulaTracer.trace(FORMULA_CLASS,"FormulaV_req_supply_rmr(" + system + ")",debit_supply,system);
    }
    return debit_supply;
  }
  
  /**
   * Sums over the dry spaces that FormulaV_supply_rmr.getAndValidateRegisteredDrySpaces returns.
   * Only excluded spaces are skipped, and non-residential ones are kept.
   */
  public static ASTNode getTree(FlowLocation flowLocation) {
    ASTNode debit_supply;
    Double val = null;
    if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, flowLocation)) != null) {
      return new ASTNumber(val);
    }
    List<ASTNode> lst = new ArrayList<ASTNode>();

    List<Space> registeredDrySpaces = FormulaV_supply_rmr.getAndValidateRegisteredDrySpaces(flowLocation);
    for (Space space : registeredDrySpaces) {
        if (!SpaceServices.isEspaceNotTakenIntoAccount(space)) {
            lst.add(FormulaV_req_supply_rmr.getTree(space));        
        }
    }
    debit_supply = new ASTSummation(lst);
    
    // The total is rounded on top of each space's own rounding, when rounding is on.
    if (CalculationContext.getInstance().getAsInteger(CalculationContext.Key.VENTILATION_ROUNDING).intValue() >= 0) {
        debit_supply = FormulaResultHolder.getRoundedVentilationValue(debit_supply);
    }
    FormulaResultHolder.setResult(FORMULA_CLASS, debit_supply, flowLocation);
    if (FormulaTracer.isDebugEnabled()) {
        FormulaTracer.trace(FORMULA_CLASS,"FormulaV_req_supply_rmr("
            + flowLocation + ")",debit_supply,flowLocation);
    }
    return debit_supply;
  }
}
