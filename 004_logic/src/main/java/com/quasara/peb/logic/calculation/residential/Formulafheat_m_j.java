/*
 * Builds the monthly fheat_m_j fraction for a single ventilator or for a whole ventilation system.
 * The fraction is the summed gross heating demand of the served energetic sectors divided by 1000
 * × nominal power × the Formulatm value for the month, capped at 1. Under PER2016, only units used
 * for heating alone get this fraction and other cases keep 0. Outside PER2016, and for
 * heating-and-ventilation ventilators or combined calculations, the gross fraction applies. Both
 * public entry points check FormulaResultHolder first and store their result, so a repeat call for
 * the same element and month returns a plain number.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

public class Formulafheat_m_j {

    /**
     * Shared key for the result cache and the trace, used for both element kinds.
     */
    private static Class FORMULA_CLASS = Formulafheat_m_j.class;

	/**
	 * fheatj(m)
	 * 
	 * @param element le ventilateur
	 * @param month le mois
	 */
	public static ASTNode getTree(Ventilator element, int month) {
        ASTNode fheat_m_j = new ASTNumber(0.0);
        Double val;
        // A cached value comes back as a bare number, so the tree built on the first call is not
        // rebuilt.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, element, month)) != null) {
            return new ASTNumber(val);
        }
        AttributeDependency<Ventilator> ad = AttributeDependency.attributeDependencyFactory(element, new EditorContext[0]);
	    
	    // With PER2016 and a ventilator not in heating-and-ventilation mode, the fraction stays 0
	    // unless the mode attribute is visible and set to heating only.
	    if(VersionDependantValues.getInstance().isPER2016() && !element.getService(ServiceOptions.SOURCE_CALCULATION).isVentilatorMode(ElementAttributesExtend.VENTILATOR_MODE_HEATING_AND_VENTILATION))
	    {
	        if(ad.isVisible(ElementAttributesExtend.VENTILATOR_MODE) && element.getAttribute(ElementAttributesExtend.VENTILATOR_MODE, IElementAttributes.class)==ElementAttributesExtend.VENTILATOR_MODE_ONLY_HEATING)
	            fheat_m_j = getF_heat_Gross(element, month);
	    }
	    else
	        fheat_m_j = getF_heat_Gross(element, month);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "fheat_m_j(" + month + ")", fheat_m_j, element);
        }
        
        // Zero results are cached too.
        FormulaResultHolder.setResult(FORMULA_CLASS, fheat_m_j, element, month);

		return fheat_m_j;
	}

	public static ASTNode getTree(VentilationSystem element, int month) {
        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, element, month)) != null) {
            return new ASTNumber(val);
        }
        
        ASTNode fheat_m_j = new ASTNumber(0.0);
        
        // Combined calculations and pre-PER2016 versions bypass the flag checks and use the gross
        // fraction.
        if(VersionDependantValues.getInstance().isPER2016() && !FormulaWaux_fans_m.isCombinedCalculation(element))
        {
            AttributeDependency<VentilationSystem> ad = AttributeDependency.attributeDependencyFactory(element, new EditorContext[0]);
            boolean hasSanitaryOnly = ad.isVisible(ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_VOLUNTARY_VENTILATION) && (boolean)element.getAttribute(ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_VOLUNTARY_VENTILATION, Boolean.class);
            boolean hasExtractorFan = ad.isVisible(ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_HEATING) && (boolean)element.getAttribute(ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_HEATING, Boolean.class);
            // Voluntary ventilation alone gives 0. Heating fans alone give the gross fraction only
            // if the system is in heating-only mode. With both flags set or neither set, the
            // fraction stays 0.
            if(hasSanitaryOnly && !hasExtractorFan)
                fheat_m_j = new ASTNumber(0.0);
            else if(!hasSanitaryOnly && hasExtractorFan)
            {
                if(element.getService(ServiceOptions.SOURCE_CALCULATION).isHeatingMode(ElementAttributesExtend.MODE_ONLY_HEATING))
                    fheat_m_j = getF_heat_Gross(element, month);
            }
            //else n.a.
        }
	    else
	        fheat_m_j = getF_heat_Gross(element, month);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "fheat_m_j(" + month + ")", fheat_m_j, element);
        }

        FormulaResultHolder.setResult(FORMULA_CLASS, fheat_m_j, element, month);

        return fheat_m_j;
    }

    private static ASTNode getF_heat_Gross(VentilationSystem ventilationSystem, int month) {
        // Nominal power is the total default hot-air ventilator power over the system, and demand
        // is summed over every sector of its ventilation zone.
        ASTNode Pnom_j = new ASTNumber(ventilationSystem.getService(ServiceOptions.SOURCE_CALCULATION).getTotalAttributeValue(ElementAttributes.VENTILATOR_POWER_AIR_CHAUD_DEFAULT));
        ASTNode tm = Formulatm.getTree(month);
        List<ASTNode> list = new ArrayList<>();

        for (EnergeticSector energetic_sector : ventilationSystem.getVentilationZone().getEnergeticSectors()) {
            ASTNode Qheat_gross_seci_m = FormulaQheat_gross_seci_m.getTree(energetic_sector, month);
            list.add(Qheat_gross_seci_m);
        }

        ASTNode dividend = new ASTSummation(list);
        // Example: demand summing to 1800 with Pnom 1 and tm 2 gives 1800 / 2000 = 0.9; a demand
        // of 3000 would give 1.5, which the minimum caps at 1.
        ASTNode divisor = new ASTMul(new ASTNumber(1000.0), new ASTMul(Pnom_j, tm));
        ASTNode division = new ASTDiv(dividend, divisor);

        return new ASTMin(new ASTNumber(1.0), division);
    }

    private static ASTNode getF_heat_Gross(Ventilator ventilator, int month) {
        ASTNode Pnom_j = new ASTNumber(ventilator.getAttribute(ElementAttributes.VENTILATOR_POWER_AIR_CHAUD));
        ASTNode tm = Formulatm.getTree(month);
        
        List<Ventilator> ventilatorList = new ArrayList<>();
        // A shared PER2016 ventilator takes its sectors from its associated installations list
        // instead of from itself.
        if(VersionDependantValues.getInstance().isPER2016() && ventilator.getAttribute(ElementAttributesExtend.VENTILATOR_TYPES, IElementAttributes.class)==ElementAttributesExtend.VENTILATOR_SHARED)
            ventilatorList.addAll(ventilator.getAssociatedInstallations());
        else
            ventilatorList.add(ventilator);
        
        List<ASTNode> listQheat_gross = new ArrayList<>();
        List<ASTNode> listV_seci = new ArrayList<>();
        for(Ventilator ventilatorTemp : ventilatorList)
        {
            // A ventilator in the list with no linked energetic sector raises a
            // ValidationException instead of contributing nothing.
            if(ventilatorTemp.getEnergeticSectorsDebits().keySet().size() == 0)
                throw new ValidationException(new ValidationError(ventilatorTemp, null, "validation.error.ventilation.ventilator.linkESmissing"));
            for (EnergeticSector energetic_sector : ventilatorTemp.getEnergeticSectorsDebits().keySet()) {
                // Sector volumes are gathered alongside the demands but are used only for the
                // shared-ventilator volume scaling.
                ASTNode Qheat_gross_seci_m = FormulaQheat_gross_seci_m.getTree(energetic_sector, month);
                listQheat_gross.add(Qheat_gross_seci_m);
                listV_seci.add(FormulaVolume.getTree(energetic_sector));
            }
        }
        
        ASTNode dividend = new ASTSummation(listQheat_gross);
        if(VersionDependantValues.getInstance().isPER2016() && ventilator.getAttribute(ElementAttributesExtend.VENTILATOR_TYPES, IElementAttributes.class)==ElementAttributesExtend.VENTILATOR_SHARED && (boolean)ventilator.getAttribute(ElementAttributesExtend.HEAT_OTHERS_VOLUMES, Boolean.class))
        {
            ASTNode vSeci = new ASTSummation(listV_seci);
            // Demand is scaled by (served volume + other heated volume) / served volume; e.g. 300
            // and 100 give 400 / 300 ≈ 1.33.
            ASTNode factor = new ASTDiv(new ASTSum(vSeci, ventilator.getAttribute(ElementAttributesExtend.OTHERS_VOLUMES, Double.class).doubleValue()), vSeci);
            dividend = new ASTMul(factor, dividend);
        }
        
        // The divisor uses this ventilator's own hot-air power even when the demand comes from
        // several associated installations.
        ASTNode divisor = new ASTMul(new ASTNumber(1000.0), new ASTMul(Pnom_j, tm));
        ASTNode division = new ASTDiv(dividend, divisor);

        return new ASTMin(new ASTNumber(1.0), division);
    }
}
