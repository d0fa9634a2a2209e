/*
 * Computes, for a month, the fraction of a ventilator's or ventilation system's operation that
 * counts as ventilation rather than heating, as an expression node. Both overloads first look the
 * value up in FormulaResultHolder and store their result there afterwards, under different keys:
 * ventilator, zone and month for the first, system and month for the second. Where the unit both
 * heats and ventilates, the fraction is the complement 1 - fheat_m_j taken from Formulafheat_m_j.
 * A purely ventilating unit gives 1. All other cases give 0. The first overload branches on the
 * PER2016 version, reading the ventilator mode, or otherwise on the zone's first ventilation
 * system and the voluntary ventilation flag.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.versionning.VersionDependantValues;

public class Formulafvent_m_j {

    private static Class FORMULA_CLASS = Formulafvent_m_j.class;

    public static ASTNode getTree(final Ventilator ventilator, final VentilationZone ventilationZone, final int month) {
        // The fraction defaults to 0, and in the PER2016 branch it stays 0 unless one of the
        // tested modes applies.
        ASTNode fvent_m_j = new ASTNumber(0.0);

        Double val;
        // A cache hit returns only the stored value as a plain number, not the subtree that
        // produced it.
        if( (val = FormulaResultHolder.getResult(FORMULA_CLASS, ventilator, ventilationZone, month)) != null) {
            return new ASTNumber(val);
        }

        AttributeDependency<Ventilator> ventilatorAttributeDependency = AttributeDependency.attributeDependencyFactory(ventilator);

        if (VersionDependantValues.getInstance().isPER2016()) {
            // A ventilator that both heats and ventilates splits the month, so if fheat_m_j is 0.3
            // the ventilation fraction becomes 1 - 0.3 = 0.7.
            if( ventilator.getService(ServiceOptions.SOURCE_CALCULATION).isVentilatorMode(ElementAttributesExtend.VENTILATOR_MODE_HEATING_AND_VENTILATION)) {
                ASTNode fheat_m_j = Formulafheat_m_j.getTree(ventilator, month);
                fvent_m_j  = new ASTSub(new ASTNumber(1.0), fheat_m_j);
            } else if(ventilatorAttributeDependency.isVisible(ElementAttributesExtend.VENTILATOR_MODE)) {
                IElementAttributes ventilatorMode = ventilator.getAttribute(ElementAttributesExtend.VENTILATOR_MODE, IElementAttributes.class);
                if(ventilatorMode == ElementAttributesExtend.VENTILATOR_MODE_VENTILATION){
                    fvent_m_j = new ASTNumber(1.0);
                }
            }
        } else {
            // Only the zone's first ventilation system is considered, so the zone must hold at
            // least one or get(0) throws.
            final VentilationSystem ventilationSystem = ventilationZone.getVentilationSystems().get(0);

            if (ventilationSystem.isNoneOrNatural()) {
                fvent_m_j = new ASTNumber(0.0);
            }
            else if( ventilator.getAttribute(ElementAttributes.VENTILATOR_HAS_VOLUNTEER_VENTILATION, Boolean.class).booleanValue() ) {
                // "voluntary ventilation"
                final ASTNode fheat_m_j = Formulafheat_m_j.getTree(ventilator, month);
                // The ventilation share is the complement of the heating share, like the PER2016
                // heating-and-ventilation case.
                fvent_m_j  = new ASTSub(new ASTNumber(1.0), fheat_m_j);
            }
            else {
                // none voluntary ventilation
                fvent_m_j = new ASTNumber(0.0);
            }
        }


        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "fvent_m_j("+month+")", fvent_m_j, ventilator);
        }

        // The result is keyed by ventilator, zone and month, so the same ventilator in another
        // zone is computed and cached separately.
        FormulaResultHolder.setResult(FORMULA_CLASS, fvent_m_j, ventilator, ventilationZone, month);

        return fvent_m_j;
    }

    public static ASTNode getTree(final VentilationSystem ventilationSystem, final int month) {

        Double val;
        // The cache key here is the system and month only, which is separate from the
        // per-ventilator entries of the other overload.
        if( (val = FormulaResultHolder.getResult(FORMULA_CLASS, ventilationSystem, month)) != null) {
            return new ASTNumber(val);
        }

        ASTNode fvent_m_j = new ASTNumber(0.0);
        AttributeDependency<VentilationSystem> ventilationSystemAttributeDependency = AttributeDependency.attributeDependencyFactory(ventilationSystem);

        // Systems whose fan energy is computed in combined mode by FormulaWaux_fans_m split the
        // month as 1 - fheat_m_j, the same as a heating-and-ventilating ventilator.
        if(FormulaWaux_fans_m.isCombinedCalculation(ventilationSystem)) {
            final ASTNode fheat_m_j = Formulafheat_m_j.getTree(ventilationSystem, month);
            fvent_m_j  = new ASTSub(new ASTNumber(1.0), fheat_m_j);
        } else {
            // The && short-circuits, so each flag is read only when its attribute is visible; a
            // hidden attribute counts as false.
            boolean hasVentilatorForVentilation = ventilationSystemAttributeDependency.isVisible(ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_VOLUNTARY_VENTILATION) && ventilationSystem.getAttribute(ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_VOLUNTARY_VENTILATION, Boolean.class);
            boolean hasVentilatorForHeating = ventilationSystemAttributeDependency.isVisible(ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_HEATING) && ventilationSystem.getAttribute(ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_HEATING, Boolean.class);

            // Only ventilation ventilators and no heating ones give 1. A heating-only system also
            // gives 0, which equals the default, and any other mix stays at 0.
            if (hasVentilatorForVentilation && !hasVentilatorForHeating) {
                fvent_m_j = new ASTNumber(1.0);
            } else if (!hasVentilatorForVentilation && hasVentilatorForHeating && ventilationSystem.getService(ServiceOptions.SOURCE_CALCULATION).isHeatingMode(ElementAttributesExtend.MODE_ONLY_HEATING)) {
                fvent_m_j  = new ASTNumber(0.0);
            }
        }


        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "fheat_m_j("+month+")", fvent_m_j, ventilationSystem);
        }

        FormulaResultHolder.setResult(FORMULA_CLASS, fvent_m_j, ventilationSystem, month);

        return fvent_m_j;
    }



}
