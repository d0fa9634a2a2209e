/*
 * Gives the resistance of a wall type's remaining layers, meaning the layers that are not
 * insulation. When the other layers are marked fully or partially known, R is computed from the
 * wall type's own layers, with insulation and air insulation layers switched off for the duration
 * of the call. Otherwise a thickness, entered or default, is divided by a default conductivity
 * chosen from the construction type.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.libraries.elements.AbstractLayeredElement;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.ref.IERRefData;
import com.quasara.peb.model.services.ServiceOptions;

import java.util.ArrayList;
import java.util.List;

public class FormulaRrem
{
    private static Class FORMULA_CLASS = FormulaRrem.class;

    public static ASTNode getTree( final Paroi paroi)
    {
        final ParoiType paroiType = paroi.getType();

        final ASTNode R;

        // The wall type is cast to AbstractLayeredElement here, so a type that is not layered
        // throws ClassCastException.
        if ( isDefaultValueCalculation((AbstractLayeredElement)paroiType) )
        {
            R = remainingLayersFromTable((AbstractLayeredElement)paroiType);
        }
        else
        {
            // Default thickness and lambda of the remaining layers
            final ASTNode drem;
            // An entered thickness replaces the IERRefData default only when
            // PAROI_OTHER_LAYERS_D_KNOWN is true.
            if ( paroiType.getAttribute(ElementAttributesExtend.PAROI_OTHER_LAYERS_D_KNOWN, Boolean.class) )
            {
                drem = new ASTNumber(paroiType.getAttribute(ElementAttributesExtend.PAROI_OTHER_LAYERS_D));
            }
            else
            {
                drem = new ASTNumber(IERRefData.instance.getDefaultD());
            }
            final IElementAttributes paroiConstrType = paroiType.getAttribute(ElementAttributesExtend.PAROI_CONSTRUCTION_TYPE,
                                                                                              IElementAttributes.class);

            final ASTNode lambdarem = new ASTNumber(IERRefData.instance.getDefaultLambda(paroiConstrType));
            // R is thickness over conductivity; for example, 0.2 over 1.0 gives 0.2.
            R = new ASTDiv(drem, lambdarem);
        }

        return R;
    }

    /**
     * Returns true for the YES and PARTIALLY answers. Any other value, including no value at all,
     * sends getTree down the default thickness and lambda path.
     */
    public static boolean isDefaultValueCalculation( final AbstractLayeredElement paroiType)
    {
        final IElementAttributes otherLayersKnown = paroiType.getAttribute(ElementAttributesExtend.PAROI_OTHER_LAYERS_FULLY_KNOWN,
                                                                                           IElementAttributes.class);

        return otherLayersKnown == ElementAttributesExtend.PAROI_OTHER_LAYERS_FULLY_KNOWN_YES
               || otherLayersKnown == ElementAttributesExtend.PAROI_OTHER_LAYERS_FULLY_KNOWN_PARTIALLY;
    }

    // R of the wall type with its insulation and air insulation layers temporarily left out.
    public static ASTNode remainingLayersFromTable(final AbstractLayeredElement paroiType)
    {
        // The layers are flagged as not taken into account before the total is computed and
        // unflagged afterwards. This way getR_normal sees the wall without them, while the layer
        // list itself stays unchanged.
        final List<Layer> toRestore = new ArrayList<>();
        final ServiceOptions[] serviceOptions = FormulaR.getServiceOptions();
        for ( final Layer layer : paroiType.getLayers() )
        {
            if ( layer.getService().isAirIsolationLayer() || layer.getService(serviceOptions).isIsolationLayer() )
            {
                layer.setTemporarilyNotTakenIntoAccount(true);
                toRestore.add(layer);
            }
        }

        final ASTNode R = FormulaR.getR_normal(paroiType); // get the total

        for ( final Layer layer : toRestore )
        {
            layer.setTemporarilyNotTakenIntoAccount(false);
        }
        return R;
    }

}
