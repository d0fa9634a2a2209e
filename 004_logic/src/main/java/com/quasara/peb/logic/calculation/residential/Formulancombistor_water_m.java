/*
 * Builds the monthly combistor water efficiency for a combilus storage. It compares the gross heat
 * and water output of every installation connected to the combilus with the storage losses of the
 * given heat production system. A storage with no storage type and no direct efficiency yields 1.
 */
package com.quasara.peb.logic.calculation.residential;

import static com.quasara.peb.model.attr.ElementAttributes.HEATING_STORAGE;
import static com.quasara.peb.model.attr.ElementAttributes.HEATING_STORAGE_NONE;
import static com.quasara.peb.model.attr.ElementAttributes.HEATING_STORAGE_RENDEMENT_DIRECT;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.systems.Combined.ICombilus;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * ncombistor_water_m
 */
public class Formulancombistor_water_m {

    private static Class FORMULA_CLASS = Formulancombistor_water_m.class;
    protected static Logger log = LogManager.getLogger(Formulancombistor_water_m.class);

    /**
     * Throws IllegalArgumentException when no combilus is given, since both branches read its
     * storage.
     */
    public static ASTNode getTree(ICombilus combilus, HeatProductionSystem heatProductionSystem, int month) {
        if (combilus == null) {
            throw new IllegalArgumentException("Not a combilus heatproductionsystem");
        }
        ASTNode result;
        // The efficiency is fixed at 1 only when the direct-efficiency flag is false and the
        // storage type is HEATING_STORAGE_NONE; any other combination computes the ratio below.
        if (!((Boolean) combilus.getCombilusStorage().getAttribute(HEATING_STORAGE_RENDEMENT_DIRECT, Boolean.class))
                && ((ElementAttributes) combilus.getCombilusStorage().getAttribute(HEATING_STORAGE, ElementAttributes.class)) == HEATING_STORAGE_NONE) {
            result = new ASTNumber(1.0);
        } else {
            ASTNode sumQheat_gross_m = FormulaSumQheatGross_m.getTree(combilus.getAllConnectedSystem(InstallationHeating.class), month);
            ASTNode sumQwater_gross_m = FormulaSumQwaterGross_m.getTree(combilus.getAllConnectedSystem(InstallationECS.class), month);
            // The gross heat of the connected heating installations and the gross water of the
            // connected ECS installations are added into one output term.
            ASTNode term1 = new ASTSummation(sumQheat_gross_m, sumQwater_gross_m);
            ASTNode Qloss_stor_water_m = FormulaQloss_stor_water_m.getTree(heatProductionSystem, month);
            // For example, heat 800 plus water 200 gives 1000, and a storage loss of 250 gives
            // 1000 / 1250 = 0.8.
            result = new ASTDiv(term1, new ASTSum(term1, Qloss_stor_water_m));
        }

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "ncombistor_water_m(" + month + ")", result, combilus, heatProductionSystem);
        }
        return result;
    }
}
