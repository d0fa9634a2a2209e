/*
 * Builds the Swing editor for an InstallationECS entity: a column of attribute fields, an optional
 * chooser linking the entity to a shared installation, a comments editor, links to connected solar
 * systems, and a tabbed pane of sub-element editors. The constructor builds these widgets once.
 * updateAttrVisibility then shows, hides, enables and disables the fields from the entity's
 * current values, and updateTabDisplay throws away and recreates every tab. Edits made in this
 * form reach generalKeyType, which reruns both. Notifications registered in addNotify reach
 * attributeChanged, which refreshes two lists and the field visibility but leaves the tabs alone.
 * The shared flag is read once at construction and reused by every later recomputation.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.ICommentsContainer;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.Zone;
import com.quasara.peb.model.core.shared.NullReplicator;
import com.quasara.peb.model.core.shared.Replicator;
import com.quasara.peb.model.core.shared.SharedInstallationECSResidentialNode;
import com.quasara.peb.model.core.shared.SharedSystemsService;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.IReplicableElementContainer;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.services.TechnicalExigenceService;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.common.EditorFactory;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.data.ObjectListTable;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiListAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.label.JLinkLabel;
import com.quasara.peb.ui.swing.component.layout.LabelizingTools;
import com.quasara.peb.ui.swing.component.overlay.PopupOption;
import com.quasara.peb.ui.swing.component.pane.AECommentsEditor;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.dashboard.JumpToUtil;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.table.GuiTableListFactory;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.util.List;

import javax.swing.border.TitledBorder;

public class InstallationECSAttributeEditorV1 extends AttributeEditor<InstallationECS>
        implements AttributeChangeListener {

    private GTabbedPane tabPane;
    private GuiListAttribute<InstallationECS, WaterElement> waterElementList;

    private GuiAttribute hasBoucles;
    private GuiAttribute severalGenerator;
    private GuiAttribute sameGeneratorForHeating;
    private InfoLabel sameGeneratorForHeatingLabel;
    private ObjectListTable<AbstractReplicableElement<?>, AbstractSystem<?>> associatedSharedElements;

    private BasicForm combilusInfoForm;
    private BasicForm combilusHeatExchangerEditor;
    private GuiAttribute heatingWholeYear;

    private GuiAttribute counterEcsPresent;

    private GuiAttribute receptionPresent;
    private GuiAttribute receptionPresentCombilus;
    private GuiAttribute receptionConform;

    private boolean entityIsShared = false;

    private GuiAttribute combilus_EP;

    /**
     * Builds all widgets through initialize before commonValidation runs, so validation sees a
     * fully populated form.
     */
    public InstallationECSAttributeEditorV1(InstallationECS installationECS, EditorContext... editorContexts) {
        super(installationECS, editorContexts);
        initialize();
        commonValidation();

    }

    @Override
    protected void initialize() {
        // The value of this type field decides, through ECS_TYPE_COLLECTIF checks, which tabs get
        // a cog icon, which pipe network tab is used, whether a shared tab exists and which
        // controls are enabled.
        addGuiAttribute(entity, ElementAttributes.ECS_TYPE, noUndo);

        // Read only here; updateTabDisplay, updateAttrVisibility and attributeChanged all use this
        // cached value instead of asking the entity again.
        entityIsShared = entity.isShared();
        if (!entityIsShared) {
            // The shared-installation chooser is offered only to entities that are not shared
            // themselves; its choices are the replicators for
            // SharedInstallationECSResidentialNode.
            SharedSystemsService<InstallationECS> sharedSystemsService = new SharedSystemsService<>(entity,
                     entity.getReplicaElementContainer());
            List<Replicator<InstallationECS>> replicators = sharedSystemsService.getReplicators(SharedInstallationECSResidentialNode.class);
            IGuiChoiceAttribute sharedInstallations = guiChoiceAttributeBuilder(sharedSystemsService, "replicator")
                    .labelKey("replicator").noUndo(false).values(replicators).build();
            sharedInstallations.addNavigationCommand("defineSystem", new ClickCommand() {
                @Override
                public void execute() {
                    // Navigation happens only when a real replicator is set; a null replicator and
                    // a NullReplicator placeholder both leave the click with no effect.
                    if (!(entity.getReplicator() == null) && !(entity.getReplicator() instanceof NullReplicator)) {
                        RequestDisplayHandler.getInstance().requestDisplay((IReplicableElementContainer) entity.getReplicator().getReference());
                    }
                }
            });
            addGuiAttribute(sharedInstallations);
        }

        receptionPresent = addGuiAttribute(entity, ElementAttributesExtend.RECEPTION_PRESENT_ECS, this, noUndo);
        receptionPresentCombilus = addGuiAttribute(entity, ElementAttributesExtend.RECEPTION_PRESENT_COMBILUS, this, noUndo);
        receptionConform = addGuiAttribute(entity, ElementAttributesExtend.RECEPTION_CONFORM, this, noUndo);
        counterEcsPresent = addGuiAttribute(entity, ElementAttributesExtend.COUNTER_ECS_PRESENT, this, noUndo);
        heatingWholeYear = addGuiAttribute(entity, ElementAttributesExtend.HEATING_WHOLE_YEAR, this, noUndo);

        hasBoucles = addGuiAttribute(entity, ElementAttributes.CONDUITE_CIRCULATION_PRESENTE, noUndo);

        severalGenerator = addGuiAttribute(entity, ElementAttributes.INSTALLATION_HAS_SEVERAL_GENERATOR, noUndo);
        sameGeneratorForHeating = addGuiAttribute(entity, ElementAttributes.SAME_GENERATORS_USE_IN_HEATING, noUndo);
        // The label starts hidden in updateAttrVisibility and is shown only when
        // SAME_GENERATORS_USE_IN_HEATING is true.
        sameGeneratorForHeatingLabel = new InfoLabel();
        sameGeneratorForHeatingLabel.setText(Messages.getString("HeatProductions.used.also.in.heating"));
        addGui(sameGeneratorForHeatingLabel);

        // Its value decides whether the content of the Zone tab is enabled in updateTabDisplay.
        addGuiAttribute(ElementAttributesExtend.REPAS_ZONE_PRESENT);

        AECommentsEditor commentsEditor = new AECommentsEditor((ICommentsContainer) entity, "AECommentsEditor.title.InstallationECS");
        addGui(commentsEditor);
        // The comments editor is always added but stays visible only when the entity reports isRW.
        commentsEditor.setVisible(entity.isRW());

        //display message if connected to a shared solarenergy system
        List<SolarEnergySystem> connectedSharedSolarEnergySystems = AbstractElementUtil.getConnectedSharedSolarEnergySystems(entity);
        // Called once for shared and once for local solar systems, so the form can show up to two
        // links, the shared one first.
        showInfoLink(connectedSharedSolarEnergySystems);

        //display message if connected to a local solarenergy system
        List<SolarEnergySystem> connectedLocalSolarEnergySystems = AbstractElementUtil.getConnectedLocalSolarEnergySystems(entity);
        showInfoLink(connectedLocalSolarEnergySystems);

        tabPane = new GTabbedPane(entity);
        addGui(tabPane, nullInsets, CENTER, BOTH, 1d);
        // The combilus form is built once and reused by every tab rebuild; updateTabDisplay adds
        // it as a tab only while the entity is connected to a combilus.
        combilusInfoForm = new BasicForm("CombilusInformationform");
        combilusInfoForm.addGuiAttribute(entity, ElementAttributes.COMBILUS_TYPE_EXCHANGER, noUndo);
        combilus_EP = combilusInfoForm.addGuiAttribute(entity, ElementAttributesExtend.COMBILUS_EP_SITUATION, noUndo);

        // These four attributes are placed inside combilusInfoForm, not in the main column.
        addGuiAttribute(entity, ElementAttributesExtend.STATIC_LOSS_KNOWN, combilusInfoForm);
        addGuiAttribute(entity, ElementAttributesExtend.STATIC_LOSS, combilusInfoForm);
        addGuiAttribute(entity, ElementAttributesExtend.STORAGE_CAPACITY_HEATING_KNOWN, combilusInfoForm);
        addGuiAttribute(entity, ElementAttributes.STORAGE_CAPACITY_HEATING, combilusInfoForm);
        combilusHeatExchangerEditor = new BasicForm("CombilusHeatExchanger", Messages.getString("CombilusHeatExchanger.defname"));
        combilusHeatExchangerEditor.addGui(EditorFactory.getEditor(entity.getCombilusHeatExchanger()));
        combilusInfoForm.addGui(combilusHeatExchangerEditor);

        combilusInfoForm.addFiller();
        combilusInfoForm.labelizeAttribute();

        // The label width is measured after every field has been added, then passed to the
        // comments editor so its labels line up with the rest of the form.
        int curmaxWidth = LabelizingTools.getPanelsPreferredLabelWidth(this, getMaxWidth());
        commentsEditor.setCommentsPreferedLabelWith(curmaxWidth);

        // Must run after every field above exists, because updateAttrVisibility dereferences them;
        // updateTabDisplay also assigns waterElementList, which attributeChanged relies on.
        updateAttrVisibility();
        updateTabDisplay();
        labelizeAttribute();
    }

    /**
     * Only the first system in the list gets a link, and an empty list adds nothing. For example,
     * two connected shared systems give one link, built from the message key ending in "shared"
     * and jumping to the first system when clicked.
     */
    private void showInfoLink(List<SolarEnergySystem> connectedSolarEnergySystems) {
        SolarEnergySystem connectedSolarSystem = null;
        if (!connectedSolarEnergySystems.isEmpty()) {
            connectedSolarSystem = connectedSolarEnergySystems.getFirst();
        }
        if (connectedSolarSystem != null) {
            // Final copy of the selected system, used as the capture for the click lambda.
            final SolarEnergySystem connectedSolarSystem1 = connectedSolarSystem;
            String localShared = connectedSolarSystem.isShared() ? "shared" : "local";
            JLinkLabel infoLabel = new JLinkLabel(Messages.getString("InstallationECS.connection.solarEnergy." + localShared, connectedSolarSystem),
                    e -> JumpToUtil.display(connectedSolarSystem1));
            infoLabel.setIcon(ImgRes.getIcon(PEBIcon.INFO.getId()));
            infoLabel.setForeground(PebColor.BLUE_TEXT.getColor());
            addGui(infoLabel);
            addSpacer(6);
        }
    }

    /**
     * Remembers the selected index, removes every tab and rebuilds them from the entity's current
     * state, with new editors each time. The order is: heat production, optional combilus, pipe
     * network, optional zones, water elements, optional auxiliaries, optional shared systems.
     */
    private void updateTabDisplay() {
        int selectedTabIndex = tabPane.getSelectedIndex();
        tabPane.removeAll();

        IElementAttributes ecsType = (IElementAttributes) entity.getAttributeValue(ElementAttributes.ECS_TYPE, ElementAttributes.class);
        boolean combilusConnected = entity.isConnectedToCombilus();

        // HeatProductionSystem
        Boolean severalGen = entity.getAttributeValue(ElementAttributes.INSTALLATION_HAS_SEVERAL_GENERATOR, Boolean.class);
        // A single embedded editor is used only when the several-generators flag is explicitly
        // false and exactly one heat production system exists. A null flag, a true flag or any
        // other count gives the list editor instead.
        if (severalGen != null && !severalGen && entity.getHeatProductionSystems().size() == 1) {
            if (ecsType == ElementAttributes.ECS_TYPE_COLLECTIF) {
                tabPane.addTab(HeatProductionSystem.class.getSimpleName() + "s", ImgRes.getIcon(PEBIcon.COG),
                        EditorFactory.getEditor(entity.getHeatProductionSystems().getFirst(), context));
            } else {
                tabPane.addTab(HeatProductionSystem.class.getSimpleName() + "s",
                        EditorFactory.getEditor(entity.getHeatProductionSystems().getFirst(), context));
            }
        } else {
            if (ecsType == ElementAttributes.ECS_TYPE_COLLECTIF) {
                tabPane.addTab(HeatProductionSystem.class.getSimpleName() + "s", ImgRes.getIcon(PEBIcon.COG),
                        createGuiListAttribute(entity, HeatProductionSystem.class, context));
            } else {
                tabPane.addTab(HeatProductionSystem.class.getSimpleName() + "s",
                        createGuiListAttribute(entity, HeatProductionSystem.class, context));
            }
        }

        // True unless the installation is collective, not itself shared and debug is off; only in
        // that case are the name and the heat production tab content disabled.
        boolean enableSharedSystem = (ecsType != ElementAttributes.ECS_TYPE_COLLECTIF || entityIsShared || GlobalValues.isDebug);
        setNameEnabled(enableSharedSystem);
        if (!enableSharedSystem) {
            tabPane.setFullyEnableAt(tabPane.getTabCount() - 1, false);
        }

        // The heat production tab itself is marked enabled in every case, after the full-enable
        // call above has applied enableSharedSystem.
        tabPane.setEnabledAt(tabPane.getTabCount() - 1, true);

        // combilus information - add this tab only if connected to combilus
        if (combilusConnected) {
            tabPane.addTab("Combilus.local.information", combilusInfoForm);
        }

        // Conduite de circulation
        GuiListAttribute pipeNetworkTab = createGuiListAttribute(entity, PipeNetwork.class, context);
        pipeNetworkTab.setPopupOption(new PopupOption(Messages.getString("element.remove.warning")));

        // A collective installation without a combilus gets the global pipe network tab with a cog
        // icon; every other case gets the local tab.
        if (ecsType == ElementAttributes.ECS_TYPE_COLLECTIF && !combilusConnected) {
            pipeNetworkTab.setListBorder(new TitledBorder(Messages.getString("ConduiteCirculation.global")));
            tabPane.addTab("ConduiteCirculation.global", ImgRes.getIcon(PEBIcon.COG), pipeNetworkTab);
        } else {
            pipeNetworkTab.setListBorder(new TitledBorder(Messages.getString("ConduiteCirculation.local")));
            tabPane.addTab("ConduiteCirculation.local", pipeNetworkTab);
        }

        // Without a pipe network the tab is disabled. Otherwise its content is enabled when
        // enableSharedSystem holds or a combilus is connected, so a combilus-connected, non-shared
        // collective installation can still edit it.
        if (!entity.withPipeNetwork()) {
            tabPane.setEnabledAt(tabPane.getComponentCount() - 1, false);
        } else {
            tabPane.setFullyEnableAt(tabPane.getComponentCount() - 1, enableSharedSystem || combilusConnected);
            tabPane.setEnabledAt(tabPane.getComponentCount() - 1, true);
        }

        // Zone
        if (entity.isNonResidential() && VersionDependantValues.getInstance().isPEN2017()) {
            GuiListAttribute<InstallationECS, Zone> zoneList = createGuiListAttribute(entity, Zone.class, context);
            tabPane.addTab(Zone.class.getSimpleName() + "s", zoneList);
            tabPane.setFullyEnabled(zoneList,
                    entity.getAttributeBooleanValue(ElementAttributesExtend.REPAS_ZONE_PRESENT));
        }

        // WaterElement
        waterElementList = createGuiListAttribute(entity, WaterElement.class, context);
        tabPane.addTab(WaterElement.class.getSimpleName() + "s", waterElementList);

        //Auxiliaries
        if (VersionDependantValues.getInstance().isPEN2017()) {
            BasicForm panelCirculators = new Auxiliary2017Editor(entity, context);
            String auxiliaryTabName = "Auxiliaries";
            tabPane.addTab(auxiliaryTabName, panelCirculators);
            tabPane.setEnabledAt(tabPane.getComponentCount() - 1, true);
        }

        // Shared tab
        if (ecsType == ElementAttributes.ECS_TYPE_COLLECTIF) {
            associatedSharedElements = GuiTableListFactory.getSharedSystemTable(entity);
            String sharedTabName = "SharedSystems.SharedTab";

            tabPane.addTab(sharedTabName, ImgRes.getIcon(PEBIcon.COG), associatedSharedElements);
            tabPane.setFullyEnabled(waterElementList, !entityIsShared);
            tabPane.setEnabled(waterElementList, !entityIsShared);
        }

        // Index 0 is skipped because a freshly rebuilt pane already selects it. For example, if
        // tab 3 was selected but the rebuild made only 3 tabs (indices 0 to 2), the selection
        // stays at the default.
        if (selectedTabIndex > 0 && tabPane.getTabCount() > selectedTabIndex && tabPane.isEnabledAt(selectedTabIndex)) {
            tabPane.setSelectedIndex(selectedTabIndex);
        }
    }

    /**
     * Edits from this form's own fields rebuild the tabs first and then recompute field
     * visibility, so both follow the new value.
     */
    @Override
    protected void generalKeyType(GuiAttribute gui) {

        super.generalKeyType(gui);
        updateTabDisplay();
        updateAttrVisibility();
    }


    /**
     * Every conditional field is first hidden or disabled so each call starts from the same
     * baseline, and the rules below switch back on only what applies. combilus_EP is not in this
     * reset, so it keeps its last visibility when no exchanger type is set.
     */
    private void updateAttrVisibility() {
        heatingWholeYear.visible(false);
        sameGeneratorForHeating.visible(false);
        sameGeneratorForHeatingLabel.setVisible(false);
        counterEcsPresent.setEnabled(false);
        counterEcsPresent.visible(false);
        receptionPresent.visible(false);
        receptionConform.visible(false);
        receptionPresentCombilus.visible(false);
        combilusHeatExchangerEditor.visible(false);

        IElementAttributes ecsType = (IElementAttributes) entity.getAttributeValue(ElementAttributes.ECS_TYPE, ElementAttributes.class);

        boolean enable = (ecsType != ElementAttributes.ECS_TYPE_COLLECTIF || entityIsShared || GlobalValues.isDebug);
        boolean combilusConnected = entity.isConnectedToCombilus();
        if (SystemServices.isWholeYearHeatingQuestionVisible(entity)) {
            heatingWholeYear.visible(true);
        }
        // Whatever its visibility, the whole-year heating field is editable only on a shared
        // entity or in debug mode.
        heatingWholeYear.setEnabled(entityIsShared || GlobalValues.isDebug);

        hasBoucles.setEnabled(enable || combilusConnected);
        severalGenerator.setEnabled(enable);
        // The same-generator question appears only when the several-generators flag is true or
        // eco-design rules apply, and additionally the entity has no combilus and the version is
        // not PEN2017.
        if (((entity.getAttributeValue(ElementAttributes.INSTALLATION_HAS_SEVERAL_GENERATOR, Boolean.class) != null && entity
                .getAttributeValue(ElementAttributes.INSTALLATION_HAS_SEVERAL_GENERATOR, Boolean.class)))
                || VersionDependantValues.getInstance().isECSEcoDesignApplicable()) {
            if (!entity.isConnectedToCombilus() && !VersionDependantValues.getInstance().isPEN2017()) {
                sameGeneratorForHeating.setEnabled(enable);
                sameGeneratorForHeating.visible(true);
                sameGeneratorForHeatingLabel
                        .setVisible(entity.getAttributeValue(ElementAttributes.SAME_GENERATORS_USE_IN_HEATING, Boolean.class) != null
                                && entity.getAttributeValue(ElementAttributes.SAME_GENERATORS_USE_IN_HEATING, Boolean.class));
            }
        }
        // A new popup option replaces the previous one on each call. It warns, with only an OK
        // choice, when several-generators is switched to false while more than one heat production
        // system exists; for example, two systems and a new value of false show the warning.
        severalGenerator.setPopupOption(new PopupOption(Messages
                .getString("validation.error.heatProductionSystem.tooMany"),
                Messages.getString("validation.error.heatProductionSystem.tooMany"), PopupOption.PopupIconType.WARNING) {
            @Override
            public boolean shouldShowPopup(Object newValue) {
                return !(Boolean) newValue && entity.getHeatProductionSystems().size() > 1;
            }

            @Override
            public String[] getPopupOptionType(Object newValue) {
                return new String[]{UITools.OK_OPTION};
            }
        });

        // The meter and reception fields are considered only for RB entities under the 2015 or
        // later regulation. The meter is shown only for collective installations and is editable
        // only when the entity is shared.
        if (entity.isRB() && VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()) {
            counterEcsPresent.visible(ecsType == ElementAttributes.ECS_TYPE_COLLECTIF);
            counterEcsPresent.setEnabled(entityIsShared);
            if (TechnicalExigenceService.displayReceptionInfo(entity)) {
                boolean isConnectedToCombilus = entity.isConnectedToCombilus();
                // Exactly one of the two reception questions is shown, chosen by combilus
                // connection. The conformity question follows whichever reception answer is true,
                // so it appears only when the matching reception is present.
                receptionPresent.visible(!isConnectedToCombilus);
                receptionPresentCombilus.visible(isConnectedToCombilus);
                receptionPresent.setEnabled(ecsType != ElementAttributes.ECS_TYPE_COLLECTIF || entityIsShared);
                receptionPresentCombilus.setEnabled(ecsType != ElementAttributes.ECS_TYPE_COLLECTIF || entityIsShared);
                receptionConform.visible((!isConnectedToCombilus && (entity.getAttributeBooleanValue(ElementAttributesExtend.RECEPTION_PRESENT_ECS)))
                        || (isConnectedToCombilus && (entity.getAttributeBooleanValue(ElementAttributesExtend.RECEPTION_PRESENT_COMBILUS))));
                receptionConform.setEnabled((ecsType != ElementAttributes.ECS_TYPE_COLLECTIF || entity.isShared()));

            }
        }
        // Once an exchanger type is set, the EP field is hidden first. The heat exchanger type
        // then shows the exchanger editor, and storage after the combilus shows the EP field only
        // when the version allows combilus for PEN.
        if (entity.getAttributeValue(ElementAttributes.COMBILUS_TYPE_EXCHANGER) != null) {
            combilus_EP.visible(false);
            if (entity.getAttributeValue(ElementAttributes.COMBILUS_TYPE_EXCHANGER) == ElementAttributes.COMBILUS_HEAT_EXCHANGER) {
                combilusHeatExchangerEditor.visible(true);
            } else if (entity.getAttributeValue(ElementAttributes.COMBILUS_TYPE_EXCHANGER) == ElementAttributes.STORAGE_AFTER_COMBILUS) {
                combilus_EP.visible(VersionDependantValues.getInstance().isCombilusAvalaibleForPEN());
            }
        }
    }

    /**
     * Runs for every registered class and attribute. It refreshes the water element list and, for
     * replicator changes on a shared entity, the shared table, then recomputes field visibility;
     * the tab set is not rebuilt here.
     */
    @Override
    public void attributeChanged(Object object, Object attribute) {
        waterElementList.updateList();
        if ((object instanceof Replicator) && entityIsShared) {
            associatedSharedElements.updateList();
        }
        updateAttrVisibility();
    }

    /**
     * Listeners are registered for four element classes and three specific attributes before the
     * component is attached through super.addNotify.
     */
    @Override
    public void addNotify() {
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, Replicator.class);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, InstallationECS.class);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, HeatProductionSystem.class);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, PipeNetwork.class);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.COMBILUS_TYPE_EXCHANGER);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.STATIC_LOSS_KNOWN);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.STORAGE_CAPACITY_HEATING_KNOWN);
        super.addNotify();
    }
}
