/*
 * Builds a SwingGuiChoiceAttribute bound to a named field of an object instead of to an element
 * attribute. It takes the same label, undo, value list and per-value text functions as the element
 * variant, plus a dynamic flag. Outside the package the static fieldBuilder is the entry point,
 * since the constructor is package-private. Setters only store the value and return this for
 * chaining. Unset references reach the attribute as null and unset booleans as false.
 */
package com.quasara.peb.ui.swing.component.form.builder;

import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.component.form.SwingGuiChoiceAttribute;

import java.util.List;
import java.util.function.Function;

public class GuiChoiceFieldBuilder {
    private Object object;
    /**
     * Passed on as a plain string, with no check here that object has such a field.
     */
    private String fieldName;
    private String labelKey;
    private boolean noUndo;
    private List<?> values;
    /**
     * Only this builder carries dynamic. It goes to the constructor between values and the text
     * functions, and is false unless set.
     */
    private boolean dynamic;
    private Function<Object, String> choiceValueText;
    private Function<Object, String> choiceValueToolTipText;
    private Function<Object, String> choiceLabelKey;
    private Function<Object, String> choiceValueIcon;

    GuiChoiceFieldBuilder() {
    }

    public GuiChoiceFieldBuilder object(Object object) {
        this.object = object;
        return this;
    }

    public GuiChoiceFieldBuilder fieldName(String fieldName) {
        this.fieldName = fieldName;
        return this;
    }

    public GuiChoiceFieldBuilder labelKey(String labelKey) {
        this.labelKey = labelKey;
        return this;
    }

    public GuiChoiceFieldBuilder noUndo(boolean noUndo) {
        this.noUndo = noUndo;
        return this;
    }

    public GuiChoiceFieldBuilder values(List<?> values) {
        this.values = values;
        return this;
    }

    public GuiChoiceFieldBuilder dynamic(boolean dynamic) {
        this.dynamic = dynamic;
        return this;
    }

    public GuiChoiceFieldBuilder choiceValueText(Function<Object, String> choiceValueText) {
        this.choiceValueText = choiceValueText;
        return this;
    }

    public GuiChoiceFieldBuilder choiceValueToolTipText(Function<Object, String> choiceValueToolTipText) {
        this.choiceValueToolTipText = choiceValueToolTipText;
        return this;
    }

    public GuiChoiceFieldBuilder choiceLabelKey(Function<Object, String> choiceLabelKey) {
        this.choiceLabelKey = choiceLabelKey;
        return this;
    }

    public GuiChoiceFieldBuilder choiceValueIcon(Function<Object, String> choiceValueIcon) {
        this.choiceValueIcon = choiceValueIcon;
        return this;
    }

    /**
     * Returns a raw IGuiChoiceAttribute. Each call creates a new attribute from the fields as they
     * are at that moment.
     */
    public IGuiChoiceAttribute build() {
        return new SwingGuiChoiceAttribute(object, fieldName, labelKey, noUndo, values, dynamic, choiceValueText, choiceValueToolTipText, choiceLabelKey, choiceValueIcon);
    }

    public String toString() {
        return "GuiChoiceAttribute.GuiChoiceFieldBuilder(object=" + this.object + ", fieldName=" + this.fieldName + ", labelKey=" + this.labelKey + ", noUndo=" + this.noUndo + ", values=" + this.values + ", dynamic=" + this.dynamic + ", choiceValueText=" + this.choiceValueText + ", choiceValueToolTipText=" + this.choiceValueToolTipText + ", choiceLabelKey=" + this.choiceLabelKey + ")";
    }

    public static GuiChoiceFieldBuilder fieldBuilder() {
        return new GuiChoiceFieldBuilder();
    }
}
