/*
 * Edits an ET_InstallationECS. Two flags sit directly on the editor, followed by a two-tab pane:
 * the first tab holds the system editor and the power and surface attributes, the second the pipe
 * network list. updateTabDisplay and showHide derive tab enablement and list visibility from the
 * entity's attribute values. They run once at the end of initialize and again on every attribute
 * change notification. addNotify registers the editor only for three attributes, so only changes
 * to those trigger a refresh.
 */
package com.quasara.peb.ui.swing.system.tech;

import static com.quasara.peb.util.Messages.getString;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems.tech.ET_InstallationECS;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.component.form.GuiListAttribute;
import com.quasara.peb.ui.swing.component.layout.LabelizingTools;
import com.quasara.peb.ui.swing.component.overlay.PopupOption;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.adapter.PipeNetworkETTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.system.SystemEditor;

import java.awt.Insets;

import javax.swing.border.TitledBorder;

public class ET_InstallationECSAttributeEditor extends AttributeEditor<ET_InstallationECS> implements AttributeChangeListener
{
    /**
     * Index 0 is the ECS panel and index 1 the pipe network panel; updateTabDisplay addresses the
     * tabs by these indices.
     */
    private GTabbedPane tabPane;
    private GuiListAttribute<ET_InstallationECS, PipeNetwork> pipeNetworkList;

    /**
     * initialize runs once here, after the superclass has stored the entity and contexts.
     */
    public ET_InstallationECSAttributeEditor(ET_InstallationECS etInstallationECS, EditorContext... contexts)
    {
        super(etInstallationECS, contexts);
        initialize();
    }

    @Override
    protected void initialize()
    {
        setNameVisible(true);

        // This flag is added to the editor before the tab pane, and its value decides whether tab
        // 0 is fully enabled.
        addGuiAttribute(entity, ElementAttributesExtend.ET_ECS_BASED_ON_ELECTRICAL_RESISTANCE_HEATING, noUndo);

        //Recirculation pipe attribute, labelled for ET Combilus
        addGuiAttribute(entity, ElementAttributes.CONDUITE_CIRCULATION_PRESENTE, noUndo) //
                .setLabelKey(getString("CONDUITE_CIRCULATION_ET_COMBILUS_PRESENTE"));

        //Main Panel for ECS
        var ecsPanel = new BasicForm("ET_InstallationECS", getString("ET_InstallationECS"));

        var systemEditor = new SystemEditor<ET_InstallationECS>(entity, context);
        ecsPanel.addGui(systemEditor);

        // These attributes sit below the system editor inside the first tab.
        ecsPanel.addGuiAttribute(entity, ElementAttributesExtend.GENERATOR_POWER_OUT, noUndo);
        ecsPanel.addGuiAttribute(entity, ElementAttributesExtend.HEAT_SURFACE_GROSS, noUndo);

        //Pipe Network
        var pipeNetworkPanel = new BasicForm("ConduiteCirculation.local", getString("ConduiteCirculation.local"));
        var meetInsulationProvisions = addGuiAttribute(entity, ElementAttributesExtend.MEET_INSULATION_PROVISIONS, noUndo);
        // From 2022 regulations on, the insulation flag uses an SWW-specific label.
        if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2022())
        {
            meetInsulationProvisions.setLabelKey("MEET_INSULATION_PROVISIONS_SWW");
        }

        // The list edits the entity's PipeNetwork children; removing one goes through a popup
        // option that carries the element.remove.warning text.
        pipeNetworkList = guiListAttributeBuilder(entity, PipeNetwork.class) //
                .adapter(new PipeNetworkETTableAdapter(true)) //
                .contexts(context) //
                .build();
        pipeNetworkList.setPopupOption(new PopupOption(getString("element.remove.warning")));
        pipeNetworkList.setListBorder(new TitledBorder(getString("ConduiteCirculation.local")));

        pipeNetworkPanel.addGui(pipeNetworkList);

        //Main tabbedPane with 2 tabs
        tabPane = new GTabbedPane(entity);
        tabPane.addTab("ET_InstallationECS", ecsPanel);
        tabPane.addTab("ConduiteCirculation.local", pipeNetworkPanel);

        addSpacer();
        addGui(tabPane, new Insets(0, 0, 0, 0), CENTER, BOTH, 1);

        // Both calls need tabPane and pipeNetworkList to exist, and they set the initial state
        // from the entity's current values.
        updateTabDisplay();
        showHide();

        // Labels in the ECS panel, nested editors included, are aligned to one width computed from
        // the panel and its maximum width.
        var curmaxWidth = LabelizingTools.getPanelsPreferredLabelWidth(ecsPanel, ecsPanel.getMaxWidth());
        LabelizingTools.deepLabelizeAttribute(ecsPanel, curmaxWidth);
        ecsPanel.addFiller();
        pipeNetworkPanel.addFiller();
        labelizeAttribute();
        addFiller();
    }

    /**
     * Tab 0 is fully enabled only when the electrical resistance flag is true, with null treated
     * as false. Tab 1 follows entity.withPipeNetwork(). For example, with the flag null and a pipe
     * network present, tab 0 is not fully enabled but tab 1 is enabled.
     */
    private void updateTabDisplay()
    {
        //Onglet pertes réseaux de distribution d'eau chaude inactif si conditions
        Boolean basedOnElec = entity.getAttributeValue(ElementAttributesExtend.ET_ECS_BASED_ON_ELECTRICAL_RESISTANCE_HEATING, Boolean.class);
        tabPane.setFullyEnableAt(0, basedOnElec != null && basedOnElec);
        tabPane.setEnabledAt(1, entity.withPipeNetwork());
    }

    /**
     * The list is shown only when MEET_INSULATION_PROVISIONS is true; a false or null value hides
     * it.
     */
    private void showHide()
    {
        Boolean meetInsulation = entity.getAttributeValue(ElementAttributesExtend.MEET_INSULATION_PROVISIONS, Boolean.class);
        pipeNetworkList.visible(meetInsulation != null && meetInsulation);
    }

    /**
     * Every notification refreshes both tab state and list visibility whatever the object or
     * attribute, because the registration in addNotify already limits what arrives here.
     */
    @Override
    public void attributeChanged(Object object, Object attribute)
    {
        updateTabDisplay();
        showHide();
    }

    /**
     * The editor registers for exactly the recirculation pipe, electrical resistance and
     * insulation attributes when it joins a displayed hierarchy, before the superclass hook runs.
     */
    @Override
    public void addNotify()
    {
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.CONDUITE_CIRCULATION_PRESENTE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.ET_ECS_BASED_ON_ELECTRICAL_RESISTANCE_HEATING);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.MEET_INSULATION_PROVISIONS);
        super.addNotify();
    }
}
