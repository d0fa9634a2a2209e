/*
 * Builds the Swing form for a cooling installation, whose layout follows the chosen cooling type,
 * local or central. Changing the type relabels and refills the energy source choice, switches
 * which fields are shown and rebuilds the tab pane. The energy source choice edits the linked
 * incoming element of the project connections service; a change there refreshes the linked
 * producers table and the tabs. In the local case with a connected mixed production system, the
 * pane shows a disabled editor for that system's cooling part.
 */
package com.quasara.peb.ui.swing.system.systems2017;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems2017.CoolingDistributor;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.IConsumer;
import com.quasara.peb.model.core.systems2017.Producer;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.core.systems2017.SearchOptions;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiListAttribute;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.table.GuiTableListFactory;
import com.quasara.peb.ui.swing.system.ColdProductionSystemEditorV3;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InstallationCoolingAttributeEditorV2 extends AttributeEditor<InstallationCooling> {
    private GTabbedPane tabPane;
    private IGuiChoiceAttribute coolingType;
    private IGuiChoiceAttribute energySource;
    private GuiAttribute activeCooling;
    private GuiAttribute averageTemp;
    private GuiAttribute productionMethodQuestion;
    private ColdProductionSystemEditorV3 coldProductionSystemEditor;
    /**
     * Summary table of producers linked to the entity; it is shown only when the cooling type is
     * central.
     */
    private GuiListAttribute<ProjectConnectionsService, Producer> linkedProducersSummaryTable;

    public InstallationCoolingAttributeEditorV2(InstallationCooling installationCooling, EditorContext... editorContexts) {
        super(installationCooling, editorContexts);
        initialize();
        commonValidation();
        // addFiller also runs at the end of updateEditorAfterSettingCoolingType, which initialize
        // calls, so it runs once more here.
        addFiller();
    }

    @Override
    protected void initialize() {
        coolingType = guiChoiceAttributeBuilder(entity, ElementAttributes.COOLING_TYPE).noUndo(noUndo).build();
        // Limits the choice to exactly the local and central values.
        coolingType.setPossibleValues(Arrays.asList(ElementAttributes.COOLING_TYPE_LOCAL, ElementAttributes.COOLING_TYPE_CENTRAL));
        coolingType.addListener(new ValueChangeListener() {
            @Override
            public void somethingChange(GuiAttribute gui) {
                updateEditorAfterSettingCoolingType();
            }
        });

        addGui(coolingType, this);

        ProjectConnectionsService projectSystemService = entity.getProjectConnectionsService();

        // Bound to the "LinkedElementIn" property of the connections service rather than of the
        // entity, and it always records undo, unlike the other fields here, which use the noUndo
        // field.
        energySource = guiChoiceAttributeBuilder(projectSystemService, "LinkedElementIn")
                .labelKey(Messages.getString("HeatingDistributor"))
                .noUndo(false)
                .values(getLinkableElementsList())
                .choiceValueText(IGuiChoiceAttribute::getDefaultChoiceValueText)
                .build();
        energySource.setLabelKey(getEnergySourceLabel());

        // When the linked element is a primary Distributor, the display request goes to its
        // project system; otherwise it goes to the linked element itself; when nothing is linked,
        // nothing happens.
        energySource.addNavigationCommand("defineSystem", new ClickCommand() {
            @Override
            public void execute() {
                // The service is fetched again at click time, so the click follows whatever
                // element is linked at that moment.
                ProjectConnectionsService projectSystemService = entity.getProjectConnectionsService();
                IConnectable connectable = projectSystemService.getLinkedElementIn();
                if (connectable != null) {
                    if (connectable instanceof Distributor && ((Distributor) connectable).isPrimary()) {
                        Distributor distributor = (Distributor) connectable;
                        RequestDisplayHandler.getInstance().requestDisplay(distributor.getProjectSystem());
                    } else {
                        RequestDisplayHandler.getInstance().requestDisplay(projectSystemService.getLinkedElementIn());
                    }
                }
            }
        });

        energySource.addListener(new ValueChangeListener() {
            @Override
            public void somethingChange(GuiAttribute gui) {
                // linkedProducersSummaryTable is assigned further down in initialize, so this
                // listener depends on it being set before any value change fires.
                linkedProducersSummaryTable.updateList();
                updateTabDisplay();
            }
        });
        addGui(energySource);

        averageTemp = addGuiAttribute(entity, ElementAttributesExtend.AVERAGE_TEMP_COOLANT, noUndo);
        activeCooling = addGuiAttribute(entity, ElementAttributesExtend.ACTIVE_COOLING_SUPPLY_AIR, noUndo);
        productionMethodQuestion = addGuiAttribute(entity, ElementAttributes.AUXILAIR_COOLING_PRODUCTION_DETAILED_METHOD, noUndo);

        linkedProducersSummaryTable = GuiTableListFactory.getLinkedProducersSummaryTable((IConsumer) entity, context, null);
        addGui(linkedProducersSummaryTable);

        tabPane = new GTabbedPane(entity);
        addGui(tabPane);
        
        // Labels are applied only after every field exists; the type update that follows then sets
        // the initial visibility and tabs.
        labelizeAttribute(this);
        updateEditorAfterSettingCoolingType();
    }

    private void updateEditorAfterSettingCoolingType() {
        energySource.setLabelKey(getEnergySourceLabel());
        energySource.setPossibleValues(getLinkableElementsList());

        ElementAttributes coolingTypeValue = entity.getAttributeValue(ElementAttributes.COOLING_TYPE, ElementAttributes.class);

        // For COOLING_TYPE_LOCAL, these three fields show and the summary table hides; for
        // central, the reverse; if the value is neither, all four are hidden.
        averageTemp.visible(coolingTypeValue == ElementAttributes.COOLING_TYPE_LOCAL);
        activeCooling.visible(coolingTypeValue == ElementAttributes.COOLING_TYPE_LOCAL);
        productionMethodQuestion.visible(coolingTypeValue == ElementAttributes.COOLING_TYPE_LOCAL);
        linkedProducersSummaryTable.visible(coolingTypeValue == ElementAttributes.COOLING_TYPE_CENTRAL);

        updateTabDisplay();

        addFiller();
    }

    /**
     * Only the central type gets the cooling distributor label; local, or any other value
     * including none, gets the mixed production system label.
     */
    public String getEnergySourceLabel() {
        if (entity.isCoolingTypeCentral()) {
            return Messages.getString("CoolingDistributor");
        } else {
            return Messages.getString("MixedProductionSystem");
        }
    }

    /**
     * Candidates are the connectable IN elements plus the already directly connected IN elements,
     * taken from a service typed to CoolingDistributor for central or MixedProductionSystem for
     * local. An empty SearchOptions array passes no options, and the method returns null when the
     * type is neither.
     */
    private List<IConnectable> getLinkableElementsList() {
        List<IConnectable> toReturn = new ArrayList<IConnectable>();
        if (entity.isCoolingTypeCentral()) {
            ProjectConnectionsService projectConnectionsService = entity.getProjectConnectionsService(CoolingDistributor.class);
            toReturn.addAll(projectConnectionsService.getConnectableElements(Direction.IN));
            toReturn.addAll(projectConnectionsService.getDirectConnectedElementsIn(new SearchOptions[0]));
            return toReturn;
        } else if (entity.isCoolingTypeLocal()) {
            ProjectConnectionsService projectConnectionsService = entity.getProjectConnectionsService(MixedProductionSystem.class);
            toReturn.addAll(projectConnectionsService.getConnectableElements(Direction.IN));
            toReturn.addAll(projectConnectionsService.getDirectConnectedElementsIn(new SearchOptions[0]));
            return toReturn;
        }
        return null;
    }

    @Override
    public void refreshAttributes() {
        super.refreshAttributes();
        // Reapplied after the base refresh so that the embedded cold production editor stays
        // read-only.
        if (coldProductionSystemEditor != null) {
            coldProductionSystemEditor.setEnabled(false);
        }
    }

    private void updateTabDisplay() {
        // Clearing first leaves the pane with one tab in the local case and none otherwise.
        tabPane.removeAll();
        if (entity.isCoolingTypeLocal()) {
            ProjectConnectionsService projectConnectionsService = entity.getProjectConnectionsService(MixedProductionSystem.class);
            // Local with no connected mixed production system: an empty placeholder form is shown
            // under the same tab title.
            if (projectConnectionsService.getAllConnectedElementsIn().isEmpty()) {
                tabPane.addTab(ColdProductionSystem.class.getSimpleName(), new BasicForm(""));
            } else {
                // Only the first connected element is used; it is cast to MixedProductionSystem,
                // and its cooling part is the one edited.
                ColdProductionSystem coldProductionSystem = ((MixedProductionSystem) projectConnectionsService.getAllConnectedElementsIn().get(0)).getCooling();
                coldProductionSystemEditor = new ColdProductionSystemEditorV3(coldProductionSystem, context);
                coldProductionSystemEditor.setEnabled(false);
                // Also hides the database toolbar fields of the embedded editor.
                coldProductionSystemEditor.systemEditor.setDbToolbarPanelVisibleFields(false);
                tabPane.addTab(ColdProductionSystem.class.getSimpleName(), coldProductionSystemEditor);
            }
            tabPane.visible(true);
        } else {
            // Outside the local case the pane is hidden, while coldProductionSystemEditor still
            // refers to the last editor built.
            tabPane.visible(false);
        }
    }
}
