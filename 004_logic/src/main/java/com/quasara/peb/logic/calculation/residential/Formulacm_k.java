/*
 * Looks up the monthly factor cm_k of a trombe wall in SampleArraycm_k, using the orientation
 * derived from the PHI angle of the wall's paroi; nothing is cached or traced.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.libraries.elements.TrombeWall;
import com.quasara.peb.model.ref.Orientation;
import com.quasara.peb.model.ref.SampleArraycm_k;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/*
* cm_k: monthly factor of a trombe wall, read from a reference table
* according to the orientation of its paroi.
 */
public class Formulacm_k {
    private static Class FORMULA_CLASS = Formulacm_k.class;

    protected static Logger log = LogManager.getLogger(Formulacm_k.class);

    public static ASTNode getTree(TrombeWall trombeWall, int month) {
        double angle = trombeWall.getParoi().getAttribute(ElementAttributes.PHI);

        // The table is indexed by orientation, not by raw angle, so the angle is first mapped
        // through Orientation.getOrientation.
        Orientation orientation = Orientation.getOrientation(angle);
        double node1 = SampleArraycm_k.getValue(month, orientation);

        return new ASTNumber(node1);
    }
}
