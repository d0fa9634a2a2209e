/*
 * Builds the "Systems" panel of an energetic sector. It shows on/off attributes for heating,
 * cooling, humidification and lighting, and a nested editor for external cooling and heat-pump
 * options. The on/off attributes are bound by property name to the is/set pairs of the inner
 * Systems class. Those pairs read whether systems of a class exist and add or remove them through
 * SystemServices. showHide and enableDisable work out visibility and enabled state after the form
 * is built and again on every change notification for the attributes registered in addNotify.
 */
package com.quasara.peb.ui.swing.system;

import static com.quasara.peb.model.attr.ElementAttributes.ENERGETIC_SECTOR_HAS_ACTIVE_COOLING_INSTALLED;
import static com.quasara.peb.model.attr.ElementAttributesExtend.COOLING_AREA;
import static com.quasara.peb.model.attr.ElementAttributesExtend.EXTERNAL_HEATING_BY_GROUNDWATER_HEATPUMP;
import static com.quasara.peb.model.attr.ElementAttributesExtend.EXTERNAL_HEATING_BY_SOIL_HEATPUMP;
import static com.quasara.peb.model.attr.ElementAttributesExtend.GROUNDWATER_PASSIVE_COOLING;
import static com.quasara.peb.model.attr.ElementAttributesExtend.HAS_PER_FREE_CHILLING;
import static com.quasara.peb.model.attr.ElementAttributesExtend.SOIL_PASSIVE_COOLING;
import static com.quasara.peb.model.attr.ElementAttributesExtend.SYSTEM_OF_EXTERNAL_COOLING_PRESENT;
import static com.quasara.peb.model.attr.ElementAttributesExtend.SYSTEM_OF_EXTERNAL_COOLING_WITH_ACTIVE_COOLING;
import static com.quasara.peb.ui.swing.component.overlay.PopupOption.PopupIconType.WARNING;
import static com.quasara.peb.util.GlobalValues.isDebug;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.HumidificationsSystem;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.InstallationsLighting;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.EnergeticSectorServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.undo.UndoTransactionManager;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiAttributeDummy;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.overlay.PopupOption;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.project.editor.InnerEditorBuilder;
import com.quasara.peb.util.Messages;

import javax.swing.BorderFactory;

public class EnergeticSectorSystemsAttributeEditor extends AttributeEditor<EnergeticSector> implements AttributeChangeListener {

    /**
     * Adapter passed to addGuiAttribute; each property name used with it matches one is/set pair
     * below.
     */
    Systems systems;

    private GuiAttribute heating;
    /**
     * Starts as a dummy placeholder until initialize replaces it; enableDisable skips the debug
     * label change while it is still a dummy.
     */
    private GuiAttribute lighting = new GuiAttributeDummy();
    private GuiAttribute cooling;
    private GuiAttribute humidificationSystem;
    private InfoLabel infoLabelNoGeoCooling;
    private AttributeEditor<EnergeticSector> external_heating;

    public EnergeticSectorSystemsAttributeEditor(EnergeticSector es, EditorContext... contexts) {
        super(es, contexts);
        setNameVisible(false);
        initialize();
    }

    @Override
    protected void initialize() {
        systems = new Systems(entity);
        heating = addGuiAttribute(systems, "installationHeating", true);
        cooling = addGuiAttribute(systems, "installationCooling", true);
        addGuiAttribute(ENERGETIC_SECTOR_HAS_ACTIVE_COOLING_INSTALLED);
        addGuiAttribute(HAS_PER_FREE_CHILLING);
        infoLabelNoGeoCooling = new InfoLabel("energeticSector.noGeoCooling");
        addGui(infoLabelNoGeoCooling);
        // Chosen once at build time: the cooling area appears either here or inside the nested
        // editor through the matching condition below, not in both places.
        if (!entity.getService().isExternalCoolingApplicable()) {
            addGuiAttribute(COOLING_AREA);
        }
        external_heating = InnerEditorBuilder
                .createEditorBuilder( entity, context)
                .withAttribute(SYSTEM_OF_EXTERNAL_COOLING_PRESENT)
                .withAttribute(SYSTEM_OF_EXTERNAL_COOLING_WITH_ACTIVE_COOLING)
                .withAttribute(SOIL_PASSIVE_COOLING)
                .withAttribute(GROUNDWATER_PASSIVE_COOLING)
                .withAttribute(COOLING_AREA, v -> v.getService().isExternalCoolingApplicable())
                .withAttribute(EXTERNAL_HEATING_BY_SOIL_HEATPUMP)
                .withAttribute(EXTERNAL_HEATING_BY_GROUNDWATER_HEATPUMP)
                .getInnerEditor();
        addGui(external_heating);
        humidificationSystem = addGuiAttribute(systems, "humidificationSystem", true);
        // The warning shows only when the new value is Boolean false, that is when humidification
        // is being switched off. A null value shows nothing.
        humidificationSystem.setPopupOption(new PopupOption(Messages.getString("warning.change.humidification.deleted.message"), Messages.getString("warning.change.humidification.deleted.title"), WARNING) {
            @Override
            public boolean shouldShowPopup(Object newValue) {
                return newValue != null && !((Boolean) newValue);
            }
        });
        lighting = addGuiAttribute(systems, "installationsLighting", true);
        // Visibility and enabled state are set before labels and borders are measured.
        showHide();
        enableDisable();

        this.setBorder(BorderFactory.createTitledBorder(Messages.getString("Systems")));
        getLabelPreferredSize(this);
        labelizeAttribute(this);
        addFiller();
        commonValidation();
    }


    /**
     * Hides every optional part, then shows each part only when its condition holds; the heating
     * attribute is never hidden. Example: for a residential sector that does not allow external
     * cooling, only heating stays shown, plus the geothermal cooling hint when MC2019 or later
     * applies and no ground or water heat pump is connected.
     */
    private void showHide() {
        cooling.visible(false);
        lighting.visible(false);
        humidificationSystem.visible(false);
        infoLabelNoGeoCooling.setVisible(false);
        external_heating.visible(false);

        EnergeticSectorServices energeticSectorServices = new EnergeticSectorServices(entity);
        if (VersionDependantValues.getInstance().isEqualOrAfterMC2019() && entity.isResidential() && !energeticSectorServices.isConnectedToPACSolWaterOrWaterWater()) {
            infoLabelNoGeoCooling.setVisible(true);
        }

        if (entity.isNonResidential()) {
            cooling.visible(true);
            humidificationSystem.visible(true);
            if (!VersionDependantValues.getInstance().isPEN2017()) {
                lighting.visible(true);
            }
        }

        if (entity.getService().isExternalCoolingApplicable()) {
            external_heating.visible(true);
        }

        // Refreshes the attributes so that they show the current values after visibility changes.
        refreshAttributes();
    }

    /**
     * Disables each attribute first, then enables it only when its condition holds. Heating can
     * only be switched on when the sector has no heating installation yet and is not made only of
     * technical spaces. Cooling also requires a non-residential sector that is not only technical
     * spaces or saunas.
     */
    private void enableDisable() {
        heating.setEnabled(false);
        cooling.setEnabled(false);
        humidificationSystem.setEnabled(false);

        EnergeticSectorServices service = entity.getService();
        if (!service.containsOnlyTechnicalSpaces()) {
            if (!systems.isInstallationHeating()) {
                heating.setEnabled(true);
            }
            if (entity.isNonResidential()) {
                if (!service.containsOnlyTechnicalSpacesOrSaunas()) {
                    cooling.setEnabled(true);
                }
                humidificationSystem.setEnabled(true);
            }
        }

        // In debug mode heating stays editable whatever the sector holds, and its label is marked.
        if (isDebug) {
            heating.setEnabled(true);
            heating.setLabelKey(heating.getLabel() + " (DEBUG MODE)");
        }

        // Lighting is editable only while the functional part has no lighting installation,
        // whatever the sector's space types.
        lighting.setEnabled(!systems.isInstallationsLighting());
        if (isDebug && !(lighting instanceof GuiAttributeDummy)) {
            lighting.setEnabled(true);
            lighting.setLabelKey(lighting.getLabel() + " (DEBUG MODE)");
        }
    }

    @Override
    public void attributeChanged(Object object, Object attribute) {
        showHide();
        enableDisable();
    }

    @Override
    public void addNotify() {
        // Registration waits until the panel joins a component hierarchy; the superclass addNotify
        // runs after the listeners are in place.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, HAS_PER_FREE_CHILLING);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, SYSTEM_OF_EXTERNAL_COOLING_PRESENT);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, SYSTEM_OF_EXTERNAL_COOLING_WITH_ACTIVE_COOLING);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, SOIL_PASSIVE_COOLING);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, GROUNDWATER_PASSIVE_COOLING);
        super.addNotify();
    }

    /**
     * Each getter returns true when at least one system of its class exists. Each setter hands the
     * flag and class to SystemServices.setSystem.
     */
    public class Systems {
        EnergeticSector es;
        private SystemServices systemServices;

        private Systems(EnergeticSector es) {
            this.es = es;
            systemServices = ServicesFacade.getInstance().getSystemServices();
        }

        public Boolean isInstallationHeating() {
            return !es.getSystems(InstallationHeating.class).isEmpty();
        }

        public void setInstallationHeating(Boolean heating) {
            systemServices.setSystem(heating, InstallationHeating.class, es);
        }

        public Boolean isInstallationCooling() {
            return !es.getSystems(InstallationCooling.class).isEmpty();
        }

        public void setInstallationCooling(Boolean cooling) {
            systemServices.setSystem(cooling, InstallationCooling.class, es);
        }

        public Boolean isHumidificationSystem() {
            return !es.getSystems(HumidificationsSystem.class).isEmpty();
        }

        public void setHumidificationSystem(Boolean set) {
            // Switching on adds the humidification group, then adds a single humidification system
            // only when the sector has none, so enabling it twice does not create a duplicate. A
            // null argument throws NullPointerException on unboxing.
            if (set) {
                systemServices.setSystem(set, HumidificationsSystem.class, es, false);
                // Uses the editor's entity, which is the same sector passed in when Systems is
                // created in initialize.
                if (entity.getHumidificationSystem().isEmpty()) {
                    systemServices.setSystem(set, HumidificationSystem.class, es, false);
                }
            } else {
                systemServices.setSystem(set, HumidificationsSystem.class, es, false);
            }

            // Clears the whole undo history after every humidification change, so neither this
            // change nor any earlier edit can be undone afterwards.
            UndoTransactionManager.instance().discardAllEdits();
        }

        public Boolean isInstallationsLighting() {
            // Lighting is read from and written to the functional part reference, not the sector
            // itself.
            return !es.getFunctionalPartReference().getSystems(InstallationsLighting.class).isEmpty();
        }

        public void setInstallationsLighting(Boolean lighting) {
            systemServices.setSystem(lighting, InstallationsLighting.class, es.getFunctionalPartReference());
        }
    }
}
