/*
 * Computes and caches, per functional zone, 100 × the annual primary energy consumption divided by
 * its reference value. On a cache miss it first validates every visible system container of the
 * zone, so an invalid setup raises a ValidationException before any tree is built. Which checks
 * run depends on whether the systems-2017 value set is active. Without it, the
 * INSTALLATION_HAS_SEVERAL_GENERATOR flag must agree with the number of systems. With it, a
 * heating installation's project system checks its destination and fluid type.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.calculation.schoolsoffices.reference.FormulaEchar_ann_prim_en_cons_ref;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems2017.ProjectSystem;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Ratio of the primary energy consumption to its reference value, times 100
 */
public class FormulaEw
{
    /*=======================================*
     * LOG
     *=======================================*/
    private final static Class<FormulaEw> FORMULA_CLASS = FormulaEw.class;
    protected static Logger           log               = LogManager.getLogger (FormulaEw.FORMULA_CLASS);

    public static ASTNode getTree(final FunctionalZone functionalZone) {
        Double val;
        // A cache hit returns the stored number without validating again.
        if ( (val = FormulaResultHolder.getResult (FORMULA_CLASS, functionalZone)) != null) { return new ASTNumber (val); }
        /**************************/
        /*** Attention validation */
        /**************************/
        validateSystems(functionalZone);
        // Example: a consumption of 80 against a reference of 100 gives 0.8, and 100 × 0.8 = 80.
        final ASTNode a = new ASTDiv (FormulaEchar_ann_prim_en_cons.getTree (functionalZone), FormulaEchar_ann_prim_en_cons_ref.getTree (functionalZone));
        ASTNode res = new ASTMul (new ASTNumber (100d), a);

        FormulaResultHolder.setResult (FORMULA_CLASS, res, functionalZone);

        if (FormulaTracer.isDebugEnabled ()) {
            FormulaTracer.trace (FORMULA_CLASS, "Ew(", res, functionalZone);
        }
        return res;
    }
    /**
     * Validates every visible system container of the functional zone.
     * @param functionalZone
     */
    
    public static void validateSystems(final FunctionalZone functionalZone) {
        // Each visible container is checked in turn, and the first failure stops the loop with its
        // exception.
        for (final ISystemContainer<?> systemContainer : AbstractElementUtil.getAllVisibleElement (functionalZone, ISystemContainer.class)) {
                checkIfValidationNeeded(systemContainer);
        }

    }

    /**
     * A null container matches neither branch, because the second branch needs an instanceof
     * match, so it is silently passed over.
     */
    private static void checkIfValidationNeeded(ISystemContainer systemContainer) {
        if(!VersionDependantValues.getInstance().isSystems2017() && systemContainer != null) {
            // A null flag means neither count check is applied.
            final Boolean severalGenHeating = systemContainer.getAttribute (ElementAttributes.INSTALLATION_HAS_SEVERAL_GENERATOR, Boolean.class);
            if (severalGenHeating != null) {
                // With the flag set, zero or one system raises notSeveral; for example, a flag of
                // true with 1 system fails.
                if (severalGenHeating && systemContainer.getSystems().size () <= 1) {
                    throw new ValidationException (new ValidationError (systemContainer,
                            ElementAttributes.INSTALLATION_HAS_SEVERAL_GENERATOR,
                            "validation.error.heatProductionSystem.notSeveral"));
                }
                // If MORE that one heat generator, cannot be 'not several'
                if (!severalGenHeating && systemContainer.getSystems().size () > 1) {
                    // With the flag cleared, two or more systems raise tooMany.
                    throw new ValidationException (new ValidationError (systemContainer, ElementAttributes.INSTALLATION_HAS_SEVERAL_GENERATOR, "validation.error.heatProductionSystem.tooMany"));
                }
            }
        } else if (VersionDependantValues.getInstance().isSystems2017() && systemContainer instanceof InstallationHeating) {
            // Only heating installations are checked under systems-2017; other container types
            // pass without checks.
            ProjectSystem projectSystem = ((InstallationHeating) systemContainer).getProjectSystem();
            if (projectSystem != null) {
                // A heating installation with no project system skips this check.
                projectSystem.validateDestinationAndFluidType();
            }
        }

    }
}
