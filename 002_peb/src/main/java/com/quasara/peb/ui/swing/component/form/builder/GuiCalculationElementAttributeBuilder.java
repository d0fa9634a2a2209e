/*
 * Collects an element, a calculation, a calculator and a number formatter, then hands all four to
 * a new SwingGuiCalculationAttribute that yields a GuiAttribute of Double. Entity and calculation
 * come from the constructor or the static factory. Calculator and formatter are optional chained
 * setters and stay null if never called.
 */
package com.quasara.peb.ui.swing.component.form.builder;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.services.IFormulasCalculator;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.SwingGuiCalculationAttribute;

import java.util.function.Function;

public class GuiCalculationElementAttributeBuilder<T extends AbstractElement> {

    private T entity;
    private Calculation calculation;
    /**
     * Typed with the same T as the entity, so the compiler only accepts a calculator for that
     * element type.
     */
    private IFormulasCalculator<T> calculator;
    private Function<Double,String> formatter;

    public GuiCalculationElementAttributeBuilder( T entity, Calculation calculation) {
        this.entity = entity;
        this.calculation = calculation;
    }

    public GuiCalculationElementAttributeBuilder<T> calculator( IFormulasCalculator<T> calculator) {
        this.calculator = calculator;
        return this;
    }

    public GuiCalculationElementAttributeBuilder<T> formatter( Function<Double, String> formatter) {
        this.formatter = formatter;
        return this;
    }

    /**
     * Each call builds a fresh attribute from the current fields. Nothing is checked here, so a
     * null calculator or formatter is passed straight through.
     */
    public GuiAttribute<Double> build() {
        return new SwingGuiCalculationAttribute<>(entity, calculation, calculator, formatter);
    }

    public static <T extends AbstractElement> GuiCalculationElementAttributeBuilder<T> elementAttributeBuilder(T entity, Calculation calculation) {
        return new GuiCalculationElementAttributeBuilder<T>(entity, calculation);
    }

    public String toString() {
        return "GuiCalculationElementAttributeBuilder(entity=" + this.entity + ", calculation=" + this.calculation + ", calculator=" + this.calculator + ", formatter=" + this.formatter + ")";
    }
}
