/*
 * Builds the expression tree for the monthly solar fraction of an energetic sector. The tree sums
 * the per-system fractions of every connected solar energy system and caps the sum at 1. When no
 * system is connected it is the constant 0. Results are memoised in FormulaResultHolder under this
 * class, the sector and the month, so a later call with the same pair returns a plain number node
 * instead of rebuilding the tree.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * méthode :
 * Fas,seci,m: solar fraction of the connected solar energy systems for monthly period m
 */
public class Formulafas_seci_m {

    private static Class FORMULA_CLASS = Formulafas_seci_m.class;

    protected static Logger log = LogManager.getLogger(Formulafas_seci_m.class);

    public static ASTNode getTree(EnergeticSector energeticSector, final int month) {
        ASTNode ast;
        Double val;
        // A cached Double ends the build at once; the returned node carries only that value, not
        // the sub-tree behind it.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) {
            return new ASTNumber(val);
        }

        List<SolarEnergySystem> solar = AbstractElementUtil.getConnectedSolarEnergySystems(energeticSector);

        if (solar != null && !solar.isEmpty()) {
            List<ASTNode> listFas = new ArrayList<>();

            for (SolarEnergySystem sys : solar) {
                listFas.add(FormulaFas_m.getTree(sys, month, energeticSector));
            }

            // The cap keeps the fraction at or below 1: two systems with fractions 0.6 and 0.7 sum
            // to 1.3, which becomes 1.
            ast = new ASTMin(1., new ASTSummation(listFas));
        } else {
            ast = new ASTNumber(0.);
        }

        if (FormulaTracer.isDebugEnabled())
            FormulaTracer.trace(FORMULA_CLASS, "fas_seci_m(" + month + ")", ast, energeticSector);

        FormulaResultHolder.setResult(FORMULA_CLASS, ast, energeticSector, month);
        return ast;
    }


}
