/*
 * Edits a cooling installation in two tabs: a cooling tab and a pipe network tab. The cooling tab
 * holds an eco-design section, the system editor, a cooling type choice, power and efficiency
 * attributes and two meter sub-editors. The pipe network tab holds the insulation flag and a pipe
 * network list. Which parts appear depends on regulation checks made while building and on the
 * entity's attribute values, which updateTabDisplay and showHide re-read. Once added to a
 * displayed hierarchy, the editor listens to ET_InstallationCooling attribute changes and reruns
 * both methods on each change except one to the generator description. initialize must create
 * every field before those two methods run, since they dereference all of them.
 */
package com.quasara.peb.ui.swing.system.tech;

import static com.quasara.peb.util.Messages.getString;

import com.quasara.peb.model.attr.AttributeServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems.tech.ET_InstallationCooling;
import com.quasara.peb.model.core.systems.tech.ET_Meter;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.EditorFactory;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.component.form.GuiListAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.layout.LabelizingTools;
import com.quasara.peb.ui.swing.component.overlay.PopupOption;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.ui.swing.elementattribute.adapter.PipeNetworkETTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.project.editor.InnerEditorBuilder;
import com.quasara.peb.ui.swing.system.SystemEditor;

import java.awt.Insets;
import java.util.function.Predicate;

import javax.swing.border.TitledBorder;

public class ET_InstallationCoolingAttributeEditor extends AttributeEditor<ET_InstallationCooling> implements AttributeChangeListener
{
    /**
     * Meter sub-editors are hidden by hideAll and shown again in showHide only when cooling uses
     * ice water and the system services allow that meter.
     */
    private AttributeEditor<ET_Meter> electricalMeterDetails;
    private AttributeEditor<ET_Meter> coolMeterDetails;
    private SystemEditor<ET_InstallationCooling> systemEditor;
    /**
     * Index 0 is the cooling panel and index 1 the pipe network panel; updateTabDisplay relies on
     * this order.
     */
    private GTabbedPane tabPane;
    private BasicForm coolingPanel;
    private BasicForm ecoDesignPanel;
    private BasicForm pipeNetworkPanel;
    private GuiListAttribute<ET_InstallationCooling, PipeNetwork> pipeNetworkList;
    /**
     * Its options are recomputed from the entity in showHide, not only once at build time.
     */
    private IGuiChoiceAttribute coolingType;
    /**
     * The message key is refreshed from the eco-design service in showHide.
     */
    private InfoLabel ecoDesignInfo;

    /**
     * initialize runs once here, after the superclass has stored the entity and contexts it reads.
     */
    public ET_InstallationCoolingAttributeEditor(ET_InstallationCooling et_installationECS, EditorContext... contexts)
    {
        super(et_installationECS, contexts);
        initialize();
    }

    @Override
    protected void initialize()
    {
        setNameVisible(true);

        var generatorPower = GuiAttributeFactory.createGuiAttribute(entity, ElementAttributes.GENERATOR_POWER, noUndo);
        // The label follows where the field ends up. Under the 2022 regulation it is shown inside
        // the eco-design panel; otherwise it is shown directly in the cooling panel, as the
        // predicates further down decide.
        if (VersionDependantValues.getInstance().isETMC2022Regulation())
        {
            generatorPower.setLabelKey("nominal.cooling.power");
        }
        else
        {
            generatorPower.setLabelKey("nominal.power");
        }
        var description = GuiAttributeFactory.createGuiMultiLineTextAttribute(entity, ElementAttributesExtend.GENERATOR_DESCRIPTION,
                noUndo);

        systemEditor = new SystemEditor<>(entity, context);

        // Each meter gets its own sub-editor, with a titled border taken from the meter
        // attribute's label.
        electricalMeterDetails = EditorFactory.getEditorWithTitledBorder(entity.getElectricalMeter(), ElementAttributesExtend.ELECTRICAL_METER.getAttribLabel(),
                context);
        coolMeterDetails = EditorFactory.getEditorWithTitledBorder(entity.getCoolMeter(), ElementAttributesExtend.COOL_METER.getAttribLabel(), context);

        // Tab1 Generator
        var ecoDesignService = entity.getEcoDesignService();

        // The initial exception message key only; showHide keeps the label current afterwards.
        String heatEcoDesignExceptionMessageKey = ecoDesignService.getHeatEcoDesignExceptionMessageKey();
        ecoDesignInfo = new InfoLabel(heatEcoDesignExceptionMessageKey);
        ecoDesignPanel = InnerEditorBuilder.createEditorBuilder(entity, context) //
                .withAttribute(ElementAttributesExtend.GENERATOR_VOOR_1_JANUARY_2018) //
                .withAttribute(generatorPower) //
                .withTitle("global.ecodesign.title") //
                .withLabel(ecoDesignInfo) //
                .getInnerEditor();

        // The possible values are set right away so the choice is filled before the first
        // showHide.
        coolingType = guiChoiceAttributeBuilder(entity, ElementAttributesExtend.ET_COOLING_TYPE).noUndo(noUndo).build();
        coolingType.setPossibleValues(AttributeServices.getCoolingTypeOptions(entity));

        // The predicates here take the entity but test only the regulation version. The eco-design
        // panel is included under the 2022 regulation, while the generator power and electrical
        // heat pump power are included only outside it, so the two never appear together.
        coolingPanel = InnerEditorBuilder.createEditorBuilder(entity, context) //
                .withTitle("ET_InstallationCooling") //
                .withAttribute(ElementAttributesExtend.COOLING_WITH_ICE_WATER) //
                .withGui(ecoDesignPanel, entity -> VersionDependantValues.getInstance().isETMC2022Regulation()) //
                .withGui(this.systemEditor) //
                .withAttribute(coolingType) //
                .withAttribute(generatorPower,
                        (Predicate<ET_InstallationCooling>) entity -> !VersionDependantValues.getInstance().isETMC2022Regulation()) //
                .withAttribute(ElementAttributes.GENERATOR_POWER_ELECTRICAL_HEATPUMP_ET,
                        (Predicate<ET_InstallationCooling>) entity -> !VersionDependantValues.getInstance().isETMC2022Regulation()) //
                .withAttribute(ElementAttributesExtend.ETA_SC) //
                .withAttribute(ElementAttributesExtend.EER_TEST) //
                .withAttribute(ElementAttributesExtend.ET_SEER_KNOWN) //
                .withAttribute(ElementAttributesExtend.ET_SEER) //
                .withAttribute(ElementAttributesExtend.CALCULATE_PIPES) //
                .withAttribute(ElementAttributesExtend.HEAT_COOL_SIMULTANEOUS_REGULATION) //
                .withAttribute(ElementAttributesExtend.COOLING_REGULATION_METHOD) //
                .withAttribute(description) //
                .withAttribute(ElementAttributesExtend.COOL_SURFACE_NET) //
                .withAttribute(ElementAttributesExtend.DEVICE_EXTERNAL_SIGNAL_ADJUST) //
                .withGui(coolMeterDetails) //
                .withGui(electricalMeterDetails) //
                .getInnerEditor();

        //Pipe Network
        pipeNetworkPanel = InnerEditorBuilder.createEditorBuilder(entity, context) //
                .withTitle("PipeNetwork") //
                .getInnerEditor();

        var meetInsulationProvisions = addGuiAttribute(entity, ElementAttributesExtend.MEET_INSULATION_PROVISIONS, noUndo);
        // From 2022 regulations on, the insulation flag uses a cooling-specific label.
        if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2022())
        {
            meetInsulationProvisions.setLabelKey("MEET_INSULATION_PROVISIONS_COOLING");
        }
        pipeNetworkPanel.addGui(meetInsulationProvisions);
        // The list edits the entity's PipeNetwork children; removing one goes through a popup
        // option that carries the element.remove.warning text.
        pipeNetworkList = guiListAttributeBuilder(entity, PipeNetwork.class) //
                .adapter(new PipeNetworkETTableAdapter(true)) //
                .contexts(context) //
                .build();
        pipeNetworkList.setPopupOption(new PopupOption(getString("element.remove.warning")));
        pipeNetworkList.setListBorder(new TitledBorder(getString("PipeNetwork")));
        pipeNetworkPanel.addGui(pipeNetworkList);

        //Main TabbedPane with tabs
        tabPane = new GTabbedPane(entity);
        tabPane.addTab("ET_InstallationCooling", coolingPanel);
        tabPane.addTab("PipeNetwork", pipeNetworkPanel);

        addSpacer();
        addGui(tabPane, new Insets(0, 0, 0, 0), CENTER, BOTH, 1);

        // Both calls need tabPane and all panels built above, and they set the initial state from
        // the entity's current values.
        updateTabDisplay();
        showHide();

        // Labels in the cooling panel, nested editors included, are aligned to one width computed
        // from the panel and its maximum width.
        var curmaxWidth = LabelizingTools.getPanelsPreferredLabelWidth(coolingPanel, coolingPanel.getMaxWidth());
        LabelizingTools.deepLabelizeAttribute(coolingPanel, curmaxWidth);
        coolingPanel.addFiller();
        pipeNetworkPanel.addFiller();
        labelizeAttribute();
        addFiller();
    }

    /**
     * Only the pipe network tab is touched: it is enabled exactly when entity.withPipeNetwork() is
     * true, and the cooling tab keeps its state.
     */
    private void updateTabDisplay()
    {
        //Onglet pertes réseaux de distribution d'eau glacées inactif si conditions
        tabPane.setEnabledAt(1, entity.withPipeNetwork());
    }

    /**
     * Starts with every optional part hidden, then shows the eco-design panel, the meters and
     * possibly the pipe list only when COOLING_WITH_ICE_WATER is true, with null treated as false.
     * For example, if ice water is true and the insulation flag is null, the eco-design panel and
     * the allowed meters appear but the pipe list stays hidden. The info label and the cooling
     * type label are updated whatever the ice water value is.
     */
    private void showHide()
    {
        hideAll();
        if (entity.getAttributeValue(ElementAttributesExtend.COOLING_WITH_ICE_WATER, Boolean.class) != null
                && entity.getAttributeValue(ElementAttributesExtend.COOLING_WITH_ICE_WATER, Boolean.class))
        {
            Boolean meetInsulation = entity.getAttributeValue(ElementAttributesExtend.MEET_INSULATION_PROVISIONS, Boolean.class);
            if (meetInsulation != null && meetInsulation)
            {
                pipeNetworkList.visible(true);
            }

            ecoDesignPanel.visible(true);

            // The options are derived from the entity, so they are recomputed after each change.
            coolingType.setPossibleValues(AttributeServices.getCoolingTypeOptions(entity));
            setMetersVisibility();
        }

        String heatEcoDesignExceptionMessageKey = entity.getEcoDesignService().getHeatEcoDesignExceptionMessageKey();
        ecoDesignInfo.setMessageKey(heatEcoDesignExceptionMessageKey);

        if (entity.getEcoDesignService().isHeatingUnderEcoDesignRegulation())
        {
            coolingType.setLabelKey("ET_COOLING_TYPE.EcoDesign");
        }

        // This runs after every visibility and label change above.
        refreshAttributes();
    }

    /**
     * Each meter's visibility is decided separately by the system services from the entity.
     */
    private void setMetersVisibility()
    {
        var systemServices = ServicesFacade.getInstance().getSystemServices();
        electricalMeterDetails.visible(systemServices.isElectricalMeterVisibleForCooling(entity));
        coolMeterDetails.visible(systemServices.isCoolingEnergyMeterVisible(entity));
    }

    /**
     * Resets the four optional parts so that showHide only has to switch on what applies.
     */
    private void hideAll()
    {
        electricalMeterDetails.visible(false);
        coolMeterDetails.visible(false);
        pipeNetworkList.visible(false);
        ecoDesignPanel.visible(false);
    }

    /**
     * The changed object is not compared with entity. A change to any attribute other than the
     * generator description first calls setAutoCalcDisabled(false, true) and then refreshes tabs
     * and visibility. Every call, description edits included, ends with setAutoCalcDisabled(true).
     */
    @Override
    public void attributeChanged(Object object, Object attribute)
    {
        if (attribute != ElementAttributesExtend.GENERATOR_DESCRIPTION)
        {
            GuiContext.instance().getResultController().setAutoCalcDisabled(false, true);

            updateTabDisplay();
            showHide();
        }
        GuiContext.instance().getResultController().setAutoCalcDisabled(true);
    }

    /**
     * Registration for all ET_InstallationCooling attribute changes happens when the editor joins
     * a displayed hierarchy, before the superclass hook runs.
     */
    @Override
    public void addNotify()
    {
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ET_InstallationCooling.class);
        super.addNotify();
    }
}
