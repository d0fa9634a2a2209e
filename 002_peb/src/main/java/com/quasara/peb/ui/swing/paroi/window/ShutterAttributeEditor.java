/*
 * Editor for a shutter: resistance fields, a justification editor for Rsh, a material sub-editor
 * that also holds the thickness field, and the shutter slot and type fields. showHide decides,
 * from DELTA_R_DIRECT and Rsh_DIRECT, whether the justification and material editors are visible;
 * it runs at construction and on every notified change of the registered attributes. As the
 * material holder, the class receives updateMaterial calls and replaces the shutter's single
 * material.
 */
package com.quasara.peb.ui.swing.paroi.window;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.MaterialContainer;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialFraction;
import com.quasara.peb.model.libraries.elements.Shutter;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.MaterialContainerController;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.JustificationDocumentEditor;
import com.quasara.peb.ui.swing.paroi.material.MaterialAttributeEditor;
import com.quasara.peb.ui.swing.paroi.material.MaterialHolderController;
import com.quasara.peb.util.Messages;

import javax.swing.BorderFactory;

public class ShutterAttributeEditor extends AttributeEditor<Shutter> implements MaterialHolderController, AttributeChangeListener {

    private MaterialAttributeEditor materialEditor;

    private JustificationDocumentEditor justificationEditor;

    public ShutterAttributeEditor(Shutter shutter, EditorContext... context) {
        super(shutter, context);
        initialize();
        commonValidation();
        showHide();
    }

    @Override
    protected void initialize() {

        // The name field is shown only when no Window is found among the context parents.
        Window w = context.getContextParent(Window.class);
        setNameVisible(w == null);

        addGuiAttribute(ElementAttributes.DELTA_R);
        addGuiAttribute(ElementAttributes.Rsh_DIRECT);
        addGuiAttribute(ElementAttributes.Rsh);

        justificationEditor = new JustificationDocumentEditor((AbstractElement) entity, new IElementAttributes[]{ElementAttributes.Rsh},
                context);

        // Created here but added to the material editor below, so the thickness appears inside the
        // material border.
        final GuiAttribute<Double> epaisseur = GuiAttributeFactory
                .createGuiDoubleAttribute(entity, ElementAttributes.EpaisseurVolet, noUndo);

        // The material editor gets a context built on the material and chained to this editor's
        // context.
        materialEditor = new MaterialAttributeEditor(this, entity.getMaterial(), false, new EditorContext(entity.getMaterial(), context));
        materialEditor.setBorder(BorderFactory.createTitledBorder(Messages.getString("MaterialShutter")));

        addGui(justificationEditor);
        materialEditor.addGuiAttribute(epaisseur);
        addGui(materialEditor);

        addGuiAttribute(ElementAttributes.VOLET_TYPE_DIRECT);
        addGuiAttribute(ElementAttributes.VOLET_FENTE_B1);
        addGuiAttribute(ElementAttributes.VOLET_FENTE_B2);
        addGuiAttribute(ElementAttributes.VOLET_FENTE_B3);
        addGuiAttribute(ElementAttributes.VOLET_TYPE_CLASSE);

        addFiller();
        labelizeAttribute(this);
        materialEditor.labelizeAttribute();
        commonValidation();
    }

    /**
     * Example: DELTA_R_DIRECT true hides both editors; false with Rsh_DIRECT true shows the
     * justification editor unless the shutter is VL and hides the material; both false shows the
     * material editor and hides the justification editor.
     */
    private void showHide() {
        boolean rDirect = entity.getAttributeBooleanValue(ElementAttributes.DELTA_R_DIRECT);
        boolean valbRsh = entity.getAttributeBooleanValue(ElementAttributes.Rsh_DIRECT);

        if (!rDirect) {
            justificationEditor.visible((valbRsh) && !entity.isVL());
            materialEditor.visible(!(valbRsh));
        } else {
            justificationEditor.visible(false);
            materialEditor.visible(false);
        }
    }

    @Override
    public void updateMaterial(Material m) {
        // With noUndo the material is set directly; otherwise the container controller sets it
        // with this context. Either way removeOriginalHashcode is called on the new material, then
        // the global context is refreshed and any onChangeCommand runs.
        if (noUndo) {
            entity.setMaterial(m);
            m.removeOriginalHashcode();
        } else {
            new MaterialContainerController().setMaterial(m, (MaterialContainer) entity, context);
            entity.getMaterial().removeOriginalHashcode();
        }

        EditorContextHandler.refreshContext();
        if (onChangeCommand != null) onChangeCommand.execute();
    }

    /**
     * A shutter holds a single material, so any fraction update throws.
     */
    @Override
    public void updateMaterial(MaterialFraction m, int index) {
        throw new RuntimeException("Cannot update a Material fraction inside a Shutter ('" + m.getFraction() + "'");
    }

    /**
     * Always returns false for shutters.
     */
    @Override
    public boolean isEPBDAllowed() {

        return false;
    }

    /**
     * Ignores its arguments and recomputes visibility for any notified change.
     */
    @Override
    public void attributeChanged(Object object, Object attribute) {
        showHide();
    }

    /**
     * Registers for VOLET_TYPE_DIRECT, Rsh_DIRECT and DELTA_R_DIRECT before the superclass makes
     * the panel displayable.
     */
    @Override
    public void addNotify() {
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.VOLET_TYPE_DIRECT);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.Rsh_DIRECT);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.DELTA_R_DIRECT);
        super.addNotify();
    }

}
