/*
 * Builds the primary-energy tree for the cooling side of a mixed production system from annual
 * values stored as attributes on its elements. Each cold supplier adds its annual cooling energy
 * times its own Fp_k factor, and its auxiliary energy times an electricity factor. Each external
 * circulator pump adds its auxiliary energy times the same electricity factor. Unlike the monthly
 * formulas, the result is returned without caching, tracing or concept-innovation adjustment.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.Formulaco2;
import com.quasara.peb.logic.calculation.residential.Formulafp;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.libraries.elements.CirculatorPumpExternalColdProduction;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.ColdSupplier;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaEp_dc {

    /**
     * Key passed to FormulaVersionHelper for dispatch.
     */
    private static Class<?> FORMULA_CLASS = FormulaEp_dc.class;

    protected static Logger log = LogManager.getLogger(FormulaEp_dc.class);

    /**
     * Only a V4 variant is declared here.
     */
    public static ASTNode getTree(MixedProductionSystem mixedProductionSystem) {
        return FormulaVersionHelper.invoke(FORMULA_CLASS, mixedProductionSystem);
    }

    @CalculationVersion(version = CalculationsVersion.V4)
    public static ASTNode getTreeV4(MixedProductionSystem mixedProductionSystem) {

        // Only the cooling part of the mixed system is used; everything below reads its suppliers
        // and pumps.
        ColdProductionSystem coldProductionSystem = mixedProductionSystem.getCooling();

        List<ASTNode> Egen_Fp_sum = new ArrayList<>();
        List<ASTNode> Eauxprod_Fp_sum = new ArrayList<>();

        ASTNode fp_el;
        // With the CO2_CALCULATION flag set in the calculation context, the electricity factor
        // comes from the CO2 formula instead of fp, so the same tree yields emissions rather than
        // primary energy.
        if (CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.CO2_CALCULATION)) {
            fp_el = Formulaco2.getTree(ElementAttributes.FUEL_ELECTRICITY, mixedProductionSystem.getRegion());
        } else {
            fp_el = Formulafp.getTree(ElementAttributes.FUEL_ELECTRICITY, mixedProductionSystem.getRegion());
        }

        // Generation and production-auxiliary terms are gathered per supplier into separate lists
        // so that each becomes its own sub-summation.
        for (ColdSupplier coldSupplier : coldProductionSystem.getColdSuppliers()) {

            Double annualEnergyConsumption = coldSupplier
                    .getAttribute(ElementAttributesExtend.COLD_SUPPLIER_ANNUAL_COOLING_ENERGY_CONSUMPTION, Double.class);
            // Generation energy uses the supplier's own Fp_k, while its auxiliary energy uses the
            // shared electricity factor.
            ASTNode fp_k = FormulaFp_k.getTree(coldSupplier);
            Egen_Fp_sum.add(new ASTMul(annualEnergyConsumption, fp_k));

            Double auxiliaryEnergyConsumption = coldSupplier
                    .getAttribute(ElementAttributesExtend.COLD_SUPPLIER_ANNUAL_COOLING_AUXILIARY_ENERGY_CONSUMPTION, Double.class);
            Eauxprod_Fp_sum.add(new ASTMul(auxiliaryEnergyConsumption, fp_el));

        }

        List<ASTNode> Eauxdist_Fp = new ArrayList<>();

        // Distribution auxiliaries come from the external circulator pumps rather than from the
        // suppliers.
        for (CirculatorPumpExternalColdProduction circulatorPumpExternalColdProduction : coldProductionSystem
                .getCirculatorPumpExternalColdProductions()) {

            Double auxiliaryEnergyConsumption = circulatorPumpExternalColdProduction
                    .getAttribute(ElementAttributesExtend.CIRCULATIONPUMP_ANNUAL_AUXILIARY_ENERGY_CONSUMPTION, Double.class);
            Eauxdist_Fp.add(new ASTMul(auxiliaryEnergyConsumption, fp_el));
        }

        // The total is a sum of three sub-sums, generation, production auxiliaries and
        // distribution auxiliaries, which keeps the three groups apart in the tree; for example,
        // 100 × 2 + 5 × 2.5 + 3 × 2.5 = 220.
        return new ASTSummation(new ASTSummation(Egen_Fp_sum), new ASTSummation(Eauxprod_Fp_sum),
                new ASTSummation(Eauxdist_Fp));
    }

}
