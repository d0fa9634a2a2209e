/*
 * Returns the frame's Uf tree for a window or door, cached per element and frame pair. When the
 * profile-known attribute is visible and false, a reference Uf for the profile type is returned
 * straight away, without tracing or caching. Otherwise the code uses the direct Uf when U_DIRECT
 * is set and a calculated one when it is not. The calculated value comes from the roof formula or
 * the general one.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.ref.IERRefData;
import com.quasara.peb.model.util.ParoiClassifier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Formula for Uf
 */
public class FormulaUf {
  private static final Logger log = LogManager.getLogger(FormulaUf.class);
  private static Class FORMULA_CLASS = FormulaUf.class;

  public static ASTNode getTree(AbstractElement windowOrDoor, Frame frame) {

    Double val = null;
    if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, windowOrDoor, frame)) != null) {
      return new ASTNumber(val);
    }

    AttributeDependency<Frame> frameAttributeDependency = AttributeDependency.attributeDependencyFactory(frame);

    if (frameAttributeDependency.isVisible(ElementAttributesExtend.WINDOW_PROFILE_KNOWN)) {
      // If the profile is not known, the reference Uf of the profile type is used
      if (!frame.getAttributeBooleanValue(ElementAttributesExtend.WINDOW_PROFILE_KNOWN)) {
        // This early return bypasses the tracer and the result cache, so the reference lookup runs
        // again on every call.
        return new ASTNumber(IERRefData.instance.getUf(frame.getAttribute(ElementAttributesExtend.WINDOW_PROFILE_TYPE, IElementAttributes.class)));
      }
    }

    ASTNode Uf;
    // U_DIRECT on the frame decides between the stored Uf and a calculated one.
    if (!frame.getAttributeBooleanValue(ElementAttributes.U_DIRECT)) {
      Uf = calculateUf(windowOrDoor, frame);
    } else {
      Uf = new ASTNumber(frame.getAttribute(ElementAttributes.Uf));
    }

    if (FormulaTracer.isDebugEnabled()) {
      FormulaTracer.trace(FORMULA_CLASS, "Uf", Uf, frame.getParoi(), windowOrDoor);
    }

    FormulaResultHolder.setResult(FORMULA_CLASS, Uf, windowOrDoor, frame);
    return Uf;
  }

  private static ASTNode calculateUf(AbstractElement windowOrDoor, Frame frame) {
    ASTNode Uf;
    // Roof windows whose wall inclination THETA lies from 0.0 to 60.0 inclusive use FormulaUf_r; a
    // missing or out-of-range inclination, and every non-roof element, falls back to
    // FormulaUf_general.
    if (ParoiClassifier.isRoofWindow(windowOrDoor)) {
      Double inclination = (Double) ((ParoiType) windowOrDoor).getParoi().getIElementAttributeValue(ElementAttributes.THETA);
      if (inclination != null && 0.0 <= inclination && inclination <= 60.0) {
        Uf = FormulaUf_r.getTree(windowOrDoor, frame);
      } else {
        Uf = FormulaUf_general.getTree(windowOrDoor, frame);
      }
    } else {
      Uf = FormulaUf_general.getTree(windowOrDoor, frame);
    }
    return Uf;
  }
}
