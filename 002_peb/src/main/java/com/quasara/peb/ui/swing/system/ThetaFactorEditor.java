/*
 * Edits a generator's design supply temperature settings as a nameless attribute form of five
 * fields, each added without undo. When Swing attaches the form, it subscribes to the shared
 * attribute change handler for the heat emission mode and for the two flags on whether supply
 * conditions and saturation are known. It then runs the standard attach.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.IGenerator;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

public class ThetaFactorEditor extends AttributeEditor<IGenerator> implements AttributeChangeListener {

    public ThetaFactorEditor(IGenerator heatPump, EditorContext... contexts) {
        super(heatPump, contexts);
        setNameVisible(false);
        // initialize runs here, after the base constructor has set the entity and the contexts
        // that it reads.
        initialize();
    }

    @Override
    protected void initialize() {
        addGuiAttribute(entity, ElementAttributes.THETA_DESIGN_SUPPLY_CONDITIONS_KNOWN, noUndo);
        addGuiAttribute(entity, ElementAttributes.THETA_DESIGN_SUPPLY, noUndo);
        addGuiAttribute(entity, ElementAttributes.THETA_DESIGN_SUPPLY_TEST, noUndo);
        addGuiAttribute(entity, ElementAttributes.THETA_DESIGN_SUPPLY_SATURATION_KNOWN, noUndo);
        addGuiAttribute(entity, ElementAttributes.THETA_DESIGN_SUPPLY_SATURATION, noUndo);
    }

    @Override
    public void attributeChanged(Object object, Object attribute) {
    }

    @Override
    public void addNotify() {
        // Registration happens at attach time rather than in the constructor, and all three
        // subscriptions are made before super.addNotify runs.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.EMISSION_HEAT_MODE);

        AttributeChangeHandler.instance()
            .registerAttributeChangeListener(this, ElementAttributes.THETA_DESIGN_SUPPLY_CONDITIONS_KNOWN);
        AttributeChangeHandler.instance()
            .registerAttributeChangeListener(this, ElementAttributes.THETA_DESIGN_SUPPLY_SATURATION_KNOWN);
        super.addNotify();
    }
}
