/*
 * Works like the date element builder but binds to a field name: it stores an object, a field name
 * and an undo flag through chained setters and passes them to SwingGuiDateAttribute on build.
 * Callers outside the package obtain it via fieldBuilder.
 */
package com.quasara.peb.ui.swing.component.form.builder;

import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.SwingGuiDateAttribute;

public class GuiDateFieldBuilder {
    private Object object;
    private String fieldName;
    private boolean noUndo;

    GuiDateFieldBuilder() {
    }

    public GuiDateFieldBuilder object(Object object) {
        this.object = object;
        return this;
    }

    public GuiDateFieldBuilder fieldName(String fieldName) {
        this.fieldName = fieldName;
        return this;
    }

    public GuiDateFieldBuilder noUndo(boolean noUndo) {
        this.noUndo = noUndo;
        return this;
    }

    /**
     * Returns a raw GuiAttribute. Each call makes a new one from the current fields, with null
     * wherever a setter was skipped.
     */
    public GuiAttribute build() {
        return new SwingGuiDateAttribute(object, fieldName, noUndo);
    }

    public String toString() {
        return "GuiDateAttributeBuilder(object=" + this.object + ", fieldName=" + this.fieldName + ", noUndo=" + this.noUndo + ")";
    }

    public static GuiDateFieldBuilder fieldBuilder() {
        return new GuiDateFieldBuilder();
    }
}
