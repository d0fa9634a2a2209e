/*
 * Builds the attribute form for a space's lighting: a few lighting attributes, two extra fields
 * only for IER entities, a justification editor for LRMR, and a tabbed pane holding the lights
 * list, the controllers list and the modulators editor. The constructor calls initialize, which
 * creates every component and then calls updateDisplay. updateDisplay enables or disables the tabs
 * and shows or hides the IER fields and the justification editor, based on whether the lighting is
 * fully detailed and on the L_DIRECT value. When the panel is added to a container, addNotify
 * registers it for changes to five attributes, and each change reruns updateDisplay.
 */
package com.quasara.peb.ui.swing.elementattribute.editor;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Controller;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.SpaceLighting;
import com.quasara.peb.model.libraries.systems.Light;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.component.data.table.GuiTable;
import com.quasara.peb.ui.swing.component.data.table.editors.ListItemEditor;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiListAttribute;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.system.ModulatorAttributeEditor;

import java.awt.Insets;

public class SpaceLightingAttributeEditor extends AttributeEditor<SpaceLighting> implements
        AttributeChangeListener, ListItemEditor<SpaceLighting> {

    private GTabbedPane tabPane;

    private ModulatorAttributeEditor modulators;

    private JustificationDocumentEditor justifLrmr;

    /**
     * Created only when entity.isIER() holds and null otherwise, so updateDisplay touches it only
     * under the same isIER check; the same applies to power_fittings_known.
     */
    private GuiAttribute optical_parameters_known;

    private GuiAttribute power_fittings_known;

    private GuiListAttribute<SpaceLighting, Controller> controllers;

    private GuiListAttribute<SpaceLighting, Light> lighting;

    public SpaceLightingAttributeEditor(SpaceLighting v, EditorContext... contexts) {
        super(v, contexts);
        setNameVisible(false);
        initialize();
    }

    @Override
    protected void initialize() {
        // adding all concerned gui
        addGuiAttribute(entity, ElementAttributes.SPACE_IS_LIGHTING_FIXED_TO_CEILING);
        // The loose-light field appears only when the version singleton reports the 2018 text,
        // although addNotify listens for CONSIDER_LOOSE_LIGHT changes in every case.
        if (VersionDependantValues.getInstance().isTextPERPEN2018())
            addGuiAttribute(entity, ElementAttributesExtend.CONSIDER_LOOSE_LIGHT);
        addGuiAttribute(entity, ElementAttributes.L_DIRECT);
        addGuiAttribute(entity, ElementAttributes.LRMR);

        // Both IER-only fields are kept in fields because updateDisplay toggles their visibility
        // later; the other attributes are added without keeping a reference.
        if (entity.isIER())
            optical_parameters_known = addGuiAttribute(entity, ElementAttributesExtend.OPTICAL_PARAMETERS_KNOWN, noUndo);

        if (entity.isIER())
            power_fittings_known = addGuiAttribute(entity, ElementAttributesExtend.LIGHT_PFITTING_ALL, noUndo);

        // justification for the value of LRMR
        justifLrmr = new JustificationDocumentEditor((AbstractElement) entity,
                new IElementAttributes[] { ElementAttributes.LRMR }, context);
        addGui(justifLrmr);

        // the pan for the rest of the all
        tabPane = new GTabbedPane(entity);
        // Zero insets, BOTH fill and weight 1.0 let the tab pane take the remaining space of the
        // form.
        addGui(tabPane, new Insets(0, 0, 0, 0), CENTER, BOTH, 1.0);

        // adding sub panels
        lighting = createGuiListAttribute(entity, Light.class, context);
        // Tab titles come from the simple class name plus "s", giving for example "Lights" and
        // "Controllers".
        tabPane.addTab(Light.class.getSimpleName() + "s", lighting);

        // Unlike the lights list, the controller list is built through the builder and bound
        // explicitly to the field named insideController.
        controllers = guiListAttributeBuilder(entity, Controller.class).fieldName("insideController").contexts(context)
                .build();
        tabPane.addTab(Controller.class.getSimpleName() + "s", controllers);

        // modulators are handled in a specific way
        modulators = new ModulatorAttributeEditor(entity);
        tabPane.addTab("modulators", modulators);

        addFiller();
        labelizeAttribute();

        // Runs last because it dereferences tabPane, lighting, modulators, controllers and
        // justifLrmr, which must all exist by then.
        updateDisplay();
    }

    /**
     * Handling the state / visibility of elements depending if the light is full
     * detailled or not.
     */
    private void updateDisplay() {

        // Stays false when L_DIRECT has no value, so an unset value is handled as "not direct".
        boolean l_direct_value = false;
        // if the light has all the needed attributes
        boolean light_detailled = SpaceServices.isFullDetailledSpaceLight(entity, new boolean[] {});

        // Both IER fields are hidden first, so they reappear only through the detailed branch
        // further down.
        if (entity.isIER()) {
            // the two next are shown again below only if the light is detailled
            optical_parameters_known.visible(false);
            power_fittings_known.visible(false);
        }

        // if not null
        if (entity.getAttributeValue(ElementAttributes.L_DIRECT, Boolean.class) != null)
            l_direct_value = entity.getAttributeValue(ElementAttributes.L_DIRECT, Boolean.class);

        // An IER light that is detailed but does not have all power fittings known gets only its
        // lights tab enabled, while modulators and controllers are disabled.
        if (entity.isIER() && light_detailled
                && !entity.getAttributeValue(ElementAttributesExtend.LIGHT_PFITTING_ALL, Boolean.class)) {
            tabPane.setFullyEnabled(lighting, true);
            tabPane.setFullyEnabled(modulators, false);
            tabPane.setFullyEnabled(controllers, false);
        } else {
            // In every other case each tab is enabled exactly when the light is detailed, e.g. a
            // detailed non-IER light enables all three tabs and a non-detailed one disables all
            // three.
            for (int i = 0; i < tabPane.getTabCount(); i++) {
                tabPane.setFullyEnableAt(i, light_detailled);
            }
        }

        // if light is not detailled, stop here
        if (!light_detailled) {
            // The justification editor is hidden and the IER fields stay hidden from the reset
            // above.
            justifLrmr.visible(false);
            return;
        }

        if (entity.isIER()) {
            power_fittings_known.visible(true);
            // optical_parameters needed if and only if ligh as not the official data
            if (!l_direct_value)
                optical_parameters_known.visible(true);
        }

        // Optical parameters are shown only when L_DIRECT is false, and the justification only
        // when it is true, so the two never appear together.
        justifLrmr.visible(l_direct_value);
    }

    @Override
    public GuiTable<SpaceLighting> getListEditor() {
        // No table editor is supplied for this list item.
        return null;
    }

    @Override
    public void attributeChanged(Object object, Object attribute) {
        // Which object or attribute changed is ignored; the whole display state is recomputed each
        // time.
        updateDisplay();
    }

    @Override
    public void addNotify() {
        // Registration happens when the component joins a container, before delegating to
        // super.addNotify.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.SPACE_IS_LIGHTING_FIXED_TO_CEILING);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.CONSIDER_LOOSE_LIGHT);

        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.L_DIRECT);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.LRMR);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.LIGHT_PFITTING_ALL);
        super.addNotify();
    }

}
