/*
 * Builds the VL hot-water generation efficiency tree by handing the same arguments straight to the
 * RW calculation, so both regions share one rule set.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;

public class Formulangen_water_VL {

    private static Class FORMULA_CLASS = Formulangen_water_VL.class;

    public static ASTNode getTree(HeatProductionSystem generator, ISystemContainer<HeatProductionSystem> parentEcs) {
        return Formulangen_water_RW.getTree(generator, parentEcs);
    }
}
