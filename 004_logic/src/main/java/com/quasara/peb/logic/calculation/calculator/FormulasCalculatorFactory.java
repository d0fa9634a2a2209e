package com.quasara.peb.logic.calculation.calculator;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.services.IFormulasCalculator;

/**
 * Base class for calculators of a single element.
 *
 * @param <T> The type of the element for that calculator
 */
public abstract class FormulasCalculatorFactory<T extends AbstractElement> implements IFormulasCalculator<T> {

}
