/*
 * Builds a Double-valued GuiAttribute for an element attribute of an object through
 * SwingGuiPercentageAttribute, in the same shape as the double element builder. Object, attribute
 * and undo flag are final and set once via elementAttributeBuilder. Minimum and maximum fraction
 * digits are the only chained setters.
 */
package com.quasara.peb.ui.swing.component.form.builder;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.SwingGuiPercentageAttribute;

public class GuiPercentageElementAttributeBuilder {
    private final Object object;
    private final IElementAttributes attribute;
    private final boolean noUndo;
    /**
     * Both start at -1 and stay there unless set, so build then passes -1 for each.
     */
    private int minFraction = -1;
    private int maxFraction = -1;

    GuiPercentageElementAttributeBuilder(Object object, IElementAttributes attribute, boolean noUndo) {
        this.object = object;
        this.attribute = attribute;
        this.noUndo = noUndo;
    }

    public GuiPercentageElementAttributeBuilder minFraction(int minFractionDigit) {
        this.minFraction = minFractionDigit;
        return this;
    }

    public GuiPercentageElementAttributeBuilder maxFraction(int maxFractionDigit) {
        this.maxFraction = maxFractionDigit;
        return this;
    }

    /**
     * Every call constructs a new attribute from the final fields and the current fraction counts.
     */
    public GuiAttribute<Double> build() {
        return new SwingGuiPercentageAttribute(object, attribute, noUndo, minFraction, maxFraction);
    }

    public static GuiPercentageElementAttributeBuilder elementAttributeBuilder(Object object, IElementAttributes elementAttributes, boolean noUndo) {
        return new GuiPercentageElementAttributeBuilder(object, elementAttributes, noUndo);
    }

    public String toString() {
        return "GuiPercentageElementAttributeBuilder(object=" + this.object + ", attribute=" + this.attribute + ", noUndo=" + this.noUndo + ", minFraction=" + this.minFraction + ", maxFraction=" + this.maxFraction + ")";
    }
}
