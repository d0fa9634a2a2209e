/*
 * Computes a functional part's daily sink water need tied to meals, from the meal zone that serves
 * it. The part must have a single meal zone, and that zone's location must hold a kitchen space.
 * It sums the meal-specific need over the functional parts that zone serves, weighted by floor
 * area, and scales by the part's meal count. With no meal zone the result is zero. Validation
 * failures throw ValidationException; the result is traced when debugging and cached per
 * functional part.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.Zone;
import com.quasara.peb.model.core.systems.InstallationsECS;
import com.quasara.peb.model.exceptions.UserChoiceNeededException;
import com.quasara.peb.model.services.FunctionalPartService;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQwater_sinki_net_fct_f_a {

  private static Class FORMULA_CLASS = FormulaQwater_sinki_net_fct_f_a.class;

  protected static Logger log = LogManager.getLogger(FormulaQwater_sinki_net_fct_f_a.class);

  public static ASTNode getTree(FunctionalPart functionalPart) {

    Double val = null;
    // A cache hit returns a bare number node.
    if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart)) != null) {
      return new ASTNumber(val);
    }

    ASTNode res;

    // Default when the part has no meal zone: no sink need from meals.
    res = new ASTNumber(0.0);

    Zone servingZone = FunctionalPartService.getRepasZone(functionalPart);

    if (servingZone != null) {

      if (!FunctionalPartService.onlyOneRepasZone(functionalPart)) {
        // The error is attached to the zone's ECS installation context holder, so it shows up on
        // that installation.
        throw new ValidationException(new ValidationError(servingZone.getOneContextHolder(InstallationsECS.class), null, "validation.error.ecs.tooManyRepasZones", functionalPart));
      }

      boolean zoneLocationHasKitchenSpace = false;
      // Stops at the first space of the kitchen or kitchenette usage type; any one such space is
      // enough.
      for (Space space : servingZone.getZoneLocation().getSpaces()) {
        ElementAttributes functionalZoneUsageType = space.getAttributeValue(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE, ElementAttributes.class);
        if (functionalZoneUsageType == ElementAttributes.FZ_TYPE_HORECA_CUISINES_KITCHENETTES) {
          zoneLocationHasKitchenSpace = true;
          break;
        }
      }

      if (!zoneLocationHasKitchenSpace) {
        throw new ValidationException(new ValidationError(servingZone, "zoneLocation", "validation.error.no.kicthen.space", servingZone.getZoneLocation()));
      }


      // The meal count belongs to the part being computed, not to the served parts iterated below.
      ASTNode n_meal = Formulan_meal.getTree(functionalPart);

      List<FunctionalPart> servedFunctionalParts = new ArrayList<FunctionalPart>();
      // Copied into a fresh list so that adding outside-project parts never changes the zone's own
      // collection.
      servedFunctionalParts.addAll(servingZone.getFunctionalParts());

      Boolean isDistributingOtherZone = servingZone.getAttribute(ElementAttributesExtend.IS_MEAL_ZONE_DISTRIBUTING_OTHER_FUNCTIONALZONE, Boolean.class);
      // A missing flag counts as false.
      isDistributingOtherZone = isDistributingOtherZone == null ? false : isDistributingOtherZone;

      if (isDistributingOtherZone) {
        servedFunctionalParts.addAll(servingZone.getOutsideProjectfunctionalParts());

        // When distributing, at least one outside-project part is required even if the zone also
        // serves parts inside the project; the check runs after the add, which is harmless because
        // the list is only read once this passes.
        if (servingZone.getOutsideProjectfunctionalParts().size() == 0) {
          throw new ValidationException(new ValidationError(servingZone, "functionalParts", "validation.error.missing.outsideFp.served"));
        }
      } else {
        // Without distribution, the zone must serve at least one project part.
        if (servingZone.getFunctionalParts().size() == 0) {
          throw new ValidationException(new ValidationError(servingZone, "functionalParts", "validation.error.missing.fp.served"));
        }
      }

      // Area-weighted mean: n_meal × Σ(Af × n_serv × Qmeal) / ΣAf. For example, parts of 100 m²
      // and 300 m² whose n_serv × Qmeal are 2 and 4 give (200 + 1200) / 400 = 3.5, times n_meal.
      if (servedFunctionalParts.size() > 1) {
        List<ASTNode> terms = new ArrayList<>();
        ASTNode sumAf_fct_f = new ASTNumber(0.0); // sum of served functional parts surface (Af)
        for (FunctionalPart servedFunctionalPart : servedFunctionalParts) {

          if (servedFunctionalPart.isOutsideOfProject()) {
            // Outside-project parts carry user-entered attributes; reading them here converts a
            // UserChoiceNeededException into a validation error that names the missing attribute.
            try {
              servedFunctionalPart.getAttribute(ElementAttributesExtend.FP_FUNCTION, IElementAttributes.class);
              servedFunctionalPart.getAttribute(ElementAttributesExtend.FP_SURFACE_AF);
            } catch (UserChoiceNeededException e) {
              throw new ValidationException(
                  new ValidationError(servingZone, "outsideProjectfunctionalParts", "meal.zone.fp.outside.missing.attribute", servedFunctionalPart,
                      Messages.getAttribLabel(e.getKey().toString())));
            }
          }

          ASTNode Af_fct_f;
          if (servedFunctionalPart.isOutsideOfProject()) {
            // Outside-project parts have no geometry in the model, so their area comes straight
            // from the entered attribute instead of FormulaAf.
            Af_fct_f = new ASTNumber(servedFunctionalPart.getAttribute(ElementAttributesExtend.FP_SURFACE_AF));

          } else {
            Af_fct_f = FormulaAf.getTree(servedFunctionalPart);
          }
          ASTNode n_serv_fct_f = Formulan_serv_fct_f.getTree(servedFunctionalPart);
          ASTNode Qwater_sinki_net_fct_f_meal = FormulaQwater_sinki_net_fct_f_meal.getTree(servedFunctionalPart);

          terms.add(new ASTMultiplication(Af_fct_f, n_serv_fct_f, Qwater_sinki_net_fct_f_meal));
          // The same Af node feeds both the term and the denominator, so the weights stay
          // consistent.
          sumAf_fct_f = new ASTSum(Af_fct_f, sumAf_fct_f);
        }

        res = new ASTDiv(new ASTMul(n_meal, new ASTSummation(terms)), sumAf_fct_f);
      } else if (servedFunctionalParts.size() == 1) {
        // With a single served part no area weighting is needed, so Af is not read for it.
        FunctionalPart servedFunctionalPart = servedFunctionalParts.get(0);
        if (servedFunctionalPart.isOutsideOfProject()) {
          try {
            servedFunctionalPart.getAttribute(ElementAttributesExtend.FP_FUNCTION, IElementAttributes.class);
            servedFunctionalPart.getAttribute(ElementAttributesExtend.FP_SURFACE_AF);
          } catch (UserChoiceNeededException e) {
            throw new ValidationException(
                new ValidationError(servingZone, "outsideProjectfunctionalParts", "meal.zone.fp.outside.missing.attribute", servedFunctionalPart,
                    Messages.getAttribLabel(e.getKey().toString())));
          }
        }

        ASTNode n_serv_fct_f = Formulan_serv_fct_f.getTree(servedFunctionalPart);
        ASTNode Qwater_sinki_net_fct_f_meal = FormulaQwater_sinki_net_fct_f_meal.getTree(servedFunctionalPart);
        // n_meal × n_serv × Qmeal.
        res = new ASTMultiplication(n_meal, n_serv_fct_f, Qwater_sinki_net_fct_f_meal);
      }
    }

    if (FormulaTracer.isDebugEnabled()) {
      FormulaTracer.trace(FORMULA_CLASS, "Qwater_sinki_net_fct_f_a", res, functionalPart);
    }
    FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalPart);

    return res;
  }
}
