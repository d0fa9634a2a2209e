/*
 * Builds the expression tree for the gg_i value of a translucent element, choosing its source by
 * the element's concrete type: a stored attribute, reference data keyed by a glass type, the
 * product of per-layer glass values, or a heating or cooling attribute of a double facade. A
 * result already held in FormulaResultHolder for this class and element comes back as a plain
 * number; otherwise the tree is built, traced when debugging is on, stored in that holder and
 * returned. Types that match no branch, and branches whose conditions fail, yield 0. The Paroi
 * overload unwraps the wall's type first.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.TranslucidElement;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.libraries.elements.DoorLayer;
import com.quasara.peb.model.libraries.elements.DoubleFacade;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.GlassBrick;
import com.quasara.peb.model.libraries.elements.Lanterneau;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.libraries.elements.WindowLayer;
import com.quasara.peb.model.ref.IERRefData;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formula_gg_i {

    /**
     * Key under which results of this formula are cached and traced; every cache read, cache write
     * and trace call here passes it.
     */
    private static Class FORMULA_CLASS = Formula_gg_i.class;
    protected static Logger log = LogManager.getLogger(Formula_gg_i.class);

    public static ASTNode getTree(TranslucidElement translucidElement) {

        ///////// Check for cache
        Double cachedResult;
        // A cache hit comes back as a bare number node, so callers receive the value rather than
        // the subtree that produced it.
        if ((cachedResult = FormulaResultHolder.getResult(FORMULA_CLASS, translucidElement)) != null) {
            return new ASTNumber(cachedResult);
        }
        ///////// Check for cache - END

        ASTNode gg_i = new ASTNumber(Double.valueOf(0));

        // A wall is replaced by its type so the instanceof chain below tests the actual element;
        // the cast assumes that type is translucent and throws ClassCastException if it is not.
        if (translucidElement instanceof Paroi) {
            translucidElement = (TranslucidElement) ((Paroi) translucidElement).getType();
        }

        // Glass bricks and roof lights take gg_i straight from their own attribute, with no
        // visibility or dependency checks.
        if (translucidElement instanceof GlassBrick) {
            gg_i = new ASTNumber(translucidElement.getAttribute(ElementAttributes.GG_I));
        } else if (translucidElement instanceof Lanterneau) {
            gg_i = new ASTNumber(translucidElement.getAttribute(ElementAttributes.GG_I));
        } else if (translucidElement instanceof Glass) {
            final Glass glass = (Glass) translucidElement;
            AttributeDependency<Glass> glass_attributeDependency = AttributeDependency.attributeDependencyFactory(glass);
            // When the glass-known field is shown for this glass and set to false, the value comes
            // from reference data for the chosen glass type; in every other case, including the
            // field being hidden, the glass's own GG_I attribute is used.
            if (glass_attributeDependency.isVisible(ElementAttributesExtend.WINDOW_GLASS_KNOWN) && !glass.getAttribute(ElementAttributesExtend.WINDOW_GLASS_KNOWN, Boolean.class)) {
                gg_i = new ASTNumber(IERRefData.instance.getGg_i(glass.getAttribute(ElementAttributesExtend.WINDOW_GLASS_TYPE, IElementAttributes.class)));
            } else {
                gg_i = new ASTNumber(glass.getAttribute(ElementAttributes.GG_I));
            }
        } else if (translucidElement instanceof Window) {
            final Window window = (Window) translucidElement;
            AttributeDependency<Window> attributeDependency = AttributeDependency.attributeDependencyFactory(window);
            // A window whose composition is marked not fully known, with that field visible, is
            // valued from its first layer's glass alone, using the same known or unknown glass
            // rule as a bare glass.
            if (attributeDependency.isVisible(ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN)
                    && !window.getAttribute(ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN, Boolean.class)) {
                // A window on this path needs at least one layer; a null or empty layer list
                // raises a validation error naming the window instead of producing a value.
                if (window.getWindowLayers() == null || window.getWindowLayers().isEmpty()) {
                    throw new ValidationException(new ValidationError(window.getParoi(), null, "window_needs_to_have_a_windowLayer", new Object[]{window.getName()}));
                }
                // If the first layer has no glass, gg_i stays 0.
                final Glass firstGlass = window.getWindowLayers().get(0).getGlass();
                if (firstGlass != null) {
                    AttributeDependency<Glass> glass_attributeDependency = AttributeDependency.attributeDependencyFactory(firstGlass);
                    if (glass_attributeDependency.isVisible(ElementAttributesExtend.WINDOW_GLASS_KNOWN) && !firstGlass.getAttribute(ElementAttributesExtend.WINDOW_GLASS_KNOWN, Boolean.class)) {
                        gg_i = new ASTNumber(IERRefData.instance.getGg_i(firstGlass.getAttribute(ElementAttributesExtend.WINDOW_GLASS_TYPE, IElementAttributes.class)));
                    } else {
                        gg_i = new ASTNumber(firstGlass.getAttribute(ElementAttributes.GG_I));
                    }
                }
            } else {
                Boolean isUdirect = translucidElement.getAttribute(ElementAttributes.U_DIRECT, Boolean.class);
                // With a direct U entry the window's own GG_I is used; otherwise the values of its
                // layers are combined.
                if (isUdirect) {
                    gg_i = new ASTNumber(translucidElement.getAttribute(ElementAttributes.GG_I));
                } else {

                    // Same layer requirement as the incomplete-composition path: no layers stops
                    // the calculation with a validation error.
                    if (window.getWindowLayers() == null || window.getWindowLayers().isEmpty()) {
                        throw new ValidationException(new ValidationError(window.getParoi(), null, "window_needs_to_have_a_windowLayer", new Object[]{window.getName()}));
                    }
                    List<ASTNode> ggValues = new ArrayList<>();
                    // Layers without glass are skipped and the remaining glass values are
                    // multiplied, e.g. two glazed layers with 0.6 and 0.5 give 0.6 × 0.5 = 0.3.
                    for (WindowLayer layer : window.getWindowLayers()) {
                        if (layer.getGlass() != null) {
                            ggValues.add(new ASTNumber(layer.getGlass().getAttribute(ElementAttributes.GG_I)));
                        }
                    }
                    gg_i = new ASTMultiplication(ggValues);
                }

            }
        } else if (translucidElement instanceof Door) {
            Boolean isUdirect = translucidElement.getAttribute(ElementAttributes.U_DIRECT, Boolean.class);
            if (isUdirect) {
                Boolean isSunshadingDon = translucidElement
                        .getAttributeValue(ElementAttributes.PAROI_SOLAR_SHADOW_IMPACT_CACLULATED, Boolean.class);
                // A door with a direct U entry gets its own GG_I only when the solar shadow impact
                // flag is set and the wall classifier says these attributes are needed; otherwise
                // gg_i stays 0.
                if (isSunshadingDon && ParoiClassifier.isEAttributesNeeded(translucidElement.getParoi())) {
                    gg_i = new ASTNumber(translucidElement.getAttribute(ElementAttributes.GG_I));
                }
            } else {
                Boolean isSunshadingDon = translucidElement
                        .getAttributeValue(ElementAttributes.PAROI_SOLAR_SHADOW_IMPACT_CACLULATED, Boolean.class);
                // The layered door path applies the same two conditions before reading anything,
                // so a door that fails them never reaches the layer check below.
                if (isSunshadingDon && ParoiClassifier.isEAttributesNeeded(translucidElement.getParoi())) {
                    final Door door = (Door) translucidElement;
                    final List<DoorLayer> doorLayers = door.getDoorLayers();
                    // A door that qualifies but has no layers is rejected with a validation error
                    // naming it.
                    if (doorLayers == null || doorLayers.isEmpty()) {
                        throw new ValidationException(new ValidationError(door.getParoi(), null, "door_needs_to_have_a_doorLayer", new Object[]{door.getName()}));
                    }
                    // Only the first layer is read; if it has no glass, gg_i stays 0.
                    final Glass firstGlass = doorLayers.get(0).getGlass();
                    if (firstGlass != null) {
                        gg_i = new ASTNumber(firstGlass.getAttribute(ElementAttributes.GG_I));
                    }
                }
            }
        } else if (translucidElement instanceof CurtainWall) {
            ElementAttributes ucw_method_type = translucidElement.getAttribute(ElementAttributes.PAROI_METHOD_UCW, ElementAttributes.class);
            // With the direct U method the curtain wall's own GG_I is returned at once, which
            // bypasses the tracing and the cache store at the end of this method.
            if (ucw_method_type == ElementAttributes.UCW_U_DIRECT) {
                return new ASTNumber(translucidElement.getAttribute(ElementAttributes.GG_I));
            } else {
                // Otherwise only the first glass in the list is read; an empty list leaves gg_i at
                // 0.
                for (Glass glass : ((CurtainWall) translucidElement).getGlasses()) {
                    gg_i = new ASTNumber(glass.getAttribute(ElementAttributes.GG_I));
                    //TODO: how to interpact the gg_i value if there are several glasses? Is there a equivalent gg_i value ?
                    break;
                }
            }
        } else if (translucidElement instanceof DoubleFacade) {
            final DoubleFacade df = (DoubleFacade) translucidElement;
            // The double facade value depends on the calculation context: G_HEAT true selects the
            // heating attribute, false the cooling one.
            if (CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.G_HEAT)) {
                gg_i = new ASTNumber(df.getAttribute(ElementAttributes.G_GDG_HEAT));
            } else {
                gg_i = new ASTNumber(df.getAttribute(ElementAttributes.G_GDG_COOL));
            }
        }


        /////// trace
        if (FormulaTracer.isDebugEnabled()) {
            // Tracing receives the resolved element, so a wall passed in is traced as its type.
            FormulaTracer.trace(FORMULA_CLASS, "Formula_gg_i", gg_i, translucidElement);
        }
        /////// trace - END

        ///////// Store cache
        FormulaResultHolder.setResult(FORMULA_CLASS, gg_i, translucidElement);
        ///////// Store cache - END

        return gg_i;
    }

    public static ASTNode getTree(Paroi paroi) {
        if (paroi.getType() instanceof TranslucidElement) {
            return getTree((TranslucidElement) paroi.getType());
        }

        // Callers passing a wall whose type is not translucent get null rather than a zero-valued
        // tree and must check for it.
        return null;
    }
}
