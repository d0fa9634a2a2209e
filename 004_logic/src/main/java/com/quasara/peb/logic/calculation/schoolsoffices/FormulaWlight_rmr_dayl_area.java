/*
 * Computes the lighting energy of a space's daylight-controlled area as a number node. The value
 * is the installed power, times the daylit share of floor area, times the switch factor from the
 * daylight controllers. That is multiplied by day hours weighted by the daylight modulation factor
 * plus night hours weighted by the artificial one. getTree goes through FormulaVersionHelper to
 * the V1 or V2 variant, and V2 sums twelve calls to the monthly overload. Results are cached in
 * FormulaResultHolder under the call's arguments, with the month added for monthly values. V1
 * takes the daylit area from FormulaAf_rmr_dayl_area, while the monthly overload derives it from
 * the space lighting's modulation attributes.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.Formulat_day;
import com.quasara.peb.logic.calculation.residential.Formulat_day_m;
import com.quasara.peb.logic.calculation.residential.Formulat_night;
import com.quasara.peb.logic.calculation.residential.Formulat_night_m;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Controller;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaWlight_rmr_dayl_area {

    private static Class FORMULA_CLASS = FormulaWlight_rmr_dayl_area.class;
    protected static Logger log = LogManager.getLogger(FormulaWlight_rmr_dayl_area.class);

    public static ASTNode getTree(EnergeticSector energeticSector, Space space, Set<Controller> dayl_ctrls) {
        return FormulaVersionHelper.invoke(FormulaWlight_rmr_dayl_area.class, energeticSector, space, dayl_ctrls);
    }

    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(EnergeticSector energeticSector, Space space, Set<Controller> dayl_ctrls) {

        Double val = null;
        // A hit returns a new ASTNumber from the stored value and skips every lookup below.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, space, dayl_ctrls)) != null) {
            return new ASTNumber(val);
        }

        double Af_rmr = space.getAttribute(ElementAttributes.USAGE_SURFACE);

        double Plight_rmr = FormulaPlight_rmr.getTree(space).eval();
        double Af_rmr_dayl_area = FormulaAf_rmr_dayl_area.getTree(space).eval();
        ASTNode tday_m = Formulat_day.getTree();
        ASTNode tnight_m = Formulat_night.getTree();
        double fmod_artif = Formulafmod_artif.getTree(space.getSpaceLighting()).eval();
        double fmod_dayl = Formulafmod_dayl.getTree(space.getSpaceLighting()).eval();
        double fswitch = Formulafswitch.getMax_fswitch(dayl_ctrls);

        // Wlight,rmr,dayl,area
        // Plight,rmr * (Af,rmr,dayl,area / Af,rmr) * fswitch * ((fmod,dayl * tday,m) +
        // (fmod,artif * tnight,m))
        double Wlight_rmr = Plight_rmr * (Af_rmr_dayl_area / Af_rmr) * fswitch * ((fmod_dayl * tday_m.eval()) + (fmod_artif * tnight_m.eval()));

        // Example: Plight_rmr 10, a daylit ratio of 0.7, fswitch 1, fmod_dayl 0.8 over 150 day
        // hours and fmod_artif 0.9 over 50 night hours give 10 * 0.7 * 1 * (120 + 45) = 1155.
        ASTNumber res = new ASTNumber(Wlight_rmr);
        FormulaResultHolder.setResult(FORMULA_CLASS, res, energeticSector, space, dayl_ctrls);
        return res;
    }

    @CalculationVersion(version = CalculationsVersion.V2)
    public static ASTNode getTreeV2(EnergeticSector energeticSector, Space space, Set<Controller> dayl_ctrls) {
        List<ASTNode> list = new ArrayList<ASTNode>();
        // Each month from 1 to 12 goes through the monthly overload, which reads and fills its own
        // month-keyed cache entry.
        for (int i = 1; i <= 12; i++) {
            list.add(getTree(energeticSector, space, dayl_ctrls, i));
        }
        return new ASTSummation(list);
    }

    public static ASTNode getTree(EnergeticSector energeticSector, Space space, Set<Controller> dayl_ctrls, int month) {

        Double val = null;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, space, dayl_ctrls, month)) != null) {
            return new ASTNumber(val);
        }

        // Af,rmr
        double Af_rmr = space.getAttribute(ElementAttributes.USAGE_SURFACE);

        // Plight,rmr
        double Plight_rmr = FormulaPlight_rmr.getTree(space).eval();

        // Af,rmr,dayl,area
        double Af_rmr_dayl_area;
        // There are three cases. If the natural-light modulation reduces the whole area, its own
        // area attribute is the daylit area. Otherwise, when an artificial modulation area is set
        // and that modulation also reduces the whole area, the daylit area is the rest of the
        // floor, e.g. 100 - 30 = 70. In every other case the daylit area is 0, which makes this
        // month's result 0.
        if (space.getSpaceLighting().getAttribute(ElementAttributes.MODULATION_NAT_TYPE, ElementAttributes.class) == ElementAttributes.MODULATION_TYPE_ALL_REDUCTION) {
            Af_rmr_dayl_area = space.getSpaceLighting().getAttribute(ElementAttributes.MODULATION_NAT_AREA);
        } else {
            // artif_area may be null, which is why it is tested before the subtraction.
            Double artif_area = space.getSpaceLighting().getAttributeValue(ElementAttributes.MODULATION_ART_AREA, Double.class);
            if (artif_area != null
                    && space.getSpaceLighting().getAttribute(ElementAttributes.MODULATION_ART_TYPE, ElementAttributes.class) == ElementAttributes.MODULATION_TYPE_ALL_REDUCTION) {
                Af_rmr_dayl_area = Af_rmr - artif_area;
            } else {
                Af_rmr_dayl_area = 0;
            }
        }

        // tday,m
        ASTNode tday_m = Formulat_day_m.getTree(month);
        // tnight,m
        ASTNode tnight_m = Formulat_night_m.getTree(month);

        // fmod,artif
        double fmod_artif = Formulafmod_artif.getTree(space.getSpaceLighting()).eval();

        // fmod,dayl
        double fmod_dayl = Formulafmod_dayl.getTree(space.getSpaceLighting()).eval();

        // fswitch
        double fswitch = Formulafswitch.getMax_fswitch(dayl_ctrls);

        // Wlight,rmr,dayl,area
        // Plight,rmr * (Af,rmr,dayl,area / Af,rmr) * fswitch * ((fmod,dayl * tday,m) +
        // (fmod,artif * tnight,m))
        double Wlight_rmr = Plight_rmr * (Af_rmr_dayl_area / Af_rmr) * fswitch * ((fmod_dayl * tday_m.eval()) + (fmod_artif * tnight_m.eval()));
        // If Af_rmr is 0, the double division gives Infinity or NaN rather than an exception, and
        // that value is what gets cached.
        ASTNumber res = new ASTNumber(Wlight_rmr);
        FormulaResultHolder.setResult(FORMULA_CLASS, res, energeticSector, space, dayl_ctrls, month);
        return res;
    }
}
