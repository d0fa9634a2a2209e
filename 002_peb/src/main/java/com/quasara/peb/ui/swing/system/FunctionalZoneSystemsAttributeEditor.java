/*
 * Builds the systems panel of a functional zone. It has Boolean toggles for domestic hot water
 * installations, local solar collectors, photovoltaic and concept innovation systems, each with a
 * command that opens the zone's first system of that kind, followed by renewal participation and
 * electricity storage fields. The toggles are bound by property name to the inner Systems adapter,
 * whose getters test whether the zone holds systems of a class and whose setters add or remove
 * them through SystemServices. The solar and photovoltaic toggles exist only when isSystems2017 is
 * false. showHide sets visibility, labels and enabled state at startup, after zone class or gross
 * volume changes and after each field edit.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.ConceptInnovationSystem;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationsECS;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.undo.UndoTransactionManager;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.builder.GuiDoubleElementAttributeBuilder;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.overlay.PopupOption;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.Messages;

import javax.swing.BorderFactory;

public class FunctionalZoneSystemsAttributeEditor extends AttributeEditor<FunctionalZone> implements AttributeChangeListener {
    private GuiAttribute<?> ecs;
    /**
     * Adapter handed to addGuiAttribute; the toggles read and write the zone through its is/set
     * methods.
     */
    Systems systems;
    private GuiAttribute<?> jumpToPhotoSys;
    private GuiAttribute<?> jumpToSolarSys;
    private GuiAttribute<?> jumpToConceptionInnov;

    /**
     * Created only when isSystems2017 is false, so it stays null otherwise and showHide checks for
     * that.
     */
    private InfoLabel lblPVSystemShared;
    private final SystemServices systemServices;

    public FunctionalZoneSystemsAttributeEditor(FunctionalZone fz, EditorContext... contexts) {
        super(fz, contexts);
        setNameVisible(false);
        systemServices = ServicesFacade.getInstance().getSystemServices();
        initialize();
    }

    @Override
    protected void initialize() {

        systems = new Systems(entity);

        // ECS
        ecs = addGuiAttribute(systems, "installationECS", true); //$NON-NLS-1$
        // Warns before the ECS toggle is switched off: the popup fires only for a non-null false
        // value, so true to false shows it and false to true does not.
        ecs.setPopupOption(new PopupOption(Messages.getString("warning.change.ecs.deleted.message"), Messages.getString("warning.change.ecs.deleted.title"), PopupOption.PopupIconType.WARNING) {

            @Override
            public boolean shouldShowPopup(Object newValue) {
                return newValue != null && !(Boolean) newValue;
            }

        });
        // ECS command to jump to the first InstallationECS
        ecs.addNavigationCommand("defineSystem", new ClickCommand() {
            @SuppressWarnings("unchecked")
            @Override
            public void execute() {
                // Opens the first InstallationECS; does nothing when the zone has none.
                if (!entity.getInstallationECS().isEmpty()) {
                    RequestDisplayHandler.getInstance().requestDisplay(entity.getInstallationECS().getFirst());
                }
            }
        });
        // Enabled only for non-residential zones, evaluated once at construction.
        ecs.setNavigationCmdEnabled(entity.isNonResidential());


        // Under the 2017 systems version, neither the solar nor the photovoltaic toggle is
        // created, and their fields stay null.
        if (!VersionDependantValues.getInstance().isSystems2017()) {
            // Local solar collectors
            jumpToSolarSys = addGuiAttribute(systems, "solarEnergySystem", true); //$NON-NLS-1$
            jumpToSolarSys.setLabelKey("solarEnergySystem.local");
            // Command to jump to SolarEnergySystem
            jumpToSolarSys.addNavigationCommand("defineSystem", new ClickCommand() {
                @SuppressWarnings("unchecked")
                @Override
                public void execute() {
                    if (entity.getSolarEnergySystems() != null && !entity.getSolarEnergySystems().isEmpty()) {
                        RequestDisplayHandler.getInstance().requestDisplay(entity.getSolarEnergySystems().getFirst());
                    }
                }
            });
            // Reflects whether a solar system exists at construction; setSolarEnergySystem updates
            // it after later toggles.
            jumpToSolarSys.setNavigationCmdEnabled(entity.getSolarEnergySystems() != null && !entity.getSolarEnergySystems().isEmpty());


            // Photovoltaic system
            jumpToPhotoSys = addGuiAttribute(systems, "photovoltaicSystem", true); //$NON-NLS-1$
            // Shown by showHide only when the first photovoltaic system has the shared type.
            lblPVSystemShared = new InfoLabel("photoVoltaicSystem.shared.warn");
            addGui(lblPVSystemShared);

            // Command to jump to PhotovoltaicSystem
            jumpToPhotoSys.addNavigationCommand("defineSystem", new ClickCommand() {
                @SuppressWarnings("unchecked")
                @Override
                public void execute() {
                    if (entity.getPhotovoltaicSystems() != null && !entity.getPhotovoltaicSystems().isEmpty()) {
                        RequestDisplayHandler.getInstance().requestDisplay(entity.getPhotovoltaicSystems().getFirst());
                    }
                }
            });
            jumpToPhotoSys.setNavigationCmdEnabled(entity.getPhotovoltaicSystems() != null && !entity.getPhotovoltaicSystems().isEmpty());
        }

        jumpToConceptionInnov = addGuiAttribute(systems, "conceptInnovationSystem", true);
        jumpToConceptionInnov.addNavigationCommand("defineSystem", new ClickCommand() {
            @SuppressWarnings("unchecked")
            @Override
            public void execute() {
                if (entity.getConceptInnovationSystems() != null && !entity.getConceptInnovationSystems().isEmpty()) {
                    RequestDisplayHandler.getInstance().requestDisplay(entity.getConceptInnovationSystems().getFirst());
                }
            }
        });
        // Same construction-time rule as the other jump commands; setConceptInnovationSystem keeps
        // it current afterwards.
        jumpToConceptionInnov.setNavigationCmdEnabled(entity.getConceptInnovationSystems() != null && !entity.getConceptInnovationSystems().isEmpty());

        // The remaining fields bind directly to the zone's element attributes, each created with
        // noUndo.
        addGuiAttribute(entity, ElementAttributes.RENEWAL_PARTICIPATION, noUndo);
        addGuiAttribute(entity, ElementAttributes.ELECTRICITY_STORAGE, noUndo);
        // Storage capacity and money amounts go through the two-digit builder, so a value of 3.5
        // is displayed as 3.50.
        addGuiAttribute(getDoubleGuiAttributeWithTwoDigitFraction(ElementAttributes.NOMINAL_STORAGE_CAPACITY));
        addGuiAttribute(entity, ElementAttributes.NEW_PROJECT_IN_PROVINCE, noUndo);
        addGuiAttribute(entity, ElementAttributes.AMOUNT_OF_ENERGY_PARTICIPATION, noUndo);
        // Participation
        addGuiAttribute(getDoubleGuiAttributeWithTwoDigitFraction(ElementAttributes.AMOUNT_OF_PARTICIPATION));
        addGuiAttribute(entity, ElementAttributes.NEW_PARTICIPATION_PROJECT_FULFILL_CONDITIONS, noUndo);
        addGuiAttribute(getDoubleGuiAttributeWithTwoDigitFraction(ElementAttributes.PARTICIPATION_AMOUNT_IN_EURO));
        addGuiAttribute(entity, ElementAttributes.UNIQUE_PARTICIPATION_NUMBER, noUndo);



        // Must follow creation of every toggle, because showHide dereferences ecs and
        // jumpToConceptionInnov.
        showHide();
        setBorder(BorderFactory.createTitledBorder(Messages.getString("Systems")));
        commonValidation();
        addFiller();
    }

    private GuiAttribute<Double> getDoubleGuiAttributeWithTwoDigitFraction(ElementAttributes doubleElement) {
        // Minimum and maximum fraction digits are both 2, which fixes the display to exactly two
        // decimals.
        return GuiDoubleElementAttributeBuilder.elementAttributeBuilder(entity, doubleElement, noUndo).minFraction(2).maxFraction(2).build();
    }

    @Override
    public void attributeChanged(Object object, Object attribute) {
        // Only the three class-type attributes and the gross volume alter visibility; these are
        // the only four attributes registered in addNotify.
        if (attribute == ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RB
         || attribute == ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RW
         || attribute == ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_VL
         || attribute == ElementAttributes.FUNCTIONALZONE_AT_GROSS_VL) {
            showHide();
        }
    }

    private void showHide() {
        if (lblPVSystemShared != null) {
            lblPVSystemShared.setVisible(false);
        }
        // Outside the long structure view, the ECS toggle is hidden and concept innovation is
        // shown, and no labels or enabled states are touched.
        if (!entity.getStructureViewMode().isLong()) {
            ecs.visible(false);
            jumpToConceptionInnov.visible(true);
        } else {

            if (!VersionDependantValues.getInstance().isSystems2017()) {
                // if photovoltaic system is shared, informs the user to take care when delete it !
                if ((!entity.getPhotovoltaicSystems().isEmpty()) &&
                     entity.getPhotovoltaicSystems().getFirst().getAttributeValue(ElementAttributesExtend.PV_SYSTEM_TYPE, IElementAttributes.class) == ElementAttributesExtend.PV_SYSTEM_SHARED) {
                    lblPVSystemShared.setVisible(true);
                    jumpToPhotoSys.setLabelKey("photovoltaicSystem");
                } else {
                    jumpToPhotoSys.setLabelKey("photovoltaicSystem.local");
                }
            }

            // Residential zones, and non-residential zones under PEN 2017, show the ECS toggle;
            // other non-residential zones hide it.
            boolean nonResidential2017 = entity.isNonResidential() && VersionDependantValues.getInstance().isPEN2017();
            // ECS button available only for residential or non residential 2017.
            ecs.visible(entity.isResidential() || nonResidential2017);
            // Editable when the zone has no ECS installation yet, or for any non-residential 2017
            // zone. For example, a residential zone that already has an installation shows the
            // toggle disabled, so it cannot be unchecked there.
            boolean ecsOptional = !systems.isInstallationECS() || nonResidential2017;
            ecs.setEnabled(ecsOptional);
            if (GlobalValues.isDebug) {
                ecs.setEnabled(true);
                ecs.setLabelKey(ecs.getLabel() + " (DEBUG MODE)");
            }
        }
        // Runs in both branches so the GuiAttributes pick up the new visibility, labels and
        // enabled state.
        refreshAttributes();
    }

    @Override
    public void addNotify() {
        // Registration happens when the component joins a displayable hierarchy, covering the
        // attributes that attributeChanged tests.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RB);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RW);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_VL);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.FUNCTIONALZONE_AT_GROSS_VL);
        super.addNotify();
    }

    @Override
    protected void generalKeyType(GuiAttribute gui) {
        // After each edit, visibility is recomputed because a toggle may have added or removed
        // systems. The result controller then receives setAutoCalcDisabled(false, true) followed
        // by setAutoCalcDisabled(true), in that order.
        super.generalKeyType(gui);
        showHide();
        // Settings on the result controller's automatic calculation
        GuiContext.instance().getResultController().setAutoCalcDisabled(false, true);
        GuiContext.instance().getResultController().setAutoCalcDisabled(true);
    }

    /**
     * The property names passed to addGuiAttribute (installationECS, solarEnergySystem,
     * photovoltaicSystem, conceptInnovationSystem) match these is/set pairs, so renaming a method
     * detaches its toggle.
     */
    public class Systems {
        FunctionalZone fz;

        private Systems(FunctionalZone fz) {
            this.fz = fz;
        }

        public Boolean isInstallationECS() {
            // True when the zone has at least one InstallationsECS, regardless of how many
            // individual installations it holds.
            return !fz.getSystems(InstallationsECS.class).isEmpty();
        }

        public void setInstallationECS(Boolean set) {

            // When enabling, also creates an InstallationECS if the zone has none
            if (set) {
                // Enabling adds the InstallationsECS group first, then adds one InstallationECS
                // only if the zone still has none. Disabling only removes the group. Both branches
                // pass false as the last argument.
                systemServices.setSystem(set, InstallationsECS.class, this.fz, false);
                if (entity.getInstallationECS().isEmpty()) {
                    systemServices.setSystem(set, InstallationECS.class, this.fz, false);
                }
            } else {

                systemServices.setSystem(set, InstallationsECS.class, this.fz, false);

            }
            // The undo history is cleared after every ECS change, so earlier edits cannot be
            // undone across it.
            UndoTransactionManager.instance().discardAllEdits();
        }

        public Boolean isPhotovoltaicSystem() {
            return !fz.getSystems(PhotovoltaicSystem.class).isEmpty();
        }

        public void setPhotovoltaicSystem(Boolean photovoltaicSystem) {
            systemServices.setSystem(photovoltaicSystem, PhotovoltaicSystem.class, this.fz);
            // Keeps the jump command enabled only while a photovoltaic system is selected.
            jumpToPhotoSys.setNavigationCmdEnabled(photovoltaicSystem);
        }

        public Boolean isConceptInnovationSystem() {
            return (!fz.getSystems(ConceptInnovationSystem.class).isEmpty());
        }

        public void setConceptInnovationSystem(Boolean conceptInnovationSystem) {
            systemServices.setSystem(conceptInnovationSystem, ConceptInnovationSystem.class, this.fz);
            // Keeps the jump command in step with the new toggle value.
            jumpToConceptionInnov.setNavigationCmdEnabled(conceptInnovationSystem);
        }

        public Boolean isSolarEnergySystem() {
            return !fz.getSystems(SolarEnergySystem.class).isEmpty();
        }

        public void setSolarEnergySystem(Boolean solarEnergySystem) {
            systemServices.setSystem(solarEnergySystem, SolarEnergySystem.class, this.fz);
            // Keeps the solar jump command enabled only while a solar system is selected.
            jumpToSolarSys.setNavigationCmdEnabled(solarEnergySystem);
        }
    }
}
