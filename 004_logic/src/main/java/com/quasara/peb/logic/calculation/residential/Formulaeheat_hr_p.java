/*
 * Gives a heat-recovery term for a flow location in a ventilation zone. getTree passes the
 * arguments to FormulaVersionHelper.invoke, with V1 and V4 as the tagged builders. Both versions
 * return zero unless the location has a heat exchanger, the zone's first ventilation system is of
 * a double type, and version-specific conditions hold. When they do, the result is rp times
 * FormulaN_test, where rp is 0.95 with automatic regulation and 0.85 without.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.libraries.systems.HeatExchanger;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formulaeheat_hr_p {

    private static Class FORMULA_CLASS = Formulaeheat_hr_p.class;
    protected static Logger log = LogManager.getLogger(Formulaeheat_hr_p.class);

    public static ASTNode getTree(FlowLocation flowLocation, VentilationZone ventilationZone) {
        return FormulaVersionHelper.invoke(FORMULA_CLASS, flowLocation, ventilationZone);
    }

    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(FlowLocation flowLocation, VentilationZone ventilationZone) {
        // Only the first ventilation system is consulted; get(0) runs before the heat exchanger
        // check, so every zone passed in needs at least one system or the call throws
        // IndexOutOfBoundsException.
        VentilationSystem ventilationSystem = ventilationZone.getVentilationSystems().get(0);
        HeatExchanger heatExchanger = flowLocation.getHeatExchanger();

        // Zero stays the result when there is no heat exchanger or a condition below fails.
        ASTNode eheat_hr_p = new ASTNumber(0d);
        if (heatExchanger != null) {

            ElementAttributes ventilationType = ventilationSystem
                .getAttribute(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);
            // V1 needs a double ventilation type plus three location flags: mechanical
            // insufflation, mechanical extraction and preheated airflow.
            if (SystemServices.isDouble(ventilationType)
                && flowLocation.getAttribute(ElementAttributes.VENTILATOR_HAS_MECHANICAL_INSUFLATION, Boolean.class)
                && flowLocation.getAttribute(ElementAttributes.VENTILATOR_HAS_MECHANICAL_EXTRACTION, Boolean.class)
                && flowLocation.getAttribute(ElementAttributes.VENTILATOR_AIR_FLOW_IS_PREHEATED, Boolean.class)) {

                ASTNode rp;

                // 0.95 only when both the inlet and the outlet have automatic adaptation; if
                // either is missing, rp is 0.85.
                if (flowLocation.getAttribute(ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_IN, Boolean.class)
                    && flowLocation.getAttribute(ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_OUT, Boolean.class)) {
                    rp = new ASTNumber(0.95);
                } else {
                    rp = new ASTNumber(0.85);
                }
                // Example: with an N_test of 0.8, rp 0.95 gives 0.76 and rp 0.85 gives 0.68.
                eheat_hr_p = new ASTMul(rp, FormulaN_test.getTree(flowLocation, ventilationZone));
            }
        }
        return eheat_hr_p;
    }

    @CalculationVersion(version = CalculationsVersion.V4)
    public static ASTNode getTreeV4(FlowLocation flowLocation, VentilationZone ventilationZone) {
        VentilationSystem ventilationSystem = ventilationZone.getVentilationSystems().get(0);
        HeatExchanger heatExchanger = flowLocation.getHeatExchanger();

        ASTNode eheat_hr_p = new ASTNumber(0d);
        if (heatExchanger != null) {

            // V4 replaces V1's three flags with one check: the location's destination type must be
            // GROUPE_DOUBLE_FLUX_WITH_HEATEXCHANGER, compared by identity.
            IElementAttributes typeOfFlowlocation = flowLocation
                .getAttribute(ElementAttributesExtend.TYPE_OF_FLOWLOCATION_DESTINATION,IElementAttributes.class);
            ElementAttributes ventilationType = ventilationSystem
                .getAttribute(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);
            if (SystemServices.isDouble(ventilationType)
                && typeOfFlowlocation == ElementAttributesExtend.GROUPE_DOUBLE_FLUX_WITH_HEATEXCHANGER) {

                ASTNode rp;

                // Regulation is read from the SOURCE_CALCULATION service of the location rather
                // than from the adaptation attributes V1 uses.
                if (flowLocation.getService(ServiceOptions.SOURCE_CALCULATION).getAutomaticRegulationMC2019()) {
                    rp = new ASTNumber(0.95);

                } else {
                    rp = new ASTNumber(0.85);

                }
                // Same product as V1, so the same worked numbers apply.
                eheat_hr_p = new ASTMul(rp, FormulaN_test.getTree(flowLocation, ventilationZone));
            }
        }
        return eheat_hr_p;
    }

}
