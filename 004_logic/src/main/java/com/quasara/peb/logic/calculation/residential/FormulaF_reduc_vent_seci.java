/*
 * Builds a constant expression node that holds a ventilation reduction factor for an energetic
 * sector. `getTree` hands the choice of version to `FormulaVersionHelper`, and the
 * `@CalculationVersion` annotations link `getTreeV1` and `getTreeV2` to versions. Both versions
 * read only the first ventilation system of the zone and return 1.0 unless that system has a
 * ventilation type other than none and has on-demand ventilation. In that case the factor is read
 * from the on-demand ventilation element. V2 also requires two `CalculationContext` flags to be
 * false, picks the attribute by heating type, and throws `ValidationException` when the element or
 * its value fails validation.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.HeatingType;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.libraries.ReferenceObject;
import com.quasara.peb.model.libraries.systems.OnDemandVentilation;
import com.quasara.peb.model.validation.OnDemandVentilationValidator;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

public class FormulaF_reduc_vent_seci {

    private static Class FORMULA_CLASS = FormulaF_reduc_vent_seci.class;

    public static ASTNode getTree(final EnergeticSector es, HeatingType heatingType) {
        // The sector and heating type are passed unchanged, so every versioned method must accept
        // this same parameter list.
        return FormulaVersionHelper.invoke(FormulaF_reduc_vent_seci.class, es, heatingType);
    }

    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(final EnergeticSector es, HeatingType heatingType) {
        final VentilationZone ventilationZone = es.getOneContextHolder(VentilationZone.class);
        // Only the first system the iterator yields is used. If the collection is empty, `next()`
        // throws `NoSuchElementException`.
        final VentilationSystem ventilationSystem = ventilationZone.getVentilationSystems().iterator().next();

        final ASTNode f_reduc_vent_seci;

        // The type test runs first, so the Boolean flag is read only for systems whose type is not
        // none. That flag is unboxed by `&&`, so a null value would throw `NullPointerException`.
        if (ventilationSystem.getAttribute(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class) != ElementAttributes.VENTILATION_NONE
                && ventilationSystem.getAttribute(ElementAttributes.HAS_ON_DEMAND_VENTILATION, Boolean.class)) {
            // V1 always takes the heating attribute and does not check the value.
            f_reduc_vent_seci = new ASTNumber(ventilationSystem.getOnDemandVentilation().getAttribute(ElementAttributes.REDUCTION_FACTOR_V_DEDIC));
        } else {
            // A factor of 1.0 leaves the quantity it scales unchanged.
            f_reduc_vent_seci = new ASTNumber(1.0);
        }
        return f_reduc_vent_seci;
    }

    @CalculationVersion(version = CalculationsVersion.V2)
    public static ASTNode getTreeV2(EnergeticSector es, HeatingType heatingType) {
        // This overload only finds the zone. The `VentilationZone` overload lets callers that
        // already hold a zone skip the sector.
        final VentilationZone ventilationZone = es.getVentilationZone();
        return getTreeV2(ventilationZone, heatingType);
    }

    public static ASTNode getTreeV2(final VentilationZone ventilationZone, HeatingType heatingType) {

        final VentilationSystem ventilationSystem = ventilationZone.getVentilationSystems().iterator().next();

        // Starting at 1.0 means a failed condition, or a heating type the switch does not list,
        // returns 1.0 rather than null.
        ASTNode f_reduc_vent_seci = new ASTNumber(1.0);

        // The two context flags come from the shared `CalculationContext` singleton, so the result
        // depends on what was stored there before this call.
        if (ventilationSystem.getAttribute(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class) != ElementAttributes.VENTILATION_NONE
                && ventilationSystem.getAttribute(ElementAttributes.HAS_ON_DEMAND_VENTILATION, Boolean.class)
                && (!(CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.BNC_EXIGNECE)))
                && (!(CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.BNC_EXIGNECE_LEVEL_X)))) {

            final OnDemandVentilation onDemandVentilation = ventilationSystem.getOnDemandVentilation();
            // Element validation runs before any factor is read, so an EPBD element with no
            // reference fails here and not later.
            validateOnDemandVentilation(onDemandVentilation);

            // Each heating type reads its own attribute and validates that value against the same
            // attribute key. `HEATING` uses `V_DEDIC`, `COOLING` uses `VENT_COOL`, `OVERHEAT` uses
            // `VENT_OVERHEAT`, and any other value keeps 1.0.
            switch (heatingType) {
            case HEATING: {
                f_reduc_vent_seci = new ASTNumber(onDemandVentilation.getAttribute(ElementAttributes.REDUCTION_FACTOR_V_DEDIC));
                // `eval()` on the number node just built gives back the attribute value, so the
                // exact number returned is the one checked.
                validValuesAfter2016(f_reduc_vent_seci.eval(), onDemandVentilation, ElementAttributes.REDUCTION_FACTOR_V_DEDIC);
                break;
            }
            case COOLING: {
                f_reduc_vent_seci = new ASTNumber(onDemandVentilation.getAttribute(ElementAttributes.REDUCTION_FACTOR_VENT_COOL));
                validValuesAfter2016(f_reduc_vent_seci.eval(), onDemandVentilation, ElementAttributes.REDUCTION_FACTOR_VENT_COOL);
                break;
            }
            case OVERHEAT: {
                f_reduc_vent_seci = new ASTNumber(onDemandVentilation.getAttribute(ElementAttributes.REDUCTION_FACTOR_VENT_OVERHEAT));
                validValuesAfter2016(f_reduc_vent_seci.eval(), onDemandVentilation, ElementAttributes.REDUCTION_FACTOR_VENT_OVERHEAT);
                break;
            }
            default: {
                break;
            }
            }
        }
        return f_reduc_vent_seci;
    }

    private static void validateOnDemandVentilation(OnDemandVentilation onDemandVentilation) {
        AttributeDependency<OnDemandVentilation> onDemandVentilationAD = AttributeDependency.attributeDependencyFactory(onDemandVentilation);
        boolean validation1 = onDemandVentilationAD.isVisible(ElementAttributesExtend.VALUE_OF_EQUIVALENCE_DECISION)
                && onDemandVentilation.getAttribute(ElementAttributesExtend.VALUE_OF_EQUIVALENCE_DECISION, Boolean.class);
        boolean validation2 = onDemandVentilationAD.isVisibleAndEditable(ElementAttributesExtend.VENTILATION_SYSTEM_HAS_A_BYPASS)
                && onDemandVentilation.getAttribute(ElementAttributesExtend.VENTILATION_SYSTEM_HAS_A_BYPASS, Boolean.class);

        // An element flagged EPBD must point to a library reference. Without one, the error
        // carries a message key and the localized simple class name.
        if (onDemandVentilation.isEPBD()) {
            final ReferenceObject reference = onDemandVentilation.getReference();
            if (reference == null) {
                throw new ValidationException(new ValidationError(onDemandVentilation, reference, "validation.error.no.epbd.element.selected",
                        Messages.getString(onDemandVentilation.getClass().getSimpleName())));
            }
        }
    }

    /**
     * Defaults to `HEATING`, so callers without a heating type still go through versioned
     * dispatch.
     */
    public static ASTNode getTree(EnergeticSector es) {
        return getTree(es, HeatingType.HEATING);
    }

    /**
     * Returns normally when `OnDemandVentilationValidator` accepts the value. Otherwise the error
     * is tied to the attribute that supplied the value, so it points at the field that was read.
     */
    private static void validValuesAfter2016(double reductFact, OnDemandVentilation onDemandVentilation, ElementAttributes reducAttrib) {
        if (!(OnDemandVentilationValidator.isValidReductionFactor(reductFact, onDemandVentilation))) {
            throw new ValidationException(
                    new ValidationError(onDemandVentilation, reducAttrib, "validation.error.system.ventilator.valid.values"));
        }
    }
}
