/*
 * Builds the interior surface resistance of a wall or frame as a number node whose value
 * RsiRefData looks up from a heat flow direction. For a wall, FORMULA_UD forces horizontal;
 * otherwise a floor/ceiling wall in a heat transmission calculation takes its direction from its
 * role in the functional part (bottom descending, top ascending), and every other case reads the
 * wall's direction attribute. The frame overload always reads the attribute of its type's wall.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.NullObject;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiRole;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.ref.RsiRefData;
import com.quasara.peb.util.GlobalValues;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaRsi {

    private static final Logger log = LogManager.getLogger(FormulaRsi.class);

    private static Class FORMULA_CLASS = FormulaRsi.class;

    public static ASTNode getTree(Paroi paroi) {
        ElementAttributes attr_LayerDir;
        CalculationContext calculationContext = CalculationContext.getInstance();
        // WARNING - Hack for FORMULA_UD
        if (calculationContext.getAsBoolean(CalculationContext.Key.FORMULA_UD)) {
            attr_LayerDir = ElementAttributes.LAYER_HEAT_FLOW_HORIZONTAL;
        } else {
            // Both the floor/ceiling type and the HEAT_TRANSMISSION_CALCULATION flag must hold;
            // only then is a functional part needed.
            if(isInBetweenFloorForHeatTransmissionCalculations(paroi)) {
                FunctionalPart functionalPart = getFunctionalPart(paroi);
                ParoiRole.Position paroiRole = functionalPart.getParoiRole(paroi);
                // The role overrides the attribute only for TOP and BOTTOM; any other role falls
                // back to the wall's attribute.
                if(paroiRole == ParoiRole.Position.BOTTOM) {
                    attr_LayerDir = ElementAttributes.LAYER_HEAT_FLOW_DESCENDANT;
                } else if(paroiRole == ParoiRole.Position.TOP) {
                    attr_LayerDir = ElementAttributes.LAYER_HEAT_FLOW_ASCENDANT;
                } else {
                    attr_LayerDir = paroi.getAttribute(ElementAttributes.LAYER_HEAT_FLOW_DIRECTION, ElementAttributes.class);
                }

            } else {
                // WARNING - we use the attribute value and not the value in functional part
                attr_LayerDir = paroi.getAttribute(ElementAttributes.LAYER_HEAT_FLOW_DIRECTION, ElementAttributes.class);
            }
        }

        ASTNode val = new ASTNumber(RsiRefData.getRsi(attr_LayerDir));

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Rsi", val, paroi);
        }

        return val;
    }

    /**
     * Prefers the functional part stored in the context under HEAT_TRANSMISSION. When that is a
     * NullObject, a wall with at most one FunctionalPart holder uses getOneContextHolder; with
     * more than one it logs an error, throws IllegalStateException if
     * GlobalValues.isDebugAvailable is set, and otherwise returns the NullObject.
     */
    private static FunctionalPart getFunctionalPart(Paroi paroi) {
        FunctionalPart functionalPart = CalculationContext.getInstance().getElement(CalculationContext.Key.HEAT_TRANSMISSION, FunctionalPart.class);

        if(functionalPart instanceof NullObject) {
            if(paroi.getContextHolders(FunctionalPart.class).size() > 1) {
                // then we can't decide which functional part to be taken
                String message = "Paroi " + paroi.getName() + " has more than one functional part in context. Cannot determine which one to use for RSI calculation. Please fix this !!!";
                log.error(message);
                if (GlobalValues.isDebugAvailable) {
                    // Fail fast when debugging is available
                    throw new IllegalStateException(message);
                }
            } else {
                functionalPart = paroi.getOneContextHolder(FunctionalPart.class);
            }
        }

        return functionalPart;
    }

    private static boolean isInBetweenFloorForHeatTransmissionCalculations(Paroi paroi) {
        // Boolean.TRUE.equals counts anything but TRUE, including null, as false.
        return paroi.getTypeOf() == ParoiType.TypeOf.FLOOR_CEILING && Boolean.TRUE.equals(CalculationContext.getInstance()
                .getAsBoolean(CalculationContext.Key.HEAT_TRANSMISSION_CALCULATION));
    }

    public static ASTNode getTree(Frame frame) {
        // Takes no FORMULA_UD or role override, and reads the direction through the frame's type
        // while tracing with frame.getParoi().
        ElementAttributes attr_LayerDir = frame.getParoiType().getParoi().getAttribute(ElementAttributes.LAYER_HEAT_FLOW_DIRECTION, ElementAttributes.class);
        ASTNode val = new ASTNumber(RsiRefData.getRsi(attr_LayerDir));

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Rsi", val, frame.getParoi(), frame);
        }

        return val;
    }

}
