/*
 * Chooses the primary energy or CO2 factor of one cold supplier from its type and subtype
 * attributes, and falls back to the regional electricity factor. Residual cold and absorption on
 * residual heat get fixed constants. Absorption on overhead heat takes a factor entered on the
 * supplier, or 0 for CO2. Absorption on natural gas uses the regional gas factor. The CO2 flag of
 * CalculationContext switches each branch between the two measures, and getTree reaches getTreeV4
 * through FormulaVersionHelper.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.residential.Formulaco2;
import com.quasara.peb.logic.calculation.residential.Formulafp;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.libraries.systems.ColdSupplier;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Fp to be used in calculating Fp_dc in formulaFp_dc

 The formula ASTNode of Fp are made in the formula Fp of the residential model
 */
public class FormulaFp_k
{
    private static Class FORMULA_CLASS = FormulaFp_k.class;
    protected static Logger log = LogManager.getLogger(FormulaFp_k.class);

    public static ASTNode getTree(ColdSupplier coldSupplier)
    {
        return FormulaVersionHelper.invoke(FORMULA_CLASS,coldSupplier);
    }

    @CalculationVersion(version = CalculationsVersion.V4)
    public static ASTNode getTreeV4(ColdSupplier coldSupplier)
    {
        // the calculation depends of the type of the supplier
        ElementAttributesExtend type = coldSupplier.getAttribute(ElementAttributesExtend.COLD_SUPPLIER_TYPE,ElementAttributesExtend.class);

        // A supplier with no type skips every specific case and gets the electricity factor.
        if(type != null) {

            // Both conditions share one result: residual cold, or absorption fed by residual heat,
            // counts 0.1 for primary energy and nothing for CO2.
            if(type == ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_TYPE_RESIDUAL_COLD
                    || (type == ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_TYPE_ABSORPTION_COOLING && coldSupplier.getAttribute(ElementAttributesExtend.COLD_SUPPLIER_SUBTYPE,ElementAttributesExtend.class) == ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_SUB_TYPE_RESIDUAL_HEAT)  )
            {
                if(CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.CO2_CALCULATION))
                {
                    return new ASTNumber(0.0);
                }else
                {
                    return new ASTNumber(0.1);
                }
            }

            if(type == ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_TYPE_ABSORPTION_COOLING && coldSupplier.getAttribute(ElementAttributesExtend.COLD_SUPPLIER_SUBTYPE,ElementAttributesExtend.class) == ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_SUB_TYPE_ABSORPTION_OVERHEAD_HEAT) {
                if (CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.CO2_CALCULATION)) {
                    return new ASTNumber(0.0);
                }else
                {
                    // The primary energy factor is taken as entered on the supplier rather than
                    // from regional tables, so it must be filled in for this subtype.
                    Double conversionFactor = coldSupplier.getAttribute(ElementAttributesExtend.COLD_SUPPLIER_CONVERSION_FACTOR_TO_PRIMARY_ENERGY, Double.class);
                    return new ASTNumber(conversionFactor);
                }

            }

            // Natural gas absorption reuses the residential regional factor trees for gas, so the
            // result stays a subtree that is evaluated later.
            if(type == ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_TYPE_ABSORPTION_COOLING && coldSupplier.getAttribute(ElementAttributesExtend.COLD_SUPPLIER_SUBTYPE,ElementAttributesExtend.class) == ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_SUB_TYPE_NATURAL_GAS) {
                ElementAttributes fuel = ElementAttributes.FUEL_NATURAL_GAS;
                if(CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.CO2_CALCULATION))
                {
                    return Formulaco2.getTree(fuel, coldSupplier.getRegion());
                }else
                {
                    return Formulafp.getTree(fuel, coldSupplier.getRegion());
                }

            }

        }

        // default values for electricity
        ElementAttributes fuel = ElementAttributes.FUEL_ELECTRICITY;
        // Reached for a null type, for types not tested above, and for absorption suppliers whose
        // subtype matches none of the three cases; the subtype is read again in each test, so an
        // absent subtype also lands here.
        if(CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.CO2_CALCULATION))
        {
            return Formulaco2.getTree(fuel, coldSupplier.getRegion());
        }else
        {
            return Formulafp.getTree(fuel, coldSupplier.getRegion());
        }

    }

}
