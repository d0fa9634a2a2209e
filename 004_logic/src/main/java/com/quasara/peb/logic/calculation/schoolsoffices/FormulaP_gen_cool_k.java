/*
 * Gives the thermal capacity of one cold supplier through FormulaVersionHelper, which has only a
 * V4 variant to call. The supplier's type and subtype select the source. Suppliers of any type
 * other than without-cooling-machine use their nominal thermal capacity. Suppliers without a
 * cooling machine use that capacity for surface water, a product of hole count and average depth
 * for the BOTTOM subtype, and the shared geo-cooling formula on well-bore flow for ground water.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.libraries.systems.ColdSupplier;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

public class FormulaP_gen_cool_k {

    private static Class FORMULA_CLASS = FormulaP_gen_cool_k.class;

    //Appelle la formule de la bonne version (V1/V2/.../Vi)
    public static ASTNode getTree(ColdSupplier coldSupplier) {
        return FormulaVersionHelper.invoke(FORMULA_CLASS, coldSupplier);
    }


    /*******************************************************************************************************************
     * V4
     ******************************************************************************************************************/
    @CalculationVersion(version = CalculationsVersion.V4)
    public static ASTNode getTreeV4(ColdSupplier coldSupplier) {

        ASTNode capacity;

        ElementAttributesExtend type = coldSupplier.getAttribute(ElementAttributesExtend.COLD_SUPPLIER_TYPE, ElementAttributesExtend.class);

        // This first branch covers suppliers without a cooling machine except ground water, which
        // falls through to the last else; any other subtype here throws.
        if (type == ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_TYPE_WITHOUT_COOL_MACHINE && (coldSupplier.getAttribute(ElementAttributesExtend.COLD_SUPPLIER_SUBTYPE, ElementAttributesExtend.class) != ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_SUB_TYPE_GROUND_WATER)) {
            if (coldSupplier.getAttribute(ElementAttributesExtend.COLD_SUPPLIER_SUBTYPE, ElementAttributesExtend.class) == ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_SUB_TYPE_SURFACE_WATER) {
                Double c11 = coldSupplier.getAttribute(ElementAttributesExtend.COLD_SUPPLIER_NOMINAL_THERMICAL_CAPACITY, Double.class);

                capacity = new ASTNumber(c11);
            } else if (coldSupplier.getAttribute(ElementAttributesExtend.COLD_SUPPLIER_SUBTYPE, ElementAttributesExtend.class) == ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_SUB_TYPE_BOTTOM) {
                Integer n5 = coldSupplier.getAttribute(ElementAttributesExtend.COLD_SUPPLIER_CONNECTED_HOLE_COUNT, Integer.class);
                Double p5 = coldSupplier.getAttribute(ElementAttributesExtend.COLD_SUPPLIER_CONNECTED_HOLE_AVERAGE_DEPTH, Double.class);

                // Example: 10 connected holes with an average depth of 100 give 0.025 * 10 * 100 =
                // 25; the Integer count is unboxed here, so a null count fails.
                capacity = new ASTMultiplication(0.025, Double.valueOf(n5), p5);
            } else {
                throw new RuntimeException("type (" + type + ") or subtype (" + coldSupplier.getAttribute(ElementAttributesExtend.COLD_SUPPLIER_SUBTYPE, ElementAttributesExtend.class) + ") not supported for Pgen_cool_k (FormulaFcool_k)");
            }
        } else if (type != ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_TYPE_WITHOUT_COOL_MACHINE) {
            Double c11 = coldSupplier.getAttribute(ElementAttributesExtend.COLD_SUPPLIER_NOMINAL_THERMICAL_CAPACITY, Double.class);

            capacity = new ASTNumber(c11);
        } else {
            // Reached only for a supplier without a cooling machine whose subtype is ground water;
            // its flow goes through FormulaP_gen_cool.getGeoCoolingPgen.
            Double debit = coldSupplier.getAttribute(ElementAttributesExtend.COLD_SUPPLIER_WELL_BORE_FLOW_RATE, Double.class);
            capacity = FormulaP_gen_cool.getGeoCoolingPgen(debit);
        }

        return capacity;
    }
}
