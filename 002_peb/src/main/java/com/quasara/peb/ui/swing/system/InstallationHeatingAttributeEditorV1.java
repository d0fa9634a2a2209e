/*
 * Swing editor for one InstallationHeating: it builds a form of heating attributes, an optional
 * shared-installation chooser, solar-energy link labels, a comments editor and a tabbed pane of
 * sub-editors (production systems, storage, auxiliaries, distribution, emission, shared systems).
 * The constructor runs initialize and then commonValidation. initialize creates the widgets and
 * then calls updateAttrVisibility, updateTabDisplay and updateStorageAttributes in that order.
 * Once the panel is shown, addNotify registers it for attribute changes on four classes.
 * attributeChanged then reapplies the visibility rules, and it rebuilds the tabs when a heating
 * attribute changes. Widget fields are shared state between these methods, and several exist only
 * for non-shared or residential installations.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.shared.NullReplicator;
import com.quasara.peb.model.core.shared.Replicator;
import com.quasara.peb.model.core.shared.SharedHeatingNonResidentialNode;
import com.quasara.peb.model.core.shared.SharedHeatingResidentialNode;
import com.quasara.peb.model.core.shared.SharedSystemsService;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.CirculatorPump;
import com.quasara.peb.model.libraries.systems.EmissionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.services.ServicesFacade;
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
import com.quasara.peb.ui.swing.component.form.GuiAttributeDummy;
import com.quasara.peb.ui.swing.component.label.InformationLabel;
import com.quasara.peb.ui.swing.component.label.JLinkLabel;
import com.quasara.peb.ui.swing.component.layout.LabelizingTools;
import com.quasara.peb.ui.swing.component.overlay.PopupOption;
import com.quasara.peb.ui.swing.component.pane.AECommentsEditor;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.dashboard.JumpToUtil;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.JustificationDocumentEditor;
import com.quasara.peb.ui.swing.elementattribute.table.GuiTableListFactory;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.awt.Insets;
import java.util.List;

import static com.quasara.peb.model.attr.ElementAttributes.COOLING_TYPE;
import static com.quasara.peb.model.attr.ElementAttributes.COOLING_TYPE_LOCAL;
import static com.quasara.peb.model.attr.ElementAttributes.DOC_HEATING_COMBINED_WITH_ECS;
import static com.quasara.peb.model.attr.ElementAttributes.GENERATOR_COLD_BEARING_FLUID_AIR;
import static com.quasara.peb.model.attr.ElementAttributes.GENERATOR_COLD_BEARING_FLUID_TYPE;
import static com.quasara.peb.model.attr.ElementAttributes.GENERATOR_REGULATION_PER_SPACE;
import static com.quasara.peb.model.attr.ElementAttributes.GENERATOR_TEMPERATURE_OBTAINED_BY_AIR_MIX;
import static com.quasara.peb.model.attr.ElementAttributes.HEATING_CHAUFFAGE_COLLECTIF;
import static com.quasara.peb.model.attr.ElementAttributes.HEATING_CHAUFFAGE_NONE;
import static com.quasara.peb.model.attr.ElementAttributes.HEATING_COLLECTIF_DECOMPTE_INDIVIDUEL_INST_HEAT;
import static com.quasara.peb.model.attr.ElementAttributes.HEATING_STORAGE;
import static com.quasara.peb.model.attr.ElementAttributes.HEATING_STORAGE_RENDEMENT;
import static com.quasara.peb.model.attr.ElementAttributes.HEATING_STORAGE_RENDEMENT_DIRECT;
import static com.quasara.peb.model.attr.ElementAttributes.HEATING_TYPE;
import static com.quasara.peb.model.attr.ElementAttributes.INSTALLATION_HAS_SEVERAL_GENERATOR;
import static com.quasara.peb.model.attr.ElementAttributes.PUMPING_SYSTEM_BEARING_FLUID_TYPE;
import static com.quasara.peb.model.attr.ElementAttributes.PUMPING_SYSTEM_HEAT_BEARING_FLUID_AIR;
import static com.quasara.peb.model.attr.ElementAttributesExtend.COUNTER_HEATING_WATER_PRESENT;
import static com.quasara.peb.model.attr.ElementAttributesExtend.HEATING_WHOLE_YEAR;
import static com.quasara.peb.model.attr.ElementAttributesExtend.RECEPTION_CONFORM;
import static com.quasara.peb.model.attr.ElementAttributesExtend.RECEPTION_PRESENT;
import static com.quasara.peb.model.attr.ElementAttributesExtend.RECEPTION_PRESENT_COMBILUS;

/**
 * Acts as its own change listener, so every update method reads the entity's current attribute
 * values and resets widget visibility and enablement from scratch rather than applying deltas.
 */
public class InstallationHeatingAttributeEditorV1 extends AttributeEditor<InstallationHeating>
        implements AttributeChangeListener {

    /**
     * The chosen heating type drives most rules below: collective installations that are not
     * shared become mostly read-only, and "none" shows an info label.
     */
    private IGuiChoiceAttribute heatingType;

    private InformationLabel heatingTypeNoneInfo;

    private GTabbedPane tabPane;

    /**
     * Dummy placeholders let updateAttrVisibility call visible and setEnabled without null checks;
     * they are replaced by real attributes only for non-residential installations.
     */
    private GuiAttribute bearingFluid = new GuiAttributeDummy();
    private GuiAttribute airMix = new GuiAttributeDummy();
    private GuiAttribute regPerSpace = new GuiAttributeDummy();
    /**
     * Always assigned in initialize; it also carries the popup that warns when several production
     * systems exist.
     */
    private GuiAttribute severalGenerator;
    private GuiAttribute collectifDecompteIndividuel;

    /**
     * The storage widgets stay null until getStorageSystem runs, which only happens for
     * residential installations; storageInitialized guards every use.
     */
    private GuiAttribute storageRend;
    private GuiAttribute storageIntroDirect;
    private GuiAttribute storageChoice;
    private JustificationDocumentEditor justificationEditor;
    /**
     * Built only when the entity is not shared; updateAttrVisibility touches it only under the
     * same condition.
     */
    private IGuiChoiceAttribute sharedInstallations;

    private final SystemServices systemServices = ServicesFacade.getInstance().getSystemServices();
    /**
     * Assigned only when updateTabDisplay builds the shared-systems tab for a collective heating
     * type, and refreshed in attributeChanged when a Replicator changes.
     */
    ObjectListTable<AbstractReplicableElement<?>, AbstractSystem<?>> associatedSharedElements;
    /**
     * Cached by updateAttrVisibility from the entity's pumping fluid type, used to decide whether
     * the air-mix question applies.
     */
    IElementAttributes pumpingFluidType;

    /**
     * Refreshed at the start of each updateAttrVisibility pass; the rules in that method compare
     * it by identity with the enum constants.
     */
    IElementAttributes heatType;
    private GuiAttribute heatingWholeYear;
    /**
     * Both link labels exist only for non-shared installations; updateAttrVisibility hides them
     * and updateInfoLabels shows those that have a connected solar system.
     */
    private JLinkLabel infoLabelShared;
    private JLinkLabel infoLabelLocal;
    private GuiAttribute counterHeatWaterPresent;
    private GuiAttribute receptionPresnt;
    private GuiAttribute receptionPresentCombilus;
    private GuiAttribute receptionConform;
    /**
     * Replaced on each tab rebuild, so updateEmissionTab always acts on the editor currently in
     * the pane.
     */
    private EmissionSystemAttributeEditor emissionEditor;
    /**
     * Set on the first getStorageSystem call and never cleared; after that the storage fields
     * point to the form from the latest rebuild.
     */
    private boolean storageInitialized = false;

    public InstallationHeatingAttributeEditorV1(InstallationHeating installationHeating,
                                                EditorContext... editorContexts) {
        // initialize must run before commonValidation so that validation finds all widgets already
        // created.
        super(installationHeating, editorContexts);
        initialize();
        commonValidation();
    }

    @Override
    protected void initialize() {
        heatingType = guiChoiceAttributeBuilder(entity, HEATING_TYPE).noUndo(noUndo).build();
        addGui(heatingType, this);
        // The choice widget is created first and receives its allowed values afterwards from
        // SystemServices.
        heatingType.setPossibleValues(systemServices.getHeatingType());
        heatingTypeNoneInfo = new InformationLabel("HeatingTypeNone.infoText");
        addGui(heatingTypeNoneInfo);
        // Only a non-shared installation can pick a shared installation to replicate; residential
        // and non-residential entities are offered replicators of different node classes.
        if (!entity.isShared()) {
            SharedSystemsService<InstallationHeating> sharedSystemsService = new SharedSystemsService<>(
                    this.entity, this.entity.getReplicaElementContainer()
            );
            if (entity.isResidential()) {
                sharedInstallations = guiChoiceAttributeBuilder(sharedSystemsService, "replicator")
                        .labelKey("replicator").noUndo(false)
                        .values(sharedSystemsService.getReplicators(SharedHeatingResidentialNode.class)).build();
            } else {
                sharedInstallations = guiChoiceAttributeBuilder(sharedSystemsService, "replicator")
                        .labelKey("replicator").noUndo(false)
                        .values(sharedSystemsService.getReplicators(SharedHeatingNonResidentialNode.class)).build();
            }
            // Navigating opens the replicator's reference; it does nothing when no replicator is
            // set or when the NullReplicator placeholder is selected.
            sharedInstallations.addNavigationCommand("defineSystem", new ClickCommand() {
                @Override
                public void execute() {
                    if ((entity).getReplicator() != null &&
                            !((entity).getReplicator() instanceof NullReplicator)) {
                        RequestDisplayHandler.getInstance().requestDisplay(((entity).getReplicator()).getReference());
                    }
                }
            });
            addGui(sharedInstallations);
        }

        //Reception
        receptionPresnt = addGuiAttribute(entity, RECEPTION_PRESENT, this, noUndo);
        receptionPresentCombilus = addGuiAttribute(entity, RECEPTION_PRESENT_COMBILUS, this, noUndo);
        receptionConform = addGuiAttribute(entity, RECEPTION_CONFORM, this, noUndo);
        counterHeatWaterPresent = addGuiAttribute(entity, COUNTER_HEATING_WATER_PRESENT, this, noUndo);

        collectifDecompteIndividuel = addGuiAttribute(entity, HEATING_COLLECTIF_DECOMPTE_INDIVIDUEL_INST_HEAT, this, noUndo);
        heatingWholeYear = addGuiAttribute(entity, HEATING_WHOLE_YEAR, this, noUndo);
        // Added without this listener and not kept in a field, so no visibility rule ever changes
        // it after creation.
        if (!entity.isShared() && entity.isRB() && FunctionalZoneServices.isCaracteristique(entity.getFunctionalZone())) {
            addGuiAttribute(entity, DOC_HEATING_COMBINED_WITH_ECS, noUndo);
        }
        // Only non-residential installations get real widgets for bearing fluid, air mix and
        // per-space regulation; residential ones keep the dummies.
        if (entity.isNonResidential()) {
            bearingFluid = addGuiAttribute(entity, PUMPING_SYSTEM_BEARING_FLUID_TYPE, this, noUndo);

            airMix = addGuiAttribute(entity, GENERATOR_TEMPERATURE_OBTAINED_BY_AIR_MIX, this, noUndo);
            regPerSpace = addGuiAttribute(entity, GENERATOR_REGULATION_PER_SPACE, this, noUndo);
        }
        severalGenerator = addGuiAttribute(entity, INSTALLATION_HAS_SEVERAL_GENERATOR, this, noUndo);

        // The same message key is passed for both text arguments, and the popup offers only an OK
        // button.
        severalGenerator.setPopupOption(new PopupOption(Messages.getString("validation.error.heatProductionSystem.tooMany"), Messages.getString("validation.error.heatProductionSystem.tooMany"), PopupOption.PopupIconType.WARNING) {

            @Override
            public boolean shouldShowPopup(Object newValue) {
                // Warns when the user unticks several generators while more than one exists; for
                // example, newValue false with 2 production systems shows the popup. newValue must
                // be a non-null Boolean for the cast.
                return !(boolean) newValue && entity.getHeatProductionSystems().size() > 1;
            }

            @Override
            public String[] getPopupOptionType(Object newValue) {
                return new String[]{UITools.OK_OPTION};
            }
        });

        if (!entity.isShared()) {
            // The placeholder text is replaced by updateInfoLabels before the label becomes
            // visible; the click handler queries the sector again and jumps to the first connected
            // shared solar system.
            infoLabelShared = new JLinkLabel("dummystring", e -> {
                List<SolarEnergySystem> connectedSharedSolarEnergySystems = AbstractElementUtil.getConnectedSharedSolarEnergySystems(entity.getEnergeticSector());
                if (!connectedSharedSolarEnergySystems.isEmpty()) {
                    JumpToUtil.display(connectedSharedSolarEnergySystems.getFirst());
                }
            });
            infoLabelShared.setIcon(ImgRes.getIcon(PEBIcon.INFO));
            infoLabelShared.setForeground(PebColor.BLUE_TEXT.getColor());
            addGui(infoLabelShared);
            addSpacer(6);

            // Same as the shared label, but for solar systems connected locally to the energetic
            // sector.
            infoLabelLocal = new JLinkLabel("dummystring", e -> {
                List<SolarEnergySystem> connectedLocalSolarEnergySystems = AbstractElementUtil.getConnectedLocalSolarEnergySystems(entity.getEnergeticSector());
                if (!connectedLocalSolarEnergySystems.isEmpty()) {
                    JumpToUtil.display(connectedLocalSolarEnergySystems.getFirst());
                }
            });
            infoLabelLocal.setIcon(ImgRes.getIcon(PEBIcon.INFO));
            infoLabelLocal.setForeground(PebColor.BLUE_TEXT.getColor());
            addGui(infoLabelLocal);
            addSpacer(6);
        }

        AECommentsEditor commentsEditor = new AECommentsEditor(entity, "AECommentsEditor.title.InstallationHeating");
        addGui(commentsEditor);
        // The comments editor is added in every case but shown only when isRW holds.
        commentsEditor.setVisible(entity.isRW());

        tabPane = new GTabbedPane(entity);
        // Zero insets and weight 1.0 let the tab pane take all remaining space in the editor.
        addGui(tabPane, new Insets(0, 0, 0, 0), CENTER, BOTH, 1.0);
        // Computed after all attributes are added, so the comments editor's labels align with the
        // widest label in the form.
        int curmaxWidth = LabelizingTools.getPanelsPreferredLabelWidth(this, getMaxWidth());
        commentsEditor.setCommentsPreferedLabelWith(curmaxWidth);

        // Visibility is applied first; updateTabDisplay builds the storage form, so
        // updateStorageAttributes must follow it to find initialized storage widgets.
        updateAttrVisibility();
        updateTabDisplay();
        updateStorageAttributes();

        labelizeAttribute();
    }

    /**
     * Each call builds a new form and overwrites the storage fields, so they always refer to the
     * form in the current tab.
     */
    private BasicForm getStorageSystem() {

        BasicForm storageSystem = new BasicForm("InstallationHeating.StorageSystem");

        this.storageIntroDirect = storageSystem.addGuiAttribute(entity, HEATING_STORAGE_RENDEMENT_DIRECT, noUndo);
        this.storageRend = storageSystem.addGuiAttribute(entity, HEATING_STORAGE_RENDEMENT, noUndo);

        // The justification document applies to the storage efficiency value only and is shown or
        // hidden together with it.
        this.justificationEditor = new JustificationDocumentEditor(entity, new IElementAttributes[]{HEATING_STORAGE_RENDEMENT}, context);
        storageSystem.addGui(justificationEditor);

        storageChoice = storageSystem.addGuiAttribute(entity, HEATING_STORAGE, noUndo);
        // space eater
        storageSystem.addFiller();

        // Any change inside the storage form reruns commonValidation for the whole editor.
        storageSystem.setOnChangeCommand(new ClickCommand() {
            @Override
            public void execute() {
                commonValidation();
            }
        });

        storageSystem.labelizeAttribute();
        storageInitialized = true;

        return storageSystem;
    }

    /**
     * Builds a fresh link label for the first connected solar system and appends it to the editor
     * on every call; the message-key suffix is "shared" or "local" according to that system's
     * isShared flag.
     */
    private void showInfoLink(List<SolarEnergySystem> connectedSolarEnergySystems) {
        SolarEnergySystem connectedSolarSystem = null;
        if (!connectedSolarEnergySystems.isEmpty()) {
            connectedSolarSystem = connectedSolarEnergySystems.getFirst();
        }

        if (connectedSolarSystem != null) {
            // The copy is effectively final, which the lambda needs, because connectedSolarSystem
            // is reassigned above.
            SolarEnergySystem connectedSolarSystem1 = connectedSolarSystem;
            String localShared = connectedSolarSystem.isShared() ? "shared" : "local";
            JLinkLabel infoLabel = new JLinkLabel(
                    Messages.getString("InstallationHeating.connection.solarEnergy." + localShared,
                            connectedSolarSystem),
                    e -> JumpToUtil.display(connectedSolarSystem1)
            );
            infoLabel.setIcon(ImgRes.getIcon(PEBIcon.INFO));
            infoLabel.setForeground(PebColor.BLUE_TEXT.getColor());
            addGui(infoLabel);
            addSpacer(6);
        }
    }

    /**
     * Resets every conditional widget to its default state and then reapplies the rules; later
     * rules override earlier ones, for example collectifDecompteIndividuel is shown at one step
     * and hidden again by the RB block.
     */
    private void updateAttrVisibility() {
        heatingWholeYear.visible(false);
        bearingFluid.visible(false);
        airMix.visible(false);
        heatingTypeNoneInfo.setVisible(false);
        // regPerSpace defaults to visible; it is hidden only for non-residential installations
        // whose heating type is local or none.
        regPerSpace.visible(true);
        severalGenerator.visible(false);
        receptionPresnt.visible(false);
        receptionPresentCombilus.visible(false);
        receptionConform.visible(false);
        counterHeatWaterPresent.visible(false);


        // The heating type can be changed only on a non-shared installation, unless debug mode is
        // on.
        heatingType.setEnabled(!entity.isShared() || GlobalValues.isDebug);
        heatType = entity.getAttributeValue(HEATING_TYPE, ElementAttributes.class);

        heatingTypeNoneInfo.setVisible(heatType == HEATING_CHAUFFAGE_NONE);

        if (!entity.isShared()) {
            infoLabelShared.setVisible(false);
            infoLabelLocal.setVisible(false);
            // The shared-installation chooser makes sense only for collective heating, so it
            // follows that choice directly.
            sharedInstallations.visible(heatType == HEATING_CHAUFFAGE_COLLECTIF);
            updateInfoLabels();
        }
        if (SystemServices.isWholeYearHeatingQuestionVisible(entity)) {
            heatingWholeYear.visible(true);
            // The whole-year answer is editable only on the shared installation; replicas show it
            // read-only.
            heatingWholeYear.setEnabled(entity.isShared() || GlobalValues.isDebug);

        }
        // Visible for collective or Combilus-connected installations; editable only on shared
        // ones, for RB entities or from MC2019 on.
        collectifDecompteIndividuel.visible(entity.isCollectif() || entity.isConnectedToCombilus());
        if (entity.isRB() || VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
            collectifDecompteIndividuel.setEnabled(entity.isShared() || GlobalValues.isDebug);

        }

        // For RB entities under the 2015 RBC regulation, reception questions replace
        // collectifDecompteIndividuel, which is hidden at the end of this block.
        if (entity.isRB() && VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()) {
            if (TechnicalExigenceService.displayReceptionInfo(entity)) {
                boolean isConnectedToCombilus = entity.isConnectedToCombilus();
                // Exactly one reception-presence question is shown, depending on the Combilus
                // connection.
                receptionPresnt.visible(!isConnectedToCombilus);
                receptionPresentCombilus.visible(isConnectedToCombilus);
                receptionPresnt.setEnabled(heatType != HEATING_CHAUFFAGE_COLLECTIF || (entity.isShared()));
                receptionPresentCombilus.setEnabled(heatType != HEATING_CHAUFFAGE_COLLECTIF || (entity.isShared()));
                // Conformity is asked only after the matching presence flag is true; for example,
                // a Combilus-connected entity with RECEPTION_PRESENT_COMBILUS true shows it.
                receptionConform.visible(
                        (
                                !isConnectedToCombilus && entity.getAttributeBooleanValue(RECEPTION_PRESENT) ||
                                        isConnectedToCombilus && entity.getAttributeBooleanValue(RECEPTION_PRESENT_COMBILUS)
                        )
                );
                receptionConform.setEnabled(heatType != HEATING_CHAUFFAGE_COLLECTIF || (entity.isShared()));
            }
            // The heating-water counter applies only to collective heating and is editable only on
            // the shared installation.
            counterHeatWaterPresent.visible(heatType == HEATING_CHAUFFAGE_COLLECTIF);
            counterHeatWaterPresent.setEnabled(entity.isShared());
            collectifDecompteIndividuel.visible(false);
        }

        // Before MC2019, non-RB shared installations never show collectifDecompteIndividuel,
        // whatever the earlier rule decided.
        if (!entity.isRB() && !VersionDependantValues.getInstance().isEqualOrAfterMC2019() && entity.isShared()) {
            collectifDecompteIndividuel.visible(false);
        }

        // Collective replicas keep the name of their shared installation, so renaming is blocked
        // there unless the entity is shared or debug mode is on.
        this.setNameEnabled(heatType != HEATING_CHAUFFAGE_COLLECTIF || entity.isShared() || GlobalValues.isDebug);

        // Generator-related questions apply only when heating is neither local nor none.
        if (!entity.isHeatingTypeLocalOrNone()) {
            bearingFluid.visible(true);
            severalGenerator.visible(true);
            // False only for a collective heating type on a non-shared entity outside debug mode,
            // making these widgets read-only replicas.
            Boolean isEnabled = heatType != HEATING_CHAUFFAGE_COLLECTIF || entity.isShared() || GlobalValues.isDebug;
            bearingFluid.setEnabled(isEnabled);
            regPerSpace.setEnabled(isEnabled);
            severalGenerator.setEnabled(isEnabled);
            pumpingFluidType = entity.getAttributeValue(PUMPING_SYSTEM_BEARING_FLUID_TYPE, ElementAttributes.class);
            if (!entity.isShared()) {
                // A non-shared installation checks only its own sector's cooling: air mix is asked
                // when both the heating and the cold bearing fluids are air and cooling is not
                // local.
                InstallationCooling installationCooling = entity.getEnergeticSector().getInstallation(InstallationCooling.class);
                if (installationCooling != null && pumpingFluidType == PUMPING_SYSTEM_HEAT_BEARING_FLUID_AIR &&
                        installationCooling.getAttributeValue(COOLING_TYPE, ElementAttributes.class) != COOLING_TYPE_LOCAL &&
                        installationCooling.getAttributeValue(GENERATOR_COLD_BEARING_FLUID_TYPE, ElementAttributes.class) != null &&
                        installationCooling.getAttributeValue(GENERATOR_COLD_BEARING_FLUID_TYPE, ElementAttributes.class) == GENERATOR_COLD_BEARING_FLUID_AIR) {
                    airMix.visible(true);
                    airMix.setEnabled(isEnabled);
                }
            } else {
                // A shared installation checks every visible cooling installation in the project;
                // one match is enough to show airMix, and nothing in the loop hides it again.
                for (InstallationCooling cooling : AbstractElementUtil.getAllVisibleElement(
                        EnergyStructureModel.getInstance().getProject(), InstallationCooling.class)) {
                    if ((cooling != null) && (pumpingFluidType == PUMPING_SYSTEM_HEAT_BEARING_FLUID_AIR &&
                            cooling.getAttributeValue(COOLING_TYPE, ElementAttributes.class) != COOLING_TYPE_LOCAL &&
                            cooling.getAttributeValue(GENERATOR_COLD_BEARING_FLUID_TYPE, ElementAttributes.class) != null &&
                            cooling.getAttributeValue(GENERATOR_COLD_BEARING_FLUID_TYPE, ElementAttributes.class) == GENERATOR_COLD_BEARING_FLUID_AIR)) {

                        airMix.visible(true);
                        airMix.setEnabled(isEnabled);
                    }
                }
            }
        } else {
            if (entity.isNonResidential()) {
                regPerSpace.visible(false);
            }
        }
    }

    /**
     * Does nothing until the storage form exists; for non-residential installations it never does.
     */
    private void updateStorageAttributes() {
        if (storageInitialized) {
            // Direct entry of the storage efficiency is editable only when isVL holds.
            this.storageIntroDirect.setEnabled(entity.isVL());

            this.storageRend.visible(false);

            this.justificationEditor.visible(false);

            this.storageChoice.visible(false);

            // The Boolean is unboxed, so the attribute must hold a value; true shows the
            // efficiency and its justification, false shows the storage choice instead.
            if (this.entity.getAttributeValue(HEATING_STORAGE_RENDEMENT_DIRECT, Boolean.class)) {
                this.storageRend.visible(true);
                this.storageRend.setEnabled(true);

                this.justificationEditor.visible(true);
                this.justificationEditor.setEnabled(true);

            } else {
                this.storageChoice.visible(true);
                this.storageChoice.setEnabled(true);
            }
        }
    }

    /**
     * Only ever makes labels visible; updateAttrVisibility hides both first, so a label whose list
     * is empty stays hidden.
     */
    private void updateInfoLabels() {

        List<SolarEnergySystem> connectedSharedSolarEnergySystems = AbstractElementUtil.getConnectedSharedSolarEnergySystems(entity.getEnergeticSector());

        if (!connectedSharedSolarEnergySystems.isEmpty()) {
            infoLabelShared.setText(Messages.getString(
                    "InstallationHeating.connection.solarEnergy.shared",
                    connectedSharedSolarEnergySystems.getFirst()
            ));
            infoLabelShared.setVisible(true);
        }

        List<SolarEnergySystem> connectedLocalSolarEnergySystems = AbstractElementUtil.getConnectedLocalSolarEnergySystems(entity.getEnergeticSector());

        if (!connectedLocalSolarEnergySystems.isEmpty()) {
            infoLabelLocal.setText(Messages.getString(
                    "InstallationHeating.connection.solarEnergy.local",
                    connectedLocalSolarEnergySystems.getFirst()
            ));

            infoLabelLocal.setVisible(true);
        }
    }

    /**
     * Rebuilds the whole tab pane from scratch; the memento captures the pane's state before
     * removeAll and restores it at the end so a rebuild keeps what it recorded.
     */
    private void updateTabDisplay() {
        GTabbedPane.TitleMemento memento = new GTabbedPane.TitleMemento(tabPane);

        tabPane.removeAll();

        // Read as a boxed Boolean; a null value falls through to the list view below.
        Boolean severalGen = entity.getAttributeValue(INSTALLATION_HAS_SEVERAL_GENERATOR, Boolean.class);
        IElementAttributes heatingType = entity.getAttributeValue(HEATING_TYPE, ElementAttributes.class);

        // A single declared generator with exactly one system embeds that system's editor
        // directly; for example, false with 2 systems, or null, shows the list editor instead.
        if (severalGen != null && !severalGen && entity.getHeatProductionSystems().size() == 1) {
            if (heatingType != HEATING_CHAUFFAGE_COLLECTIF) {
                tabPane.addTab(HeatProductionSystem.class.getSimpleName() + "s",
                        EditorFactory.getEditor(entity.getHeatProductionSystems().getFirst(), context));
            } else {
                // The cog icon marks tabs whose content belongs to a collective (shared)
                // installation.
                tabPane.addTab(HeatProductionSystem.class.getSimpleName() + "s", ImgRes.getIcon(PEBIcon.COG),
                        EditorFactory.getEditor(entity.getHeatProductionSystems().getFirst(), context));
            }
        } else {
            if (heatingType != HEATING_CHAUFFAGE_COLLECTIF) {
                tabPane.addTab(HeatProductionSystem.class.getSimpleName() + "s",
                        createGuiListAttribute(entity, HeatProductionSystem.class, context));
            } else {
                tabPane.addTab(HeatProductionSystem.class.getSimpleName() + "s", ImgRes.getIcon(PEBIcon.COG),
                        createGuiListAttribute(entity, HeatProductionSystem.class, context));
            }
        }
        // Tab contents are editable for heating types other than collective and none, and always
        // on shared installations or in debug mode.
        boolean enableTabs = (heatingType != HEATING_CHAUFFAGE_COLLECTIF && heatingType != HEATING_CHAUFFAGE_NONE) ||
                entity.isShared() || GlobalValues.isDebug;
        boolean combilusConnected = entity.isConnectedToCombilus();
        if (!enableTabs) {
            tabPane.setFullyEnableAt(tabPane.getTabCount() - 1, false);
        }
        // Every branch ends by re-enabling the tab itself, so whatever setFullyEnableAt(false)
        // disabled, the tab stays selectable.
        tabPane.setEnabledAt(tabPane.getTabCount() - 1, true);

        //storage Panel Tab
        if (entity.isResidential()) {
            // A new storage form is built on every rebuild, which also resets the storage fields
            // used by updateStorageAttributes.
            BasicForm storageSystem = getStorageSystem();
            if (heatingType == HEATING_CHAUFFAGE_COLLECTIF && !combilusConnected) {
                tabPane.addTab("StorageSystem", ImgRes.getIcon(PEBIcon.COG), storageSystem);
            } else {
                // Combilus-connected installations label the tab as local storage.
                String tabTitle = combilusConnected ? Messages.getString("StorageSystem.Local") : Messages.getString("StorageSystem");
                tabPane.addTab(tabTitle, storageSystem);
            }
            if (entity.isHeatingTypeLocalOrNone()) {
                tabPane.setEnabledAt(tabPane.getTabCount() - 1, false);
            } else {
                // A collective replica without Combilus gets read-only storage content; otherwise
                // the storage widgets are refreshed against the new form.
                if (entity.isTypeCollectif() && !combilusConnected && !entity.isShared()) {
                    tabPane.setFullyEnableAt(tabPane.getTabCount() - 1, false);
                } else {
                    updateStorageAttributes();
                }
                tabPane.setEnabledAt(tabPane.getTabCount() - 1, true);
            }
        }
        BasicForm panelCirculators;
        String auxiliaryTabName;

        // PEN2017 selects the newer auxiliary editor and tab name; both editors receive the same
        // entity and context.
        boolean isPEN2017 = VersionDependantValues.getInstance().isPEN2017();
        if (isPEN2017) {

            auxiliaryTabName = "Auxiliaries";
            panelCirculators = new Auxiliary2017Editor(this.entity, this.context);
        } else {
            auxiliaryTabName = "CirculatorPumpsEnergieAux";
            panelCirculators = new AuxiliaryEditor(this.entity, this.context);

        }

        // Residential, or any PEN2017 entity: the auxiliary tab is enabled unless heating is local
        // or none.
        if (isPEN2017 || entity.isResidential()) {
            tabPane.addTab(auxiliaryTabName, panelCirculators);
            tabPane.setEnabledAt(tabPane.getTabCount() - 1, !entity.isHeatingTypeLocalOrNone());
        } else {
            if (entity.isNonResidential()) {
                tabPane.addTab(auxiliaryTabName, panelCirculators);

                // Non-residential before PEN2017: auxiliaries are enabled only with a non-null,
                // non-air bearing fluid, not all heat pumps on direct condensation, and a
                // non-shared entity.
                tabPane.setEnabledAt(tabPane.getTabCount() - 1,
                        !entity.isHeatingTypeLocalOrNone() &&
                                entity.getAttributeValue(PUMPING_SYSTEM_BEARING_FLUID_TYPE,
                                        ElementAttributes.class) != null &&
                                entity.getAttributeValue(PUMPING_SYSTEM_BEARING_FLUID_TYPE,
                                        ElementAttributes.class) != PUMPING_SYSTEM_HEAT_BEARING_FLUID_AIR &&
                                !systemServices.isAllPacWithDirectCondensation(this.entity) && !entity.isShared());
            }
        }

        // Pipe network Panel Tab
        if (entity.isResidential()) {
            // The distribution tab follows the storage tab's rules: disabled for local or none,
            // and read-only content for a non-editable collective case without Combilus.
            if (heatingType == HEATING_CHAUFFAGE_COLLECTIF && !combilusConnected) {
                tabPane.addTab("DistributionSystem", ImgRes.getIcon(PEBIcon.COG),
                        new PipeNetworkAttributeEditor(entity.getPipeNetwork(), context));
            } else {
                tabPane.addTab("DistributionSystem", new PipeNetworkAttributeEditor(entity.getPipeNetwork(), context));
            }
            if (entity.isHeatingTypeLocalOrNone()) {
                tabPane.setEnabledAt(tabPane.getTabCount() - 1, false);
            } else {
                if (!enableTabs && !combilusConnected) {
                    tabPane.setFullyEnableAt(tabPane.getTabCount() - 1, false);
                }
                tabPane.setEnabledAt(tabPane.getTabCount() - 1, true);
            }
        }
        // Emission System
        emissionEditor = new EmissionSystemAttributeEditor(entity.getEmissionSystem(), context);
        tabPane.addTab(EmissionSystem.class.getSimpleName() + "s", emissionEditor);
        // Called immediately because the emission editor was just replaced and its enabled state
        // must be set again.
        updateEmissionTab();

        // Shared system
        if (heatingType == HEATING_CHAUFFAGE_COLLECTIF) {
            associatedSharedElements = GuiTableListFactory.getSharedSystemTable(entity);
            tabPane.addTab("SharedSystems.SharedTab", ImgRes.getIcon(PEBIcon.COG), associatedSharedElements);
        }

        memento.restore(tabPane);
    }

    private void updateEmissionTab() {
        // Enablement comes from SystemServices, which is also rechecked on every attribute change.
        tabPane.setEnabled(emissionEditor, SystemServices.isEmisssionSystemTabEnabled(entity));
    }

    @Override
    public void attributeChanged(Object object, Object attribute) {
        // A replicator change on a shared installation refreshes the list of associated shared
        // elements.
        if ((object instanceof Replicator) && entity.isShared()) {
            this.associatedSharedElements.updateList();
        }
        updateAttrVisibility();
        // Only heating-installation changes with a named attribute rebuild the tabs; changes on
        // production systems, replicators or pumps just reapply visibility and storage rules.
        if (attribute != null && object instanceof InstallationHeating) {
            updateTabDisplay();
        }
        updateEmissionTab();
        updateStorageAttributes();
    }

    @Override
    public void addNotify() {
        // Registers for heating, production-system, replicator and circulator-pump changes before
        // the superclass completes addNotify.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, InstallationHeating.class);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, HeatProductionSystem.class);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, Replicator.class);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, CirculatorPump.class);
        super.addNotify();
    }


}
