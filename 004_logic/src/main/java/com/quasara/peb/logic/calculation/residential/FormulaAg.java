/*
 * Builds an expression tree for the Ag value of a TranslucidElement, picking the computation by
 * the element's concrete class (Window, Door, CurtainWall, GlassBrick, Glass, DoubleFacade,
 * Lanterneau) and by its attributes; any other type yields 0. Results are read from and stored in
 * FormulaResultHolder, keyed by this class and the element, so a repeated call returns a plain
 * number node and skips the branches and their side effects. The Window branch for the DRT 2017
 * simplified method also writes the result onto the glass and asks the paroi service to
 * recalculate its group. Before caching, on parois where isVL holds, a result larger than the
 * paroi AREA raises a ValidationException aimed at whichever object supplied the value.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.TranslucidElement;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.libraries.elements.DoorLayer;
import com.quasara.peb.model.libraries.elements.DoubleFacade;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.GlassBrick;
import com.quasara.peb.model.libraries.elements.Lanterneau;
import com.quasara.peb.model.libraries.elements.Link;
import com.quasara.peb.model.libraries.elements.OpaquePanel;
import com.quasara.peb.model.libraries.elements.Railing;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.libraries.elements.WindowLayer;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaAg {

  private static final Logger log = LogManager.getLogger(FormulaAg.class);

  /**
   * Key for both the result cache and the tracer, so cached Ag values never collide with those of
   * other formula classes for the same element.
   */
  private static final Class<FormulaAg> FORMULA_CLASS = FormulaAg.class;

  public static ASTNode getTree(TranslucidElement translucidElement) {

    ASTNode res;

    // Check if results have been cached
    Double cached;
    // A hit returns at once, so the VL area check, the trace and the DRT 2017 write-back only run
    // on the first computation for an element.
    if ((cached = FormulaResultHolder.getResult(FORMULA_CLASS, translucidElement)) != null) {
      return new ASTNumber(cached);
    }

    // Default for element types matched by none of the branches below, and for doors whose shadow
    // impact is not calculated.
    res = new ASTNumber(0.0D);

    // These two decide where a ValidationError points. Branches that take Ag from a glass switch
    // the object to that glass, and the thermal-bridge curtain-wall glass switches the attribute
    // to A_star_g.
    TranslucidElement objectForAgValidation = translucidElement;
    IElementAttributes attributeForVAgValidation = ElementAttributes.Ag;
    if (translucidElement instanceof Window) {
      Window window = (Window) translucidElement;

      Boolean isSimplifiedMethod = translucidElement.getAttribute(ElementAttributes.PAROI_IS_SAME_FENETRE_VITRAGE_PROFILE_VENTILATION,
          Boolean.class);

      // The attribute must be set, because the Boolean is unboxed in the test below.
      Boolean isUdirect = translucidElement.getAttribute(ElementAttributes.U_DIRECT, Boolean.class);

      if (isUdirect) {
        res = new ASTNumber(translucidElement.getAttribute(ElementAttributes.Ag));
      }

      else if (window.getAttributeValue(ElementAttributes.WINDOW_TYPE, ElementAttributes.class) == ElementAttributes.WINDOW_VANTAUX_DEDOUBLES) {

        // Only the first layer's glass is read here. The empty-layer check further down does not
        // cover this branch, so such a window needs at least one layer with a glass.
        Glass glass = window.getWindowLayers().getFirst().getGlass();
        objectForAgValidation = glass;
        res = new ASTNumber(glass.getAttribute(ElementAttributes.Ag));
      }

      else {

        log.debug("Computing Ag for all the glasses of the Window");

        if (window.getWindowLayers() == null || window.getWindowLayers().isEmpty()) {
          throw new ValidationException(new ValidationError(window.getParoi(), null, "window_needs_to_have_a_windowLayer", window.getName()));
        }

        // The simplified method looks only at the first layer and works from the whole paroi AREA,
        // not from the glass Ag values.
        if (isSimplifiedMethod) {
          WindowLayer wLayer = window.getWindowLayers().getFirst();
          ASTNode vArea = new ASTNumber(window.getParoi().getAttribute(ElementAttributes.AREA));

          // A missing railing or opaque panel subtracts 0.
          Double ar = 0d;
          Railing railing = wLayer.getRailing();
          if (railing != null) {
            ar = railing.getAttributeValue(ElementAttributes.Ar, Double.class);
          }

          Double ap = 0d;
          OpaquePanel opaquePanel = wLayer.getOpaquePanel();
          if (opaquePanel != null) {
            ap = opaquePanel.getAttributeValue(ElementAttributes.Ap, Double.class);
          }


          ASTNode vUg = null;
          Glass glass = wLayer.getGlass();
          if (glass != null) {
            vUg = FormulaUg.getTree(glass, true);
          } else {
            // With no glass, Ug is 0, so the 0.7 factor is chosen whenever Uf is not negative.
            vUg = new ASTNumber(0d);
          }

          ASTNode vUf = FormulaUf.getTree(window, wLayer.getFrame());

          // Outside DRT 2017, Ar and Ap come off before the factor. For example, AREA 10, Ar 1, Ap
          // 2 and Ug 1.1 ≤ Uf 1.5 give 0.7 × (10 − 1 − 2) = 4.9.
          if (!VersionDependantValues.getInstance().isDRT2017()) {
            vArea = new ASTSub(vArea, ar);
            vArea = new ASTSub(vArea, ap);


            if (vUg.eval() <= vUf.eval()) {
              res = new ASTMul(0.7, vArea);
            } else {
              res = new ASTMul(0.8, vArea);
            }
          }

          // DRT 2017 specific computation
          else {
            // In DRT 2017 the factor applies first, and Ar and Ap are subtracted only when Ug ≤
            // Uf. With the same numbers this gives 0.7 × 10 − 1 − 2 = 4. When Ug > Uf the result
            // is 0.8 × 10 = 8, and Ar and Ap are ignored.
            if (vUg.eval() <= vUf.eval()) {
              res = new ASTMul(0.7, vArea);
              res = new ASTSub(res, ar);
              res = new ASTSub(res, ap);
            } else {
              res = new ASTMul(0.8, vArea);
            }

            if (glass != null) {
              objectForAgValidation = glass;
              // The evaluated number is stored on the glass with no sources, so the value read
              // from the glass afterwards is this computed Ag.
              glass.setAttributeValue(ElementAttributes.Ag, res.eval(), new Source[] {});
            }
            Paroi paroi = window.getParoi();
            // Called after the glass value has been written, and in every DRT 2017 simplified
            // case, even when there is no glass.
            paroi.getService().recalculateAgForDRTWindowsInGroup();
          }
        } else {
          // Ag is the smallest glass Ag over all layers. If no layer has a glass, nothing is
          // glazed and Ag is 0.
          res = new ASTNumber(Double.MAX_VALUE);
          // Each glass narrows the result through ASTMin, starting from Double.MAX_VALUE. For
          // example, layers with Ag 1.2 and 0.9 give 0.9.
          for (WindowLayer layer : window.getWindowLayers()) {
            Glass glass = layer.getGlass();
            if (glass != null) {
              objectForAgValidation = glass;
              res = new ASTMin(res, new ASTNumber(glass.getAttribute(ElementAttributes.Ag)));
            }
          }
          // The validation object still being the window is how the loop reports that it saw no
          // glass. Without this reset, Double.MAX_VALUE would reach the VL check and the cache.
          if (objectForAgValidation == window) {
            res = new ASTNumber(0d);
          }
        }
      }
    }

    else if (translucidElement instanceof Door) {
      Door door = (Door) translucidElement;
      // The Boolean is unboxed here, so the shadow-impact attribute must be set.
      if (translucidElement.getAttribute(ElementAttributes.PAROI_SOLAR_SHADOW_IMPACT_CACLULATED, Boolean.class) == false) {
        res = new ASTNumber(0d);
      } else {
        Boolean isUDirect = translucidElement.getAttribute(ElementAttributes.U_DIRECT, Boolean.class);
        Boolean isOpaque = translucidElement.getAttribute(ElementAttributes.DOOR_OR_PORTAL_OPAQUE, Boolean.class);
        // Directly given U values and opaque doors both take Ag from the door's own attribute
        // instead of from a glass.
        if (isUDirect || isOpaque) {
          res = new ASTNumber(translucidElement.getAttribute(ElementAttributes.Ag));
        } else {
          List<DoorLayer> doorLayers = door.getDoorLayers();
          if (doorLayers == null || doorLayers.isEmpty()) {
            throw new ValidationException(new ValidationError(door.getParoi(), null, "door_needs_to_have_a_doorLayer", door.getName()));
          }
          // Only the first door layer counts. If it has no glass, the result stays 0 and
          // validation errors point at the door.
          Glass glass = doorLayers.getFirst().getGlass();
          if (glass != null) {
            objectForAgValidation = glass;
            res = new ASTNumber(glass.getAttribute(ElementAttributes.Ag));
          }
        }
      }
    }

    else if (translucidElement instanceof CurtainWall) {
      CurtainWall cw = (CurtainWall) translucidElement;


      ElementAttributes ucw_method_type = ((TranslucidElement) cw).
          getAttribute(ElementAttributes.PAROI_METHOD_UCW, ElementAttributes.class);

      if (ucw_method_type == ElementAttributes.UCW_U_DIRECT) {
        res = new ASTNumber(translucidElement.getAttribute(ElementAttributes.Ag));
      } else {
        Double glassAreaModule = 0d;

        // The thermal-bridge method sums A_star_g over the glasses, and the other two methods sum
        // Ag. An unlisted method leaves the sum at 0, so the final product is 0.
        switch (ucw_method_type) {
        case UCW_LIAISON_CONSIDERED_AS_THERMAL_BRIDGE:
          // Glass module is simplified with a thermal bridge
          for (Glass glass : cw.getGlasses()) {
            glassAreaModule += glass.getAttribute(ElementAttributes.A_star_g);
          }
          break;
        case UCW_LIAISON_CONSIDERED_AS_SEPARATE_ELEMENT:
        case UCW_METHOD_OF_COMPONENTS:
          for (Glass glass : cw.getGlasses()) {
            glassAreaModule += glass.getAttribute(ElementAttributes.Ag);
          }
          break;
        default:
          break;
        }


        ASTNode moduleSize = FormulaAcw.getTree(cw, ucw_method_type);

        Double areaParoi = cw.getParoi().getAttribute(ElementAttributes.AREA);
        Double linkArea = 0d;
        // Link area is added only for the separate-element method, and only from the first link.
        if (ucw_method_type == ElementAttributes.UCW_LIAISON_CONSIDERED_AS_SEPARATE_ELEMENT) {
          if (!cw.getLinks().isEmpty()) {
            Link link = cw.getLinks().getFirst();
            linkArea = link.getAttribute(ElementAttributes.ATJ);
          }
        }


        // The summed glass area is scaled by paroi area over (module size + link area). For
        // example, glasses 2, paroi area 12, module 3 and link 1 give 2 × 12 / (3 + 1) = 6.
        res = new ASTMul(glassAreaModule, new ASTDiv(areaParoi, new ASTSum(moduleSize, linkArea)));
      }

    }

    else if (translucidElement instanceof GlassBrick) {
      GlassBrick gb = (GlassBrick) translucidElement;
      ASTNumber pArea = new ASTNumber(gb.getParoi().getAttribute(ElementAttributes.AREA));

      // With default or direct Ugl, the joint fraction always comes off the paroi area. For
      // example, area 5 and fraction 0.1 give 5 − 0.5 = 4.5.
      if (gb.getAttribute(ElementAttributes.PAROI_GLASS_BRICKS_UGL_DEFAULT, Boolean.class) ||
          gb.getAttribute(ElementAttributes.PAROI_GLASS_BRICKS_UGL_DIRECT, Boolean.class)) {
        ASTNumber fjoint = new ASTNumber(gb.getAttribute(ElementAttributes.LAYER_JOINT_FRACTION));
        res = new ASTSub(pArea, new ASTMul(fjoint, pArea));
      } else {

        ElementAttributes method = gb.getAttributeValue(ElementAttributes.LAYER_JOINT_METHOD, ElementAttributes.class);

        // The fraction method always deducts the joint fraction. The simplified method deducts it
        // only when a joint exists, and otherwise the full paroi area is kept.
        if ((gb.getJoint() != null && method == ElementAttributes.LAYER_JOINT_METHOD_SIMPLIFIED_CALCUL)
            || (method == ElementAttributes.LAYER_JOINT_METHOD_SIMPLIFIED_CALCUL_BY_FRACTION)) {
          res = new ASTSub(pArea, new ASTMul(pArea, new ASTNumber(gb.getAttribute(ElementAttributes.LAYER_JOINT_FRACTION))));
        } else {
          res = pArea;
        }
      }
    }

    else if (translucidElement instanceof Glass) {
      Glass glass = (Glass) translucidElement;
      // A glass held by a thermal-bridge curtain wall reports A_star_g, which matches what the
      // CurtainWall branch sums, and validation errors then name that attribute.
      CurtainWall cw = glass.getOneContextHolder(CurtainWall.class);
      if (cw != null && cw.getAttribute(ElementAttributes.PAROI_METHOD_UCW, ElementAttributes.class)
          == ElementAttributes.UCW_LIAISON_CONSIDERED_AS_THERMAL_BRIDGE) {
        res = new ASTNumber(glass.getAttribute(ElementAttributes.A_star_g));
        attributeForVAgValidation = ElementAttributes.A_star_g;
      } else {
        res = new ASTNumber(glass.getAttribute(ElementAttributes.Ag));
      }
    }

    else if (translucidElement instanceof DoubleFacade) {
      DoubleFacade doubleFacade = (DoubleFacade) translucidElement;
      res = new ASTNumber(doubleFacade.getAttribute(ElementAttributes.AIRE_GDG_VITRAGE));
    }

    else if (translucidElement instanceof Lanterneau) {
      Lanterneau lanterneau = (Lanterneau) translucidElement;
      res = new ASTNumber(lanterneau.getParoi().getAttribute(ElementAttributes.AREA));
    }

    // A null AREA skips the size check below.
    Double area = translucidElement.getParoi().getAttributeValue(ElementAttributes.AREA, Double.class);

    if (translucidElement.getParoi().isVL()) {
      // The whole tree is evaluated here. For example, a window Ag of 3.5 on a VL paroi of AREA
      // 3.0 is rejected before it can be cached.
      if (res != null && area != null && res.eval() > area) {
        throw new ValidationException(new ValidationError(objectForAgValidation, attributeForVAgValidation,
            Messages.getError("validation.error.window.Aireglass.biggerThan"))); // NON-NLS
      }
    }

    if (FormulaTracer.isDebugEnabled()) {
      FormulaTracer.trace(FORMULA_CLASS, "Ag(" + translucidElement + ")", res);
    }

    // Cache results
    FormulaResultHolder.setResult(FORMULA_CLASS, res, translucidElement);

    return res;
  }

  /**
   * Returns null, not a zero node, when the paroi type is not a TranslucidElement, so callers must
   * handle null.
   */
  public static ASTNode getTree(Paroi paroi) {
    ASTNode res = null;
    if (paroi.getType() instanceof TranslucidElement) {
      res = getTree((TranslucidElement) paroi.getType());
    }
    return res;
  }

}
