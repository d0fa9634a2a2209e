/*
 * Swing form for editing an AlimentationReglableOpening. The constructor runs initialize, which
 * adds the attribute fields and info labels in display order and then calls showHide. showHide
 * narrows the opening-class choices, shows or hides the labels and the EPBD validity-date fields,
 * and lazily adds an air-quality warning, using the entity, the editor context and the entity's
 * VentilationOpeningService. Once addNotify has registered this editor with
 * AttributeChangeHandler, each reported change runs showHide again and then refreshAttributes.
 */
package com.quasara.peb.ui.swing.system.openingsVentilation;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpening;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.VentilationOpeningService;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;

/**
 * Editor of class {@link AlimentationReglableOpening}.
 */
public class AlimentationReglableOpeningAttributeEditor extends OpeningVentilationEditor<AlimentationReglableOpening> implements AttributeChangeListener {

    private GuiAttribute validityStartDateEPBD;
    private GuiAttribute validityEndDateEPBD;

    private IGuiChoiceAttribute openingClass;
    private InfoLabel           infoLabel;
    private InfoLabel           infoLabel10Pa;
    private InfoLabel           airQualityLabel;


    /**
     * initialize must run before labelizeAttribute and addFiller so that those two see every field
     * it adds.
     */
    public AlimentationReglableOpeningAttributeEditor(AlimentationReglableOpening opening, EditorContext... ed) {
        super(opening, ed);
        initialize();
        labelizeAttribute(this);
        addFiller();
    }

    @Override
    protected void initialize() {
        // infoLabel is only created and placed here; showHide decides whether it is visible.
        infoLabel = new InfoLabel("info.label.opening10Pa.class3");

        addGuiAttribute(ElementAttributesExtend.EXISTING_OPENING_ALIM);
        addGuiAttribute(ElementAttributesExtend.RTO_ON_OPENABLE_WINDOW);
        addGuiAttribute(ElementAttributesExtend.DEBIT_10PA_KNOWN);

        addGuiAttribute(ElementAttributesExtend.RTO_TYPE);

        // The cast keeps a handle on the class chooser so that showHide can replace its list of
        // possible values.
        openingClass = (IGuiChoiceAttribute) addGuiAttribute(ElementAttributes.OPENING__CLASSE_OAR);

        addGui(infoLabel);

        addGuiAttribute(ElementAttributes.ALIMENTATIONREGLABLE_IS_LONGUER_VARIABLE);
        addGuiAttribute(ElementAttributes.OPENING_DESIGNED_10PA);

        // The 10 Pa message key depends on the entity kind: VL first, then residential, otherwise
        // the PEN variant.
        if (entity.isVL()) {
            infoLabel10Pa = new InfoLabel("VentilationSystem.must.be.mechanical.for.10Pa.RTO");
        } else if (entity.isResidential()) {
            infoLabel10Pa = new InfoLabel("VentilationSystem.must.be.mechanical.for.10Pa.PER");
        } else {
            infoLabel10Pa = new InfoLabel("VentilationSystem.must.be.mechanical.for.10Pa.PEN");
        }

        addGui(infoLabel10Pa);

        addGuiAttribute(ElementAttributes.V_D2pa);
        addGuiAttribute(ElementAttributes.V_D10pa);

        addGuiAttribute(ElementAttributes.Q1_2pa);
        addGuiAttribute(ElementAttributes.Q1_10pa);

        addGuiAttribute(ElementAttributes.BOUCHE_MESURE_JOUR);

        addGuiAttribute(ElementAttributesExtend.L0_KNOWN);

        addGuiAttribute(ElementAttributes.BOUCHE_MESURE_JOUR_L0);


        // The validity dates are bound to entity properties by name with noUndo; showHide hides
        // them and setEditableFields keeps them read-only.
        validityStartDateEPBD = addGuiAttribute(entity, "validityStartDateEPBD", this.noUndo);
        validityEndDateEPBD = addGuiAttribute(entity, "validityEndDateEPBD", this.noUndo);

        showHide();

        labelizeAttribute(this);

        commonValidation();
    }

    /**
     * Recomputes choices and visibility from the current state, so it can be called again on every
     * attribute change.
     */
    private void showHide() {
        // The default list is P0 to P4; the branch below can widen it for an existing opening.
        openingClass.setPossibleValues(new IElementAttributes[]{ElementAttributes.OPENING__CLASSE_OAR_P0, ElementAttributes.OPENING__CLASSE_OAR_P1,
                ElementAttributes.OPENING__CLASSE_OAR_P2, ElementAttributes.OPENING__CLASSE_OAR_P3, ElementAttributes.OPENING__CLASSE_OAR_P4});

        validityStartDateEPBD.visible(false);
        validityEndDateEPBD.visible(false);

        // The separate null test matters because the next line unboxes the Boolean and would throw
        // if the flag is unset. When the flag is unset, in library mode or for a non-IER entity,
        // the P0–P4 list set above is kept.
        if (!context.isLibraryDefinition() && entity.isIER() && entity.getAttributeValue(ElementAttributesExtend.EXISTING_OPENING_ALIM, Boolean.class) != null) {
            if (entity.getAttributeValue(ElementAttributesExtend.EXISTING_OPENING_ALIM, Boolean.class)) {

                // P0_EXISTING is offered only when the opening is flagged as existing.
                IElementAttributes[] list = {ElementAttributes.OPENING__CLASSE_OAR_P0, ElementAttributes.OPENING__CLASSE_OAR_P1,
                        ElementAttributes.OPENING__CLASSE_OAR_P2, ElementAttributes.OPENING__CLASSE_OAR_P3, ElementAttributes.OPENING__CLASSE_OAR_P4,
                        ElementAttributes.OPENING_CLASSE_OAR_P0_EXISTING};
                openingClass.setPossibleValues(list);
            } else {
                IElementAttributes[] list = {ElementAttributes.OPENING__CLASSE_OAR_P0, ElementAttributes.OPENING__CLASSE_OAR_P1,
                        ElementAttributes.OPENING__CLASSE_OAR_P2, ElementAttributes.OPENING__CLASSE_OAR_P3, ElementAttributes.OPENING__CLASSE_OAR_P4};
                openingClass.setPossibleValues(list);
            }
        }

        VentilationOpeningService openingService = entity.getService();
        // The class-P3 notice is never shown for VL entities, whatever the service reports.
        infoLabel.setVisible(!entity.isVL() && openingService.isAlimentationReglableOpeningClassP3());

        setEditableFields();

        // The validity dates become visible only while a library definition is being edited for an
        // EPBD entity.
        if (context.isLibraryDefinition() && entity.isEPBD()) {
            validityStartDateEPBD.visible(true);
            validityEndDateEPBD.visible(true);
        }

        infoLabel10Pa.setVisible(openingService.is10PaInfoLabelNeeded());

        // The null check adds the warning label at most once, even though showHide runs on every
        // change. Once added, this code never removes or hides it.
        if (openingService.isPenC1OrC2QualityAirMC2022() && airQualityLabel == null) {
            airQualityLabel = new InfoLabel("warning.change.ventilation_air_quality");
            addGui(airQualityLabel);
        }
    }

    @Override
    protected void setEditableFields() {
        super.setEditableFields();

        // Applied after the superclass rules, so the validity dates stay read-only whatever the
        // base class sets.
        validityStartDateEPBD.setEditable(false);
        validityEndDateEPBD.setEditable(false);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only disabling reaches the superclass; setEnabled(true) is ignored, so this method
        // cannot re-enable the form.
        if (!enabled)
            super.setEnabled(enabled);
    }

    @Override
    public void attributeChanged(Object object, Object attribute) {
        // showHide runs first so that refreshAttributes works on the updated choices and
        // visibility.
        showHide();

        refreshAttributes();

    }

    @Override
    public void addNotify() {
        // Listens for the usage-type attribute and for changes on any AlimentationReglableOpening
        // or Space instance, before the component is shown.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.VOLUME__USAGE_TYPE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, AlimentationReglableOpening.class);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, Space.class);

        super.addNotify();
    }

}
