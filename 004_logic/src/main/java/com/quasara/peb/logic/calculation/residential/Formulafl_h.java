/*
 * Gives the fuel ratio Fl_h of a system as an AST number node. Fuels in the other, other-gas,
 * bio-gas and bio-liquid group take the FUEL_OTHER_RAPPORT_PCI_PCS attribute. That value is read
 * from the system itself, from its external-supply mixed production system, or, for a cold system
 * without its own fuel question, from the preferential heat generator. Every other fuel gets a
 * fixed constant from the fuel-type overload. Results of the system overload are cached per system
 * in FormulaResultHolder and traced when debugging is on.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;
import com.quasara.peb.model.util.FuelTypeClassifier;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formulafl_h {

    private static final Logger log = LogManager.getLogger(Formulafl_h.class);
    /**
     * Shared key for the result cache and the tracer.
     */
    private static final Class<Formulafl_h> FORMULA_CLASS = Formulafl_h.class;

    public static ASTNode getTree(AbstractSystem<?> system) {
        // A cached value returns at once, skipping the trace and the store below.
        Double val = FormulaResultHolder.getResult(FORMULA_CLASS, system);
        if (val != null) {
            return new ASTNumber(val);
        }

        ASTNode result;

        // Fuel type as seen by the source calculation. It selects the attribute path or the
        // constant table.
        ElementAttributes fuelType = FuelTypeClassifier.getFuelType(system, ServiceOptions.SOURCE_CALCULATION);

        // These four fuels have no fixed constant. Because FUEL_OTHER is caught here, the system
        // overload never reaches the exception in the constant table.
        if (Set.of(ElementAttributes.FUEL_OTHER, ElementAttributes.FUEL_OTHER_GAS, ElementAttributes.FUEL_BIO_GAS,
                ElementAttributes.FUEL_BIO_LIQUID).contains(fuelType)) {
            // without its own fuel question, a cold production system takes the ratio of the preferential heat system
            if (system instanceof ColdProductionSystem pAir && !ServicesFacade.getInstance().getSystemServices().isFuelTypeQuestionVisible(pAir)) {

                    // The preferential generator is looked up in the heating installation linked
                    // to the cold system.
                    HeatProductionSystem prefSystem = PreferentialSystemServices.getPreferentialHeatProductionSystem(
                        pAir.getInstallationHeating());
                // When that generator's mixed production system is an external heat supply, the
                // ratio stored on the mixed system is used instead of the generator's own.
                if (prefSystem.getMixedProductionSystem() != null && prefSystem.getMixedProductionSystem().getProducerService()
                    .isExternalHeatSupplySystems2017()) {
                    result = new ASTNumber(prefSystem.getMixedProductionSystem().getAttribute(ElementAttributes.FUEL_OTHER_RAPPORT_PCI_PCS));
                }
                else {
                    result = new ASTNumber(prefSystem.getAttribute(ElementAttributes.FUEL_OTHER_RAPPORT_PCI_PCS));
                }
            }
            else if (system instanceof HeatProductionSystem heatProductionSystem
                && (heatProductionSystem.getMixedProductionSystem() != null && heatProductionSystem.getMixedProductionSystem()
                .getProducerService()
                .isExternalHeatSupplySystems2017())) {
                // A heat generator fed through an external heat supply likewise takes the ratio
                // from its mixed production system.
                result = new ASTNumber(heatProductionSystem.getMixedProductionSystem().getAttribute(ElementAttributes.FUEL_OTHER_RAPPORT_PCI_PCS, Double.class));
            }
            else {
                // Covers every remaining system, including cold systems whose fuel question is
                // visible.
                result = new ASTNumber(system.getAttribute(ElementAttributes.FUEL_OTHER_RAPPORT_PCI_PCS));
            }
        }
        else {
            // Fuels outside the group map to a constant, with no attribute read.
            result = getTree(fuelType);
        }

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Fl_h", result, system);
        }

        // The cache key is the system only, so the fuel-type path and the attribute path share one
        // entry per system.
        FormulaResultHolder.setResult(FORMULA_CLASS, result, system);
        return result;
    }

    /**
     * Fixed ratio per fuel. Natural gas gives 0.9, heating oil 0.94, and the four LPG family
     * values all give 0.92. A null fuel type makes the enum switch throw NullPointerException.
     */
    public static ASTNode getTree(ElementAttributes fuelType) throws IllegalArgumentException {
        ASTNode result;
        switch (fuelType) {
            case FUEL_NATURAL_GAS:
                result = new ASTNumber(0.9);
                break;
            case FUEL_MAZOUT:
                result = new ASTNumber(0.94);
                break;
            case FUEL_PROPANE_BUTANE_LPG:
            case FUEL_BUTANE:
            case FUEL_PROPANE:
            case FUEL_LPG:
                result = new ASTNumber(0.92);
                break;
            case FUEL_COAL:
                result = new ASTNumber(0.96);
                break;
            case FUEL_WOOD:
                result = new ASTNumber(0.93);
                break;
            case FUEL_PELLETS:
                result = new ASTNumber(0.91);
                break;
            case FUEL_OTHER:
                // With this regulation flag set, FUEL_OTHER has no default and the call throws.
                // Without it, FUEL_OTHER gets 1.0 like unlisted fuels.
                if (VersionDependantValues.getInstance().isRegulationRBEqualOrAfterApril2024()) {
                    throw new IllegalArgumentException("When fuel = FUEL_OTHER, Flh must be provided by the user.");
                }
                result = new ASTNumber(1.0);
                break;
            // Any fuel not listed above, including the bio and other-gas kinds when called
            // directly, gives 1.0.
            default:
                result = new ASTNumber(1.0);
                break;
        }
        return result;
    }


}
