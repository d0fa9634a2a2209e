/*
 * Builds the form for a circulator pump and keeps each field's visibility in step with the pump's
 * attribute values. The constructor runs initialize, which picks one of three layouts from the
 * version flags and the pump's context. A pump under a solar energy system in the 2018 text gets
 * only a power field. Outside PEN 2017, a residential pump gets a generator-pump-type choice.
 * Under PEN 2017, the pump gets the power, regulation, EEI and insulation fields. showHide
 * recomputes visibility, and attributeChanged calls it again whenever one of the attributes
 * registered in addNotify changes.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.libraries.systems.CirculatorPump;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.systems.CirculatorPumpService;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.project.editor.InnerEditorBuilder;

import java.util.ArrayList;

public class CirculatorPumpEditor extends AttributeEditor<CirculatorPump> implements
        AttributeChangeListener {
    private IGuiChoiceAttribute circType;
    /**
     * Fields a layout does not build stay null; showHide reads power, regulationType, eei_know,
     * eei and ecsPumpEditor only in the PEN 2017 non-solar layout, where initialize creates all
     * five.
     */
    private GuiAttribute power;
    private GuiAttribute regulationType;
    private IGuiChoiceAttribute lstCirculationPipes;
    private GuiAttribute eei_know;
    private GuiAttribute eei;
    private AttributeEditor<CirculatorPump> ecsPumpEditor;

    /**
     * Set once at the start of initialize, before the first showHide call, which reads it to
     * decide whether to act.
     */
    private boolean isSolarEnergyPump;

    /**
     * initialize runs first so the fields exist before commonValidation and addFiller are called.
     */
    public CirculatorPumpEditor(final CirculatorPump circulatorPump, final EditorContext... ed) {
        super(circulatorPump, ed);
        setNameVisible(true);
        initialize();
        commonValidation();
        addFiller();
    }

    protected void initialize() {
        // True only when the 2018 text version is active and the pump has a SolarEnergySystem
        // context holder; a pump with no such holder gives false even under the 2018 text.
        isSolarEnergyPump = VersionDependantValues.getInstance().isTextPERPEN2018()
                && entity.getOneContextHolder(SolarEnergySystem.class) != null;

        if (isSolarEnergyPump) {
            power = addGuiAttribute(entity, ElementAttributesExtend.POWER, this, noUndo);
        } else {
            // Outside PEN 2017 only residential pumps get a field, so a non-residential pump in
            // that case shows just its name.
            if (!VersionDependantValues.getInstance().isPEN2017()) {

                if (entity.isResidential()) {
                    circType = guiChoiceAttributeBuilder(entity, ElementAttributes.GENERATOR_PUMP_TYPE).noUndo(noUndo).build();

                    InstallationHeating installationHeating = entity.getOneContextHolder(InstallationHeating.class);

                    // When the heating installation is connected to a combilus, the type choice is
                    // narrowed to the five listed pump types; otherwise the builder's own values
                    // stay.
                    if (installationHeating != null && installationHeating.isConnectedToCombilus()) {
                        IElementAttributes[] typeList = new IElementAttributes[] {
                                ElementAttributes.GENERATOR_PUMP_SINGLE_LIVING_UNIT_NON_REGULATED,
                                ElementAttributes.GENERATOR_PUMP_SINGLE_LIVING_UNIT_REGULATED,
                                ElementAttributes.GENERATOR_PUMP_OTHER_WITH_TANK_STORAGE,
                                ElementAttributes.GENERATOR_PUMP_OTHER_BETWEEN_PIPE_AND_CHAUDIERE,
                                ElementAttributes.GENERATOR_PUMP_OTHER_AIR_TREATMENT_BOX };

                        circType.setPossibleValues(typeList);
                    }
                    addGui(circType);
                }

            } else {
                // POWER_KNOW is not kept in a field because showHide reads its value from the
                // entity to decide whether power is shown.
                addGuiAttribute(entity, ElementAttributesExtend.POWER_KNOW, this, noUndo);
                power = addGuiAttribute(entity, ElementAttributesExtend.POWER, this, noUndo);
                regulationType = addGuiAttribute(entity, ElementAttributesExtend.REGULATION_TYPE, this, noUndo);

                // The circulation pipe choice appears only before the 2017 systems version and
                // only under an ECS installation; it lists the pump's possible pipe networks when
                // that installation has a pipe network, and an empty list otherwise.
                if (!VersionDependantValues.getInstance().isSystems2017() && entity.getOneContextHolder(InstallationECS.class) != null) {
                    lstCirculationPipes = guiChoiceAttributeBuilder(entity, "circulationPipe")
                            .labelKey("ConnectedOnConduiteCirculation")
                            .values(entity.getOneContextHolder(InstallationECS.class).withPipeNetwork() ? entity.getPossiblesPipeNetwork() : new ArrayList<>())
                            .dynamic(true)
                            .build();
                    addGui(lstCirculationPipes);
                }

                eei_know = addGuiAttribute(entity, ElementAttributesExtend.EEI_KNOW, this, noUndo);
                eei = addGuiAttribute(entity, ElementAttributesExtend.EEI, this, noUndo);

                // Inner editor grouping LAMBDA_ISOLATION and DINSUL_J_CIRCULATION_PUMP, shown by
                // showHide only when CirculatorPumpService reports that pump insulation encoding
                // is needed.
                ecsPumpEditor = InnerEditorBuilder.createEditorBuilder(entity, context)
                        .withAttribute(ElementAttributes.LAMBDA_ISOLATION)
                        .withAttribute(ElementAttributes.DINSUL_J_CIRCULATION_PUMP)
                        .getInnerEditor();

                addGui(ecsPumpEditor);
                labelizeAttribute(this);
            }
        }
        showHide();
        labelizeAttribute(this);
    }

    /**
     * Hides the five dependent fields, then re-shows them as a chain: power when POWER_KNOW is
     * true; regulationType when the entity allows it; eei_know only under REGULATION_TYPE_ROTOR;
     * eei only if EEI_KNOW is also true. For example, rotor regulation with EEI_KNOW false shows
     * regulationType and eei_know but hides eei.
     */
    public void showHide() {
        if (!isSolarEnergyPump && VersionDependantValues.getInstance().isPEN2017()) {
            // With no inner editor built there is nothing to toggle, so the method returns without
            // touching the fields.
            if (ecsPumpEditor == null) {
                return;
            }

            ecsPumpEditor.visible(false);
            power.visible(false);
            regulationType.visible(false);
            eei_know.visible(false);
            eei.visible(false);

            // A null POWER_KNOW counts as false; the null check keeps the Boolean unboxing from
            // throwing.
            if (entity.getAttributeValue(ElementAttributesExtend.POWER_KNOW, Boolean.class) != null
                    && entity.getAttributeValue(ElementAttributesExtend.POWER_KNOW, Boolean.class)) {
                power.visible(true);
            }

            if (entity.isRegulationTypeVisible()) {
                regulationType.visible(true);
                if (entity.getAttributeValue(ElementAttributesExtend.REGULATION_TYPE, ElementAttributesExtend.class) == ElementAttributesExtend.REGULATION_TYPE_ROTOR) {
                    eei_know.visible(true);
                    if (entity.getAttributeValue(ElementAttributesExtend.EEI_KNOW, Boolean.class) != null
                            && entity.getAttributeValue(ElementAttributesExtend.EEI_KNOW, Boolean.class)) {
                        eei.visible(true);
                    }
                }
            }

            if (CirculatorPumpService.isPumpInsulationEncodingNeeded(entity)) {
                ecsPumpEditor.visible(true);
            }
        }
    }

    /**
     * Ignores which object or attribute changed and recomputes all visibility.
     */
    public void attributeChanged(final Object object, final Object attribute) {
        showHide();
    }

    /**
     * Each change to POWER_KNOW, REGULATION_TYPE, EEI_KNOW or a PipeNetwork reaches
     * attributeChanged and so re-runs showHide; registration happens before the base addNotify.
     */
    public void addNotify() {
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.POWER_KNOW);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.REGULATION_TYPE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.EEI_KNOW);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, PipeNetwork.class);
        super.addNotify();
    }
}
