/*
 * Computes an equivalent lighting power density for one space as installed power divided by net
 * lit surface, multiplied by three factors for presence detection, daylight and dimming. Each
 * factor stays 1.0 unless its conditions hold, in which case it is read from
 * Table_ET_Space_Lighting for that space. The Boolean attributes are unboxed directly, so each one
 * that is tested must be set or a NullPointerException follows.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.tech.ET_Space;
import com.quasara.peb.model.ref.Table_ET_Space_Lighting;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaWequiv {

    private static Class FORMULA_CLASS = FormulaWequiv.class;
    protected static Logger log = LogManager.getLogger(FormulaWequiv.class);

    public static ASTNode getTree(final ET_Space space) {

        space.getAttribute(ElementAttributesExtend.ET_SPACE_FZ, Boolean.class);
        space.getAttribute(ElementAttributesExtend.ET_SPACE_TYPE, Boolean.class);

        // Lecture des infos relatives à l'espace
        ASTNode W = new ASTDiv(space.getAttribute(ElementAttributesExtend.INSTALLED_POWER, Double.class).doubleValue(),
                space.getAttribute(ElementAttributesExtend.LIGHT_SURFACE_NET, Double.class).doubleValue());

        // A factor of 1.0 leaves the product unchanged when presence detection does not apply.
        ASTNode f_pres = new ASTNumber((Double) 1.0);

        // On lit la valeur de détection des présences
        Boolean presenceDetection = space.getAttribute(ElementAttributesExtend.PRESENCE_DETECTION, Boolean.class);

        // The table factor is used only when detection exists and either the space has no windows
        // or the manual-on, automatic-off mode is set; a windowed space without that mode keeps
        // 1.0.
        if (presenceDetection) {
            // on lit la presence de fenetre
            boolean fenetre = space.getAttribute(ElementAttributesExtend.WINDOWS, Boolean.class);

            // Mode détection = manuelle marche auto/ arret auto
            if (!fenetre || space.getAttribute(ElementAttributesExtend.DETECTION_MANUAL_IN_AUTO_OUT, Boolean.class)) {
                // Lecture de la table Table_ET_Space_Lighting
                f_pres = new ASTNumber(Table_ET_Space_Lighting.getFpres(space));
            }
        }
        // Existence d'une gestion en lumière du jour et présence de fenêtre
        ASTNode f_day = new ASTNumber((Double) 1.0);
        boolean dayLightControlBool = space.getAttribute(ElementAttributesExtend.DAYLIGHT_CONTROL, Boolean.class);
        // Daylight control counts only together with windows; either one alone keeps f_day at 1.0.
        if (dayLightControlBool && space.getAttribute(ElementAttributesExtend.WINDOWS, Boolean.class)) {
            f_day = new ASTNumber(Table_ET_Space_Lighting.getFday(space));
        }

        // éclairage gradable ?
        boolean dimmableBool = space.getAttribute(ElementAttributesExtend.DIMMABLE, Boolean.class);
        ASTNode f_dim = new ASTNumber(dimmableBool ? Table_ET_Space_Lighting.getFdim(space).doubleValue() : 1.0);

        List<ASTNode> list = new ArrayList<>();
        list.add(W);
        list.add(f_pres);
        list.add(f_day);
        list.add(f_dim);

        // For example, power 500 over surface 50 gives 10, and with f_pres 0.8, f_day 1.0 and
        // f_dim 0.9 the product is 7.2.
        ASTNode w_equiv = new ASTMultiplication(list);

        return w_equiv;
    }
}
