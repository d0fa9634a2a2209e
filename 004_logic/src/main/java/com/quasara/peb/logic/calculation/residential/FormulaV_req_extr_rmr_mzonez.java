/*
 * Builds the required extraction flow as an expression tree, either for one space or summed over
 * the spaces of a ventilation system or a flow location. The per-space getTree picks a formula
 * from the space's usage type. Both aggregate overloads call it for each chosen space, so its
 * cached per-space results are reused between them. Every overload first looks up
 * FormulaResultHolder under this class and the given element, and on a hit returns only the stored
 * number. Otherwise it builds the tree, rounds it when rounding is on, stores it and returns it.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMax;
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
 * Débit d'extraction requis selon l'attribut VOLUME__USAGE_TYPE :
 * 
 * - Espace de Passage ou Autre Espace ou rien → débit requis = 0 - WC →débit
 * requis = 25 - SDB →débit requis = min{75,max{50,3,6*Slt}}
 */
public class FormulaV_req_extr_rmr_mzonez {

  /**
   * Cache key under which every overload here stores and looks up its results in
   * FormulaResultHolder.
   */
  private static Class      FORMULA_CLASS = FormulaV_req_extr_rmr_mzonez.class;

  protected static Logger   log           = LogManager
      .getLogger(FormulaV_req_extr_rmr_mzonez.class);

    public static ASTNode getTree(Space space) {
      Double val;
      // A cached value comes back as a plain ASTNumber, so the caller gets the number without the
      // sub-tree that produced it.
      if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, space)) != null) {
        return new ASTNumber(val);
      }

      if (AbstractElementUtil.isSpaceRenovationTypeQuestionNeeded(space)) {
        space.getAttribute(ElementAttributes.SPACE_RENOVATION_TYPE,
            ElementAttributes.class);
      }

      // The usage type read here selects the switch case below, unless the space is excluded
      // first.
      ElementAttributes usageType = space.getAttribute(
          ElementAttributes.VOLUME__USAGE_TYPE, ElementAttributes.class);

      ASTNode valeur_exigee;
      
      // Spaces excluded by SpaceServices get 0 whatever their usage type, and the switch is never
      // reached for them.
      if (SpaceServices.isEspaceNotTakenIntoAccount(space)) {
        // This space is not taken into account
        valeur_exigee = new ASTNumber(0.0);                
      }
      else {
        switch (usageType) {
        case VOLUME__USAGE_TYPE__SALLE_DE_BAINS:
        case VOLUME__USAGE_TYPE__CUISINE:
            // Bathroom and kitchen use min(75, max(50, 3.6 × usage surface)). For 10 the product
            // is 36, raised to 50; for 20 it is 72 and kept; for 25 it is 90, capped at 75.
            valeur_exigee = new ASTMin(new ASTNumber(75.0), 
                    new ASTMax(new ASTNumber(50.0), 
                            new ASTMul(new ASTNumber(3.6), new ASTNumber(space.getAttribute(ElementAttributes.USAGE_SURFACE)))));
            break;

        // An open kitchen gets the fixed upper value of 75, whatever its surface.
        case VOLUME__USAGE_TYPE__CUISINE_OUVERTE:
            valeur_exigee = new ASTNumber(75.0);
            break;
            
        case VOLUME__USAGE_TYPE__ESPACE_PASSAGE:
        case VOLUME__USAGE_TYPE__AUTRE_ESPACE:
            valeur_exigee = new ASTNumber(0.0);
            break;
            
        case VOLUME__USAGE_TYPE__WC:
            valeur_exigee = new ASTNumber(25.0);
            break;

        case VOLUME__USAGE_TYPE_NON_RESIDENTIAL:
            // The stored minimal design flow is used only when the
            // DEBIT_DE_CONCEPTION_MINIMAL_DIRECT flag is set and the space is residential.
            // Otherwise the flow comes from FormulaVsupply_min_rmr with false as its second
            // argument.
            if ((boolean) space.getAttribute(ElementAttributes.DEBIT_DE_CONCEPTION_MINIMAL_DIRECT, Boolean.class) &&
                space.isResidential()) {
                valeur_exigee = new ASTNumber(space.getAttribute(ElementAttributes.DEBIT_DE_CONCEPTION_MINIMAL));
            }
            else {
                valeur_exigee = FormulaVsupply_min_rmr.getTree(space, false);
            }
            break;

        default:
            // others
            valeur_exigee = new ASTNumber(0.0);
            break;
        }
      }

      // A negative VENTILATION_ROUNDING setting turns rounding off. Zero or more passes the tree
      // through getRoundedVentilationValue before caching, so the cached value is the rounded one.
      if (CalculationContext.getInstance().getAsInteger(
          CalculationContext.Key.VENTILATION_ROUNDING) >= 0) {
          valeur_exigee = FormulaResultHolder
              .getRoundedVentilationValue(valeur_exigee);
      }
      // Stored under this class and the space, so the aggregate overloads below reuse this value
      // instead of rebuilding it.
      FormulaResultHolder.setResult(FORMULA_CLASS,valeur_exigee, space);
      return valeur_exigee;
    }
    
    /**
     * Sums the per-space extraction over the system's ventilation zone, taking only spaces whose
     * ventilation openings are all active. Spaces excluded by SpaceServices still enter the sum,
     * but each adds the 0 built for it by the per-space rule.
     */
    public static ASTNode getTree(VentilationSystem system) {
        ASTNode debit_supply;
        Double val = null;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, system)) != null) {
          return new ASTNumber(val);
        }
        List<ASTNode> lst = new ArrayList<ASTNode>();

        for (Space space : system.getVentilationZone().getSpaces()) {
            if (AbstractElementUtil.isAllVentilationOpeningsActive(space)) {
                lst.add(FormulaV_req_extr_rmr_mzonez.getTree(space));
            }
        }
        debit_supply = new ASTSummation(lst);
        
        // The total is rounded again after each term was rounded on its own, when rounding is on.
        if (CalculationContext.getInstance().getAsInteger(CalculationContext.Key.VENTILATION_ROUNDING) >= 0) {
            debit_supply = FormulaResultHolder.getRoundedVentilationValue(debit_supply);
        }
        FormulaResultHolder.setResult(FORMULA_CLASS,debit_supply, system);
        // Tracing happens only in debug mode and after the result is cached, so it never changes
        // what is stored.
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS,"FormulaV_req_extr_rmr_mzonez(" + system + ")",debit_supply,system);
        }
        return debit_supply;
    }
    
    /**
     * Sums the per-space extraction over the wet spaces that
     * FormulaV_extr_rmr.getAndValidateRegisteredWetSpaces returns for this flow location.
     */
    public static ASTNode getTree(FlowLocation flowLocation) {
        // Sum of the required extraction of the registered wet spaces
        ASTNode debit_supply;
        Double val = null;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, flowLocation)) != null) {
          return new ASTNumber(val);
        }
        List<ASTNode> lst = new ArrayList<ASTNode>();
        
        List<Space> registeredWetSpaces = FormulaV_extr_rmr.getAndValidateRegisteredWetSpaces(flowLocation);
        for (Space space : registeredWetSpaces) {
            // Excluded spaces are left out of the list here, rather than being added as 0 as in
            // the system overload.
            if (!SpaceServices.isEspaceNotTakenIntoAccount(space)) {
                lst.add(FormulaV_req_extr_rmr_mzonez.getTree(space));
            }
        }
        debit_supply = new ASTSummation(lst);
        
        if (CalculationContext.getInstance().getAsInteger(CalculationContext.Key.VENTILATION_ROUNDING) >= 0) {
            debit_supply = FormulaResultHolder.getRoundedVentilationValue(debit_supply);
        }
        FormulaResultHolder.setResult(FORMULA_CLASS,debit_supply, flowLocation);
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS,"FormulaV_req_extr_rmr_mzonez(" + flowLocation + ")",debit_supply,flowLocation);
        }
        return debit_supply;
    }
}
