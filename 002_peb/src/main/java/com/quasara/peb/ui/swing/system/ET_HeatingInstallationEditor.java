/*
 * Edits a heating installation through a heating-type selector, an info label shown only under
 * MC2022 or later, and a tab pane. The first tab holds the generator editor and the second holds
 * the pipe-network panel. When the component is attached, addNotify registers it for changes to
 * heating type, generator type, fuel type, pipe calculation and any ET_HeatProductionSystem
 * attribute. On each change it re-enables or disables the pipe-network tab, refreshes the
 * attributes and recomputes whether the info label is visible.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiListAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.overlay.PopupOption;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.elementattribute.adapter.PipeNetworkETTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.project.editor.InnerEditorBuilder;
import com.quasara.peb.util.Messages;

import javax.swing.border.TitledBorder;

public class ET_HeatingInstallationEditor extends AttributeEditor<ET_HeatProductionSystem> implements AttributeChangeListener {

    /**
     * updateTabs assumes the pipe-network tab sits at index 1, which depends on the order in which
     * initTabs adds the tabs.
     */
    private GTabbedPane tabPane;

    /**
     * The label is built eagerly so that attributeChanged can always set its visibility, even when
     * initialize never added it to the layout.
     */
    private final InfoLabel electricalHeatpumpAirAirIsCentralHeatingInfoLabel =
        new InfoLabel("ET_HEATING_INSTALLATION.ELECTRICAL_HEATINGPUMP_AIR_AIR_IS_CENTRAL_HEATING");

    public ET_HeatingInstallationEditor(ET_HeatProductionSystem entity, EditorContext... context) {
        super(entity, context);

        // Called after super so that the inherited entity and context fields are already set when
        // the form is built.
        initialize();
    }

    @Override
    protected void initialize() {
        setNameVisible(true);
        addGuiAttribute(ElementAttributesExtend.ET_HEATING_TYPE);
        // Under older regulations the label is never added, so the visibility toggles in
        // attributeChanged have no visible effect.
        if (VersionDependantValues.getInstance().isEqualOrAfterMC2022()) {
            addGui(electricalHeatpumpAirAirIsCentralHeatingInfoLabel);
            electricalHeatpumpAirAirIsCentralHeatingInfoLabel.setVisible(isHeatpumpWarningAsCentralHeatingApplicable());
        }
        addSpacer();
        // updateTabs must follow initTabs, because that is where tabPane is created.
        initTabs();
        updateTabs();
        labelizeAttribute();
        addFiller();
    }

    private void initTabs() {
        tabPane = new GTabbedPane(entity);
        addGui(tabPane, nullInsets);
        // The tab title is the simple name of the entity's runtime class, so a subclass instance
        // shows the subclass name.
        tabPane.addTab(entity.getClass().getSimpleName(), new ET_HeatProductionSystemEditor(entity, context));
        tabPane.addTab("PipeNetwork", createPipeNetworkPanel());
    }

    private AttributeEditor<ET_HeatProductionSystem> createPipeNetworkPanel() {
        GuiListAttribute<ET_HeatProductionSystem, PipeNetwork> pipeNetworkList =
            guiListAttributeBuilder(entity, PipeNetwork.class)
                .adapter(new PipeNetworkETTableAdapter(true))
                .contexts(context)
                .build();
        pipeNetworkList.setPopupOption(new PopupOption(Messages.getString("element.remove.warning")));
        pipeNetworkList.setListBorder(new TitledBorder(Messages.getString("PipeNetwork")));
        // Under VL regulation 2022 or later the same attribute is captioned with the space-heating
        // label key instead of the default.
        GuiAttribute meetInsulationProvisions = addGuiAttribute(entity,
                ElementAttributesExtend.MEET_INSULATION_PROVISIONS, noUndo);
        if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2022()) {
            meetInsulationProvisions.setLabelKey("MEET_INSULATION_PROVISIONS_SPACE_HEATING");
        }
        AttributeEditor<ET_HeatProductionSystem> pipeNetworkPanel = InnerEditorBuilder.createEditorBuilder(entity)
                .withTitle("PipeNetwork")
                .withAttribute(meetInsulationProvisions)
                .withAttribute(pipeNetworkList)
                .getInnerEditor();
        // The inner panel is labelled and given a filler here, as this editor does at the end of
        // its own initialize.
        pipeNetworkPanel.labelizeAttribute();
        pipeNetworkPanel.addFiller();
        return pipeNetworkPanel;
    }

    private void updateTabs() {
        // The pipe-network tab stays disabled whenever the entity reports no pipe network, and it
        // is re-enabled after each change.
        tabPane.setEnabledAt(1, entity.withPipeNetwork());
    }

    @Override
    public void attributeChanged(Object source, Object attribute) {
        // The tab state is updated before refreshAttributes, and the label visibility is
        // recomputed last from the current heating type.
        updateTabs();
        refreshAttributes();
        electricalHeatpumpAirAirIsCentralHeatingInfoLabel.setVisible(isHeatpumpWarningAsCentralHeatingApplicable());
    }

    @Override
    public void addNotify() {
        // Registration happens on attach, before super.addNotify, so changes made after the
        // component is displayed reach attributeChanged.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this,ElementAttributes.HEATING_TYPE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.ET_GENERATOR_TYPE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.GENERATOR_FUEL_TYPE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.CALCULATE_PIPES);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ET_HeatProductionSystem.class);
        super.addNotify();
    }

    /**
     * Returns false when the heating type is unset (null) or central, so the warning shows only
     * for an explicitly chosen non-central type.
     */
    private boolean isHeatpumpWarningAsCentralHeatingApplicable() {
        ElementAttributesExtend etHeatingType = entity.getAttributeValue(ElementAttributesExtend.ET_HEATING_TYPE,
            ElementAttributesExtend.class);
        return etHeatingType != null && !etHeatingType.equals(ElementAttributesExtend.ET_HEATING_TYPE_CENTRAL);
    }
}
