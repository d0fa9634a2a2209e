/*
 * Variant of the exigence table that hides status icons on the sun subtotals and the level row,
 * and moves the HE_LEVEL colouring from the level row to the participation subtotal.
 */
package com.quasara.peb.ui.swing.elementattribute.table.adapter;

import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.exigenceFlander.HE_AbstractExigence;
import com.quasara.peb.model.exigences.ref.exigenceFlander.HE_SUB_TOTAL_ENERGY_SUN_WITH_PARTICIPATION;
import com.quasara.peb.ui.PebColor;

import javax.swing.JLabel;

public class HE_2025_New_Building_ExigenceTableAdapter extends HE_ExigenceTableAdapter {


    protected boolean displayExigenceIcon(HE_AbstractExigence exigence) {
        Exigence type = exigence.getType();
        // These three types get neither the present icon nor the quality icon in columns 1 and 2.
        if (type == Exigence.HE_SUB_TOTAL_ENERGY_SUN || type == Exigence.HE_SUB_TOTAL_ENERGY_SUN_WITH_PARTICIPATION || type == Exigence.HE_LEVEL) {
            return false;
        } else {
            return true;
        }
    }

    protected void setFontAndForeground(JLabel textLabel, HE_AbstractExigence exigence) {
        // Colours by the zone's HE_LEVEL result. The base renderer skips this call in column 0 for
        // this type, so only column 4 of the participation subtotal changes, and other rows stay
        // uncoloured.
        if (exigence instanceof HE_SUB_TOTAL_ENERGY_SUN_WITH_PARTICIPATION) {
            ExigenceResult.RESULT res = exigence.getFunctionalZone().getExigenceResultResume(Exigence.HE_LEVEL);
            if (res == ExigenceResult.RESULT.OK) {
                textLabel.setForeground(PebColor.GREEN_TEXT.getColor());
            } else if (res == ExigenceResult.RESULT.NOK) {
                textLabel.setForeground(PebColor.RED_TEXT.getColor());
            }
        }
    }

}
