/*
 * Gathers the target object, the element attribute, a label key, an undo flag, the list of allowed
 * values and four per-value text functions through chained setters, then builds a
 * SwingGuiChoiceAttribute from them. The constructor is package-private, so callers outside the
 * package start with the static elementAttributeBuilder. No setter validates its input and none is
 * required. Any field never set reaches the attribute as null, or as false for noUndo. Each setter
 * replaces the earlier value, so the last call wins.
 */
package com.quasara.peb.ui.swing.component.form.builder;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.component.form.SwingGuiChoiceAttribute;

import java.util.List;
import java.util.function.Function;

public class GuiChoiceElementAttributeBuilder {
    private Object object;
    private IElementAttributes attribute;
    private String labelKey;
    private boolean noUndo;
    /**
     * The builder keeps the caller's list reference as given rather than a copy.
     */
    private List<?> values;
    /**
     * Each of the four functions maps one choice value to a string. They are handed to the
     * attribute unchanged, in the order text, tooltip, label key, icon.
     */
    private Function<Object, String> choiceValueText;
    private Function<Object, String> choiceValueToolTipText;
    private Function<Object, String> choiceLabelKey;
    private Function<Object, String> choiceValueIcon;

    GuiChoiceElementAttributeBuilder() {
    }

    public GuiChoiceElementAttributeBuilder object(Object object) {
        this.object = object;
        return this;
    }

    public GuiChoiceElementAttributeBuilder attribute(IElementAttributes attribute) {
        this.attribute = attribute;
        return this;
    }

    public GuiChoiceElementAttributeBuilder labelKey(String labelKey) {
        this.labelKey = labelKey;
        return this;
    }

    public GuiChoiceElementAttributeBuilder noUndo(boolean noUndo) {
        this.noUndo = noUndo;
        return this;
    }

    public GuiChoiceElementAttributeBuilder values(List<?> values) {
        this.values = values;
        return this;
    }

    public GuiChoiceElementAttributeBuilder choiceValueText(Function<Object, String> choiceValueText) {
        this.choiceValueText = choiceValueText;
        return this;
    }

    public GuiChoiceElementAttributeBuilder choiceValueToolTipText(Function<Object, String> choiceValueToolTipText) {
        this.choiceValueToolTipText = choiceValueToolTipText;
        return this;
    }

    public GuiChoiceElementAttributeBuilder choiceLabelKey(Function<Object, String> choiceLabelKey) {
        this.choiceLabelKey = choiceLabelKey;
        return this;
    }

    public GuiChoiceElementAttributeBuilder choiceValueIcon(Function<Object, String> choiceValueIcon) {
        this.choiceValueIcon = choiceValueIcon;
        return this;
    }

    /**
     * Returns a wildcard-typed choice attribute because values is a List of unknown element type.
     * A new instance is made on every call.
     */
    public IGuiChoiceAttribute<?> build() {
        return new SwingGuiChoiceAttribute(object, attribute, labelKey, noUndo, values, choiceValueText, choiceValueToolTipText, choiceLabelKey, choiceValueIcon);
    }

    public String toString() {
        return "GuiChoiceAttribute.GuiChoiceElementAttributeBuilder(object=" + this.object + ", attribute=" + this.attribute + ", labelKey=" + this.labelKey + ", noUndo=" + this.noUndo + ", values=" + this.values + ", choiceValueText=" + this.choiceValueText + ", choiceValueToolTipText=" + this.choiceValueToolTipText + ", choiceLabelKey=" + this.choiceLabelKey + ")";
    }

    public static GuiChoiceElementAttributeBuilder elementAttributeBuilder() {
        return new GuiChoiceElementAttributeBuilder();
    }
}
