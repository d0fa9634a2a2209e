/*
 * Collects an object, a field name and an undo flag and turns them into a text attribute through
 * GuiAttributeFactory.createTextAttribute, not through a dedicated location-details class. Setters
 * chain and overwrite earlier values, and callers outside the package reach them via fieldBuilder.
 */
package com.quasara.peb.ui.swing.component.form.builder;

import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;

public class GuiLocationDetailsFieldBuilder {
    private Object object;
    private String fieldName;
    private boolean noUndo;

    GuiLocationDetailsFieldBuilder() {
    }

    public GuiLocationDetailsFieldBuilder object(Object object) {
        this.object = object;
        return this;
    }

    public GuiLocationDetailsFieldBuilder fieldName(String fieldName) {
        this.fieldName = fieldName;
        return this;
    }

    public GuiLocationDetailsFieldBuilder noUndo(boolean noUndo) {
        this.noUndo = noUndo;
        return this;
    }

    /**
     * Delegates creation to the factory. Each call asks the factory again with the current fields,
     * passing null or false where a setter was skipped.
     */
    public GuiAttribute build() {
        return GuiAttributeFactory.createTextAttribute(object, fieldName, noUndo);
    }

    public String toString() {
        return "GuiDateAttributeBuilder(object=" + this.object + ", fieldName=" + this.fieldName + ", noUndo=" + this.noUndo + ")";
    }

    public static GuiLocationDetailsFieldBuilder fieldBuilder() {
        return new GuiLocationDetailsFieldBuilder();
    }
}
