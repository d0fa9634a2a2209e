/*
 * Builds the editor for a local-heating heat production system. The constructor resolves the
 * eco-design service and its applicability flag before initialize, because initialize reads both.
 * initialize adds generator, fuel and efficiency attributes and an inner editor for local
 * efficiency and open front or hearth. When heat eco-design applies, it also adds a titled
 * eco-design inner editor. It finishes by setting the eco-design info label's message and
 * visibility from the service.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.EcoDesignService;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.project.editor.InnerEditorBuilder;

/**
 * Attribute Editor of LocalHeating HeatProductionSystem
 */
@SuppressWarnings({"serial"})
public class LocalHeatingHeatProductionSystemEditor2019 extends SystemEditor<HeatProductionSystem> {
    private InfoLabel heatEcoDesignInfo;
    private boolean isHeatEcoDesignApplicable;
    private EcoDesignService ecoDesignService;

    public LocalHeatingHeatProductionSystemEditor2019(HeatProductionSystem entity, EditorContext... context) {
        super(entity, context);
        // Must come before initialize: the eco-design builders and the info label logic read
        // ecoDesignService and isHeatEcoDesignApplicable.
        initializeContext();
        setNameVisible(false);
        initialize();
    }

    private void initializeContext() {
        // The single context field is wrapped in a one-element array to obtain the service options
        // for this entity.
        ecoDesignService = entity.getEcoDesignService(entity.getServiceOptions(new EditorContext[]{context}));
        isHeatEcoDesignApplicable = VersionDependantValues.getInstance().isHeatEcoDesignApplicable();
    }

    @Override
    protected void initialize() {
        addGuiAttribute(ElementAttributes.GENERATOR_TYPE);
        addGuiAttribute(entity, ElementAttributesExtend.CONDENSATION_STOVE, noUndo);
        // per - eco design
        initializeEcoDesignEditors();

        // The label is created hidden, and only this local variable refers to it, so this class
        // never shows it.
        InfoLabel onlyForPer = new InfoLabel("fields.only.for.PER");
        onlyForPer.setVisible(false);
        addGui(onlyForPer);

        addGuiAttribute(ElementAttributes.GENERATOR_POWER);

        // refreshOnChange lets the inner editor update itself when one of its four attributes
        // changes.
        final InnerEditorBuilder<HeatProductionSystem> localEditor =
                InnerEditorBuilder.createEditorBuilder(entity, context)
                        .withAttribute(ElementAttributesExtend.LOCAL_ETA_S_KNOWN)
                        .withAttribute(ElementAttributesExtend.LOCAL_ETA_S)
                        .withAttribute(ElementAttributesExtend.WITH_OPEN_FRONT)
                        .withAttribute(ElementAttributesExtend.WITH_OPEN_FOYER)
                        .refreshOnChange(true);
        addGui(localEditor.getInnerEditor());

        addGuiAttribute(ElementAttributes.FUEL_OTHER_RAPPORT_PCI_PCS);
        addGuiAttribute(ElementAttributes.FUEL_OTHER_COEF_EMISSION_CO2);
        addGuiAttribute(ElementAttributes.DEFAULT_EFFICIENCY);
        addGuiAttribute(entity, ElementAttributes.GENERATOR_IS_INSTALLED_OUTSIDE, noUndo);

        addGuiAttribute(entity, ElementAttributes.EUROPEAN_A_ENERGY_EFFICIENCY, this, noUndo);
        // show the eco-design info label when heat eco-design is applicable
        setVisibilityEcoDesignInfoLabel();

        labelizeAttribute();
        addFiller();

        commonValidation();
    }


    // When eco-design does not apply, the heat editor is null and nothing is added, so no empty
    // inner editor appears in the layout.
    private void initializeEcoDesignEditors() {
        InnerEditorBuilder<HeatProductionSystem> editorBuilder =
                InnerEditorBuilder.createEditorBuilder(entity, context);

        AttributeEditor<HeatProductionSystem> heatEcoDesignEditor = initializeHeatEcoDesignEditor();
        if (heatEcoDesignEditor != null) {
            editorBuilder.withGui(heatEcoDesignEditor);
        }
        if (heatEcoDesignEditor != null) {
            addGui(editorBuilder.getInnerEditor());
        }
    }

    private AttributeEditor<HeatProductionSystem> initializeHeatEcoDesignEditor() {
        // The label is created even when eco-design does not apply, because
        // setVisibilityEcoDesignInfoLabel always dereferences it.
        heatEcoDesignInfo = new InfoLabel("heatProduction.is.EcoDesign");
        if (isHeatEcoDesignApplicable) {
            // The title border flag equals applicability, so it is always true inside this branch.
            boolean isBorderHeatingEcoDesignVisible = isHeatEcoDesignApplicable;
            InnerEditorBuilder<HeatProductionSystem> innerEditorBuilder = InnerEditorBuilder
                    .createEditorBuilder(entity, context)
                    .withTitle("application.ecoDesign.heating", isBorderHeatingEcoDesignVisible);
            // The three power and date thresholds share one inner editor with the info label,
            // which refreshes when any of them changes.
            return innerEditorBuilder
                    .withAttribute(ElementAttributesExtend.POWER_BIGGER_THAN_400KW)
                    .withAttribute(ElementAttributesExtend.GENERATOR_VOOR_1_JANUARY_2018)
                    .withAttribute(ElementAttributesExtend.POWER_BIGGER_THAN_50KW)
                    .withLabel(heatEcoDesignInfo).refreshOnChange(true)
                    .getInnerEditor();
        } else {
            return null;
        }
    }


    // The label is hidden first. When eco-design applies, its message key is taken from the
    // service and it is shown; otherwise it stays hidden and is never part of the layout.
    private void setVisibilityEcoDesignInfoLabel() {
        heatEcoDesignInfo.setVisible(false);
        if (isHeatEcoDesignApplicable) {
            heatEcoDesignInfo.setMessageKey(ecoDesignService.getHeatEcoDesignExceptionMessageKey());
            heatEcoDesignInfo.setVisible(true);
        }
    }
}
