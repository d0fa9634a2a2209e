/*
 * Builds the expression tree for a PUR layer's thermal resistance as correction factor × thickness
 * / λU. λU comes from the material service and is multiplied by an in-situ factor when that
 * service shows in-situ attributes. getTree first takes the factor from getCorrectionFactor, then
 * reads the thickness, rejects a missing material and checks the divisor. It evaluates the tree
 * once and writes the value to the layer's R unless the calculation context forbids it, then
 * traces it when debug tracing is on. The tree itself is returned so callers can combine or
 * display it.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.DivisionByZeroChecker;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.services.MaterialServices;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
* Gives the calculation of the thermal resistance of a PUR layer
* 
*
*/
public class FormulaR_pur
{
   private static final Logger log = LogManager.getLogger(FormulaR_pur.class);

   /**
    * Class key under which this formula's traces are recorded.
    */
   private static final Class<FormulaR_pur> FORMULA_CLASS = FormulaR_pur.class;

   /**
    * @param paroi
    *           the {@link Paroi} where is this layer.
    * @param layer
    *           the {@link Layer}
    * @param material
    *           the {@link Material}
    * @return the final result
    *
    */
   public static ASTNode getTree(Paroi paroi,
                                 Layer layer,
                                 Material material)
   {
      // The factor depends only on the wall type and layer flags, not on the material checked
      // below.
      ASTNode correctinFactor = getCorrectionFactor(paroi, layer);
      ASTNode d_pur = new ASTNumber(layer.<Double> getAttribute(ElementAttributes.LAYER_D));

      // The layer must have a material to be calculated
      if (material == null)
      {
         // Without a material there is no λU, so the whole wall fails validation, with the layer
         // and wall names as message arguments.
         throw new ValidationException(new ValidationError(paroi,
                                                           null,
                                                           "layer_needs_to_have_a_material",
                                                           layer.getName(),
                                                           paroi.getName()));
      }

      // The service is opened with the options FormulaR supplies; λU and the in-situ visibility
      // below are both read from it.
      MaterialServices materialService = material.getService(FormulaR.getServiceOptions());
      ASTNode lambda_U_pur = new ASTNumber(materialService.getLambdaU());

      // Only when in-situ attributes are visible is λU wrapped in a product with the in-situ
      // factor; otherwise the declared λU is used unchanged.
      if (materialService.inSituAttributesVisible())
      {
         ASTNode f_inSitu = com.quasara.peb.logic.calculation.residential.Formulaf_in_situ
            .getTree(material);
         lambda_U_pur = new ASTMul(f_inSitu, lambda_U_pur);
      }

      // Checked on the final divisor, after any in-situ factor, so a zero is reported against the
      // λU attribute before the division is built.
      DivisionByZeroChecker.checkDivByZero(paroi,
                                           layer,
                                           lambda_U_pur,
                                           ElementAttributes.LAMBDA_U);

      // For d = 0.10, λU = 0.025 and factor 0.85 the tree evaluates to 0.85 × 0.10 / 0.025 = 3.4.
      ASTNode R_pur = new ASTMul(correctinFactor,
                                 new ASTDiv(d_pur, lambda_U_pur));

      Double val = R_pur.eval();

      // With R_VALUE_WITHOUT_SET_ATTRIBUT on, R is computed without writing to the layer, so the
      // call leaves the model untouched.
      if (!com.quasara.peb.logic.calculation.CalculationContext.getInstance()
         .getAsBoolean(com.quasara.peb.logic.calculation.CalculationContext.Key.R_VALUE_WITHOUT_SET_ATTRIBUT))
      {

         layer.setAttributeValue(ElementAttributes.R, val, Source.CALCUL_RESULT);
      }

      if (FormulaTracer.isDebugEnabled())
      {
         FormulaTracer.trace(FORMULA_CLASS, "R_pur", R_pur, paroi, layer);
      }
      return R_pur;
   }

   /**
    * Picks the factor in a fixed order. A wall whose type shows a cavity insulation position gets
    * 1.0. Otherwise, a layer showing the in-situ PUR correction gets 0.925 when sprayed on top and
    * 0.85 if not. Otherwise, a wall the classifier treats as floor or floor hatch gets 0.925, and
    * any other gets 0.85. The first branch wins, so a cavity wall keeps 1.0 even when the in-situ
    * correction is visible.
    */
   protected static ASTNode getCorrectionFactor(Paroi paroi,
                                                Layer layer)
   {

      ParoiType paroiType = paroi.getType();

      ASTNode factor;

      AttributeDependency<ParoiType> paroiTypeAttributeDependency = AttributeDependency
         .attributeDependencyFactory(paroiType);

      // All three must hold: the position attribute is visible for this wall type, the wall is of
      // wall kind, and its position is cavity.
      if (paroiTypeAttributeDependency.isVisible(ElementAttributesExtend.PAROI_INSULATION_POSITION)
            && paroi.getTypeOf() == ParoiType.TypeOf.WALL
            && paroiType.getAttribute(ElementAttributesExtend.PAROI_INSULATION_POSITION, IElementAttributes.class) == ElementAttributesExtend.PAROI_INSULATION_POSITION_CAVITY)
      {
         factor = new com.quasara.peb.logic.calculation.ast.ASTNumber(1.0);
      }
      else if (layer.getService(ServiceOptions.SOURCE_CALCULATION).isPurInSituCorrectionVisible())
      {
         if (isSprayedPurOnTopOfParois(layer))
         {
            factor = new com.quasara.peb.logic.calculation.ast.ASTNumber(0.925);
         }
         else
         {
            factor = new com.quasara.peb.logic.calculation.ast.ASTNumber(0.85);
         }
      }
      else if (ParoiClassifier.isParoiShouldBeFloorOrFloorHatch(paroi))
      {
         factor = new com.quasara.peb.logic.calculation.ast.ASTNumber(0.925);
      }
      else
      {
         factor = new com.quasara.peb.logic.calculation.ast.ASTNumber(0.85);
      }

      return factor;
   }

   private static boolean isSprayedPurOnTopOfParois(Layer layer)
   {
      // Reads the on-top flag through the calculation source, the same source used to test in-situ
      // visibility.
      return layer.getAttributeBooleanValue(ElementAttributesExtend.PUR_APPLIED_ON_TOP, ServiceOptions.SOURCE_CALCULATION);
   }

}
