/*
 * Builds a Double-valued GuiAttribute bound to a named field of an object. It passes the object,
 * field name, undo flag and the minimum and maximum fraction digits to SwingGuiDoubleAttribute.
 * All five values are chained setters reached from the static fieldBuilder, and each call replaces
 * the previous value.
 */
package com.quasara.peb.ui.swing.component.form.builder;

import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.SwingGuiDoubleAttribute;

public class GuiDoubleFieldBuilder {
    private Object object;
    private String fieldName;
    private boolean noUndo;
    /**
     * These have no initializer, unlike the element builder's, so both are 0 unless set and build
     * then passes 0, 0.
     */
    private int minFraction;
    private int maxFraction;

    GuiDoubleFieldBuilder() {
    }

    public GuiDoubleFieldBuilder object(Object object) {
        this.object = object;
        return this;
    }

    public GuiDoubleFieldBuilder fieldName(String fieldName) {
        this.fieldName = fieldName;
        return this;
    }

    public GuiDoubleFieldBuilder noUndo(boolean noUndo) {
        this.noUndo = noUndo;
        return this;
    }

    public GuiDoubleFieldBuilder minFraction(int minFractionDigit) {
        this.minFraction = minFractionDigit;
        return this;
    }

    public GuiDoubleFieldBuilder maxFraction(int maxFractionDigit) {
        this.maxFraction = maxFractionDigit;
        return this;
    }

    /**
     * Each call creates a new attribute from the current fields.
     */
    public GuiAttribute<Double> build() {
        return new SwingGuiDoubleAttribute(object, fieldName, noUndo, minFraction, maxFraction);
    }

    public static GuiDoubleFieldBuilder fieldBuilder() {
        return new GuiDoubleFieldBuilder();
    }

    public String toString() {
        return "GuiDoubleFieldBuilder(object=" + this.object + ", fieldName=" + this.fieldName + ", noUndo=" + this.noUndo + ", minFraction=" + this.minFraction + ", maxFraction=" + this.maxFraction + ")";
    }
}
