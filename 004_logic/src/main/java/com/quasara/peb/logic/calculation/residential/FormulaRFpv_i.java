/*
 * Gives the RFpv:i factor of a solar panel: a fixed 0.75 unless PERPEN 2018 texts apply and the
 * panel belongs to a photovoltaic system. In that case it is 0.78 plus three penalties, each 0 or
 * a small constant. Worst case 0.78 + 0.02 + 0.01 + 0.01 = 0.82; best case 0.78.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.libraries.systems.SolarPanel;
import com.quasara.peb.model.versionning.VersionDependantValues;

/**
 * Class which create formula for type of PV Technology RFpv:i
 */
public class FormulaRFpv_i {

    private static Class   FORMULA_CLASS = FormulaRFpv_i.class;
    
    /**
     * Builds the formula for RFpv:i.
     * 
     * @param solarPanel
     * @return
     *      ASTNode for RFpv:i
     */
    public static ASTNode getTree(SolarPanel solarPanel) {
        PhotovoltaicSystem photovoltaicSystem = solarPanel.getOneContextHolder(PhotovoltaicSystem.class);
        // Both conditions are needed; a panel with no photovoltaic system holder falls back to
        // 0.75 even under the 2018 texts.
        if(VersionDependantValues.getInstance().isTextPERPEN2018() && photovoltaicSystem!=null){
            ASTNode Gtech_pvi = getGtech_pvi(solarPanel);
            ASTNode GTL_pvi = getGTL_pvi(solarPanel);
            ASTNode Ginst_pvi = getGinst_pvi(solarPanel);
            return new ASTSummation(new ASTNumber(0.78), Gtech_pvi, GTL_pvi, Ginst_pvi);
        }
        return new ASTNumber(0.75);
    }

    private static ASTNode getGtech_pvi(SolarPanel solarPanel){
        // Only mono- or polycrystalline technology avoids the 0.02 term; any other value,
        // including none, adds it.
        if (solarPanel.getAttribute(ElementAttributesExtend.PV_TECHNOLOGY, ElementAttributesExtend.class) == ElementAttributesExtend.PV_TECHNOLOGY_MONO_OR_POLY) {
            return new ASTNumber(0.);
        }
        return  new ASTNumber(0.02);
    }

    private static ASTNode getGTL_pvi(SolarPanel solarPanel){
        // Adds 0.01 unless ONDULEUR_WITH_TRANSFO is true.
        if ((boolean)solarPanel.getAttribute(ElementAttributesExtend.ONDULEUR_WITH_TRANSFO, Boolean.class) == true) {
            return new ASTNumber(0.0);
        }
        return new ASTNumber(0.01);
    }

    private static ASTNode getGinst_pvi(SolarPanel solarPanel){
        // Adds 0.01 unless the panel is integrated in the building.
        if ((boolean)solarPanel.getAttribute(ElementAttributesExtend.PANEL_INTEGRATED_IN_BUILDING, Boolean.class) == true) {
            return new ASTNumber(0.0);
        }
        return new ASTNumber(0.01);
    }



}
