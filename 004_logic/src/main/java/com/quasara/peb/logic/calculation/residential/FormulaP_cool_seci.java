/*
 * Builds P_cool for an energetic sector or a functional zone as an expression tree. The result is
 * either the constant 1 or the overheating index scaled between a threshold and a maximum
 * reference value and clamped to [0, 1]. FormulaIoverh_seci supplies the index and
 * ReferenceValueService supplies the two reference values. Both overloads memoise through
 * FormulaResultHolder under the same class key, keyed further by the element passed, and a later
 * call returns the cached number as a plain ASTNumber instead of the tree.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.ref.ReferenceValueService;
import com.quasara.peb.model.ref.ReferenceValues;
import com.quasara.peb.model.services.EnergeticSectorServices;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaP_cool_seci {
	/**
	 * This is the key under which both overloads store and look up cached results in
	 * FormulaResultHolder.
	 */
	private static Class FORMULA_CLASS = FormulaP_cool_seci.class;
    protected static Logger log = LogManager.getLogger(FormulaP_cool_seci.class);

    /**
     * Returns P_cool for the energetic sector: 1 if cooling is installed,
     * otherwise derived from the overheating index and clamped to [0, 1].
     *
     * @param energeticSector the energetic sector
     * @return the formula
     */
    public static ASTNode getTree(EnergeticSector energeticSector) {
        Double val = null;
        // On a cache hit only the evaluated number is returned, so the caller receives an
        // ASTNumber rather than the original expression tree.
        if((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector))!=null) {
            return new ASTNumber(val);
        }
        ASTNode res = null;

        boolean coolingInstalled = false;

        // Residential sectors decide cooling from attributes, after a coherence check with the
        // heat pump. Non-residential sectors count as cooled when they have at least one
        // InstallationCooling system.
        if (energeticSector.isResidential()){
            // first, check the validity of the requirements
            if(! EnergeticSectorServices.isActiveCoolingCoherentWithHeatPump(energeticSector)){
                // The calculation stops here when active cooling is inconsistent with the heat
                // pump, before any cooling flag is trusted.
                throw new ValidationException(
                        new ValidationError(
                        		energeticSector,ElementAttributes.ENERGETIC_SECTOR_HAS_ACTIVE_COOLING_INSTALLED,
                        		"validation.exception.coherenceactivecooling",energeticSector)
                );
            }
            if (energeticSector.getAttribute(ElementAttributes.ENERGETIC_SECTOR_HAS_ACTIVE_COOLING_INSTALLED, Boolean.class)) {
                coolingInstalled = true;
            } else {
                // External cooling counts only when the service allows it, it is present, and it
                // provides active cooling. A system that is present but lacks active cooling
                // leaves coolingInstalled false.
                if (energeticSector.getService().isExternalCoolingApplicable() && energeticSector.getAttribute(ElementAttributesExtend.SYSTEM_OF_EXTERNAL_COOLING_PRESENT, Boolean.class)) {

                    //cooling can be installed if it has active cooling
                    if (energeticSector.getAttribute(ElementAttributesExtend.SYSTEM_OF_EXTERNAL_COOLING_WITH_ACTIVE_COOLING, Boolean.class)) {
                        coolingInstalled = true;
                    }
                }
            }
        }else{
        	//for residential this is controlled above
        	coolingInstalled=energeticSector.getSystems(InstallationCooling.class).size() !=0;
        }

        // When cooling is installed, the overheating index is not evaluated at all.
        if (coolingInstalled) {
            // return 1 if cooling system is installed
            res = new ASTNumber(1.0d);
        }else {
            // if there is no cooling system installed: determine P_cool,r_se,ci depending on the energeticSector Overheating index

            ASTNode Ioverh_norm_thresh = new ASTNumber(ReferenceValueService.getReferenceValue(energeticSector.getFunctionalZone(), ReferenceValues.Ioverh_norm_thresh));
            ASTNode Ioverh_norm_max = new ASTNumber(ReferenceValueService.getReferenceValue(energeticSector.getFunctionalZone(), ReferenceValues.Ioverh_norm_max));

            // The ratio is (Ioverh - thresh) / (max - thresh). With thresh 6 and max 10, an index
            // of 8 gives 0.5, an index of 5 gives -0.25 which clamps to 0, and an index of 12
            // gives 1.5 which clamps to 1.
            ASTNode numerator = new ASTSub(FormulaIoverh_seci.getTree(energeticSector), Ioverh_norm_thresh);
            ASTNode denominator = new ASTSub(Ioverh_norm_max, Ioverh_norm_thresh);

            ASTNode x = new ASTDiv(numerator, denominator);

            res = new ASTMax(
                    new ASTNumber(0.0d),
                    new ASTMin(
                            new ASTNumber(1.0d),
                            x));

        }

        // The tree is stored so that the next call for this sector hits the cache.
        FormulaResultHolder.setResult(FORMULA_CLASS, res, energeticSector);
        return res;
    }

    /**
     * Returns P_cool for the functional zone, derived from its overheating index
     * and clamped to [0, 1].
     *
     * @return the formula
     */
    public static ASTNode getTree(FunctionalZone functionalZone) {
        // Unlike the sector overload, this one performs no cooling check and always returns the
        // clamped overheating ratio based on the zone's own index and reference values.
        Double val = null;
        if((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone))!=null) {
            return new ASTNumber(val);
        }
        ASTNode Ioverh_norm_thresh = new ASTNumber(ReferenceValueService.getReferenceValue(functionalZone, ReferenceValues.Ioverh_norm_thresh));
        ASTNode Ioverh_norm_max = new ASTNumber(ReferenceValueService.getReferenceValue(functionalZone, ReferenceValues.Ioverh_norm_max));

        ASTNode numerator = new ASTSub(FormulaIoverh_seci.getTree(functionalZone), Ioverh_norm_thresh);
        ASTNode denominator = new ASTSub(Ioverh_norm_max, Ioverh_norm_thresh);

        ASTNode x = new ASTDiv(numerator, denominator);

        ASTNode res = new ASTMax(
                new ASTNumber(0.0d),
                new ASTMin(
                        new ASTNumber(1.0d),
                        x));
        // The zone result is cached under the same class key as sector results, distinguished by
        // the zone object.
        FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalZone);
        return res;
    }

}
