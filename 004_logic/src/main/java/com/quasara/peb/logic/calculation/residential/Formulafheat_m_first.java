package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;

/**
 * Fpref,gen(i) pour l'installation de chauffage : ces valeurs sont pour une installation
 * de chauffage dont le premier générateur est i
 */
public class Formulafheat_m_first {

    /**
     * Used as the cache key in FormulaResultHolder.
     */
    public static final Class<Formulafheat_m_first> FORMULA_CLASS = Formulafheat_m_first.class;

    /**
     * 
     * @param parentInstallation l'installation de chauffage associé
     * @param first le premier générateur sur lequel renvoie cette fonction
     * @param month le mois en question
     */
    public static ASTNode getTree(ISystemContainer<HeatProductionSystem> parentInstallation, HeatProductionSystem first, int month) {
        
        // The cache is keyed by installation, first generator and month. A hit returns a plain
        // number node, so callers do not see the full tree on repeat calls.
        Double value = FormulaResultHolder.getResult(FORMULA_CLASS, parentInstallation, first, month);
        if (value != null) {
            return new ASTNumber(value);
        }
        
        // The argument order differs here: generator first, then installation, then month.
        final ASTNode result = Formulafheat_m_pref.getf_heat_m_generator(first, parentInstallation, month);

        FormulaResultHolder.setResult(FORMULA_CLASS, result, parentInstallation, first, month);
        return result;
    }
}
