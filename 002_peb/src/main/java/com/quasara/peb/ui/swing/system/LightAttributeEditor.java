/*
 * Builds the editor for a single Light and keeps each field's visibility and enabled state in line
 * with the data. initialize adds the fields, leaving some out in a library-definition context, and
 * calls updateDisplay. updateDisplay first hides everything, then shows a set of fields chosen by
 * whether the light is IER. It then enables or reveals the ceiling-mounted and optical fields from
 * the light's own values and from values on its space. It reruns on changes to four attributes
 * registered in addNotify, and on refreshAttributes and setEnabled, so the fields track the
 * editor's own enabled state.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.Light;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;

import javax.swing.JLabel;

/**
 * The Class LightAttributeEditor.
 *
 */
@SuppressWarnings("serial")
public class LightAttributeEditor extends SystemEditor<Light> implements AttributeChangeListener {

    private GuiAttribute eclairement_reglable;
    private GuiAttribute light_optical_characteristics_known;
    private GuiAttribute light_n2k;
    private GuiAttribute light_n4k;
    private GuiAttribute light_n5k;
    private GuiAttribute light_number_of_lamps;
    private GuiAttribute light_phi;
    private JLabel warningLrmr;
    private GuiAttribute power_fitting;
    /**
     * Created only outside a library definition when the light is IER; updateDisplay touches it
     * only under that same condition.
     */
    private GuiAttribute lightType;

    /**
     * Instantiates a new light editor.
     *
     * @param light           the light
     * @param contextEditor the libraryDefinition or IER ?
     */
    public LightAttributeEditor(Light light, EditorContext... contextEditor) {
        super(light, contextEditor);
        setNameVisible(true);
        initialize();
    }

    /**
     * Initialize.
     */
    @Override
    protected void initialize() {
        // The fixture count and the ceiling-mounting flag belong to a light placed in a project,
        // so they are skipped in a library definition.
        if (!context.isLibraryDefinition()) {
            addGuiAttribute(entity, ElementAttributes.LIGHT_NUMBER_OF_LIGHT_FIXTURES, noUndo);
        }

        power_fitting = addGuiAttribute(entity, ElementAttributes.LIGHT_PFITTING, noUndo);
        if (!context.isLibraryDefinition()) {
            if (entity.isIER()) {
                lightType = addGuiAttribute(entity, ElementAttributesExtend.LIGHT_TYPE, noUndo);
            }

            addGuiAttribute(entity, ElementAttributes.LIGHT_IS_FIXED_TO_CEILING, noUndo);
        }

        eclairement_reglable = addGuiAttribute(entity, ElementAttributes.LIGHT_ECLAIREMENT_REGLABLE, noUndo);
        light_optical_characteristics_known = addGuiAttribute(entity, ElementAttributes.LIGHT_OPTICAL_CHARACTERISTICS_KNOWN, noUndo);
        // Shown by updateDisplay only for a ceiling-mounted, non-IER light whose optical
        // characteristics are not known.
        warningLrmr = new InfoLabel("Light.Lrmr.warning");
        addGui(warningLrmr);
        light_n2k = addGuiAttribute(entity, ElementAttributes.LIGHT_N2K, noUndo);
        light_n4k = addGuiAttribute(entity, ElementAttributes.LIGHT_N4K, noUndo);
        light_n5k = addGuiAttribute(entity, ElementAttributes.LIGHT_N5K, noUndo);
        light_number_of_lamps = addGuiAttribute(entity, ElementAttributes.LIGHT_NUMBER_OF_LAMPS, noUndo);
        light_phi = addGuiAttribute(entity, ElementAttributes.LIGHT_PHI, noUndo);

        // updateDisplay needs every field above to be assigned, so it must follow them all.
        updateDisplay();
        commonValidation();
        labelizeAttribute();
        addFiller();
    }

    /**
     * Update the visibility and enabled state of the attributes and the lrmr warning.
     */
    private void updateDisplay() {
        // A light counts as IER only outside a library definition, which also keeps lightType
        // unused whenever it was never created.
        Boolean isIER = !context.isLibraryDefinition() && entity.isIER();
        // Every field is hidden first so that each call starts from the same state; otherwise
        // fields shown by an earlier call would stay visible.
        this.power_fitting.visible(false);
        if (isIER) {
            this.lightType.visible(false);
        }
        this.eclairement_reglable.visible(false);
        this.light_optical_characteristics_known.visible(false);
        this.light_n2k.visible(false);
        this.light_n4k.visible(false);
        this.light_n5k.visible(false);
        this.light_number_of_lamps.visible(false);
        this.light_phi.visible(false);
        this.warningLrmr.setVisible(false);
        if (isIER) {
            // For an IER light, the space's LIGHT_PFITTING_ALL picks exactly one field: true shows
            // the power fitting and false shows the light type. The unboxing requires a non-null
            // value.
            if ((boolean) entity.getSpace().getAttributeValue(ElementAttributesExtend.LIGHT_PFITTING_ALL, Boolean.class)) {
                this.power_fitting.visible(true);
            } else {
                this.lightType.visible(true);
            }
        } else {
            // A non-IER light shows every field but disables the dependent ones; the
            // ceiling-mounting block below re-enables those that apply.
            this.power_fitting.visible(true);
            this.eclairement_reglable.visible(true);
            this.light_optical_characteristics_known.visible(true);
            this.light_n2k.visible(true);
            this.light_n4k.visible(true);
            this.light_n5k.visible(true);
            this.light_number_of_lamps.visible(true);
            this.light_phi.visible(true);
            this.eclairement_reglable.setEnabled(false);
            this.light_optical_characteristics_known.setEnabled(false);
            this.light_n2k.setEnabled(false);
            this.light_n4k.setEnabled(false);
            this.light_n5k.setEnabled(false);
            this.light_number_of_lamps.setEnabled(false);
            this.light_phi.setEnabled(false);
        }

        // Only lights fixed to the ceiling unlock adjustable illuminance and the optical
        // characteristics, and only while the editor itself is enabled.
        if ((boolean) entity.getAttributeValue(ElementAttributes.LIGHT_IS_FIXED_TO_CEILING, Boolean.class)) {
            // Uses isEnabled() so that a disabled editor leaves the field disabled even for a
            // ceiling-mounted light.
            this.eclairement_reglable.setEnabled(isEnabled());
            if (isIER) {
                this.eclairement_reglable.visible(true);
            }

            // A library definition has no space to consult, so display stays true there; otherwise
            // a true L_DIRECT on the space suppresses the optical fields.
            Boolean display = true;
            if (!context.isLibraryDefinition()) {
                display = !(boolean) entity.getSpace().getAttributeValue(ElementAttributes.L_DIRECT, Boolean.class);
            }

            // Example for a non-IER, ceiling-mounted light in an enabled editor with L_DIRECT
            // false: with optical characteristics known, all five parameters are enabled; when
            // they are unknown, the parameters stay disabled and the Lrmr warning shows.
            if (display && !isIER) {
                this.light_optical_characteristics_known.setEnabled(isEnabled());
                boolean optic = (boolean) entity.getAttributeValue(ElementAttributes.LIGHT_OPTICAL_CHARACTERISTICS_KNOWN, Boolean.class);
                if (optic) {
                    this.light_n2k.setEnabled(isEnabled());
                    this.light_n4k.setEnabled(isEnabled());
                    this.light_n5k.setEnabled(isEnabled());
                    this.light_number_of_lamps.setEnabled(isEnabled());
                    this.light_phi.setEnabled(isEnabled());
                } else {
                    this.warningLrmr.setVisible(true);
                }
            } else if (isIER &&
                    display &&
                    (boolean) entity.getSpace().getAttributeValue(ElementAttributesExtend.OPTICAL_PARAMETERS_KNOWN, Boolean.class)) {
                // For an IER light, the five parameters are made visible but their enabled state
                // is not changed here; this depends on the space's OPTICAL_PARAMETERS_KNOWN, not
                // on the light's own flag.
                this.light_n2k.visible(true);
                this.light_n4k.visible(true);
                this.light_n5k.visible(true);
                this.light_number_of_lamps.visible(true);
                this.light_phi.visible(true);
            }
        }
    }

    @Override
    public void refreshAttributes() {
        // Visibility is recomputed before the superclass refreshes the attribute values.
        updateDisplay();
        super.refreshAttributes();
    }

    @Override
    public void attributeChanged(Object object, Object attribute) {
        // The notification's object and attribute are ignored; any registered change recomputes
        // the whole display.
        updateDisplay();
    }

    @Override
    public void addNotify() {
        // Registration is by attribute key: these are the space and light flags that updateDisplay
        // reads.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.L_DIRECT);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.LIGHT_IS_FIXED_TO_CEILING);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.LIGHT_OPTICAL_CHARACTERISTICS_KNOWN);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.OPTICAL_PARAMETERS_KNOWN);

        super.addNotify();
    }

    @Override
    public void setEnabled(boolean b) {
        // The superclass is updated first so that the isEnabled() calls inside updateDisplay see
        // the new value.
        super.setEnabled(b);
        updateDisplay();
    }

}
