/*
 * Gives a functional zone's annual net cooling demand in kWh per unit of floor area. It adds the
 * annual net cooling of every energetic sector in the zone, converts that sum from MJ to kWh, and
 * divides by the zone area; the tree is cached under this class and the zone.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.UnitConverterHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.FormulaFunctionalZoneArea;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQcool_net_kWh_bySurface {

    private static Class FORMULA_CLASS = FormulaQcool_net_kWh_bySurface.class;

    protected static Logger log = LogManager.getLogger(FormulaQcool_net_kWh_bySurface.class);

    public static ASTNode getTree(FunctionalZone functionalZone) {

        Double val = null;
        // The key is the zone alone, because the value is annual and carries no month.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null)
            return new ASTNumber(val);

        List<ASTNode> list = new ArrayList<ASTNode>();

        // Each sector's term is already an annual figure, since FormulaQcool_net_seci_a sums all
        // twelve months.
        for (EnergeticSector es : functionalZone.getEnergeticSectors())
            list.add(FormulaQcool_net_seci_a.getTree(es));

        ASTNode res = new ASTSummation(list);
        // Example: sectors totalling 3600 MJ convert to 1000 kWh; over an area of 200 this gives 5
        // kWh per unit of area.
        res = new ASTDiv(UnitConverterHelper.convertMJTOkWh(res), FormulaFunctionalZoneArea.getTree(functionalZone));

        FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalZone);

        return res;
    }

}
