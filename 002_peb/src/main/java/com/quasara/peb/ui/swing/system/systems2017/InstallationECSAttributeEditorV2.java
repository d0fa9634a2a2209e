/*
 * A Swing form for an InstallationECS. It offers a choice of the ECS or Combilus distributor that
 * feeds the installation, a REPAS_ZONE_PRESENT field, a summary table of linked producers, a
 * comments editor and a tab pane. initialize builds these widgets, then sets which ones are
 * visible and fills the tabs. After that, edits passed to generalKeyType and notifications
 * received through attributeChanged rebuild the tabs and recompute visibility. The shared fields
 * tabPane, waterElementList and linkedProducersSummaryTable link the builder code to those update
 * methods. The listeners registered in addNotify are what drive attributeChanged.
 */
package com.quasara.peb.ui.swing.system.systems2017;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.NullEcsDistributor;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.Zone;
import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems2017.CombilusDistributor;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.EcsDistributor;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.Producer;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.core.systems2017.SearchOptions;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.services.controller.ConnectablesController;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiListAttribute;
import com.quasara.peb.ui.swing.component.layout.LabelizingTools;
import com.quasara.peb.ui.swing.component.pane.AECommentsEditor;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.table.ConnectablesTableEditor;
import com.quasara.peb.ui.swing.elementattribute.table.GuiTableListFactory;
import com.quasara.peb.ui.swing.system.tableadapter.systems2017.LocalEcsGuiCheckListAttributeTableAdapter;
import com.quasara.peb.ui.swing.system.tableadapter.systems2017.SystemInConnectablesTableAdapter;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;

public class InstallationECSAttributeEditorV2 extends AttributeEditor<InstallationECS> implements AttributeChangeListener {
    private GTabbedPane tabPane;
    /**
     * Replaced with a new list on every updateTabDisplay call, so attributeChanged always
     * refreshes the list that is currently shown.
     */
    private GuiListAttribute<InstallationECS, WaterElement> waterElementList;
    private GuiListAttribute<ProjectConnectionsService, Producer> linkedProducersSummaryTable;

    public InstallationECSAttributeEditorV2(InstallationECS installationECS, EditorContext... editorContexts) {
        super(installationECS, editorContexts);
        initialize();
        commonValidation();
    }

    @Override
    protected void initialize() {
        // The choice is bound to the "DistributorIn" property of the connection service, filtered
        // to EcsDistributor, rather than to the installation itself.
        ProjectConnectionsService projectSystemService = entity.getProjectConnectionsService(EcsDistributor.class);
        IGuiChoiceAttribute energySource = guiChoiceAttributeBuilder(projectSystemService, "DistributorIn")
                .labelKey(Messages.getString("EcsDistributor"))
                .values(getLinkableElementsList())
                .choiceValueText(value -> {
                    // A non-primary distributor is shown as "project system label / distributor
                    // label", for example "System A / Dist 1". Every other value uses the default
                    // text.
                    if (value instanceof Distributor && !((Distributor) value).isPrimary()) {
                        return ((Distributor) value).getProjectSystem().getLabel() + " / " + ((Distributor) value).getLabel();
                    }
                    return IGuiChoiceAttribute.getDefaultChoiceValueText(value);
                })
                .build();

        // Only the first directly connected input distributor is used, and the command does
        // nothing when none is connected. A primary distributor opens its project system.
        // Otherwise a Combilus connection opens the exchanger distributor, and anything else opens
        // the distributor itself.
        energySource.addNavigationCommand("defineSystem", new ClickCommand() {
            @Override
            public void execute() {
                List<Distributor> directConnectedElementsIn = entity.getProjectConnectionsService().getDirectConnectedElementsIn(Distributor.class);
                if (directConnectedElementsIn != null && !directConnectedElementsIn.isEmpty()) {
                    Distributor distributorIn = directConnectedElementsIn.get(0);
                    if (distributorIn != null) {
                        if (distributorIn.isPrimary()) {
                            RequestDisplayHandler.getInstance().requestDisplay(distributorIn.getProjectSystem());
                        } else if (entity.isConnectedToCombilus()) {
                            RequestDisplayHandler.getInstance().requestDisplay(entity.getCombilusExchangerDistributor());
                        } else {
                            RequestDisplayHandler.getInstance().requestDisplay(distributorIn);
                        }
                    }
                }
            }
        });

        // The label comes from getEnergySourceLabel, a public method, so a subclass that overrides
        // it changes this label.
        energySource.setLabelKey(getEnergySourceLabel());
        energySource.addListener(new ValueChangeListener() {
            @Override
            public void somethingChange(GuiAttribute gui) {
                // This relies on linkedProducersSummaryTable, which is only assigned further down.
                // That works because the listener fires on later value changes, not while the form
                // is being built.
                linkedProducersSummaryTable.updateList();
                updateAttrVisibility();
            }
        });
        addGuiAttribute(energySource);

        addGuiAttribute(ElementAttributesExtend.REPAS_ZONE_PRESENT);
        linkedProducersSummaryTable = GuiTableListFactory.getLinkedProducersSummaryTable(entity, context, null);
        addGui(linkedProducersSummaryTable);

        AECommentsEditor commentsEditor = new AECommentsEditor(entity, "AECommentsEditor.title.InstallationECS");
        addGui(commentsEditor);
        // The comments editor is shown only when the entity is read-write.
        commentsEditor.setVisible(entity.isRW());

        tabPane = new GTabbedPane(entity);
        // Unlike the earlier widgets, the tab pane is added with BOTH fill and weight 1.0.
        addGui(tabPane, nullInsets, CENTER, BOTH, 1.0);

        // Mise à jour des tailles de label
        int curmaxWidth = LabelizingTools.getPanelsPreferredLabelWidth(this, getMaxWidth());
        // The widest preferred label width across this panel's sub-panels, capped by getMaxWidth,
        // is applied to the comments editor so its labels line up with the rest.
        commentsEditor.setCommentsPreferedLabelWith(curmaxWidth);

        // These calls run last because they need every widget above to exist.
        updateAttrVisibility();
        updateTabDisplay();
        labelizeAttribute();
    }

    /**
     * The candidates are the input-side elements of type CombilusDistributor or EcsDistributor,
     * plus the inputs already connected (null objects skipped), put in order by the service. A
     * NullEcsDistributor is appended after the ordering, so it always comes last.
     */
    private List<IConnectable> getLinkableElementsList() {
        List<IConnectable> toReturn = new ArrayList<>();

        ProjectConnectionsService projectConnectionsService = entity.getProjectConnectionsService(CombilusDistributor.class, EcsDistributor.class);
        toReturn.addAll(projectConnectionsService.getConnectableElements(Direction.IN));
        toReturn.addAll(projectConnectionsService.getDirectConnectedElementsIn(SearchOptions.IGNORE_NULL_OBJECTS));
        toReturn = projectConnectionsService.ordering(toReturn);
        toReturn.add(new NullEcsDistributor());
        return toReturn;
    }

    /**
     * The tabs are rebuilt from scratch each time, and the previous selection is remembered first
     * so it can be restored afterwards.
     */
    private void updateTabDisplay() {
        int selectedTabIndex = tabPane.getSelectedIndex();
        tabPane.removeAll();

        // The heat production tab appears only while the installation is not fed by a distributor.
        if (!entity.isConnectedToDistributor()) {
            ConnectablesTableEditor<IConnectable> heatAttributeEditor = ConnectablesTableEditor.builder()
                    .object(entity)
                    .direction(Direction.IN)
                    .tableAdapter(new SystemInConnectablesTableAdapter(entity))
                    .checkListTableAdapter(new LocalEcsGuiCheckListAttributeTableAdapter(entity))
                    .context(getContext())
                    .build();

            // The tab title is the simple class name plus "s", here "HeatProductionSystems".
            tabPane.addTab(HeatProductionSystem.class.getSimpleName() + "s", heatAttributeEditor);
        }

        waterElementList = createGuiListAttribute(entity, WaterElement.class, context);
        tabPane.addTab(WaterElement.class.getSimpleName() + "s", waterElementList);

        // The Zones tab exists only for non-residential entities under PEN2017.
        if (entity.isNonResidential() && VersionDependantValues.getInstance().isPEN2017()) {
            GuiListAttribute<InstallationECS, Zone> zoneList = createGuiListAttribute(entity, Zone.class, context);
            tabPane.addTab(Zone.class.getSimpleName() + "s", zoneList);
            // When REPAS_ZONE_PRESENT is false the Zones tab stays present but disabled.
            tabPane.setFullyEnabled(zoneList, entity.getAttributeBooleanValue(ElementAttributesExtend.REPAS_ZONE_PRESENT));
        }

        // The old selection is restored only if it was above 0, still exists and is enabled.
        // Example: with Zones at index 2 selected and the installation now connected to a
        // distributor, only 2 tabs remain, 2 is not less than 2, and the default selection stays.
        if (!(selectedTabIndex <= 0) && tabPane.getTabCount() > selectedTabIndex && tabPane.isEnabledAt(selectedTabIndex)) {
            tabPane.setSelectedIndex(selectedTabIndex);
        }
    }

    @Override
    protected void generalKeyType(GuiAttribute gui) {
        super.generalKeyType(gui);
        updateTabDisplay();
        updateAttrVisibility();
    }

    private void updateAttrVisibility() {
        // The summary table is visible only while the installation is connected to a distributor.
        linkedProducersSummaryTable.visible(entity.isConnectedToDistributor());
    }

    @Override
    public void attributeChanged(Object object, Object attribute) {
        // Notifications from a ConnectablesController rebuild the tabs, since the connections
        // decide whether the heat production tab exists.
        if (object instanceof ConnectablesController) {
            updateTabDisplay();
        }
        // For sources other than an InstallationECS, the water element list is refreshed only when
        // both the debug flag and the systems2017 mode are on.
        if (!(object instanceof InstallationECS)) {
            if (GlobalValues.isDebug) {
                if (VersionDependantValues.getInstance().isSystems2017()) {
                   waterElementList.updateList();
                }
            }
        }
        updateAttrVisibility();
    }

    public String getEnergySourceLabel() {
        return Messages.getString("EcsDistributor");
    }

    @Override
    public void addNotify() {
        // Listens for the Combilus exchanger type attribute and for any WaterElement or Segment
        // change. Registration happens before the base addNotify.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.COMBILUS_TYPE_EXCHANGER);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, WaterElement.class);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, Segment.class);
        super.addNotify();
    }
}
