/*
 * Builds the air-layer form for a Window. The form lets the user either enter a direct Rs value
 * with a justification document, or use the RsThermiqueAttributeEditor. The boolean RS_DIRECT
 * attribute decides which of these is visible. showHide reads that attribute at the end of
 * initialize and again on each change reported through AttributeChangeHandler, because addNotify
 * registers this editor for RS_DIRECT. Validation succeeds only when this editor's own counts are
 * zero and the form and both sub-editors report themselves validated.
 */
package com.quasara.peb.ui.swing.paroi.window;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.JustificationDocumentEditor;
import com.quasara.peb.util.Messages;

public class CoucheWindowTabAttributeEditor extends AttributeEditor<Window> implements AttributeChangeListener {

    /**
     * Kept as a field, along with the two sub-editors, because showHide toggles its visibility
     * after construction.
     */
    private GuiAttribute<Double> directValueRs;
    private JustificationDocumentEditor justificationEditor;
    private RsThermiqueAttributeEditor resThermiqueAttributeEditor;
    private BasicForm airLayerForm;


    public CoucheWindowTabAttributeEditor(Window entity, EditorContext... context) {
        super(entity, context);
        initialize();
        setNameVisible(false);
    }

    protected void initialize() {
        GuiAttribute<Boolean> directRs = GuiAttributeFactory.createGuiAttribute(entity, ElementAttributes.RS_DIRECT, noUndo);
        directValueRs = GuiAttributeFactory.createGuiDoubleAttribute(entity, ElementAttributes.RsDirectValue, noUndo);

        // The justification document is attached only to RsDirectValue, so it documents the
        // directly entered value and nothing else.
        justificationEditor = new JustificationDocumentEditor(entity,
                new IElementAttributes[]{ElementAttributes.RsDirectValue}, context);

        resThermiqueAttributeEditor = new RsThermiqueAttributeEditor(entity);

        airLayerForm = new BasicForm("Couch.AirLayer", Messages.getString("AirLayer"));
        airLayerForm.addGui(directRs);
        airLayerForm.addGui(directValueRs);
        airLayerForm.addGui(justificationEditor);
        airLayerForm.addGui(resThermiqueAttributeEditor);

        addGui(airLayerForm);
        // showHide runs last because it dereferences directValueRs, justificationEditor and
        // resThermiqueAttributeEditor, which are only assigned above.
        addFiller();
        labelizeAttribute();
        showHide();
    }

    private void showHide() {
        Boolean RSDirect = entity.getAttributeValue(ElementAttributes.RS_DIRECT, Boolean.class);
        // An unset RS_DIRECT counts as false, so a new window shows the RsThermique editor and
        // hides both the direct value and its justification.
        RSDirect = RSDirect != null ? RSDirect : false;

        // The two modes are exclusive: true shows the value and justification and hides the
        // RsThermique editor, and false does the reverse.
        directValueRs.visible(RSDirect);
        justificationEditor.visible(RSDirect);
        resThermiqueAttributeEditor.visible(!RSDirect);
    }

    @Override
    public void attributeChanged(Object object, Object attribute) {
        // Both arguments are ignored; visibility is always recomputed from the entity's current
        // RS_DIRECT value.
        showHide();
    }

    public void addNotify() {
        // The registration covers only RS_DIRECT, so changes to RsDirectValue or other attributes
        // do not trigger showHide.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.RS_DIRECT);
        super.addNotify();
    }

    @Override
    public boolean hasBeenValidated() {
        // The checks run with short-circuit evaluation and stop at the first false one;
        // sub-editors are checked whether or not they are currently visible.
        return getDirectUnsetAttributesCount() == 0 && getDirectValidationErrors() == 0
                && airLayerForm.hasBeenValidated()
                && resThermiqueAttributeEditor.hasBeenValidated()
                && justificationEditor.hasBeenValidated();
    }
}
