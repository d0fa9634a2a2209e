/*
 * Builds a Double-valued GuiAttribute for an element attribute of an object, with optional limits
 * on fraction digits. Object, attribute and undo flag are fixed at creation through
 * elementAttributeBuilder and cannot change afterwards. Only the two fraction counts are chained
 * setters. Build forwards all five values to SwingGuiDoubleAttribute.
 */
package com.quasara.peb.ui.swing.component.form.builder;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.SwingGuiDoubleAttribute;

public class GuiDoubleElementAttributeBuilder {
    private final Object object;
    private final IElementAttributes attribute;
    private final boolean noUndo;
    /**
     * Both fraction counts start at -1 and keep it unless their setter is called, so an untouched
     * builder passes -1, -1 to the attribute.
     */
    private int minFraction = -1;
    private int maxFraction = -1;

    GuiDoubleElementAttributeBuilder(Object object, IElementAttributes attribute, boolean noUndo) {
        this.object = object;
        this.attribute = attribute;
        this.noUndo = noUndo;
    }

    public GuiDoubleElementAttributeBuilder minFraction(int minFractionDigit) {
        this.minFraction = minFractionDigit;
        return this;
    }

    public GuiDoubleElementAttributeBuilder maxFraction(int maxFractionDigit) {
        this.maxFraction = maxFractionDigit;
        return this;
    }

    public GuiAttribute<Double> build() {
        return new SwingGuiDoubleAttribute(object, attribute, noUndo, minFraction, maxFraction);
    }

    public static GuiDoubleElementAttributeBuilder elementAttributeBuilder(Object object, IElementAttributes elementAttributes, boolean noUndo) {
        return new GuiDoubleElementAttributeBuilder(object, elementAttributes, noUndo);
    }

    public String toString() {
        return "GuiDoubleElementAttributeBuilder(object=" + this.object + ", attribute=" + this.attribute + ", noUndo=" + this.noUndo + ", minFraction=" + this.minFraction + ", maxFraction=" + this.maxFraction + ")";
    }
}
