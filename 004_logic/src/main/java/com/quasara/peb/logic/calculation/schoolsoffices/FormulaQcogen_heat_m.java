/*
 * Computes the monthly heat supplied by cogeneration as fheat × Qheat_gross_seci_m_notFAS for one
 * energetic sector. The cogenerator overload finds the sector through its context holder, and the
 * installation overload through getEnergeticSector. Both build the same product, check
 * FormulaResultHolder first and store the tree under their own first argument.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Formule Qcogen_heat_m
 */
public class FormulaQcogen_heat_m {

    /**
     * Cache key shared by both overloads; entries differ by cogenerator or installation.
     */
    @SuppressWarnings("rawtypes")
    private static Class FORMULA_CLASS = FormulaQcogen_heat_m.class;

    protected static Logger log = LogManager.getLogger(FormulaQcogen_heat_m.class);

    /**
     * Calculate heat production
     *
     * @param cogenerator
     * @param month
     *            month to consider
     * @return Qcogen_heat_m for cogenerator
     */
    public static ASTNode getTree(HeatProductionSystem cogenerator, int month) {

        Double val = null;
        // is result already calculated in the cache?
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, cogenerator, month)) != null) {
            return new ASTNumber(val);
        }

        EnergeticSector energeticSector = cogenerator.getOneContextHolder(EnergeticSector.class);

        // fheat
        ASTNode fheat = FormulaFheat_pref.getTree(energeticSector, month, false);
        // Qheat_gross_seci_m
        ASTNode Qheat_gross_seci_m = FormulaQheat_gross_seci_m_notFAS.getTree(energeticSector, month);

        // Example: fheat=0.6 and Qheat_gross_seci_m_notFAS=10000 give 6000.
        ASTNode res = new ASTMul(fheat, Qheat_gross_seci_m);

        // Keyed by cogenerator and month.
        FormulaResultHolder.setResult(FORMULA_CLASS, res, cogenerator, month);

        return res;

    }

    /**
     *
     * @param installation
     * @param month
     *            month to consider
     * @return Qcogen_heat_m for installationHeating (installation)
     */
    public static ASTNode getTree(InstallationHeating installation, int month) {

        Double val = null;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, installation, month)) != null) {
            return new ASTNumber(val);
        }

        EnergeticSector energeticSector = installation.getEnergeticSector();

        // fheat
        ASTNode fheat = FormulaFheat_pref.getTree(energeticSector, month, false);

        // Qheat_gross_seci_m
        ASTNode Qheat_gross_seci_m = FormulaQheat_gross_seci_m_notFAS.getTree(energeticSector, month);

        ASTNode res = new ASTMul(fheat, Qheat_gross_seci_m);
        // Keyed by installation and month, so this overload never reads the cogenerator entry,
        // even for the same sector.
        FormulaResultHolder.setResult(FORMULA_CLASS, res, installation, month);
        return res;
    }
}
