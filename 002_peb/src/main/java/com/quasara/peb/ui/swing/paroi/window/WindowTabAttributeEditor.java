/*
 * Builds the attribute form for a window, bound to the edited entity: a directly entered U value,
 * Ug and Utp with their operational variants, GG_I, glass area Ag and a justification document
 * editor. updateLabelKeys sets the field labels and updateVisibility sets which fields show, both
 * from the window's state. Each runs once at the end of initialize and again from attributeChanged
 * when the change handler reports one of the five attributes registered in addNotify. initialize
 * must run before either update method, since both dereference the fields it assigns.
 */
package com.quasara.peb.ui.swing.paroi.window;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.JustificationDocumentEditor;

import java.util.List;

/**
 * A WindowTabAttributeEditor is an {@link AttributeEditor} dedicated to a {@link Window}
 */
public class WindowTabAttributeEditor extends AttributeEditor<Window> implements AttributeChangeListener {

    /**
     * Created by the factory and added through addGui rather than addGuiAttribute; updateLabelKeys
     * switches its label between the plain window text and the element-other-than-glass text.
     */
    private GuiAttribute<Double> directIntroductionUW;
    /**
     * One warning label shared by the Ug and Utp operational fields; it is added after whichever
     * operational field is visible, and updateVisibility shows it when at least one of them is.
     */
    private InfoLabel labelInclinedParoi;
    private JustificationDocumentEditor justificationEditor;
    private GuiAttribute<?> fieldGG_I;
    private GuiAttribute<?> fieldGlassArea;

    /**
     * Creates the editor for the given window
     *
     * @param window the window
     */
    public WindowTabAttributeEditor(final Window window, final EditorContext... context) {
        super(window, context);
        initialize();
    }

    @Override
    protected void initialize() {
        setNameVisible(false);

        this.directIntroductionUW = GuiAttributeFactory.createGuiDoubleAttribute(entity,
                ElementAttributes.U, noUndo);
        this.directIntroductionUW.setLabelKey("U_WINDOW");
        addGui(directIntroductionUW);

        labelInclinedParoi = new InfoLabel("warning.enter.vertical.position.value");
        addGuiAttribute(entity, ElementAttributes.Ug, noUndo);
        addGuiAttribute(entity, ElementAttributesExtend.Ug_OPERATIONAL, noUndo);
        if (this.attributeDependency.isVisible(ElementAttributesExtend.Ug_OPERATIONAL)) {
            addGui(labelInclinedParoi);
        }

        addGuiAttribute(entity, ElementAttributes.Utp, noUndo);
        addGuiAttribute(entity, ElementAttributesExtend.Utp_OPERATIONAL, noUndo);
        if (this.attributeDependency.isVisible(ElementAttributesExtend.Utp_OPERATIONAL)) {
            addGui(labelInclinedParoi);
        }
        this.fieldGG_I = addGuiAttribute(entity, ElementAttributes.GG_I, noUndo);
        this.fieldGlassArea = addGuiAttribute(entity, ElementAttributes.Ag, noUndo);

        this.justificationEditor = new JustificationDocumentEditor(entity, context);
        addGui(this.justificationEditor);

        // Runs only after every field is assigned, because both update methods dereference them
        // and only the label has a null guard.
        updateLabelKeys();
        updateVisibility();
        addFiller();
        labelizeAttribute();

        UI_SERVICE.disableParoiContentForGroup(entity.getParoi(), this);
    }

    public void updateVisibility() {
        if (labelInclinedParoi != null) {
            labelInclinedParoi.setVisible(attributeDependency.isVisible(ElementAttributesExtend.Ug_OPERATIONAL)
                    || attributeDependency.isVisible(ElementAttributesExtend.Utp_OPERATIONAL));
        }

        // GG_I shows in a library definition, or for a window whose paroi exists and needs E
        // attributes, but the next check can still hide it. Example: outside a library definition,
        // a window with a qualifying paroi but no solar gains ends hidden; in a library
        // definition, solar gains are not consulted.
        if (this.context.isLibraryDefinition()
                || (this.entity.getParoi() != null && ParoiClassifier.isEAttributesNeeded(this.entity.getParoi()))) {
            this.fieldGG_I.visible(true);
        } else {
            this.fieldGG_I.visible(false);
        }
        if (!this.context.isLibraryDefinition() && !this.entity.hasSolarGains()) {
            this.fieldGG_I.visible(false);
        }

        showJustificationEditor();
    }

    public void showJustificationEditor() {
        updateJustificationEditor(this.justificationEditor);
    }

    public void updateLabelKeys() {
        if (this.entity.hasTranslucideElementOtherThanGlass()
                && this.entity
                .getAttributeBooleanValue(ElementAttributes.U_DIRECT)) {
            this.directIntroductionUW.setLabelKey("ELEMENT_OTHER_THAN_GLASS_U_WINDOW");
            this.fieldGlassArea.setLabelKey("ELEMENT_OTHER_THAN_GLASS_Ag");
        } else {
            this.directIntroductionUW.setLabelKey("U_WINDOW");
            this.fieldGlassArea.setLabelKey("Ag");
        }
    }

    /**
     * Call on Attribute listener event
     */
    @Override
    public void attributeChanged(final Object object, final Object attribute) {

        // U_DIRECT only changes label text, so it relabels without refreshing attribute values;
        // the object argument is not examined anywhere in this method.
        if (attribute == ElementAttributes.U_DIRECT) {
            updateLabelKeys();
        }

        if (attribute == ElementAttributes.HAS_TRANSLUCIDE_ELEMENT_OTHER_THAN_GLASS) {
            updateLabelKeys();
            updateVisibility();
        }

        if (attribute == ElementAttributes.THETA) {
            updateVisibility();
        }

        // The null check matters because List.of builds an immutable list whose contains throws
        // NullPointerException when given null.
        if (attribute != null && List.of(ElementAttributes.Ug, ElementAttributes.Utp,
                        ElementAttributes.HAS_TRANSLUCIDE_ELEMENT_OTHER_THAN_GLASS, ElementAttributes.THETA)
                .contains(attribute)) {
            refreshAttributes();
        }
    }

    /**
     * Add attribute listener
     */
    @Override
    public void addNotify() {
        // Listeners are registered before super.addNotify, for the same five attributes that
        // attributeChanged dispatches on.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.U_DIRECT);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this,
                ElementAttributes.HAS_TRANSLUCIDE_ELEMENT_OTHER_THAN_GLASS);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this,
                ElementAttributes.THETA);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.Ug);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.Utp);
        super.addNotify();
    }

    @Override
    public boolean hasBeenValidated() {
        // Valid only when the base validation passes and no directly entered attribute is left
        // unset.
        return getIsValid() && getDirectUnsetAttributesCount() == 0;
    }
}
