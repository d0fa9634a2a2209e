/*
 * Builds the form for a metal frame with a thermal break: the FRAME_AFI_ADI_GREATER_THAN_0_5 flag,
 * a distance between frames, a directly entered Uf, calculated Uf and Uf0 fields, and a
 * justification document editor for Uf. The flag drives updateDisplay, which chooses between the
 * calculated fields and the justification editor. updateDisplay runs once at the end of initialize
 * and again from the flag's value-change listener. Key presses and change notifications for Uf or
 * Uf0 refresh the displayed attribute values.
 */
package com.quasara.peb.ui.swing.paroi.window.frame;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.services.FormulaCalculatorService;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.builder.GuiCalculationElementAttributeBuilder;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.JustificationDocumentEditor;

/**
 * Editor for a metal {@link Frame} with a thermal break
 */
public class MetalCoupureFrameGroupAttributeEditor extends AttributeEditor<Frame> implements AttributeChangeListener {
    private GuiAttribute<Double> ufCalculated;
    private GuiAttribute uf0Calculated;
    private GuiAttribute ufInput;
    private JustificationDocumentEditor justificationEditor;
    /**
     * Its value-change listener reruns updateDisplay, so toggling the flag swaps the visible
     * fields at once.
     */
    private GuiAttribute afi_adi_greater_than_0_5;
    private GuiAttribute distance_between_frame;

    public MetalCoupureFrameGroupAttributeEditor(Frame entity, EditorContext... context) {
        super(entity, context);
        setNameVisible(false);

        initialize();
        commonValidation();

        addFiller();
    }

    @Override
    protected void initialize() {

        afi_adi_greater_than_0_5 = addGuiAttribute(entity, ElementAttributes.FRAME_AFI_ADI_GREATER_THAN_0_5, noUndo);
        afi_adi_greater_than_0_5.addListener(new ValueChangeListener() {
            @Override
            public void somethingChange(GuiAttribute gui) {
                updateDisplay();
            }
        });

        distance_between_frame = addGuiAttribute(entity, ElementAttributes.FRAME_DISTANCE_BETWEEN_FRAME, noUndo);
        ufInput = addGuiAttribute(ElementAttributes.Uf);
        ufCalculated = GuiCalculationElementAttributeBuilder
                .elementAttributeBuilder(entity, Calculation.Uf)
                .calculator(FormulaCalculatorService.getInstance().getFrameUf()).build();
        addGuiAttribute(ufCalculated);

        uf0Calculated = GuiCalculationElementAttributeBuilder
                .elementAttributeBuilder(entity, Calculation.Uf0)
                .calculator(FormulaCalculatorService.getInstance().getFrameUf0()).build();

        addGuiAttribute(uf0Calculated);

        // The justification editor is limited to the Uf attribute here.
        justificationEditor = new JustificationDocumentEditor(entity, new IElementAttributes[] { ElementAttributes.Uf }, context);
        addGui(justificationEditor);

        // Must come last in initialize, because updateDisplay dereferences every field assigned
        // above.
        updateDisplay();
    }

    @Override
    protected void generalKeyType(GuiAttribute gui) {
        super.generalKeyType(gui);
        // Refreshes the values shown by the other fields after each edit.
        refreshAttributes();
    }

    /**
     * When the flag is true, the distance field and both calculated fields show and the
     * justification editor hides. When it is false, those three hide and the justification editor
     * shows only if entity.isVL() is false. ufInput stays visible in both cases.
     */
    private void updateDisplay() {
        if (entity.getAttribute(ElementAttributes.FRAME_AFI_ADI_GREATER_THAN_0_5, Boolean.class)) {
            distance_between_frame.visible(true);
            ufCalculated.visible(true);
            uf0Calculated.visible(true);
            justificationEditor.visible(false);
        } else {
            distance_between_frame.visible(false);
            ufCalculated.visible(false);
            uf0Calculated.visible(false);
            justificationEditor.visible(!entity.isVL());
        }
    }

    @Override
    public void addNotify() {
        AttributeChangeHandler.instance()
                .registerAttributeChangeListener(this, ElementAttributes.Uf);
        AttributeChangeHandler.instance()
                .registerAttributeChangeListener(this, ElementAttributes.Uf0);
        super.addNotify();
    }

    @Override
    public void attributeChanged(Object object, Object attribute) {
        // Only Uf and Uf0 trigger a refresh, matching the two registrations in addNotify.
        if (attribute == ElementAttributes.Uf || attribute == ElementAttributes.Uf0) {
            refreshAttributes();
        }

    }


}
