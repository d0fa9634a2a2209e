/*
 * Builds the exterior surface resistance of a wall or opaque panel as an expression node. For a
 * wall, a layered type that has a ventilated layer and whose layers are taken into account is
 * scanned for an air-group material of the strongly ventilated type; finding one makes Rse equal
 * to the wall's Rsi. Otherwise a wall facing the external environment gets a constant chosen by
 * heat flow direction, and any other wall gets its Rsi. The wall result is evaluated and stored on
 * the wall as a calculation result; the panel path only does the direction lookup and stores
 * nothing.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.libraries.elements.AbstractLayeredElement;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.OpaquePanel;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.util.ParoiClassifier;

public class FormulaRse {

    private static final Class<?> FORMULA_CLASS = FormulaRse.class;

    public static ASTNode getTree(final Paroi paroi) {
        ElementAttributes attr_LayerDir;

        // WARNING - Hack for FORMULA_UD
        if (CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.FORMULA_UD)) {
            // With FORMULA_UD set in the calculation context the direction is forced to
            // horizontal; the direction only matters for getRse, which is used only for
            // external-environment walls.
            attr_LayerDir = ElementAttributes.LAYER_HEAT_FLOW_HORIZONTAL;
        } else {
            // WARNING - we use the attribute value and not the value in functional part
            attr_LayerDir = paroi.getAttribute(ElementAttributes.LAYER_HEAT_FLOW_DIRECTION, ElementAttributes.class);
        }

        ASTNode val = null;

        ParoiType paroiType = paroi.getType();
        if (paroiType instanceof AbstractLayeredElement) {
            AbstractLayeredElement ale = (AbstractLayeredElement) paroiType;
            if (ale.getService(new ServiceOptions[]{}).hasVentilateddLayer()
                    && ParoiClassifier.isParoiLayersToBeTakenIntoAccount(paroiType)) {
                for (Layer layer : ale.getLayers()) {
                    for (Material material : layer.getMaterials()) {
                        if (material.getAttributeValue(ElementAttributes.MATERIAL_GRP, ElementAttributes.class)
                                == ElementAttributes.MATERIAL_GRP_AIR) {
                            ElementAttributes airType = material.getAttributeValue(ElementAttributes.MATERIAL_TYPE, ElementAttributes.class);
                            if (airType == ElementAttributes.MATERIAL_AIR_FORTEMENT_VENTILE) {
                                // Paroi avec "cavité d'air fortement ventilée" : Rse = Rsi
                                val = FormulaRsi.getTree(paroi);
                                if (FormulaTracer.isDebugEnabled()) {
                                    FormulaTracer.trace(FORMULA_CLASS, "RS : Résistance thermique extérieur en présence d'une couche fortement ventilée", val);
                                }
                                // Leaves only the material loop of the current layer; the layer
                                // loop keeps going.
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Null here means no strongly ventilated air material was found, including when the type
        // is not layered at all.
        if (val == null) {
            if (ParoiClassifier.isExternalEnvironment(paroi)) {
                val = getRse(attr_LayerDir);
            } else {
                val = FormulaRsi.getTree(paroi);
            }
        }

        // Runs on every call, so PAROI_RSE holds the value of the latest tree built for this wall.
        paroi.setAttributeValue(ElementAttributes.PAROI_RSE, val.eval(), Source.CALCUL_RESULT); // setting attribute

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Rse", val, paroi);
        }

        return val;
    }

    /**
     * Unlike the wall overload, reads the direction straight from the panel's wall attribute,
     * ignores FORMULA_UD and ventilated layers, and writes no attribute.
     */
    public static ASTNode getTree(final OpaquePanel panel) {
        ElementAttributes attr_LayerDir = panel.getParoi().getAttribute(ElementAttributes.LAYER_HEAT_FLOW_DIRECTION, ElementAttributes.class);
        ASTNode val = getRse(attr_LayerDir);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Rse", val, panel.getParoi(), panel);
        }

        return val;
    }

    private static ASTNode getRse(final ElementAttributes direction) {

        // All three directions give 0.04, so the direction decides only between a number and null;
        // any other constant yields null.
        ASTNode Rse = switch (direction) {
            case LAYER_HEAT_FLOW_ASCENDANT -> new ASTNumber(0.04D);
            case LAYER_HEAT_FLOW_HORIZONTAL -> new ASTNumber(0.04D);
            case LAYER_HEAT_FLOW_DESCENDANT -> new ASTNumber(0.04D);
            default -> null;
        };

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Rse(direction=" + direction + ")", Rse);
        }

        return Rse;
    }

}
