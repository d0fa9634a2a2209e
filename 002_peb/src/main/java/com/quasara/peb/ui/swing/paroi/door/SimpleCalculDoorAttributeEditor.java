package com.quasara.peb.ui.swing.paroi.door;

import static java.awt.GridBagConstraints.BOTH;
import static java.awt.GridBagConstraints.CENTER;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.paroi.ProtectionListAttributeEditor;
import com.quasara.peb.ui.swing.paroi.ShadyAngleAttributeEditor;

import java.awt.Insets;

/**
 * Door editor for the simple calculation. It listens for changes to the paroi shadow-impact flag
 * and to U_DIRECT once it is added to a container.
 */
public class SimpleCalculDoorAttributeEditor extends AttributeEditor<Door> implements AttributeChangeListener {
    /** isolatedDoor entry : door or portal is isolated */
    private GuiAttribute<Boolean> isolatedDoor;
    /** metalDoor entry : door or portal is opaque and metal */
    private GuiAttribute<Boolean> metalDoor;
    /** G value of double or triple glazing */
    private GuiAttribute glassGG_I;
    /** area of glass for double glazing */
    private GuiAttribute glassArea;
    /** Tab pane for shadow impact calculation and door protection*/
    private GTabbedPane tabPane;
    /** warning label shown while the isolatedDoor attribute is true */
    private InfoLabel warnLabel;

    /**
     * Constructs a new <code>SimpleCalculDoorAttributeEditor</code>.
     * 
     * @param door
     *            the door
     * @param dec
     *            the editor contexts
     */
    public SimpleCalculDoorAttributeEditor(Door door, EditorContext... dec) {
        super(door, dec);
        setNameVisible(false);
        // Builds every field before commonValidation runs, so validation sees all the widgets.
        initialize();
        commonValidation();
    }

    /**
     * {@inheritDoc}
     * @see com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor#initialize()
     */
    @Override
    protected void initialize() {
        // These two must exist before updateShadowVisibility is called at the end of this method,
        // because it sets their visibility.
        glassGG_I = addGuiAttribute(entity, ElementAttributes.GG_I, noUndo);
        glassArea = addGuiAttribute(entity, ElementAttributes.Ag, noUndo);

        // add a new line 'Door or protal is isolated " + checkbox for attribute
        isolatedDoor = GuiAttributeFactory.createGuiAttribute(entity, ElementAttributes.DOOR_IS_ISOLATED, noUndo);
        addGui(isolatedDoor);
        // The listener reads warnLabel, which is only assigned below. A value change notified
        // before then would dereference null.
        isolatedDoor.addListener(new ValueChangeListener() {
            public void somethingChange(GuiAttribute source) {
                // Unboxes the new value, so a null value throws NullPointerException.
                warnLabel.setVisible((Boolean) source.getValue());
            }

        });
        // add a warning  in this case
        warnLabel = new InfoLabel(ElementAttributes.DOOR_LABEL);
        addGui(warnLabel, InfoLabel.insets);
        // Starts the warning in step with the stored flag. A null DOOR_IS_ISOLATED would throw on
        // unboxing here.
        warnLabel.setVisible(entity.getAttributeValue(ElementAttributes.DOOR_IS_ISOLATED, Boolean.class));
        // add opaque and metal attribute
        metalDoor = GuiAttributeFactory.createGuiAttribute(entity, ElementAttributes.DOOR_IS_METAL, noUndo);
        addGui(metalDoor);
        // tabPane must be created before updateShadowVisibility, which empties and refills it.
        tabPane = new GTabbedPane(entity);
        addGui(tabPane, new Insets(0, 0, 0, 0), CENTER, BOTH, 1.0);
        updateShadowVisibility();
        addFiller();
    }

    /**
     * Update shady angle visibility
     */
    protected void updateShadowVisibility() {

        // Tabs are rebuilt on every call. Without clearing them first, each shadow-flag change
        // would append a duplicate pair of tabs.
        tabPane.removeAll();
        // Tabs are shown only outside library definition and when shadow impact is calculated. The
        // flag is auto-unboxed, so a null value throws.
        boolean isShadowAndProtectionTabVisible = !context.isLibraryDefinition()
                && entity.getAttributeValue(ElementAttributes.PAROI_SOLAR_SHADOW_IMPACT_CACLULATED, Boolean.class);
        // In library definition the E attributes always count as needed.
        boolean isEAttrNeeded = context.isLibraryDefinition() || ParoiClassifier.isEAttributesNeeded(entity.getParoi());
        glassGG_I.visible(isShadowAndProtectionTabVisible && isEAttrNeeded);
        glassArea.visible(isShadowAndProtectionTabVisible);
        // The isolated and metal checkboxes are hidden by default. They appear only when U is not
        // entered directly and the door or portal is opaque.
        isolatedDoor.visible(false);
        metalDoor.visible(false);
        if (!entity.getAttributeBooleanValue(ElementAttributes.U_DIRECT)
                && entity.getAttributeValue(ElementAttributes.DOOR_OR_PORTAL_OPAQUE, Boolean.class)) {
            isolatedDoor.visible(true);
            metalDoor.visible(true);
        }
        if (isShadowAndProtectionTabVisible) {
            // New sub-editors are created on each rebuild. The previous ones are dropped by
            // removeAll above.
            ShadyAngleAttributeEditor shadyAnglePanel = new ShadyAngleAttributeEditor(entity.getParoi(), context);
            ProtectionListAttributeEditor protectionsEditor = new ProtectionListAttributeEditor(entity.getParoi(),
                    context);
            tabPane.addTab("Protections", protectionsEditor);
            tabPane.addTab("ombrage", shadyAnglePanel);
            // disable tabulated content when level E is unavailable
            if (!isEAttrNeeded || !AbstractElementUtil.isApplicableLevelE(entity)) {
                tabPane.setFullyEnabled(shadyAnglePanel, false);
            }
            // Disable door protection when it is not applicable or level E is unavailable
            if (!ParoiClassifier.isDoorProtectionApplicable(entity)
                    || !AbstractElementUtil.isApplicableLevelE(entity)) {
                tabPane.setFullyEnabled(protectionsEditor, false);
            }
        }

    }

    @Override
    public void attributeChanged(Object source, Object attribute) {
        if (attribute == ElementAttributes.PAROI_SOLAR_SHADOW_IMPACT_CACLULATED || attribute == ElementAttributes.U_DIRECT) {
            updateShadowVisibility();
        }
        // Runs for every notified attribute, U_DIRECT included, and after any tab rebuild, so
        // group disabling is reapplied to the fresh tabs.
        UI_SERVICE.disableParoiContentForGroup(entity.getParoi(), this);
    }

    @Override
    public void addNotify() {
        // paroi shadow attribute change
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.PAROI_SOLAR_SHADOW_IMPACT_CACLULATED);
        // is door direct attribute
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.U_DIRECT);
        // Listener registration happens each time the editor is added to a container.
        super.addNotify();
    }
}
