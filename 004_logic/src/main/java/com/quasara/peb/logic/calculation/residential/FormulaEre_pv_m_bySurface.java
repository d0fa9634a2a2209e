package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.model.core.FunctionalZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *
 * The formula depends on functional zone area.
 *
 * kWh/m2 /!\ Energie renouvelable produite par les systèmes photovoltaiques et consommée par les besoins du système sur le mois m pour une zone de calcul/
 */
public class FormulaEre_pv_m_bySurface {
    private static Class FORMULA_CLASS = FormulaEre_pv_m_bySurface.class;
    protected static Logger log = LogManager.getLogger(FormulaEre_pv_m_bySurface.class);

    /**
     * Zone photovoltaic energy divided by the zone area, giving kWh/m2; e.g. 1500 kWh over 100 m2
     * gives 15.
     */
    public static ASTNode getTree(FunctionalZone functionalZone) {
        return new ASTDiv( FormulaEre_pv_m.getTree(functionalZone), FormulaFunctionalZoneArea.getTree(functionalZone));
    }
}
