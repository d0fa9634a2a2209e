/*
 * Builds the surface resistance term of a wall or opaque panel as a summation of an exterior and
 * an interior surface resistance, traced through FormulaTracer when debugging is on. For a wall
 * whose poorly ventilated layer is calculated by the new method, the summation is built from an
 * empty list instead.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.libraries.elements.AbstractLayeredElement;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.OpaquePanel;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.util.ParoiClassifier;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaRs
{
    private static Class    FORMULA_CLASS = FormulaRs.class;
    protected static Logger log           = LogManager.getLogger(FormulaRs.class);

    public static ASTNode getTree( final Paroi paroi)
    {
        // Ventilated layer ?
        final boolean skipRs;
        // Both terms are skipped only when all of these hold: the wall type is layered, it has a
        // ventilated layer, it uses the normal U calculation, the layer is poorly ventilated, and
        // that layer has LAYER_POORLY_VENTILATED_CALUL_NEW_METHOD set. Every other case keeps both
        // terms.
        if ( paroi.getType() instanceof AbstractLayeredElement
             && ((AbstractLayeredElement)paroi.getType()).getService(ServiceOptions.SOURCE_CALCULATION).hasVentilateddLayer() )
        {
            final AbstractLayeredElement ale = (AbstractLayeredElement)paroi.getType();

            // A poorly ventilated layer calculated with the new method skips Rse and Rsi
            if ( ParoiClassifier.isNormalUCalculation(paroi.getType()) && ale.getService(ServiceOptions.SOURCE_CALCULATION).hasPoorlyVentilateddLayer() )
            {
                final Layer ventilatedLayer = ale.getService(ServiceOptions.SOURCE_CALCULATION).getVentilatedLayer();

                skipRs = ventilatedLayer.getAttributeValue(ElementAttributes.LAYER_POORLY_VENTILATED_CALUL_NEW_METHOD, Boolean.class);
            }
            else
            {
                skipRs = false;
            }
        }
        else
        {
            skipRs = false;
        }

        final List<ASTNode> list = new ArrayList<>();

        if ( !skipRs )
        {
            // Rse is added before Rsi, and both are computed from the same wall.
            list.add(FormulaRse.getTree(paroi));
            list.add(FormulaRsi.getTree(paroi));
        }

        final ASTSummation sum = new ASTSummation(list);
        if ( FormulaTracer.isDebugEnabled() )
        {
            FormulaTracer.trace(FORMULA_CLASS, "Rs", sum, paroi); //$NON-NLS-1$
        }
        return sum;
    }

    /**
     * Panels never skip the surface terms. Rse is taken from the panel itself, while Rsi comes
     * from the wall the panel belongs to.
     */
    public static ASTNode getTree( final OpaquePanel panel)
    {
        final List<ASTNode> list = new ArrayList<>();

        list.add(FormulaRse.getTree(panel));
        list.add(FormulaRsi.getTree(panel.getParoi()));

        final ASTSummation sum = new ASTSummation(list);
        if ( FormulaTracer.isDebugEnabled() )
        {
            FormulaTracer.trace(FORMULA_CLASS, "Rs", sum, panel); //$NON-NLS-1$
        }
        return sum;
    }
}
