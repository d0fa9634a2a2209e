package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.libraries.elements.DoorLayer;
import com.quasara.peb.model.ref.ReferenceValueService;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The formula for the Ud
 */
public class FormulaUd {
  private static Class FORMULA_CLASS = FormulaUd.class;

  protected static Logger log = LogManager.getLogger(FormulaUd.class);

  /**
   * Get the formula.
   * <p/>
   * $U=1/(1/$U-0.17+$Rse+$Rsi)
   *
   * @param door The door to get the formuala for.
   */
  public static ASTNode getTree(Door door) {
    Double val;
    if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, door)) != null) {
      return new ASTNumber(val);
    }

    ASTNode res;

    // Check if the user wants to keep "U" from the opaque or transmition coefficient?
    Boolean isDirectEncoding = door.getAttribute(ElementAttributes.U_DIRECT, Boolean.class);
    // is the object opaque?
    Boolean isOpaque = door.getAttribute(ElementAttributes.DOOR_OR_PORTAL_OPAQUE, Boolean.class);

    // Both flags are unboxed and must be set. A direct U and the opaque reference U are returned
    // without the Rs correction; only the layer path below applies it.
    if (isDirectEncoding) {
      res = new ASTNumber(door.getAttribute(ElementAttributes.U));
    }
    // it isn't. check if it is opaque
    else if (isOpaque) {
      // get opaque default values from ref datas
      res = new ASTNumber(ReferenceValueService.getReferenceValue(door, ElementAttributes.U));
    } else {
      // At least one door layer is required, and only the first one the iterator returns is used.
      if (door.getDoorLayers() == null || door.getDoorLayers().isEmpty())
        throw new ValidationException(new ValidationError(door, null, "door_needs_to_have_a_doorLayer", door.getName()));
      // TODO: handle multiple door layers elements
      DoorLayer layer = door.getDoorLayers().iterator().next();

      // FORMULA_UD is true only while FormulaUw_simple builds the door-layer tree and is switched
      // back to false afterwards.
      CalculationContext.getInstance().addBoolean(CalculationContext.Key.FORMULA_UD, true);

      // Otherwise it has a door layer
      res = FormulaUw_simple.getTree(door, layer);

      CalculationContext.getInstance().addBoolean(CalculationContext.Key.FORMULA_UD, false);

      // 	Add $Rsi=0.17
      // 	Add $Rse=@chosen_method($Rs...)
      ASTNode RsValue = FormulaRs.getTree(door.getParoi());

      // $U=1/(1/$U-0.17+$Rse+$Rsi)
      res = new ASTDiv(1.0, new ASTSum(new ASTSub(new ASTDiv(new ASTNumber(1.0), res), 0.17), RsValue));

    }

    if (FormulaTracer.isDebugEnabled()) {
      FormulaTracer.trace(FORMULA_CLASS, "U", res, door.getParoi(), door);
    }

    // Unlike FormulaUcw, this caches the tree rather than an evaluated double.
    FormulaResultHolder.setResult(FORMULA_CLASS, res, door);

    return res;
  }
}
