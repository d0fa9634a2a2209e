/*
 * Builds the Swing editor for a cooling installation: a cooling-type choice, a combo for picking
 * an already shared installation, several attribute fields, and a tabbed pane of cold production
 * systems, auxiliaries and, for the collective type, a table of attached envelopes. The cooling
 * type drives two passes. updateAttrVisibility shows, hides and locks fields, and updateTabDisplay
 * rebuilds the tabs. Both passes run after initialize has created every field, and they rerun when
 * the cooling type, the several-generator flag or the bearing-fluid attribute changes, or on
 * generalKeyType. Which fields the calculation version reveals is settled by VersionInvoker, which
 * calls the matching showHide method.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractEnvelope;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.shared.NullReplicator;
import com.quasara.peb.model.core.shared.SharedInstallationCoolingNonResidentialNode;
import com.quasara.peb.model.core.shared.SharedSystemsService;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.Discriminator;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.model.versionning.VersionInvoker;
import com.quasara.peb.ui.swing.action.TableClickCommand;
import com.quasara.peb.ui.swing.common.EditorFactory;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.data.ObjectListTable;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.overlay.PopupOption;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.awt.Insets;

/**
 * Also listens for attribute changes: once addNotify registers it, a change to the bearing-fluid
 * type reruns the visibility rules.
 */
public class InstallationCoolingAttributeEditor extends AttributeEditor<InstallationCooling> implements
        AttributeChangeListener {

    private GTabbedPane tabPane;
    private GuiAttribute coolingType;
    private IGuiChoiceAttribute sharedInstallations;
    private GuiAttribute activeCooling;
    private GuiAttribute averageTemp;
    private GuiAttribute productionMethodQuestion;
    private GuiAttribute bearingFluid;
    private GuiAttribute severalGenerator;

    /**
     * Holds the cooling type read by the most recent updateAttrVisibility pass; updateTabDisplay
     * reads its own local copy instead.
     */
    private IElementAttributes coolingTypeValue;

    /**
     * initialize builds every field first, and commonValidation runs only after that, once all the
     * fields exist.
     */
    public InstallationCoolingAttributeEditor(InstallationCooling installationCooling, EditorContext... editorContexts) {
        super(installationCooling, editorContexts);
        initialize();
        commonValidation();
    }

    @Override
    protected void initialize() {

        coolingType = (GuiAttribute) guiChoiceAttributeBuilder(entity, ElementAttributes.COOLING_TYPE).noUndo(noUndo).build();
        coolingType.addListener(new ValueChangeListener() {

            @Override
            public void somethingChange(GuiAttribute gui) {
                // On a cooling-type change, the tabs are rebuilt, then visibility and locking are
                // recomputed, then severalGenerator reloads its attributes, and finally the other
                // listeners are notified of the changed attribute.
                updateTabDisplay();
                updateAttrVisibility();
                // severalGenerator is assigned further down in initialize, so this line depends on
                // the listener firing only after that assignment.
                severalGenerator.refreshAttributes();
                AttributeChangeHandler.instance().notifyAttributeChangeListener(entity, gui.getAttribute());
            }
        });
        addGui(coolingType, this);

        // A shared installation gets no combo, which leaves sharedInstallations null;
        // updateAttrVisibility checks isShared before it touches that field.
        if (!entity.isShared()) {
            // add combo box for defined already shared elements :
            SharedSystemsService<InstallationCooling> sharedSystemsService
                    = new SharedSystemsService<>(entity, entity.getReplicaElementContainer());
            sharedInstallations
                    = guiChoiceAttributeBuilder(sharedSystemsService, "replicator")
                            .labelKey("replicator")
                            .noUndo(false)
                            .values(sharedSystemsService.getReplicators(SharedInstallationCoolingNonResidentialNode.class))
                            .build();
            sharedInstallations.addNavigationCommand("defineSystem", new ClickCommand() {

                @Override
                public void execute() {
                    // Navigation is skipped when no replicator is set or when the replicator is a
                    // NullReplicator.
                    if (entity.getReplicator() != null && !(entity.getReplicator() instanceof NullReplicator)) {
                        RequestDisplayHandler.getInstance()
                                .requestDisplay(entity.getReplicator().getReference());
                    }

                }
            });

            addGui(sharedInstallations);
        }

        bearingFluid = addGuiAttribute(entity, ElementAttributes.GENERATOR_COLD_BEARING_FLUID_TYPE, noUndo);

        averageTemp = addGuiAttribute(entity, ElementAttributesExtend.AVERAGE_TEMP_COOLANT, noUndo);
        activeCooling = addGuiAttribute(entity, ElementAttributesExtend.ACTIVE_COOLING_SUPPLY_AIR, noUndo);
        productionMethodQuestion = addGuiAttribute(entity,
                ElementAttributes.AUXILAIR_COOLING_PRODUCTION_DETAILED_METHOD, noUndo);

        severalGenerator = addGuiAttribute(entity, ElementAttributes.INSTALLATION_HAS_SEVERAL_GENERATOR, noUndo);
        severalGenerator.addListener(new ValueChangeListener() {

            @Override
            public void somethingChange(GuiAttribute gui) {
                updateTabDisplay();
            }
        });
        // Warns when the flag is switched off while more than one cold production system exists;
        // for example, with 3 systems, unticking shows the warning, and with 1 it does not. The
        // popup offers only OK.
        severalGenerator.setPopupOption(new PopupOption(
                Messages.getString("validation.error.heatProductionSystem.tooMany"),
                Messages.getString("validation.error.heatProductionSystem.tooMany"),
                PopupOption.PopupIconType.WARNING) {

            @Override
            public boolean shouldShowPopup(Object newValue) {
                // newValue must be a non-null Boolean, because it is cast and then unboxed.
                return !((Boolean) newValue) && entity.getColdProductionSystems().size() > 1;
            }

            @Override
            public String[] getPopupOptionType(Object newValue) {
                return new String[]{UITools.OK_OPTION};
            }

        });

        // Takes the remaining space with zero insets; its tabs are filled by updateTabDisplay,
        // which runs at the end of initialize.
        tabPane = new GTabbedPane(entity);
        addGui(tabPane, new Insets(0, 0, 0, 0), CENTER, BOTH, 1);

        // Runs after every field has been added, so each one receives its label.
        labelizeAttribute(this);

        updateAttrVisibility();
        updateTabDisplay();
    }

    /**
     * Reads the cooling type and sets what is visible and editable; the version-specific fields
     * are handled last, by the dispatched showHide method.
     */
    private void updateAttrVisibility() {

        coolingTypeValue
                = (IElementAttributes) entity.getAttributeValue(ElementAttributes.COOLING_TYPE, ElementAttributes.class);

        // The local cooling type hides the bearing-fluid and several-generator fields.
        bearingFluid.visible(coolingTypeValue != ElementAttributes.COOLING_TYPE_LOCAL);
        severalGenerator.visible(coolingTypeValue != ElementAttributes.COOLING_TYPE_LOCAL);

        // These fields are enabled unless the type is collective on an unshared installation
        // outside debug mode; for example, a collective, non-shared installation with isDebug
        // false has the name and the five fields below disabled.
        setNameEnabled(coolingTypeValue != ElementAttributes.COOLING_TYPE_COLLECTIF || entity.isShared()
                || GlobalValues.isDebug);
        // The cooling type can be edited only on an unshared installation, or in debug mode.
        coolingType.setEditable(!entity.isShared() || GlobalValues.isDebug);

        bearingFluid.setEnabled(coolingTypeValue != ElementAttributes.COOLING_TYPE_COLLECTIF
                || entity.isShared() || GlobalValues.isDebug);
        severalGenerator.setEnabled(coolingTypeValue != ElementAttributes.COOLING_TYPE_COLLECTIF
                || entity.isShared() || GlobalValues.isDebug);
        averageTemp.setEnabled(coolingTypeValue != ElementAttributes.COOLING_TYPE_COLLECTIF
                || entity.isShared() || GlobalValues.isDebug);
        activeCooling.setEnabled(coolingTypeValue != ElementAttributes.COOLING_TYPE_COLLECTIF
                || entity.isShared() || GlobalValues.isDebug);
        productionMethodQuestion.setEnabled(coolingTypeValue != ElementAttributes.COOLING_TYPE_COLLECTIF
                || entity.isShared() || GlobalValues.isDebug);

        if (!entity.isShared()) {
            // The shared-installation combo appears only for the collective type.
            sharedInstallations.visible(coolingTypeValue == ElementAttributes.COOLING_TYPE_COLLECTIF);
        }

        // Calls whichever showHide method carries the SHOW_HIDE discriminator and the current
        // calculation version.
        VersionInvoker.getInstance().invokeVersionedMethod(this, Discriminator.SHOW_HIDE);

    }

    /**
     * V1 hides all three version-dependent fields.
     */
    @CalculationVersion(version = CalculationsVersion.V1, discriminator = Discriminator.SHOW_HIDE)
    public void showHideV1() {
        productionMethodQuestion.visible(false);
        averageTemp.visible(false);
        activeCooling.visible(false);
    }

    /**
     * V2 reveals only the detailed production-method question.
     */
    @CalculationVersion(version = CalculationsVersion.V2, discriminator = Discriminator.SHOW_HIDE)
    public void showHideV2() {
        productionMethodQuestion.visible(true);
        averageTemp.visible(false);
        activeCooling.visible(false);
    }

    /**
     * V3 reveals all three fields.
     */
    @CalculationVersion(version = CalculationsVersion.V3, discriminator = Discriminator.SHOW_HIDE)
    public void showHideV3() {
        productionMethodQuestion.visible(true);
        averageTemp.visible(true);
        activeCooling.visible(true);
    }

    /**
     * Every call clears the pane and adds the tabs again, so each getTabCount() - 1 below refers
     * to the tab that was just added.
     */
    private void updateTabDisplay() {
        tabPane.removeAll();
        IElementAttributes coolingTypeValue
                = (IElementAttributes) entity.getAttributeValue(ElementAttributes.COOLING_TYPE, ElementAttributes.class);
        Boolean severalGen = entity.getAttributeValue(ElementAttributes.INSTALLATION_HAS_SEVERAL_GENERATOR,
                Boolean.class);
        // A direct editor is used only when the flag is explicitly false and there is exactly one
        // system. For example, false with 1 system gives the direct editor, false with 2 gives the
        // list, and a null flag gives the list.
        if (severalGen != null && !severalGen && entity.getColdProductionSystems().size() == 1) {
            if (coolingTypeValue != ElementAttributes.COOLING_TYPE_COLLECTIF) {
                // A non-collective installation gets a tab without an icon; the collective branch
                // adds a cog icon.
                tabPane.addTab(ColdProductionSystem.class.getSimpleName() + "s",
                        EditorFactory.getEditor(entity.getColdProductionSystems().iterator().next(), context));
            } else {
                tabPane.addTab(ColdProductionSystem.class.getSimpleName() + "s", ImgRes.getIcon(PEBIcon.COG),
                        EditorFactory.getEditor(entity.getColdProductionSystems().iterator().next(), context));
            }

        } else if (coolingTypeValue != ElementAttributes.COOLING_TYPE_COLLECTIF) {
            tabPane.addTab(ColdProductionSystem.class.getSimpleName() + "s",
                    createGuiListAttribute(entity, ColdProductionSystem.class, context));
        } else {
            tabPane.addTab(ColdProductionSystem.class.getSimpleName() + "s", ImgRes.getIcon(PEBIcon.COG),
                    createGuiListAttribute(entity, ColdProductionSystem.class, context));
        }
        // Uses the same locking rule as the fields in updateAttrVisibility.
        boolean enableTabs = coolingTypeValue != ElementAttributes.COOLING_TYPE_COLLECTIF
                || entity.isShared()
                || GlobalValues.isDebug;
        if (!enableTabs) {
            // On a locked collective installation, the production tab is set not fully enabled;
            // the next line then still marks the tab as enabled.
            tabPane.setFullyEnableAt(tabPane.getTabCount() - 1, false);
        }
        tabPane.setEnabledAt(tabPane.getTabCount() - 1, true);

        IElementAttributes bearingFluid = (IElementAttributes) entity.getAttributeValue(
                ElementAttributes.GENERATOR_COLD_BEARING_FLUID_TYPE, ElementAttributes.class);
        // Before PEN2017, a circulator-pumps tab is added. The PEN2017 block below adds an
        // Auxiliaries tab instead, so exactly one of the two appears.
        if (!VersionDependantValues.getInstance().isPEN2017()) {
            InfoLabel infoLabelAux = new InfoLabel("circulatorPumps.aux.75percent.Label");
            BasicForm panelCirculators = new BasicForm("panelCirculators");
            // Without a functional zone, the panel holds only the filler.
            if (entity.getFunctionalZone() != null) {
                panelCirculators.addGuiAttribute(entity.getFunctionalZone(),
                        ElementAttributes.CIRCUIT_COLD_WATER_FCTRL, noUndo);
                panelCirculators.addGui(infoLabelAux);
            }
            panelCirculators.addFiller();
            tabPane.addTab("CirculatorPumpsEnergieAux", panelCirculators);
            // Enabled only when the type is not local, the fluid is set and is not air, and the
            // installation is not shared. For example, a collective, water-fluid, unshared
            // installation gets the tab enabled; the same installation marked shared gets it
            // disabled.
            if (coolingTypeValue != ElementAttributes.COOLING_TYPE_LOCAL
                    && bearingFluid != null
                    && bearingFluid != ElementAttributes.GENERATOR_COLD_BEARING_FLUID_AIR
                    && !entity.isShared()) {
                tabPane.setFullyEnableAt(tabPane.getTabCount() - 1, true);
                tabPane.setEnabledAt(tabPane.getTabCount() - 1, true);
            } else {
                tabPane.setEnabledAt(tabPane.getTabCount() - 1, false);
            }
        }
        if (VersionDependantValues.getInstance().isPEN2017()) {
            // Follows the same enabling rule as the circulator tab, except that shared
            // installations are not excluded.
            BasicForm panelProduction = new Auxiliary2017Editor(entity, context);
            tabPane.addTab("Auxiliaries", panelProduction);
            if (coolingTypeValue != ElementAttributes.COOLING_TYPE_LOCAL
                    && bearingFluid != null
                    && bearingFluid != ElementAttributes.GENERATOR_COLD_BEARING_FLUID_AIR) {
                tabPane.setEnabledAt(tabPane.getTabCount() - 1, true);
            } else {
                tabPane.setEnabledAt(tabPane.getTabCount() - 1, false);
            }
        }

        // Collective installations also list the envelopes reached through the entity's "envelope"
        // field.
        if (coolingTypeValue == ElementAttributes.COOLING_TYPE_COLLECTIF) {
            ObjectListTable<InstallationCooling, EnergeticSector> associatedSharedElements
                    = ObjectListTable.<InstallationCooling, EnergeticSector>builder()
                            .object(entity)
                            .fieldName("envelope")
                            .childClass(AbstractEnvelope.class)
                            .adapter(new TableAdapter())
                            .insideScrollPane(true)
                            .fillVerticalSpace(true)
                            .showBorder(true)
                            .doubleClickCommand(new TableClickCommand() {

                                @Override
                                public void execute(Object selectedObject) {
                                    // A double click opens that envelope's installation of the
                                    // same class as this entity.
                                    if (selectedObject instanceof AbstractEnvelope ae) {
                                        RequestDisplayHandler.getInstance().requestDisplay(ae
                                                .getInstallation(entity.getClass()));
                                    }

                                }
                            })
                            .build();
            tabPane.addTab("SharedSystems.SharedTab", ImgRes.getIcon(PEBIcon.COG), associatedSharedElements);
        }

    }

    @Override
    public void addNotify() {
        // Registers for bearing-fluid changes before the base addNotify; each notification then
        // calls attributeChanged.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this,
                ElementAttributes.GENERATOR_COLD_BEARING_FLUID_TYPE);
        super.addNotify();
    }

    @Override
    protected void generalKeyType(GuiAttribute gui) {
        super.generalKeyType(gui);
        updateTabDisplay();
    }

    @Override
    public void attributeChanged(Object object, Object attribute) {
        updateAttrVisibility();
    }

    /**
     * Supplies a single name column for the shared-envelope table.
     */
    private class TableAdapter extends AbstractTableAdapter<EnergeticSector> {

        @Override
        public Object getColumnValue(EnergeticSector entity, int index) {
            // Column 0 joins the zone name and the sector name with a dash, so zone "Z1" and
            // sector "S2" give "Z1-S2"; any other index yields null. The sector's functional zone
            // must be non-null.
            if (index == 0) {
                return entity.getFunctionalZone().getName() + "-" + entity.getName();
            }
            return null;
        }

        @Override
        public void init() {
            // Defines the one header, matching the single column served by getColumnValue.
            columns.add(Messages.getString("name"));
        }

        @Override
        public boolean isShowTableHeader() {
            return true;
        }

    }

}
