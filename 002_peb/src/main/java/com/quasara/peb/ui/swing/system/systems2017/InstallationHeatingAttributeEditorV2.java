/*
 * A Swing form for an InstallationHeating, built around its HEATING_TYPE (local, central or none).
 * The heating type decides the label and candidate list of the energy source choice, whether the
 * linked producers table is shown, and what the tab pane holds. For central heating the tab holds
 * the emission system editor. For local heating it holds a read-only editor of the first connected
 * MixedProductionSystem's heat production system. initialize builds everything once.
 * attributeChanged, fed by the registrations in addNotify, reruns the whole update sequence when
 * HEATING_TYPE changes and only refreshes the candidate list when the project system changes.
 */
package com.quasara.peb.ui.swing.system.systems2017;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems2017.CombilusDistributor;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.HeatingDistributor;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.Producer;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.libraries.systems.EmissionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.services.systems.HeatPumpService;
import com.quasara.peb.model.services.systems.systems2017.MixedProductionSystemProducerService;
import com.quasara.peb.ui.swing.common.EditorFactory;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiListAttribute;
import com.quasara.peb.ui.swing.component.label.InformationLabel;
import com.quasara.peb.ui.swing.component.layout.LabelizingTools;
import com.quasara.peb.ui.swing.component.overlay.PopupOption;
import com.quasara.peb.ui.swing.component.pane.AECommentsEditor;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.table.GuiTableListFactory;
import com.quasara.peb.ui.swing.system.EmissionSystemAttributeEditor;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InstallationHeatingAttributeEditorV2 extends AttributeEditor<InstallationHeating> implements AttributeChangeListener {
    private IGuiChoiceAttribute heatingType;
    private InformationLabel heatingTypeNoneInfo;
    private IGuiChoiceAttribute energySource;
    private GTabbedPane tabPane;
    /**
     * Kept so refreshAttributes can disable the editor again. It is set only when the local tab
     * shows a connected system.
     */
    private AttributeEditor heatProductionSystemEditor;
    private GuiListAttribute<ProjectConnectionsService, Producer> linkedProducersSummaryTable;
    /**
     * Rebuilt as a new form every time the central tab is filled.
     */
    private BasicForm linkedproducer;

    public InstallationHeatingAttributeEditorV2(InstallationHeating installationHeating, EditorContext... contexts) {
        super(installationHeating, contexts);
        // Order matters: widgets are built first, then the filler is added, labels are aligned and
        // validation runs.
        initialize();
        addFiller();
        labelizeAttribute();
        commonValidation();
    }

    @Override
    public void refreshAttributes() {
        // The base refresh runs first, so the disabling below is the last change applied to the
        // heat production editor.
        super.refreshAttributes();

        // The linked heat production system is shown read-only
        if (heatProductionSystemEditor != null) {
            heatProductionSystemEditor.setEnabled(false);
        }
    }

    @Override
    protected void initialize() {
        ProjectConnectionsService projectSystemService = entity.getProjectConnectionsService();
        // Bound to the entity's HEATING_TYPE and honouring the editor's noUndo setting.
        heatingType = guiChoiceAttributeBuilder(entity, ElementAttributes.HEATING_TYPE)
                .noUndo(noUndo)
                .build();

        // The choice is limited to these three values, in the order local, central, none.
        heatingType.setPossibleValues(Arrays.asList(
                ElementAttributes.HEATING_CHAUFFAGE_LOCAL,
                ElementAttributes.HEATING_CHAUFFAGE_CENTRAL,
                ElementAttributes.HEATING_CHAUFFAGE_NONE));

        // Bound to the "LinkedElementIn" property of the connection service.
        // getLinkableElementsList returns null when the heating type is neither central nor local,
        // for example none or unset.
        energySource = guiChoiceAttributeBuilder(projectSystemService, "LinkedElementIn")
                .labelKey(Messages.getString("HeatingDistributor"))
                .values(getLinkableElementsList())
                .choiceValueText(value -> {
                    // A non-primary distributor is labelled "project system label / distributor
                    // label". All other values use the default text.
                    if (value instanceof Distributor distributor && !distributor.isPrimary()) {
                        return distributor.getProjectSystem().getLabel() + " / " + distributor.getLabel();
                    }
                    return IGuiChoiceAttribute.getDefaultChoiceValueText(value);
                })
                .build();

        // This overrides the label given to the builder with one that depends on the heating type.
        energySource.setLabelKey(getEnergySourceLabel());

        addGui(this.heatingType);
        heatingTypeNoneInfo = new InformationLabel("HeatingTypeNone.infoText");
        addGui(heatingTypeNoneInfo);

        energySource.addNavigationCommand("defineSystem", new ClickCommand() {
            @Override
            public void execute() {
                // The service and the linked input are looked up again when clicked, so navigation
                // follows the current connection. A primary distributor opens its project system;
                // otherwise a Combilus connection opens the exchanger distributor, and anything
                // else opens the linked element. Nothing happens when no element is linked.
                ProjectConnectionsService projectSystemService = entity.getProjectConnectionsService();
                IConnectable connectable = projectSystemService.getLinkedElementIn();
                if (connectable != null) {
                    if (connectable instanceof Distributor && ((Distributor) connectable).isPrimary()) {
                        Distributor dist = (Distributor) connectable;
                        RequestDisplayHandler.getInstance().requestDisplay(dist.getProjectSystem());
                    } else if (entity.isConnectedToCombilus()) {
                        RequestDisplayHandler.getInstance().requestDisplay(entity.getCombilusExchangerDistributor());
                    } else {
                        RequestDisplayHandler.getInstance().requestDisplay(projectSystemService.getLinkedElementIn());
                    }
                }
            }
        });
        energySource.addListener(new ValueChangeListener() {
            @Override
            public void somethingChange(GuiAttribute<?> gui) {
                // The tabs are rebuilt so the local heat production tab shows the newly chosen
                // system, then the summary table is refreshed.
                updateTabDisplay();
                linkedProducersSummaryTable.updateList();
            }
        });
        energySource.setPopupOption(new PopupOption(Messages.getString("popup.one.connection.generator"),
            Messages.getString("popup.one.connection.generator.title"),
            PopupOption.PopupIconType.WARNING) {

            @Override
            public boolean shouldShowPopup(Object newValue) {
                // The warning appears only when the chosen value is a MixedProductionSystem whose
                // producer service allows only one connection. Every other value, including null,
                // shows no popup.
                if (newValue instanceof MixedProductionSystem mixedProductionSystem) {
                    MixedProductionSystemProducerService producerService = mixedProductionSystem.getProducerService();
                    return producerService.isOnlyOneConnectionAllowed();
                } else {
                    return false;
                }
            }
        });

        addGui(energySource);

        InstallationHeating installationHeating = entity;
        // For each producer, a HeatPumpResultsEditor is returned when it is a
        // MixedProductionSystem whose HeatPumpService says the results table should be shown.
        // Every other producer gets null.
        linkedProducersSummaryTable = GuiTableListFactory.getLinkedProducersSummaryTable(entity, context, producer -> {
            if (producer instanceof MixedProductionSystem mixedProductionSystem) {
                HeatPumpService heatPumpService = new HeatPumpService(mixedProductionSystem);
                if (heatPumpService.isResultsTabelToBeShown()) {
                    return new HeatPumpResultsEditor(producer, installationHeating);
                }
            }
            return null;
        });

        addGui(linkedProducersSummaryTable);
        // The table is shown only for central heating. The values are compared by identity.
        linkedProducersSummaryTable.visible(
                entity.getAttributeValue(ElementAttributes.HEATING_TYPE, IElementAttributes.class) ==
                        ElementAttributes.HEATING_CHAUFFAGE_CENTRAL);

        // The tab pane is created here but added after the comments editor, so it appears below
        // it.
        tabPane = new GTabbedPane(entity);

        AECommentsEditor commentsEditor = new AECommentsEditor(entity, "AECommentsEditor.title.InstallationHeating");
        addGui(commentsEditor);
        commentsEditor.setVisible(entity.isRW());

        // Mise à jour des tailles de label
        int curmaxWidth = LabelizingTools.getPanelsPreferredLabelWidth(this, getMaxWidth());
        commentsEditor.setCommentsPreferedLabelWith(curmaxWidth);
        addGui(tabPane);

        // These run once all widgets exist. updateTabDisplay needs tabPane, and the visibility
        // methods need heatingTypeNoneInfo and energySource.
        updateTabDisplay();
        updateTypeNoneLabel();
        updateEnergySourceVisibility();
        updateProjectSystemVisibility();
    }

    /**
     * The candidates depend on the heating type, compared by identity, and the method returns null
     * for any other type.
     */
    private List<IConnectable> getLinkableElementsList() {
        List<IConnectable> toReturn = new ArrayList<>();

        if (this.entity.getAttributeValue(ElementAttributes.HEATING_TYPE) == ElementAttributes.HEATING_CHAUFFAGE_CENTRAL) {
            // For central heating, the candidates are the input-side CombilusDistributor,
            // HeatingDistributor or Distributor elements plus the inputs already connected, in the
            // service's order.
            ProjectConnectionsService projectConnectionsService = entity.getProjectConnectionsService(CombilusDistributor.class, 
                    HeatingDistributor.class, Distributor.class);
            toReturn.addAll(projectConnectionsService.getConnectableElements(Direction.IN));
            toReturn.addAll(projectConnectionsService.getDirectConnectedElementsIn());
            return projectConnectionsService.ordering(toReturn);
        }
        else if (this.entity.getAttributeValue(ElementAttributes.HEATING_TYPE) == ElementAttributes.HEATING_CHAUFFAGE_LOCAL) {
            ProjectConnectionsService projectConnectionsService = entity.getProjectConnectionsService(MixedProductionSystem.class);
            // For local heating, only MixedProductionSystems whose producer service allows a local
            // producer connection are offered. The already connected inputs added afterwards are
            // not filtered, so the current link always stays selectable.
            for (IConnectable connectableIn : projectConnectionsService.getConnectableElements(Direction.IN)) {
                if (connectableIn instanceof MixedProductionSystem mixedProductionSystem) {
                    MixedProductionSystemProducerService producerService = mixedProductionSystem.getProducerService();
                    if (producerService.isLocalProducerConnectionAllowed()) {
                        toReturn.add(connectableIn);
                    }
                }
            }
            toReturn.addAll(projectConnectionsService.getDirectConnectedElementsIn());
            return projectConnectionsService.ordering(toReturn);
        }
        return null;
    }

    private void updateTabDisplay() {
        // The tabs are cleared and rebuilt without restoring the previous selection. When the type
        // is none or unset, no tab is added.
        tabPane.removeAll();
        if (this.entity.getAttributeValue(ElementAttributes.HEATING_TYPE) == ElementAttributes.HEATING_CHAUFFAGE_CENTRAL) {
            linkedproducer = new BasicForm(EmissionSystem.class.getSimpleName() + "s");
            // The central tab wraps an editor for the entity's emission system in a form titled
            // "EmissionSystems".
            linkedproducer.addGui(new EmissionSystemAttributeEditor(entity.getEmissionSystem(), context));
            tabPane.add(linkedproducer);
        } else if (this.entity.getAttributeValue(ElementAttributes.HEATING_TYPE) == ElementAttributes.HEATING_CHAUFFAGE_LOCAL) {
            ProjectConnectionsService projectConnectionsService = entity.getProjectConnectionsService();
            List<MixedProductionSystem> connectedMPS = projectConnectionsService.getDirectConnectedElementsIn(MixedProductionSystem.class);
            // With no connected MixedProductionSystem, an empty placeholder form fills the tab.
            if (connectedMPS.isEmpty()) {
                tabPane.addTab("HeatProductionSystem", new BasicForm(""));
            } else {
                // Only the first connected MixedProductionSystem is shown. For example, with two
                // connected, the second one's heating does not appear.
                HeatProductionSystem heating = connectedMPS.get(0).getHeating();
                heatProductionSystemEditor = EditorFactory.getEditor(heating, context);
                // The editor is disabled so the linked system can be viewed here but not edited.
                heatProductionSystemEditor.setEnabled(false);
                tabPane.addTab("HeatProductionSystem", heatProductionSystemEditor);
            }
        }
    }

    private void updateTypeNoneLabel() {
        // The info label is visible only when the heating type is exactly NONE.
        heatingTypeNoneInfo.setVisible(entity.getAttributeValue(ElementAttributes.HEATING_TYPE) != null &&
                entity.getAttributeValue(ElementAttributes.HEATING_TYPE) ==
                        ElementAttributes.HEATING_CHAUFFAGE_NONE);
    }

    private void updateEnergySourceVisibility() {
        // The energy source choice is hidden when the heating type is unset or NONE.
        this.energySource.visible((entity.getAttributeValue(ElementAttributes.HEATING_TYPE) != null &&
                entity.getAttributeValue(ElementAttributes.HEATING_TYPE) !=
                        ElementAttributes.HEATING_CHAUFFAGE_NONE));
    }

    private void updateProjectSystemVisibility() {
    }

    public String getEnergySourceLabel() {
        // Local or none gives the MixedProductionSystem label; any other type gives the
        // HeatingDistributor label.
        if (entity.isHeatingTypeLocalOrNone()) {
            return Messages.getString("MixedProductionSystem");
        } else {
            return Messages.getString("HeatingDistributor");
        }
    }

    private void updateEditorAfterSettingHeatingType() {
        // The label and candidates are updated first, because the valid sources change with the
        // heating type. Then the table, tabs, info label and visibility are refreshed.
        this.energySource.setLabelKey(getEnergySourceLabel());
        this.energySource.setPossibleValues(getLinkableElementsList());

        this.linkedProducersSummaryTable.updateList();
        this.linkedProducersSummaryTable.visible(
                entity.getAttributeValue(ElementAttributes.HEATING_TYPE, IElementAttributes.class) ==
                        ElementAttributes.HEATING_CHAUFFAGE_CENTRAL);

        updateTabDisplay();
        updateTypeNoneLabel();
        updateEnergySourceVisibility();
        updateProjectSystemVisibility();
    }

    private void updateEditorAfterSettingProjectSystem() {
        // A project system change only alters which elements can be linked, so only the candidate
        // list is refreshed.
        this.energySource.setPossibleValues(getLinkableElementsList());
    }

    @Override
    public void attributeChanged(Object object, Object attribute) {
        // Dispatch is by attribute identity alone; the object argument is not checked.
        if (attribute == ElementAttributes.HEATING_TYPE) {
            updateEditorAfterSettingHeatingType();
        }
        if ("projectSystem".equals(attribute)) {
            updateEditorAfterSettingProjectSystem();
        }
    }

    @Override
    public void addNotify() {
        // Registers for HEATING_TYPE and the "projectSystem" key before the base addNotify. These
        // are the two attributes that attributeChanged handles.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.HEATING_TYPE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, "projectSystem");
        super.addNotify();
    }
}
