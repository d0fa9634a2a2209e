/*
 * Builds the editor for a ventilation system producer. It shows the destination attribute, guarded
 * by a warning popup, above a tabbed pane with auxiliary energy, heat recovery and precooling
 * tabs, each carrying a checkbox tied to an attribute, plus a table of the producer's outgoing
 * connections. initialize sets up the chooser, builds the tabs, syncs tab state and field
 * visibility, then labelizes and adds a filler. Once attached, the editor listens to every
 * attribute change on the producer class. Each notification refreshes the tab state, then either
 * goes to the base class or updates the object in the shared editor without a rebuild.
 */
package com.quasara.peb.ui.swing.system;

import static java.awt.GridBagConstraints.BOTH;
import static java.awt.GridBagConstraints.CENTER;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems.VentilationSystemProducer;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.overlay.PopupOption;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.component.panel.CheckBoxTabComponent;
import com.quasara.peb.ui.swing.elementattribute.editor.AEAttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.table.ConnectablesTableEditor;
import com.quasara.peb.ui.swing.system.tableadapter.systems2017.ProducerVentilationTableAdapter;
import com.quasara.peb.ui.swing.system.tableadapter.systems2017.VentilationSystemGuiCheckListAttributeTableAdapter;
import com.quasara.peb.util.Messages;

import java.awt.Insets;

public class VentilationSystemProducerAttributeEditor
        extends AbstractVentilationSystemAttributeEditor<VentilationSystemProducer>
        implements AttributeChangeListener {

    /**
     * Tab id for the linked zones table, which is added to the pane without a checkbox attribute.
     */
    private static final String LINKED_PRODUCER_VENTILATION_ZONES_TAB = "LinkedVentilationZones";

    public VentilationSystemProducerAttributeEditor(VentilationSystemProducer ventilationSystemProducer,
                                                    EditorContext context) {
        super(ventilationSystemProducer, context);
        // initialize runs after the base constructor, so entity and context are already set.
        initialize();
    }

    protected void initialize() {
        GuiAttribute PERPENChooser = addGuiAttribute(ElementAttributesExtend.VENTILATION_SYSTEM_DESTINATION);
        // shouldShowPopup and getPopupMessage rest on the same two checks: the ventilator check
        // and the producer service check for the destination attribute.
        PERPENChooser.setPopupOption(new PopupOption("") {
            @Override
            public String getPopupMessage(Object newValue) {
                String s = "";

                // Both warnings can combine: for a residential producer with ventilators, choosing
                // ONLY_PEN while the service also asks for a popup gives the ventilator warning, a
                // newline, then the connected-to-PER warning.
                if (showPopupForVentilators(newValue)) {
                    // comprobar si alguna ventilacion
                    s += Messages.getString("VentilationSystemProducer.cleanVentilator.warning") + "\n";
                }

                if (entity.getProducerService().shouldShowPopup(newValue,
                                                                ElementAttributesExtend.VENTILATION_SYSTEM_DESTINATION)) {
                    // Values are compared by identity with the constants, and a PER_PEN value adds
                    // no connection warning here, only possibly the ventilator one.
                    if (newValue == ElementAttributesExtend.ONLY_PER) {
                        s += Messages.getString("VentilationSystemProducer.connected.to.pen.warning");
                    } else if (newValue == ElementAttributesExtend.ONLY_PEN) {
                        s += Messages.getString("VentilationSystemProducer.connected.to.per.warning");
                    }
                }

                return s;
            }

            @Override
            public boolean shouldShowPopup(Object newValue) {
                return showPopupForVentilators(newValue) || entity.getProducerService()
                        .shouldShowPopup(newValue, ElementAttributesExtend.VENTILATION_SYSTEM_DESTINATION);
            }
        });

        // Order matters here: initTabPane creates tabPane and the tab editors, and the next two
        // calls use them.
        initTabPane();

        enableDisableTabs();

        updateAttributeVisibility();

        labelizeAttribute();

        addFiller();

    }

    /**
     * Warns only when the producer has ventilators. ONLY_PER depends on whether the double-flux
     * service must be split into two ventilators, ONLY_PEN and PER_PEN depend on whether the
     * producer is residential, and any other value gives false.
     */
    private boolean showPopupForVentilators(Object newValue) {
        if (!entity.getVentilators().isEmpty()) {
            if (newValue == ElementAttributesExtend.ONLY_PER) {
                return entity.getService().isDoubleFluxToBeSplitInTwoVentilators();
            } else if (newValue == ElementAttributesExtend.ONLY_PEN ||
                       newValue == ElementAttributesExtend.PER_PEN) {
                return entity.isResidential();
            }
        }

        return false;
    }

    /**
     * Popup attached to a tab checkbox for the given attribute; its message and title come from
     * the error bundle, and its only button is OK.
     */
    private PopupOption getDisconnectPopupOption(IElementAttributes attributeToCheck) {
        return new PopupOption(Messages.getError("ventilationProducerSystem.cannot_remove_connected_VentilationSystem"),
                               Messages.getError(
                                       "ventilationProducerSystem.cannot_remove_connected_VentilationSystem.title"),
                               PopupOption.PopupIconType.CONFIRMATION) {

            @Override
            public String[] getPopupOptionType(Object newValue) {
                return new String[]{UITools.OK_OPTION};
            }

            @Override
            public boolean shouldShowPopup(Object newValue) {

                // The producer is looked up through getOneContextHolder when the popup is checked,
                // and no popup appears while a library definition is being edited.
                VentilationSystemProducer vsProducer =
                        entity.getOneContextHolder(VentilationSystemProducer.class);

                return !context.isLibraryDefinition() &&
                       vsProducer.getProducerService().shouldShowPopup(newValue, attributeToCheck);
            }
        };
    }

    @Override
    protected void initTabPane() {
        // The tab editors are created first because tabComponents and addTab need them.
        initializeTabComponentEditors();

        tabComponents.put("Ventilateur.EnergieAuxiliaire", energieAuxEditor);
        tabComponents.put("PreCoolingTab", preCoolingAttributeEditor);

        // The pane is bound to the entity, and each addTab call ties a tab checkbox to its
        // attribute.
        tabPane = new GTabbedPane(entity);
        addTab(energieAuxEditor,
               "Ventilateur.EnergieAuxiliaire",
               ElementAttributesExtend.HAS_VENTILATORS);

        addTab(flowlocationEditor,
               "ventilation.recuperation",
               ElementAttributesExtend.HAS_VENTILATION_RECUPERATION);

        addTab(preCoolingAttributeEditor,
               "PreCoolingTab",
               ElementAttributes.HAS_PRECOOLING);

        // Outgoing connections of this producer are listed through the producer table adapter,
        // together with a checklist adapter and an info label, and the table sits inside its own
        // scroll pane.
        ConnectablesTableEditor<VentilationSystemProducer> tableEditor = ConnectablesTableEditor.<VentilationSystemProducer>builder()
                .object(entity)
                .direction(Direction.OUT)
                .tableAdapter(new ProducerVentilationTableAdapter(entity))
                .checkListTableAdapter(new VentilationSystemGuiCheckListAttributeTableAdapter(entity))
                .infoLabel(new InfoLabel("connection.info.ventilationSystem"))
                .context(context)
                .insideScrollPane(true)
                .build();

        tabPane.addTab(LINKED_PRODUCER_VENTILATION_ZONES_TAB, tableEditor);
        // The pane fills the remaining space with zero insets and a weight of 1.0.
        addGui(tabPane, new Insets(0, 0, 0, 0), CENTER, BOTH, 1.0);
    }


    @Override
    protected void initializeTabComponentEditors() {
        initPrecoolingEditor();
        initAuxiliaryEditor();
        initVentilationRecuperationEditor();
    }

    /**
     * Registers the editor under tabId both in the pane, with the disconnect popup and the default
     * checkbox condition for key, and in tabComponents. The trailing lambda accepts every element.
     */
    private void addTab(AttributeEditor editor, String tabId, IElementAttributes key) {
        tabPane.addTabWithCheckBox(tabId,
                                   null,
                                   editor,
                                   entity,
                                   key,
                                   getDisconnectPopupOption(key),
                                   getDefaultCheckboxValueCondition(key),
                                   null, (element) -> true);
        tabComponents.put(tabId, editor);
    }

    @Override
    protected void enableDisableTabs() {
        // Each tab's state follows its attribute, and refreshAttributes then updates the pane once
        // after all three tabs.
        updateTabVisibility("Ventilateur.EnergieAuxiliaire",
                            ElementAttributesExtend.HAS_VENTILATORS,
                            energieAuxEditor);
        updateTabVisibility("ventilation.recuperation",
                            ElementAttributesExtend.HAS_VENTILATION_RECUPERATION,
                            flowlocationEditor);
        updateTabVisibility("PreCoolingTab",
                            ElementAttributes.HAS_PRECOOLING,
                            preCoolingAttributeEditor);

        tabPane.refreshAttributes();
    }

    @Override
    protected void updateTabComponentMapping() {
        // Only tabComponents is cleared, while checkBoxtabComponents entries are replaced by key.
        // Each checkbox component is built on a fresh GTabbedPane instead of on tabPane.
        tabComponents.clear();
        checkBoxtabComponents.put("Ventilateur.EnergieAuxiliaire",
                                  new CheckBoxTabComponent(new GTabbedPane(), entity,
                                                           ElementAttributesExtend.HAS_VENTILATORS,
                                                          null,
                                                           getDefaultCheckboxValueCondition(ElementAttributesExtend.HAS_VENTILATORS), element->true));

        tabComponents.put("Ventilateur.EnergieAuxiliaire",
                          energieAuxEditor);

        checkBoxtabComponents.put("ventilation.recuperation",
                                  new CheckBoxTabComponent(new GTabbedPane(), entity,
                                                           ElementAttributesExtend.HAS_VENTILATION_RECUPERATION,
                                                          null,
                                                           getDefaultCheckboxValueCondition(ElementAttributesExtend.HAS_VENTILATION_RECUPERATION),
                                                           element->true));

        tabComponents.put("ventilation.recuperation",
                          flowlocationEditor);

        checkBoxtabComponents.put("PreCoolingTab",
                                  new CheckBoxTabComponent(new GTabbedPane(), entity,
                                                           ElementAttributes.HAS_PRECOOLING,
                                                           null,
                                                           getDefaultCheckboxValueCondition(ElementAttributes.HAS_PRECOOLING), element->true));

        tabComponents.put("PreCoolingTab",
                          preCoolingAttributeEditor);
    }

    @Override
    protected void updateAttributeVisibility() {
           // infoRecuperator is made visible from MC2019 on; for earlier versions this method
           // leaves its visibility as it is.
           if (VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
               infoRecuperator.setVisible(true);
           }
        commonValidation();
    }

    /**
     * Called when this editor becomes visible
     *
     * @see javax.swing.JComponent#addNotify()
     * @see javax.swing.JComponent#removeNotify()
     */
    @Override
    public void addNotify() {
        // Subscribes to changes of any attribute on the producer class, not to a fixed list of
        // attributes.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, VentilationSystemProducer.class);
        super.addNotify();
    }

    @Override
    public void attributeChanged(Object object, Object attribute) {
        // The tabs are refreshed on every notification before the method decides how to redraw.
        enableDisableTabs();
        // A HAS_VENTILATION_RECUPERATION change goes straight to updateObjectWithoutRebuild, and
        // so does a null attribute while the producer has no ventilators. Every other change,
        // including a null attribute with ventilators present, goes to the base attributeChanged.
        if (attribute != ElementAttributesExtend.HAS_VENTILATION_RECUPERATION) {
            if (entity.getVentilators().isEmpty() && attribute == null) {
                AEAttributeEditor.instance().updateObjectWithoutRebuild(entity);
                return;
            }
            super.attributeChanged(object, attribute);
        }
        else
        	AEAttributeEditor.instance().updateObjectWithoutRebuild(entity); 
    }


}
