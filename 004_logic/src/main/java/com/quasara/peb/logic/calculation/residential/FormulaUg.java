/*
 * Builds the expression tree (ASTNode) for the glazing transmittance Ug of a translucent element.
 * The public getTree dispatches on the element's runtime type to a private builder. Windows, doors
 * and curtain walls either read a directly entered value or recurse into the glass builder for
 * their layers. The glass builder returns a reference value, Ug or Utp, where getUgAttribute and
 * getUtpAttribute choose between the operational and standard attribute. Before any window tree is
 * built, validateAgForVL checks glass areas against the wall area and throws ValidationException
 * when a glass is too large.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.TranslucidElement;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.libraries.elements.DoorLayer;
import com.quasara.peb.model.libraries.elements.DoubleFacade;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.Lanterneau;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.libraries.elements.WindowLayer;
import com.quasara.peb.model.ref.IERRefData;
import com.quasara.peb.model.services.TranslucidElementService;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *         G4, The tree part should be easy to adapt.
 */
public class FormulaUg {

    private final static Logger log = LogManager.getLogger(FormulaUg.class);

    /**
     * Class handed to FormulaTracer so traced nodes are labelled as coming from this formula.
     */
    private static final Class<FormulaUg> FORMULA_CLASS = FormulaUg.class;

    // Translucide Element Building Dispatch
    public static ASTNode getTree(TranslucidElement element) {
        // Passes false, so the operational Ug/Utp is read wherever the wall's service check allows
        // it.
        return getTree(element, Boolean.FALSE);
    }

    public static ASTNode getTree(TranslucidElement element, Boolean consideredAsVertical) {
        // A null element or any type not listed ends in a RuntimeException instead of a null tree;
        // the double facade builder takes no vertical flag.
        return switch (element) {
            case Glass g -> getTree(g, consideredAsVertical);
            case Window w -> getTree(w, consideredAsVertical);
            case CurtainWall cw -> getTree(cw, consideredAsVertical);
            case DoubleFacade df -> getTree(df);
            case Door d -> getTree(d, consideredAsVertical);
            case Lanterneau l -> getTree(l, consideredAsVertical);
            case null, default -> throw new RuntimeException("Unsupported translucide element : " + element);
        };
    }

    // G4.1.6 & G4.3
    private static ASTNode getTree(Window window, Boolean consideredAsVertical) {
        // Stays null when the window type matches no case below, and that null is what gets traced
        // and returned.
        ASTNode Ug = null;

        // validate if Ag >= Ap [in VL scenario]
        validateAgForVL(window);

        // Direct input reads a stored value instead of combining layers. Utp replaces Ug only when
        // the "other than glass" question is both visible and answered yes.
        if (window.getAttribute(ElementAttributes.U_DIRECT, Boolean.class).booleanValue()) {
            // by-attribute Ug retrieve.
            Double res;
            AttributeDependency<Window> windowAttributeDependency = AttributeDependency.attributeDependencyFactory(window, new EditorContext[0]);
            if (windowAttributeDependency.isVisible(ElementAttributes.HAS_TRANSLUCIDE_ELEMENT_OTHER_THAN_GLASS) && window.getAttribute(ElementAttributes.HAS_TRANSLUCIDE_ELEMENT_OTHER_THAN_GLASS, Boolean.class).booleanValue()) {
                res = getUtpAttribute(window, consideredAsVertical, window.getParoi());
            } else {
                res = getUgAttribute(window, consideredAsVertical, window.getParoi());
            }
            Ug = new ASTNumber(res);
        } else {
            ElementAttributes wtype = window.getAttribute(ElementAttributes.WINDOW_TYPE, ElementAttributes.class);

            // result
            switch (wtype) {
                case WINDOW_FENETRE_SIMPLE: {
                    // A simple window uses only its first layer's glass; getFirst throws
                    // NoSuchElementException on an empty layer list.
                    Glass glass = window.getWindowLayers().getFirst().getGlass();
                    Ug = getTree(glass, consideredAsVertical);
                }
                break;
                case WINDOW_VANTAUX_DEDOUBLES:
                case WINDOW_DOUBLES_FENETRES:     // The formula should be the same. Instead of using "doubles fenêtres".
                    // Both multi-layer types need at least two layers, and a missing first or
                    // second layer gives its own message key; layers past the second are never
                    // read.
                    Iterator<WindowLayer> iterator = window.getWindowLayers().iterator();
                    if (!iterator.hasNext()) {
                        throw new ValidationException(new ValidationError(window, null, "windowlayer_require", new Object[]{window.getName()}));
                    }
                    WindowLayer firstLayer = iterator.next();
                    if (!iterator.hasNext()) {
                        throw new ValidationException(new ValidationError(window, null, "second_windowlayer_require", new Object[]{window.getName()}));
                    }
                    WindowLayer secondLayer = iterator.next();

                    ASTNode vUg1 = getTree(firstLayer.getGlass(), consideredAsVertical);
                    ASTNode vUg2 = getTree(secondLayer.getGlass(), consideredAsVertical);

                    Double rsValue;
                    // Rs is the directly entered value when RS_DIRECT is set, otherwise the stored
                    // Rs attribute.
                    if (window.getAttribute(ElementAttributes.RS_DIRECT, Boolean.class).booleanValue()) {
                        rsValue = window.getAttribute(ElementAttributes.RsDirectValue);
                    } else {
                        rsValue = window.getAttribute(ElementAttributes.Rs);
                    }
                    // U et Rinternes > U externes
                    List<ASTNode> listSum = new ArrayList<>();
                    // Series resistance: 1/Ug1 − Rse + Rs + 1/Ug2 − Rsi. Example: Ug1 = Ug2 = 2.0,
                    // Rse 0.04, Rs 0.17, Rsi 0.13 gives 0.5 − 0.04 + 0.17 + 0.5 − 0.13 = 1.0, so
                    // Ug = 1.0.
                    listSum.add(new ASTDiv(1.0, vUg1));
                    listSum.add(new ASTMul(-1.0D, FormulaRse.getTree(window.getParoi())));
                    listSum.add(new ASTNumber(rsValue));
                    listSum.add(new ASTDiv(1.0D, vUg2));
                    listSum.add(new ASTMul(-1.0D, FormulaRsi.getTree(window.getParoi())));
                    ASTNode subPart = new ASTSummation(listSum);

                    // Ug is the inverse of the summed resistance.
                    Ug = new ASTDiv(new ASTNumber(1.0), subPart);
                    break;
                default:
                    // do nothing
            }
        }

        // debug
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Ug", Ug, window);
        }

        // final
        return Ug;
    }

    // G4.4
    private static ASTNode getTree(CurtainWall cw, Boolean consideredAsVertical) {
        // The direct method returns the entered Ug or its operational variant. Otherwise the first
        // glass stands for the whole curtain wall, and with no glasses the method returns null.
        if (cw.getAttribute(ElementAttributes.PAROI_METHOD_UCW, ElementAttributes.class) == ElementAttributes.UCW_U_DIRECT) {
            return new ASTNumber(getUgAttribute(cw, consideredAsVertical.booleanValue(), cw.getParoi()));
        } else if (!cw.getGlasses().isEmpty()) {
            return getTree(cw.getGlasses().getFirst(), consideredAsVertical);
        }
        return null;
    }

    // G4.1.5
    private static ASTNode getTree(Glass glass, Boolean consideredAsVertical) {
        // If the glass is unknown, the reference Ug is used.
        Paroi paroi = glass.getParoi();
        // The reference branch needs all of these: the wall is post-insulated and not new or
        // renewed, its composition questions apply, and neither the composition nor the glass is
        // known. Composition questions apply for an opaque-applicable type, or for a window wall
        // with IER or VL-2016 questions. The declared glass type then picks the reference Ug.
        if (ParoiClassifier.isPostIsolatedConstructionApplicable(paroi)) {
            boolean newOrRenewed = (boolean) paroi.getType().getAttribute(ElementAttributesExtend.PAROI_NEW_OR_RENEWED, Boolean.class);
            ParoiType.TypeOf typeOf = paroi.getTypeOf();
            boolean compositionKnown = ParoiClassifier.isParoiOpaqueApplicableForPostIsolatedConstructions(paroi.getType()) ||
                    typeOf == ParoiType.TypeOf.WINDOW && (ParoiClassifier.isIERQuestionsToBeAsked(paroi) || ParoiClassifier.isVLAffectationChange2016QuestionsToBeAsked(paroi));
            if (!newOrRenewed && compositionKnown) {
                boolean fullyKnown = (boolean) paroi.getType().getAttribute(ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN, Boolean.class);
                if (!fullyKnown) {
                    boolean glassKnown = (boolean) glass.getAttribute(ElementAttributesExtend.WINDOW_GLASS_KNOWN, Boolean.class);
                    if (!glassKnown) {
                        // Reference Ug of the declared glass type.
                        return new ASTNumber(IERRefData.instance.getUg(glass.getAttribute(ElementAttributesExtend.WINDOW_GLASS_TYPE, IElementAttributes.class)));
                    }
                }
            }
        }
        // Outside the reference case Ug must be entered directly; a glass without Ug_DIRECT always
        // ends in a ValidationException.
        if (glass.getAttribute(ElementAttributes.Ug_DIRECT, Boolean.class).booleanValue()) {
            // Glass with no window, or whose window hides the question, counts as plain glass and
            // reads Ug; a visible yes on the window switches it to Utp.
            boolean isTranslucidGlass = true;
            if (glass.getWindow() != null) {
                AttributeDependency<Window> windowAttributeDependency = AttributeDependency.attributeDependencyFactory(glass.getWindow(), new EditorContext[0]);
                if (windowAttributeDependency.isVisible(ElementAttributes.HAS_TRANSLUCIDE_ELEMENT_OTHER_THAN_GLASS)) {
                    isTranslucidGlass = ! glass.getWindow().getAttribute(ElementAttributes.HAS_TRANSLUCIDE_ELEMENT_OTHER_THAN_GLASS, Boolean.class);
                }
            }
            if (isTranslucidGlass) {
                return new ASTNumber(getUgAttribute(glass, consideredAsVertical.booleanValue(), glass.getParoi()));
            }
            return new ASTNumber(getUtpAttribute(glass, consideredAsVertical.booleanValue(), glass.getParoi()));
        }
        throw new ValidationException(new ValidationError(glass, null, "reach code of material for on glass, but this is no longer possible", new Object[]{glass.getName()}));
    }

    // G4.2
    private static ASTNode getTree(DoubleFacade doubleFacade) // Do not know what to do for vertical and horizontal?
    {
        // Returns the stored glazing U value as is, with no operational or vertical choice.
        return new ASTNumber(doubleFacade.getAttribute(ElementAttributes.U_GDG_VITRAGE));
    }

    // G4.5
    private static ASTNode getTree(Lanterneau lanterneau, Boolean consideredAsVertical) {
        // Skylights always read Utp or its operational variant, never Ug.
        return new ASTNumber(getUtpAttribute(lanterneau, consideredAsVertical.booleanValue(), lanterneau.getParoi()));
    }

    // G4.6
    private static ASTNode getTree(Door d, Boolean consideredAsVertical) {
        // Direct input reads Ug; otherwise only the first door layer's glass is used, and getFirst
        // throws on an empty list.
        if (d.getAttribute(ElementAttributes.U_DIRECT, Boolean.class).booleanValue()) {
            return new ASTNumber(getUgAttribute(d, consideredAsVertical.booleanValue(), d.getParoi()));
        }
        // 1 layer.
        return getTree(d.getDoorLayers().getFirst().getGlass(), consideredAsVertical);
    }

    /**
     * Runs only for VL windows. Direct input checks the window's own Ag unless a non-glass
     * translucent element is declared. Otherwise the check needs a non-IER window, or one that is
     * new, renewed or fully known. Then a simple window checks its first visible glass unless the
     * same-profile flag is set, split sashes check only the first glass, and double windows check
     * every visible glass.
     */
    private static void validateAgForVL(Window window) {
        // For VL windows, the glass area must not exceed the window area.
        if (window.isVL()) {
            AttributeDependency<Window> windowAttributeDependency = AttributeDependency.attributeDependencyFactory(window, new EditorContext[0]);
            // The limit is the wall's area, taken once and shared by every glass checked below.
            Double area = window.getParoi().getAttributeValue(ElementAttributes.AREA, Double.class);
            if (window.getAttribute(ElementAttributes.U_DIRECT, Boolean.class).booleanValue()) {
                if (!windowAttributeDependency.isVisible(ElementAttributes.HAS_TRANSLUCIDE_ELEMENT_OTHER_THAN_GLASS) || !((boolean) window.getAttribute(ElementAttributes.HAS_TRANSLUCIDE_ELEMENT_OTHER_THAN_GLASS, Boolean.class))) {
                    validate_Ag_BiggerThan_Area(window, area, window.getAttributeValue(ElementAttributes.Ag, Double.class));
                }
            } else if (!window.isIER() || (boolean) window.getAttribute(ElementAttributesExtend.PAROI_NEW_OR_RENEWED, Boolean.class) || (boolean) window.getAttribute(ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN, Boolean.class)) {
                ElementAttributes wtype = window.getAttribute(ElementAttributes.WINDOW_TYPE, ElementAttributes.class);
                List<Glass> visibleGlasses = window.getVisibleGlasses();
                // An empty visible list makes the single-glass cases skip the check; the
                // double-window loop then runs zero times.
                Glass firstGlass = visibleGlasses.isEmpty() ? null : visibleGlasses.getFirst();
                switch (wtype) {
                    case WINDOW_FENETRE_SIMPLE:
                        if (firstGlass != null && !((boolean) window.getAttribute(ElementAttributes.PAROI_IS_SAME_FENETRE_VITRAGE_PROFILE_VENTILATION, Boolean.class)))
                            validate_Ag_BiggerThan_Area(firstGlass, area, firstGlass.getAttribute(ElementAttributes.Ag, Double.class));
                        break;
                    case WINDOW_VANTAUX_DEDOUBLES:
                        if (firstGlass != null)
                            validate_Ag_BiggerThan_Area(firstGlass, area, firstGlass.getAttribute(ElementAttributes.Ag, Double.class));
                        break;
                    case WINDOW_DOUBLES_FENETRES:
                        for (Glass glass : visibleGlasses) {
                            validate_Ag_BiggerThan_Area(glass, area, glass.getAttribute(ElementAttributes.Ag, Double.class));
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private static void validate_Ag_BiggerThan_Area(TranslucidElement objectForAgValidation, Double area, Double ag) {
        // A null area or Ag skips the check, and equal values pass. Example: Ag 2.1 against area
        // 2.0 throws, with the error tied to the Ag attribute of the element passed in.
        if (ag != null && area != null && ag > area) {
            throw new ValidationException(new ValidationError(objectForAgValidation, ElementAttributes.Ag, "validation.error.window.Aireglass.biggerThan", new Object[0]));
        }
    }

    /**
     * The operational Ug is used only when the service allows it for the wall and the element is
     * not treated as vertical. Example: a roof glass built through the one-argument getTree on an
     * allowed wall reads Ug_OPERATIONAL.
     */
    private static Double getUgAttribute(AbstractElement abstractElement, boolean consideredAsVertical, Paroi paroi) {
        boolean operationalUgApplicable = TranslucidElementService.getInstance().isOperationalUgApplicable(paroi);
        if (operationalUgApplicable && !consideredAsVertical) {
            return abstractElement.getAttribute(ElementAttributesExtend.Ug_OPERATIONAL, Double.class);
        } else {
            return abstractElement.getAttribute(ElementAttributes.Ug, Double.class);
        }
    }

    /**
     * Same choice as getUgAttribute, applied to Utp and Utp_OPERATIONAL.
     */
    private static Double getUtpAttribute(AbstractElement abstractElement, boolean consideredAsVertical, Paroi paroi) {
        boolean operationalUgApplicable = TranslucidElementService.getInstance().isOperationalUgApplicable(paroi);
        if (operationalUgApplicable && !consideredAsVertical) {
            return abstractElement.getAttribute(ElementAttributesExtend.Utp_OPERATIONAL, Double.class);
        } else {
            return abstractElement.getAttribute(ElementAttributes.Utp, Double.class);
        }
    }
}
