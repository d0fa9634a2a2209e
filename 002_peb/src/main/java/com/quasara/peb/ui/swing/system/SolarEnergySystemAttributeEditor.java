/*
 * Builds the Swing editor for a solar energy system: forms for panel geometry, externally supplied
 * contribution figures, destination, comments and optional monitoring checks, plus a tabbed pane
 * whose tabs link the system to hot-water, heating and humidification consumers. Three flags are
 * computed once, when the editor is built, from whether the system is residential, non-residential
 * or shared and from the regulatory version in force; they choose which forms and tabs appear.
 * initialize() builds the fixed forms once, then updateVisibility() shows or hides them and
 * rebuilds every tab through addTabs(); the same path runs again on each attribute change the
 * editor registers for in addNotify(). In Systems 2017 mode the tabs are connection tables backed
 * by the project connection service and refreshed on connectables-controller notifications.
 * Otherwise they are check lists whose candidate items come from the private finders, which search
 * the shared systems node, the project and functional zones.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.ICommentsContainer;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.shared.SharedSystemsNode;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.Combined.ICombined;
import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems2017.CombilusDistributor;
import com.quasara.peb.model.core.systems2017.EcsDistributor;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.IConsumer;
import com.quasara.peb.model.core.systems2017.Producer;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.libraries.systems.CirculatorPump;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.libraries.systems.SolarPanel;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.notification.ModelObserver;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.services.controller.ConnectablesController;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiAttributeDummy;
import com.quasara.peb.ui.swing.component.form.GuiCheckListAttribute;
import com.quasara.peb.ui.swing.component.form.GuiListAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.layout.LabelizingTools;
import com.quasara.peb.ui.swing.component.pane.AECommentsEditor;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.JustificationDocumentEditor;
import com.quasara.peb.ui.swing.elementattribute.table.ConnectablesTableEditor;
import com.quasara.peb.ui.swing.elementattribute.table.GuiTableListFactory;
import com.quasara.peb.ui.swing.project.editor.InnerEditorBuilder;
import com.quasara.peb.ui.swing.system.tableadapter.systems2017.SolarECSTableAdapter;
import com.quasara.peb.ui.swing.system.tableadapter.systems2017.SolarEcsGuiCheckListAttributeTableAdapter;
import com.quasara.peb.ui.swing.system.tableadapter.systems2017.SolarHeatingGuiCheckListAttributeTableAdapter;
import com.quasara.peb.ui.swing.system.tableadapter.systems2017.SolarHeatingTableAdapter;
import com.quasara.peb.ui.swing.system.tableadapter.systems2017.SolarHumidificationGuiCheckListAttributeTableAdapter;
import com.quasara.peb.ui.swing.system.tableadapter.systems2017.SolarHumidificationTableAdapter;
import com.quasara.peb.util.Messages;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static java.awt.GridBagConstraints.BOTH;
import static java.awt.GridBagConstraints.CENTER;

/**
 * Acts as two kinds of listener: attributeChanged reacts to changes on the system and on the
 * panel, swimming-pool and destination attributes, and updateObject reacts to
 * connectables-controller notifications; both are registered in addNotify.
 */
public class SolarEnergySystemAttributeEditor extends AttributeEditor<SolarEnergySystem>
                                                                                        implements AttributeChangeListener, ModelObserver<ConnectablesController> {

    /**
     * Emptied and refilled by addTabs on every visibility update, so no tab component survives a
     * rebuild except the fields reassigned there.
     */
    private GTabbedPane                                                           tabPane;
    private BasicForm                                                             contributionExternalPanel;
    private BasicForm                                                             panelsForm;
    private BasicForm                                                             basicFormHeating;

    /**
     * Starts as a dummy so updateVisibility can call visible() on it unconditionally; initialize
     * replaces it with a real attribute only in the RB, residential, non-shared,
     * characteristic-zone case.
     */
    private GuiAttribute<?>                                                       surfaceCapteurs                        = new GuiAttributeDummy();

    /**
     * These three check lists stay null unless the matching pre-2017 branch of addTabs creates
     * them; checkHeatingTabStatus and checkHumidificationTabStatus use the null test to skip lists
     * that were never built.
     */
    private GuiCheckListAttribute<SolarEnergySystem, EnergeticSector>             allSectorsList;
    private GuiCheckListAttribute<SolarEnergySystem, InstallationHeating>         allHeatingsList;
    private GuiCheckListAttribute<SolarEnergySystem, HumidificationSystem>        allHumidifactionsList;

    /**
     * True only for a non-shared, non-residential system when the version is not PEN 2017; for
     * example a shared non-residential system gives false. When true, the contribution and panel
     * forms can show and the Capteurs tab is left out. The initializers below read entity, so they
     * depend on it being set by the superclass constructor, which Java runs before these
     * initializers and before the body of this class's constructor.
     */
    private boolean                                                               from_external                          = !entity.isShared()
                                                                                                                                 && entity.isNonResidential() && !(VersionDependantValues
                                                                                                                                                                           .getInstance()
                                                                                                                                                                           .isPEN2017());

    /**
     * True for every residential system, and for a non-residential one only under PEN 2017; it
     * decides whether the pre-2017 hot-water check-list tab is added.
     */
    private boolean                                                               ecsPresent                             = entity.isResidential()
                                                                                                                                 || (entity.isNonResidential()
                                                                                                                                     && VersionDependantValues
                                                                                                                                                          .getInstance()
                                                                                                                                                          .isPEN2017());

    /**
     * True for any non-residential system, or for a shared one under PEN 2017; it decides whether
     * the pre-2017 humidification check-list tab is added.
     */
    private boolean                                                               humidicationPresent                    = entity.isNonResidential()
                                                                                                                                 || (entity.isShared()
                                                                                                                                     && VersionDependantValues
                                                                                                                                                          .getInstance()
                                                                                                                                                          .isPEN2017());

    // Systems 2017
    private ConnectablesTableEditor<SolarEnergySystem>                            heatingConnectionsTable;
    /**
     * Kept as fields, unlike the hot-water table, because checkSystems2017TabStatus enables them
     * after each rebuild and after each controller notification.
     */
    private ConnectablesTableEditor<SolarEnergySystem>                            humidificationConnectionsTable;
    /**
     * Connection service of the system, queried by checkSystems2017TabStatus for the elements this
     * system feeds in the outgoing direction.
     */
    private final ProjectConnectionsService                                       service                                = entity.getProjectConnectionsService();

    /**
     * Built only in the Systems 2017 branch of addTabs; updateObject calls updateList on it only
     * behind the same version test.
     */
    private GuiListAttribute<ProjectConnectionsService, IConsumer>                linkedConsumersSummaryTable;

    /**
     * Hidden at the start of every visibility update and shown again only by
     * checkSwimmingPoolStatus.
     */
    private InfoLabel                                                             swimmingInfo;

    /**
     * The contexts are passed to the superclass, and initialize then builds the whole form in one
     * pass.
     */
    public SolarEnergySystemAttributeEditor(SolarEnergySystem solarEnergySystem, EditorContext... contexts) {
        super(solarEnergySystem, contexts);
        initialize();
    }

    @Override
    protected void initialize() {

        // The collector surface attribute is created only for an RB, residential, non-shared
        // system whose functional zone is characteristic; in every other case the dummy from the
        // field stays in place and its visibility calls do nothing visible.
        if (entity.isRB() && entity.isResidential() && !entity.isShared() && FunctionalZoneServices.isCaracteristique(entity.getFunctionalZone())) {
            surfaceCapteurs = addGuiAttribute(entity, ElementAttributes.DOC_SOLAR_ENERGY_SURFACE_CAPTEURS, noUndo);
        }

        // The order of the addGui calls below sets the vertical order of the sections in the form.
        panelsForm = createPanelsForm();
        addGui(panelsForm);
        // COUNTER_PRESENT_ON_SOLAR_PANELS is added without undo, like the panel-form attributes.
        addGuiAttribute(entity, ElementAttributesExtend.COUNTER_PRESENT_ON_SOLAR_PANELS, noUndo);

        // The contribution panel is kept in a field so updateVisibility can toggle it with
        // from_external.
        contributionExternalPanel = createContributionPanel();
        addGui(contributionExternalPanel);

        addGuiAttribute(entity, ElementAttributesExtend.SOLAR_ENERGY_SYSTEM_DESTINATION);

        // The cast requires the solar system to implement ICommentsContainer; otherwise a
        // ClassCastException stops construction here.
        final AECommentsEditor commentsEditor = new AECommentsEditor((ICommentsContainer) entity, "AECommentsEditor.title.SolarEnergySystem");
        addGui(commentsEditor);

        // The comments editor is shown only when the entity is in RW mode.
        commentsEditor.setVisible(entity.isRW());

        // The label width is measured over the panels added so far, so this step must come after
        // the forms above it to align their labels with the comments editor.
        final int curmaxWidth = LabelizingTools.getPanelsPreferredLabelWidth(this, this.getMaxWidth());
        commentsEditor.setCommentsPreferedLabelWith(curmaxWidth);

        addGuiAttribute(ElementAttributesExtend.CONNECTED_TO_SWIMMING_POOL);
        // The swimming-pool info label is created hidden in effect, since updateVisibility resets
        // it to invisible before any check.
        swimmingInfo = new InfoLabel("SolarEnergy.connected.swimmingpool");
        addGui(swimmingInfo);

        // Under the v2 monitoring control factor, the Annex XII conformity attribute and the
        // external-signal adjustment attribute are grouped in their own form; the first gets a
        // solar-specific label key in place of its default.
        if (SystemServices.isMonitoringControlFactorV2()) {
            final BasicForm checkAdequately = new BasicForm("checkAdequately", Messages
                                                                               .getString("checkAdequately"));
            GuiAttribute<?> monitoringConformAttribute = addGuiAttribute(entity,
                                  ElementAttributesExtend.MONITORING_INSTALLATION_CONFORM_ANNEX_XII, checkAdequately);
            monitoringConformAttribute.setLabelKey("MONITORING_INSTALLATION_CONFORM_ANNEX_XII_SOLAR_SYSTEM");

            addGuiAttribute(entity, ElementAttributesExtend.DEVICE_EXTERNAL_SIGNAL_ADJUST, checkAdequately);

            addGui(checkAdequately);
        }

        // Created empty here; it is filled by addTabs, which updateVisibility below calls.
        tabPane = new GTabbedPane(entity);

        // Insets of 10, 6, 4 and 6 pixels, centred, stretched both ways with weight 1.0 so the
        // tabs take the space left under the forms.
        this.addGui(tabPane, this, new Insets(10, 6, 4, 6), CENTER, BOTH, 1.0);

        // Must run after swimmingInfo and tabPane exist, since updateVisibility touches both and
        // builds the tabs.
        updateVisibility();
        addFiller();
        labelizeAttribute();
        // Validation runs once here and again whenever the contribution panel reports a change.
        commonValidation();
    }

    /**
     * Shows the external-contribution form, the collector surface and the panel form only when
     * from_external holds, then rebuilds the tabs; it runs once at start and on every registered
     * attribute change.
     */
    private void updateVisibility() {
        // Reset first so a cleared swimming-pool condition hides the label again;
        // checkSwimmingPoolStatus turns it back on if the condition still holds.
        swimmingInfo.setVisible(false);
        if (from_external) {
            contributionExternalPanel.visible(true);
            surfaceCapteurs.visible(true);

            // The panel form shows for any non-VL system, or for a VL system whose functional zone
            // has an applicable HE_LEVEL exigence; a VL system with no functional zone keeps it
            // hidden.
            panelsForm.visible(!entity.isVL()
                               || (entity.getFunctionalZone() != null
                               && entity.getFunctionalZone().getExigence(Exigence.HE_LEVEL).isApplicable()));
        }
        else {
            contributionExternalPanel.visible(false);
            surfaceCapteurs.visible(false);
            panelsForm.visible(false);
        }

        // The tabs are rebuilt on every call, so each attribute change reconstructs every tab and
        // its candidate lists.
        addTabs();

    }

    /**
     * Rebuilds the tab set from the version and the flags: the panel list when contributions are
     * not external, storage and pump tabs under the 2018 text, then either Systems 2017 connection
     * tables or the older check lists, and finally the swimming-pool lock.
     */
    private void addTabs() {
        // The memento is taken before removeAll and restored as the last step, so whatever it
        // records from the old tabs is applied to the rebuilt set.
        GTabbedPane.TitleMemento memento = new GTabbedPane.TitleMemento(tabPane);
        tabPane.removeAll();

        // Panel entries are listed only when figures are not entered from outside, the inverse of
        // the contribution form's visibility.
        if (!from_external) {
            tabPane.addTab("Capteurs", createGuiListAttribute(entity, SolarPanel.class, context));
        }

        // Under the 2018 text, storage and circulator-pump settings each get an inner editor built
        // from the listed attributes in that order.
        if (VersionDependantValues.getInstance().isTextPERPEN2018()) {

            AttributeEditor<SolarEnergySystem> storageEditor = InnerEditorBuilder.createEditorBuilder(entity, context)
                                                                                 .withAttribute(ElementAttributesExtend.SOLAR_PANEL_STORAGE_TYPE)
                                                                                 .withAttribute(ElementAttributesExtend.STORAGE_LOCATION)
                                                                                 .withAttribute(ElementAttributesExtend.STORAGE_VOLUME_KNOWN)
                                                                                 .withAttribute(ElementAttributesExtend.STORAGE_VOLUME)
                                                                                 .withAttribute(ElementAttributesExtend.STORAGE_COEFFICIENT_TRANSFER_KNOWN)
                                                                                 .withAttribute(ElementAttributesExtend.STORAGE_COEFFICIENT_TRANSFER)
                                                                                 .getInnerEditor();

            tabPane.addTab("StorageSystem", storageEditor);

            // The pump editor mixes two plain attributes with an embedded list of CirculatorPump
            // elements.
            AttributeEditor<SolarEnergySystem> circulatorPumpEditor = InnerEditorBuilder.createEditorBuilder(entity, context)
                                                                                        .withAttribute(ElementAttributesExtend.SOLARSYSTEM_PUMP_TYPE)
                                                                                        .withAttribute(ElementAttributesExtend.POWER_KNOW)
                                                                                        .withAttribute(createGuiListAttribute(this.entity, CirculatorPump.class,
                                                                                                                              context))
                                                                                        .getInnerEditor();
            tabPane.addTab("CirculatorPumps", circulatorPumpEditor);

        }

        // The Systems 2017 model links producers to consumers through connection tables in the
        // outgoing direction rather than through check lists.
        if (VersionDependantValues.getInstance().isSystems2017()) {

            // Systems 2017 case
            ConnectablesTableEditor<SolarEnergySystem> ecsConnectionsTable = ConnectablesTableEditor.<SolarEnergySystem>builder() //
            .object(entity)
            .direction(Direction.OUT) //
            .tableAdapter(new SolarECSTableAdapter(entity)) //
            .checkListTableAdapter(new SolarEcsGuiCheckListAttributeTableAdapter(entity)) //
            .context(context) //
            .insideScrollPane(true) //
            .build();
            tabPane.addTab("SolarEnergySystem.connection.ecs", ecsConnectionsTable);

            // The heating table may be wrapped by getFormHeating, so the tab component is
            // basicFormHeating; checkSystems2017TabStatus therefore picks the component to enable
            // by the same 2018-text test.
            heatingConnectionsTable = ConnectablesTableEditor.<SolarEnergySystem>builder() //
            .object(this.entity)
            .direction(Direction.OUT) //
            .tableAdapter(new SolarHeatingTableAdapter(entity)) //
            .checkListTableAdapter(
                                   new SolarHeatingGuiCheckListAttributeTableAdapter(
                                                                                     entity)) //
            .infoLabel(new InfoLabel("SolarEnergySystem.connection.heatingWarning")) //
            .context(context) //
            .insideScrollPane(true) //
            .build();

            basicFormHeating = getFormHeating(heatingConnectionsTable);
            tabPane.addTab("SolarEnergySystem.connection.heating", basicFormHeating);

            humidificationConnectionsTable = ConnectablesTableEditor.<SolarEnergySystem>builder() //
            .object(entity)
            .direction(Direction.OUT) //
            .tableAdapter(new SolarHumidificationTableAdapter(entity)) //
            .checkListTableAdapter(new SolarHumidificationGuiCheckListAttributeTableAdapter(this.entity)) //
            .infoLabel(new InfoLabel("SolarEnergySystem.connection.humidificationWarning")) //
            .context(context) //
            .insideScrollPane(true) //
            .build();

            tabPane.addTab("SolarEnergySystem.connection.humidification", humidificationConnectionsTable);

            // localConsumersTable
            linkedConsumersSummaryTable = GuiTableListFactory.getLinkedConsumersSummaryTable((Producer) this.entity, context);
            tabPane.addTab("localConsumers", linkedConsumersSummaryTable);

            // Called at the end of each rebuild because the freshly built tabs start in the pane's
            // default state.
            checkSystems2017TabStatus();

        }
        else {
            // Pre-2017 case: hot water, heating and humidification are chosen from check lists of
            // candidate installations.
            if (this.ecsPresent) {

                // Copied into a new list so the check list and the emptiness test below share one
                // snapshot.
                List<ICombined> installationsECSOrCombilus = new ArrayList<ICombined>(getInstallationsECSOrCombilus());
                final GuiCheckListAttribute<SolarEnergySystem, ICombined> allECSOrCombilusList = new GuiCheckListAttribute<SolarEnergySystem, ICombined>(entity,
                                                                                                                                                         "eCSOrCombilus",
                                                                                                                                                         ICombined.class,
                                                                                                                                                         installationsECSOrCombilus
                                                                                                                                                                                    .toArray(new ICombined[0]),
                                                                                                                                                         context) {
                    @Override
                    public String getItemLabel(ICombined installationECSOrCombilus) {
                        // A private ECS offered to a shared solar system gets its zone in the
                        // label, for example "ECS 1 (Zone A)"; all other items keep the default
                        // label.
                        if (installationECSOrCombilus instanceof InstallationECS) {
                            final InstallationECS installationECS = (InstallationECS) installationECSOrCombilus;
                            if (!installationECS.isShared() && SolarEnergySystemAttributeEditor.this.entity.isShared()) {
                                final FunctionalZone functionalZone = installationECS.getFunctionalZone();
                                return installationECS.getName() + " (" + functionalZone.getName() + ")";
                            }
                        }

                        return super.getItemLabel(installationECSOrCombilus);
                    }
                };

                // If the ecs is present, even if there is no ECS in the project we still display the tab
                tabPane.addTab("SolarEnergySystem.connection.ecs", allECSOrCombilusList);

                // An empty candidate list keeps the tab present but disabled.
                if (installationsECSOrCombilus.isEmpty()) {
                    tabPane.setEnabled(allECSOrCombilusList, false);
                }
            }

            // A shared system picks heating installations; a non-shared one picks the energetic
            // sectors of its own functional zone.
            if (entity.isShared()) {
                allHeatingsList = new GuiCheckListAttribute<SolarEnergySystem, InstallationHeating>(entity,
                                                                                                    InstallationHeating.class,
                                                                                                    getAllInstallationHeatings()
                                                                                                                               .toArray(new InstallationHeating[0]),
                                                                                                    context) {
                    @Override
                    public String getItemLabel(InstallationHeating installationHeating) {
                        // For a non-shared installation the label adds zone and sector, for
                        // example "Heating 1 (Zone A - Sector 2)"; a missing zone gives "Heating 1
                        // ( - Sector 2)" and both missing give "Heating 1 ()". Shared
                        // installations show the bare name.
                        String toReturn = installationHeating.getName();
                        if (!installationHeating.isShared()) {
                            FunctionalZone functionalZone = installationHeating.getFunctionalZone();
                            toReturn += " (";

                            if (functionalZone != null) {
                                toReturn += functionalZone.getName();
                            }

                            EnergeticSector energeticSector = installationHeating.getEnergeticSector();
                            if (energeticSector != null) {
                                toReturn += " - " + energeticSector.getName();
                            }

                            toReturn += ")";
                        }
                        return toReturn;
                    }
                };

                basicFormHeating = getFormHeating(allHeatingsList);
                tabPane.addTab("SolarEnergySystem.connection.heating", basicFormHeating);

            }
            else {

                allSectorsList = new GuiCheckListAttribute<SolarEnergySystem, EnergeticSector>(entity,
                                                                                               EnergeticSector.class,
                                                                                               getEnergeticSectors().toArray(new EnergeticSector[0]),
                                                                                               context) {

                    @Override
                    public String getItemLabel(EnergeticSector es) {
                        // Labels each sector with its heating installation first, for example
                        // "Heating 1 (Sector 2)"; this requires every listed sector to have an
                        // installation.
                        return es.getInstallationHeating().getName() + " (" + es.getName() + ")";
                    }
                };

                basicFormHeating = getFormHeating(allSectorsList);
                tabPane.addTab("SolarEnergySystem.connection.heating", basicFormHeating);
            }

            if (humidicationPresent) {

                allHumidifactionsList = new GuiCheckListAttribute<SolarEnergySystem, HumidificationSystem>(entity,
                                                                                                           HumidificationSystem.class,
                                                                                                           getHumidificationSystems()
                                                                                                                                     .toArray(new HumidificationSystem[0]),
                                                                                                           context) {
                    @Override
                    public String getItemLabel(HumidificationSystem humidificationSystem) {
                        // A non-shared humidifier shows its envelope, with its zone in front when
                        // this solar system is shared, for example "Hum 1 (Zone A - Envelope 1)";
                        // a non-shared solar system gives "Hum 1 (Envelope 1)".
                        if (!humidificationSystem.isShared()) {
                            FunctionalZone functionalZone = humidificationSystem.getFunctionalZone();
                            return humidificationSystem.getName() + " ("
                                    + (SolarEnergySystemAttributeEditor.this.entity.isShared() ? (functionalZone.getName() + " - ")
                                                                                                                                  : "")
                                    + humidificationSystem.getEnvelope().getName() + ")";
                        }
                        else {
                            return humidificationSystem.getName();
                        }

                    }
                };

                tabPane.addTab("SolarEnergySystem.connection.humidification", allHumidifactionsList);
            }

            // These calls enable or disable the heating and humidification tabs from their current
            // candidate lists.
            checkHeatingTabStatus();
            checkHumidificationTabStatus();
        }
        // Runs after all tabs exist so the swimming-pool lock covers every tab; the memento is
        // restored afterwards.
        checkSwimmingPoolStatus();
        memento.restore(tabPane);
    }

    /**
     * Enables the heating and humidification connection tabs; the heating component is the wrapper
     * form under the 2018 text and the bare table otherwise, matching how addTabs built it.
     */
    private void checkSystems2017TabStatus() {
        // Gathers the elements this system feeds in the outgoing direction among ECS
        // installations, combilus distributors and ECS distributors.
        List<IConnectable> allConnectedElementsOut = new ArrayList<IConnectable>();
        allConnectedElementsOut.addAll(service.getAllConnectedElementsOut(InstallationECS.class));
        allConnectedElementsOut.addAll(service.getAllConnectedElementsOut(CombilusDistributor.class));
        allConnectedElementsOut.addAll(service.getAllConnectedElementsOut(EcsDistributor.class));

        if (VersionDependantValues.getInstance().isTextPERPEN2018()) {
            tabPane.setEnabled(basicFormHeating, true);
        }
        else {
            tabPane.setEnabled(heatingConnectionsTable, true);
        }
        tabPane.setEnabled(humidificationConnectionsTable, true);
    }

    /**
     * Enables the humidification tab exactly when the candidate list is non-empty; nothing is done
     * when the list was never built.
     */
    private void checkHumidificationTabStatus() {

        // Old system Case
        if (allHumidifactionsList != null) {

            if (getHumidificationSystems().isEmpty()) {
                tabPane.setEnabled(allHumidifactionsList, false);
            }
            else {
                tabPane.setEnabled(allHumidifactionsList, true);
            }
        }
    }

    /**
     * Locks the tab pane when the system is connected to a swimming pool and its destination is
     * not PEN.
     */
    private void checkSwimmingPoolStatus() {

        // The dependency factory is invoked for the entity before the condition is tested.
        AttributeDependency.attributeDependencyFactory(entity);

        // Every tab is fully disabled and the info label is made visible, so none of the
        // connection tabs can be edited in this state.
        if (entity.isConnectedToSwimmingPoolAndDestinationNotPen()) {
            for (int i = 0; i < tabPane.getTabCount(); i++) {
                tabPane.setFullyEnableAt(i, false);

                swimmingInfo.setVisible(true);
            }
        }
    }

    /**
     * Enables or disables the heating tab from whichever pre-2017 list exists: a shared system
     * needs at least one heating installation, and a non-shared one not using external figures
     * needs at least one energetic sector.
     */
    private void checkHeatingTabStatus() {

        // Old system Case
        if (allHeatingsList != null) {

            if (entity.isShared() && getAllInstallationHeatings().isEmpty()) {
                tabPane.setEnabled(basicFormHeating, false);
            }
            else {
                tabPane.setEnabled(basicFormHeating, true);
            }
        }

        if (allSectorsList != null) {

            if (!entity.isShared() && !from_external && getEnergeticSectors().isEmpty()) {
                tabPane.setEnabled(basicFormHeating, false);
            }
            else {
                tabPane.setEnabled(basicFormHeating, true);
            }

        }

    }

    /**
     * Returns the energetic sectors of every heating installation in the system's functional zone,
     * skipping installations without a sector; the result is empty when contributions are not
     * external and no ECS or combilus is linked yet.
     */
    private List<EnergeticSector> getEnergeticSectors() {
        List<EnergeticSector> toReturn = new ArrayList<EnergeticSector>();

        if (!from_external && entity.getECSOrCombiluses().isEmpty()) {
            return toReturn;
        }

        for (InstallationHeating installationHeating : AbstractElementUtil.getAllElement(entity.getFunctionalZone(), InstallationHeating.class)) {
            EnergeticSector energeticSector = installationHeating.getEnergeticSector();
            if (energeticSector != null) {
                toReturn.add(energeticSector);
            }
        }

        return toReturn;
    }

    /**
     * Returns candidate heatings for a shared system: shared heatings not under a cold production
     * system that are either under PEN 2017 or not non-residential, then visible heatings without
     * a replicator in each zone whose private ECS this system already serves. The result is empty
     * while no ECS or combilus is linked.
     */
    private List<InstallationHeating> getAllInstallationHeatings() {
        List<InstallationHeating> toReturn = new ArrayList<InstallationHeating>();
        if (entity.getECSOrCombiluses().isEmpty()) {
            return toReturn;
        }

        final List<InstallationHeating> allSharedHeatings = AbstractElementUtil.getAllElement(entity
                                                                                                     .getOneContextHolder(SharedSystemsNode.class),
                                                                                             InstallationHeating.class);

        for (InstallationHeating installationHeating : allSharedHeatings) {
            if ((installationHeating.getOneContextHolder(ColdProductionSystem.class) == null)
                    && (VersionDependantValues.getInstance().isPEN2017()
                        || !installationHeating.isNonResidential())) {
                toReturn.add(installationHeating);
            }
        }

        final Set<FunctionalZone> functionalZoneSet = getFunctionalZoneAlreadyServedForECS();

        for (FunctionalZone functionalZone : functionalZoneSet) {
            for (InstallationHeating installationHeating : AbstractElementUtil.getAllVisibleElement(functionalZone, InstallationHeating.class)) {
                if (!installationHeating.hasReplicator()) {
                    toReturn.add(installationHeating);
                }
            }
        }

        return toReturn;
    }

    /**
     * Returns hot-water candidates: for a shared system, the shared ECS and combilus installations
     * plus project ECS installations without a replicator that are residential, or non-residential
     * under PEN 2017; for a non-shared system, every ECS installation in its own functional zone.
     */
    private List<ICombined> getInstallationsECSOrCombilus() {
        List<ICombined> toReturn = new ArrayList<ICombined>();
        if (entity.isShared()) {
            toReturn.addAll(AbstractElementUtil.getAllElement(entity.getOneContextHolder(SharedSystemsNode.class), InstallationECS.class));
            toReturn.addAll(AbstractElementUtil.getAllElement(entity.getOneContextHolder(SharedSystemsNode.class), CombilusInstallation.class));

            for (InstallationECS installationECS : AbstractElementUtil.getAllElement(entity.getOneContextHolder(Project.class), InstallationECS.class)) {
                if (!installationECS.hasReplicator() && (installationECS.isResidential()
                                                         || (installationECS.isNonResidential()
                                                             && VersionDependantValues.getInstance().isPEN2017()))) {
                    toReturn.add(installationECS);
                }
            }
        }
        else {
            for (InstallationECS installationECS : AbstractElementUtil.getAllElement(entity.getOneContextHolder(FunctionalZone.class), InstallationECS.class)) {
                toReturn.add(installationECS);
            }
        }

        return toReturn;
    }

    /**
     * Returns the combilus installations held under the shared systems node of the system.
     */
    private List<CombilusInstallation> getCombilusInstallations() {
        return AbstractElementUtil.getAllElement(entity.getOneContextHolder(SharedSystemsNode.class),
                                                                                        CombilusInstallation.class);
    }

    /**
     * Returns humidifier candidates, empty while no ECS or combilus is linked: for a shared
     * system, the shared humidifiers plus those without a replicator in zones whose private ECS it
     * serves; for a non-shared system, every humidifier in its own functional zone.
     */
    private List<HumidificationSystem> getHumidificationSystems() {
        List<HumidificationSystem> toReturn = new ArrayList<HumidificationSystem>();

        if (entity.getECSOrCombiluses().isEmpty()) {
            return toReturn;
        }

        if (entity.isShared()) {
            toReturn.addAll(AbstractElementUtil.getAllElement(entity.getOneContextHolder(SharedSystemsNode.class), HumidificationSystem.class));

            // Functional zones already served by a shared ECS
            final Set<FunctionalZone> functionalZoneSet = getFunctionalZoneAlreadyServedForECS();

            for (FunctionalZone functionalZone : functionalZoneSet) {
                for (HumidificationSystem humidificationSystem : AbstractElementUtil.getAllElement(functionalZone, HumidificationSystem.class)) {
                    if (!humidificationSystem.hasReplicator()) {
                        toReturn.add(humidificationSystem);
                    }
                }
            }
        }
        else {
            if (!from_external && entity.getECSOrCombiluses().isEmpty()) {
                return toReturn;
            }
            toReturn.addAll(AbstractElementUtil.getAllElement(entity.getOneContextHolder(FunctionalZone.class), HumidificationSystem.class));
        }

        return toReturn;
    }

    /**
     * Collects the functional zones of the non-shared ECS installations linked to this system; the
     * set keeps a zone once even if two of its ECS installations are linked.
     */
    private Set<FunctionalZone> getFunctionalZoneAlreadyServedForECS() {
        final HashSet<FunctionalZone> toReturn = new HashSet<FunctionalZone>();

        for (InstallationECS installationECS : entity.getInstallationECSs()) {
            if (!installationECS.isShared()) {
                toReturn.add(installationECS.getFunctionalZone());
            }
        }

        return toReturn;
    }

    @Override
    public void attributeChanged(Object object, Object attribute) {
        updateVisibility();

        if (!(object instanceof SolarEnergySystem)) {
            refreshAttributes();
        }
    }

    // Systems 2017
    @Override
    public void updateObject(ConnectablesController subject) {

        if (VersionDependantValues.getInstance().isSystems2017()) {
            checkSystems2017TabStatus();
            linkedConsumersSummaryTable.updateList();
        }
    }

    /**
     * Groups THETA_PANELS, an orientation widget for PHI_PANELS and AREA_PANELS, all without undo.
     */
    private BasicForm createPanelsForm() {
        BasicForm panelsForm = new BasicForm("SolarEnergy.panels.information", Messages.getString("SolarEnergy.panels.informations"));

        panelsForm.addGuiAttribute(entity, ElementAttributes.THETA_PANELS, noUndo);
        panelsForm.addGui(GuiAttributeFactory.createGuiOrientationAttribute(entity, ElementAttributes.PHI_PANELS, noUndo));
        panelsForm.addGuiAttribute(entity, ElementAttributes.AREA_PANELS, noUndo);

        return panelsForm;
    }

    /**
     * Builds the form for the twelve externally supplied contribution values and their
     * justification document, titled by the system type.
     */
    private BasicForm createContributionPanel() {

        String title = Messages.getString("NeedsCoveredBySolarSystem.res");

        // Later tests override earlier ones, so a shared non-residential system gets the shared
        // title.
        if (entity.isNonResidential()) {
            title = Messages.getString("NeedsCoveredBySolarSystem.nonRes");
        }

        if (entity.isShared()) {
            title = Messages.getString("NeedsCoveredBySolarSystem.shared");
        }

        AttributeEditor<SolarEnergySystem> panel = InnerEditorBuilder.createEditorBuilder(entity, context)
                                                                     .withTitle(title)
                                                                     .withAttribute(ElementAttributes.SOLAR_ENERGY_CONTRIBUTION_FROM_EXTERNAL_1)
                                                                     .withAttribute(ElementAttributes.SOLAR_ENERGY_CONTRIBUTION_FROM_EXTERNAL_2)
                                                                     .withAttribute(ElementAttributes.SOLAR_ENERGY_CONTRIBUTION_FROM_EXTERNAL_3)
                                                                     .withAttribute(ElementAttributes.SOLAR_ENERGY_CONTRIBUTION_FROM_EXTERNAL_4)
                                                                     .withAttribute(ElementAttributes.SOLAR_ENERGY_CONTRIBUTION_FROM_EXTERNAL_5)
                                                                     .withAttribute(ElementAttributes.SOLAR_ENERGY_CONTRIBUTION_FROM_EXTERNAL_6)
                                                                     .withAttribute(ElementAttributes.SOLAR_ENERGY_CONTRIBUTION_FROM_EXTERNAL_7)
                                                                     .withAttribute(ElementAttributes.SOLAR_ENERGY_CONTRIBUTION_FROM_EXTERNAL_8)
                                                                     .withAttribute(ElementAttributes.SOLAR_ENERGY_CONTRIBUTION_FROM_EXTERNAL_9)
                                                                     .withAttribute(ElementAttributes.SOLAR_ENERGY_CONTRIBUTION_FROM_EXTERNAL_10)
                                                                     .withAttribute(ElementAttributes.SOLAR_ENERGY_CONTRIBUTION_FROM_EXTERNAL_11)
                                                                     .withAttribute(ElementAttributes.SOLAR_ENERGY_CONTRIBUTION_FROM_EXTERNAL_12)
                                                                     .withGui(new JustificationDocumentEditor(entity,
                                                                                                              new IElementAttributes[] { ElementAttributes.SOLAR_ENERGY_CONTRIBUTION_FROM_EXTERNAL },
                                                                                                              context))
                                                                     .getInnerEditor();

        // Each change in the contribution form reruns validation of the whole editor.
        panel.setOnChangeCommand(new ClickCommand() {

            @Override
            public void execute() {
                commonValidation();
            }
        });

        return panel;
    }

    @Override
    public void addNotify() {
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, entity);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.AREA_PANELS);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.PANEL_AREA);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this,
                                                                          ElementAttributesExtend.CONNECTED_TO_SWIMMING_POOL);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this,
                                                                          ElementAttributesExtend.SOLAR_ENERGY_SYSTEM_DESTINATION);
        NotificationsFacade.getInstance().addObserver(this, ConnectablesController.class);

        super.addNotify();
    }

    /**
     * Under the 2018 text, wraps the given heating form in a 750 by 300 form with the
     * six-square-metre info label on top; the label row gets vertical weight 0.05 and the table
     * row 0.95. In every other version the form is returned unchanged.
     */
    private BasicForm getFormHeating(final BasicForm heatBF) {
        // case TextPER2018 for heating systems
        if (VersionDependantValues.getInstance().isTextPERPEN2018()) {

            final InfoLabel infoHeat6SquareMeter = new InfoLabel();
            infoHeat6SquareMeter.setText(Messages.getString("Info.SolarEnergySystem.heating.6SquareMeter"));

            final BasicForm bf = new BasicForm("Table");
            bf.setPreferredSize(new Dimension(750, 300));

            addGui(infoHeat6SquareMeter, bf, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.05, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                                                                    new Insets(1, 2, 1, 2), 0, 0));
            addGui(heatBF, bf, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.95, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                                                      new Insets(1, 2, 1, 2), 0, 0));

            return bf;

        }
        else {
            return heatBF;
        }

    }

}
