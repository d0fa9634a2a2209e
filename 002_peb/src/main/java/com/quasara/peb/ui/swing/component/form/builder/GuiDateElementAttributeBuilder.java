/*
 * Builds a Date-valued GuiAttribute for an element attribute of an object by passing the stored
 * object, attribute and undo flag to SwingGuiDateAttribute. Outside the package it is reached
 * through elementAttributeBuilder. Setters chain and overwrite earlier values.
 */
package com.quasara.peb.ui.swing.component.form.builder;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.SwingGuiDateAttribute;

import java.util.Date;

public class GuiDateElementAttributeBuilder {
    private Object object;
    private IElementAttributes attribute;
    private boolean noUndo;

    GuiDateElementAttributeBuilder() {
    }

    public GuiDateElementAttributeBuilder object(Object object) {
        this.object = object;
        return this;
    }

    public GuiDateElementAttributeBuilder attribute(IElementAttributes attribute) {
        this.attribute = attribute;
        return this;
    }

    public GuiDateElementAttributeBuilder noUndo(boolean noUndo) {
        this.noUndo = noUndo;
        return this;
    }

    /**
     * Nothing is required before this call. Object and attribute are null, and noUndo false, if
     * their setters were skipped.
     */
    public GuiAttribute<Date> build() {
        return new SwingGuiDateAttribute(object, attribute, noUndo);
    }

    public String toString() {
        return "GuiDateAttributeBuilder(object=" + this.object + ", attribute=" + this.attribute + ", noUndo=" + this.noUndo + ")";
    }

    public static GuiDateElementAttributeBuilder elementAttributeBuilder() {
        return new GuiDateElementAttributeBuilder();
    }
}
