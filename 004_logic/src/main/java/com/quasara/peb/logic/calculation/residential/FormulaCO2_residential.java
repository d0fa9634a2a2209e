package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalZone;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Monthly and annual CO2 of a functional zone. Photovoltaic and cogeneration terms are subtracted.
 */
public class FormulaCO2_residential {

    /**
     * Cache key for the monthly overload only; the annual overload stores nothing.
     */
    private static Class FORMULA_CLASS = FormulaCO2_residential.class;
    protected static Logger log = LogManager.getLogger(FormulaCO2_residential.class);

    /**
     * This formula works for a :
     * <ul>
     * <li>FunctionalZone object and a month int</li>
     * </ul>
     * 
     * @param fz
     *            -> the FunctionalZone object
     * @param month
     *            -> the month int
     * @return sum of :
     *         <ul>
     *         <li>{@link Formulaco2_heat_m#getTree(FunctionalZone, int)}</li>
     *         <li>{@link Formulaco2_cool_m#getTree(FunctionalZone, int)}</li>
     *         <li>{@link Formulaco2_aux_m#getTree(FunctionalZone, int)}</li>
     *         <li>{@link Formulaco2_water_m#getTree(FunctionalZone, int)}</li>
     *         <li>-1 * {@link Formulaco2_pv_m#getTree(FunctionalZone, int)}</li>
     *         <li>-1 * {@link Formulaco2_cogen_m#getTree(FunctionalZone, int)}</li>
     *         </ul>
     */
    public static ASTNode getTree(FunctionalZone fz, int month) {
        // The cache key includes the month, so each month is stored on its own.
        Double val = null;

        // look for an already computed result
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, fz, month)) != null) {
            // We found a result --> return it augmented in an AST Node
            return new ASTNumber(val);
        }

        // Example: heat 100, cool 10, aux 5, water 20, pv 30 and cogen 15 give 100 + 10 + 5 + 20 -
        // 30 - 15 = 90. The sum goes below zero when pv and cogen exceed the rest.
        List<ASTNode> sum = new ArrayList<>();
        // 1. get heat co2 tree node
        sum.add(Formulaco2_heat_m.getTree(fz, month));
        // 2. get cool co2 tree node
        sum.add(Formulaco2_cool_m.getTree(fz, month));
        // 3. get aux co2 tree node
        sum.add(Formulaco2_aux_m.getTree(fz, month));
        // 4. get water co2 tree node
        sum.add(Formulaco2_water_m.getTree(fz, month));
        // 5. get pv co2 tree node
        sum.add(new ASTMul(-1.0, Formulaco2_pv_m.getTree(fz, month)));
        // 6. get cogen co2 tree node
        sum.add(new ASTMul(-1.0, Formulaco2_cogen_m.getTree(fz, month)));

        // sum all
        ASTNode valn = new ASTSummation(sum);

        // Set the result in cache before returning it
        FormulaResultHolder.setResult(FORMULA_CLASS, valn, fz, month);

        return valn;
    }



    /**
     * Annual total over months 1 to 12. It is rebuilt on every call, while each month is read from
     * the cache.
     */
    public static ASTNode getTree(FunctionalZone fz) {

        List<ASTNode> sum = new ArrayList<>();
        // get the sum of all the contributions for each month
        for (int month = 1; month <= 12; month++) {
            sum.add(getTree(fz, month));
        }

        // sum all
        return new ASTSummation(sum);
    }


}
