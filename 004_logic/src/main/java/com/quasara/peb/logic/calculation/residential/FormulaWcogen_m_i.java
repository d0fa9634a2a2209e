/*
 * Builds the expression tree for a cogenerator's monthly electricity output from its electrical
 * efficiency and its monthly final heat, with a result cache in front. Both overloads follow the
 * same path: look up a cached value, otherwise build Epsilon / 3.6 multiplied by the heat node,
 * store the tree and return it. They differ only in the cache key and in whether the heat term is
 * obtained with a system container.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaWcogen_m_i
{
    private static Class        FORMULA_CLASS = FormulaWcogen_m_i.class;
    protected static Logger log = LogManager.getLogger(FormulaWcogen_m_i.class);

    /**
     * Compute the formula "Wcogen_m_i"<br>
     * <code>Wcogen_m_i = Qcogen_m_i * (Ɛcogen_elec(i) / 3,6)</code>
     * 
     * @param cogenerator
     */
    public static ASTNode getTree(HeatProductionSystem cogenerator, int month)
    {
        Double val;
        // A cache hit returns a flat number node holding the stored value, not the tree built on a
        // miss, so callers must not depend on the node shape.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, cogenerator, month)) != null)
        {
            return new ASTNumber(val);
        }

        ASTNode Epsilon_cogen_elec = FormulaEpsilon_cogen_elec.getTree(cogenerator);

        ASTNode Qcogen_final_m = FormulaQcogen_final_m.getTree(cogenerator, month);

        ASTNode term1 = new ASTDiv(Epsilon_cogen_elec, new ASTNumber(Double.valueOf(3.6)));

        ASTNode term2 = new ASTNumber(Qcogen_final_m);

        // Worked example: an efficiency of 0.36 and a heat of 1000 give 0.36 / 3.6 = 0.1, then 0.1
        // × 1000 = 100.
        ASTNode result = new ASTMul(term1, term2);

        FormulaResultHolder.setResult(FORMULA_CLASS, result, cogenerator, month);

        return result;

    }

    /**
     * Compute the formula "Wcogen_m_i"<br>
     * <code>Wcogen_m_i = Qcogen_m_i * (Ɛcogen_elec(i) / 3,6)</code>
     * 
     * @param cogenerator
     */
    public static ASTNode getTree(HeatProductionSystem cogenerator, int month,
            ISystemContainer<HeatProductionSystem> systemContainer)
    {
        Double val;
        // The container is part of the cache key here, so this overload never reads entries
        // written by the overload without a container, and the reverse holds too.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, cogenerator, month,
                systemContainer)) != null)
        {
            return new ASTNumber(val);
        }

        ASTNode Epsilon_cogen_elec = FormulaEpsilon_cogen_elec.getTree(cogenerator);

        ASTNode Qcogen_final_m = FormulaQcogen_final_m.getTree(systemContainer, cogenerator, month);

        ASTNode term1 = new ASTDiv(Epsilon_cogen_elec, new ASTNumber(Double.valueOf(3.6)));

        ASTNode term2 = new ASTNumber(Qcogen_final_m);

        ASTNode result = new ASTMul(term1, term2);

        FormulaResultHolder.setResult(FORMULA_CLASS, result, cogenerator, month, systemContainer);

        return result;

    }

}
