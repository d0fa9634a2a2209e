package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.util.RoundingService;

/**
 * Ttheta,s formula
 *
 */
public class Formula_LowTemp {    

    private static final Class FORMULA_CLASS = Formula_LowTemp.class;

    public Formula_LowTemp() {

    }

    /**
     * Ttheta,s formula, is equal to emission system
     *
     * @param installationHeating
     * @return Ttheta,s as an {@link ASTNode}
     */
    public static ASTNode getTree(InstallationHeating installationHeating) {
        // cache
        Double val;
        // The result is cached per installation, so validation and reading run once per
        // installation.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, installationHeating)) != null) {
            return new ASTNumber(val);
        }
        //valide if LT or HT 
        ASTNode result;
        // Validation runs before the supply temperature is read. If it throws, nothing is cached.
        installationHeating.getProjectSystem().validateDestinationAndFluidType();
        //set result with required scale for Ttheta,s
        result = new ASTNumber(RoundingService.getRoundedValue(installationHeating.getEmissionSystem().getAttribute(ElementAttributes.THETA_DESIGN_SUPPLY, Double.class), 2));
        // The value is cached already rounded to 2 decimals, for example 55.456 becomes 55.46.
        FormulaResultHolder.setResult(FORMULA_CLASS, result, installationHeating);
        return result;
    }
}
