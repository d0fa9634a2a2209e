/*
 * Builds the product π × inner tube diameter × tube length × number of parallel tubes for a
 * pre-cooling installation, i.e. the lateral area of all tubes. For example, 200 mm, 30 m and 2
 * tubes give π · 0.2 · 30 · 2 ≈ 37.7. Nothing is cached here.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.InstallationPreCooling;
import com.quasara.peb.model.services.UnitConverterServices;

import java.util.ArrayList;
import java.util.List;

/**
 * Awt formula
 */
public class Formula_A_wt {

    private static Class FORMULA_CLASS = Formula_A_wt.class;

    public Formula_A_wt() {

    }

    /**
     * formula of A(t,w)
     *
     * @param installationPreCooling
     * @return A(t,w) as an {@link ASTNode}
     */
    public static ASTNode getTree(InstallationPreCooling installationPreCooling) {
        List<ASTNode> listNode = new ArrayList<ASTNode>();
        listNode.add(new ASTNumber(Math.PI));
        // The diameter attribute is held in millimetres and converted to metres so that it matches
        // the length.
        listNode.add(new ASTNumber(UnitConverterServices.convertmmTOm(installationPreCooling.getAttribute(ElementAttributes.TUBE_INTERN_DIAMETER, Double.class))));
        listNode.add(new ASTNumber((Number) installationPreCooling.getAttribute(ElementAttributes.TUBE_LENGTH, Double.class)));
        // The integer tube count is turned into a Double so that it can become a number node.
        listNode.add(new ASTNumber(Double.valueOf(installationPreCooling.getAttribute(ElementAttributes.NUMBER_OF_PARALLEL_TUBE, Integer.class).intValue())));

        return new ASTMultiplication(listNode);
    }

}
