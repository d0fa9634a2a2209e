/*
 * Chooses a generator's seasonal efficiency ETA_S according to its temperature range, after
 * validating the ETA_S inputs. A low or unknown range takes the 35°C value, a medium range takes
 * the 55°C value, and a mixed range takes the mean of both. Validation checks only those 35°C and
 * 55°C values that the attribute dependency rules mark as visible and editable. Any checked value
 * outside 1 to 4 throws a ValidationException.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.IGenerator;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *
 * Formule ETA_S
 *
 */
public class FormulaEta_S {
    private static Class FORMULA_CLASS = FormulaEta_S.class;
    protected static Logger log = LogManager.getLogger(FormulaEta_S.class);

    public static ASTNode getTree(IGenerator heatProductionSystem) {
        ASTNode Eta_S = null;
        ElementAttributesExtend temperatureRange = heatProductionSystem.getAttribute(ElementAttributesExtend.TEMPERATURE_RANGE, ElementAttributesExtend.class);
        // Validation runs before the switch, so an out-of-range value ends in an exception and no
        // tree is built.
        validateEtaSData(heatProductionSystem);

        switch (temperatureRange) {
            // An unknown range falls through to the low range and uses the 35°C value.
            case TEMPERATURE_RANGE_UNKNOW:
            case TEMPERATURE_RANGE_LOW: {
                Eta_S = new ASTNumber(heatProductionSystem.getAttribute(ElementAttributesExtend.ETA_S_35C));
                break;
            }
            case TEMPERATURE_RANGE_MEDIUM: {
                Eta_S = new ASTNumber(heatProductionSystem.getAttribute(ElementAttributesExtend.ETA_S_55C));
                break;
            }
            case TEMPERATURE_RANGE_LOW_AND_MEDIUM: {
                ASTNode Eta_S_35C = new ASTNumber(heatProductionSystem.getAttribute(ElementAttributesExtend.ETA_S_35C));
                ASTNode Eta_S_55C = new ASTNumber(heatProductionSystem.getAttribute(ElementAttributesExtend.ETA_S_55C));
                // A mixed range averages both values, so 3.2 and 2.6 give 2.9.
                Eta_S = new ASTDiv(new ASTSum(Eta_S_35C, Eta_S_55C), 2.);
                break;
            }
            // Any other range leaves the result null.
            default:
                break;
        }

        return Eta_S;
    }

    /**
     * Validates the visible and editable ETA_S values (35°C and 55°C), which must lie between 1 and 4.
     */
    public static void validateEtaSData(IGenerator generator) {
        AttributeDependency<IGenerator> attributeDependency = AttributeDependency
                .attributeDependencyFactory(generator);
        List<ElementAttributesExtend> etasAttributes = List.of(ElementAttributesExtend.ETA_S_35C,
                ElementAttributesExtend.ETA_S_55C);

        etasAttributes.forEach(attribute -> {
            // Hidden or read-only values are not checked, so their content cannot stop the
            // calculation here.
            if (attributeDependency.isVisibleAndEditable(attribute)) {
                validateEtaSAttribute(generator, attribute);
            }
        });
    }

    private static void validateEtaSAttribute(IGenerator generator, ElementAttributesExtend attribute) {
        Double attributeValue = generator.getAttribute(attribute, Double.class);
        // The bounds are inclusive: exactly 1 or exactly 4 passes, while 0.9 or 4.1 throws.
        if (attributeValue > 4 || attributeValue < 1) {
            throw new ValidationException(
                    new ValidationError(generator, attribute, "error.eta_s.limit", "100", "400"));
        }
    }
}
