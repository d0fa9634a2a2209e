/*
 * Computes gross hot water needs without solar for baths, counted as renewable use. The
 * calculation is gated by the regulation version: before the 2023 regulation it always applies,
 * and from 2023 on only when QualitativeRequirementServices reports the element's InstallationECS
 * as respecting renewable-energy requirements. Inside the gate, only WATER_BATH elements are
 * evaluated with FormulaQwater_bathi_gross_m_notFAS through the FormulaInvoker singleton. Every
 * other case returns an empty ValueListResult.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.water;

import com.quasara.peb.logic.calculation.residential.FormulaQwater_bathi_gross_m_notFAS;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.services.QualitativeRequirementServices;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

/**
 * Numéro : WATER_GROSS_RENEWABLE_ENERGY_ECS_BATH
 * Libellé : Besoin bruts ECS Utilisation EnR poste bain par bain (Sans solaire)
 *
 */
public class Calculation_WATER_GROSS_RENEWABLE_ENERGY_ECS_BATH extends AbstractWaterElementCalculationAdapter {

    @Override
    protected ValueListResult evaluateWaterElement(WaterElement waterElement) throws CalculationException {
        // Starts empty so that a failed gate or a non-bath element yields an empty list rather
        // than null.
        ValueListResult result = new ValueListResult();
        // From the 2023 regulation on, the qualitative requirements must be respected
        if (!VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2023()
                || QualitativeRequirementServices.getInstance().isRespectedForRenewableEnergy(
                        waterElement.getInstallationECS())) {
            ElementAttributes waterElementType = waterElement.getAttributeValue(
                    ElementAttributes.WATER_TYPE, ElementAttributes.class);
            // Only WATER_BATH is evaluated; sinks and other types keep the empty result.
            if (waterElementType == ElementAttributes.WATER_BATH) {
                // only baths are calculated : FormulaQwater_bathi_gross_m_notFAS
                List<Class> classList = new ArrayList<Class>();
                classList.add(WaterElement.class);

                List<Object> objectList = new ArrayList<Object>();
                objectList.add(waterElement);

                // Single-argument setup using the inherited result type; the cast below assumes it
                // is ValueListResult.
                FormulaInvokerConfiguration formulaInvokerConfiguration =
                        new FormulaInvokerConfiguration(
                                FormulaQwater_bathi_gross_m_notFAS.class,
                                formulaInvokerResultClass,
                                classList, objectList, waterElement);

                result = (ValueListResult) FormulaInvoker.getInstance().evaluate(
                        formulaInvokerConfiguration);
            }
        }
        // Either the formula's list for an eligible bath or the empty list created at the start.
        return result;
    }
}
