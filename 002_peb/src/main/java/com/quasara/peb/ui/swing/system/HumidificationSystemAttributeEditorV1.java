/*
 * Builds the Swing editor for one humidification system: a type selector, a shared-installation
 * picker for non-shared systems, transport, theta design, supply-flow and several-generator
 * attributes, links to connected solar systems, and a tabbed pane below them. Changing the type or
 * the several-generator flag reruns updateTabDisplay, and a type change also reruns
 * updateAttrVisibility; both read the entity's current type and shared flag, so widgets and tabs
 * follow whether the type is collective. The editor registers itself in addNotify for replicator
 * and default theta design changes, which update the shared table or refresh the attributes.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.shared.NullReplicator;
import com.quasara.peb.model.core.shared.Replicator;
import com.quasara.peb.model.core.shared.SharedHumidificationNonResidentialNode;
import com.quasara.peb.model.core.shared.SharedSystemsService;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.action.TableClickCommand;
import com.quasara.peb.ui.swing.common.EditorFactory;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.data.ObjectListTable;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.label.JLinkLabel;
import com.quasara.peb.ui.swing.component.overlay.PopupOption;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.dashboard.JumpToUtil;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

/**
 * Widgets are kept as fields because updateAttrVisibility and updateTabDisplay toggle or rebuild
 * them after construction.
 */
public class HumidificationSystemAttributeEditorV1 extends AttributeEditor<HumidificationSystem> implements AttributeChangeListener {

    private GTabbedPane tabPane;

    private GuiAttribute humidificationType;

    private IGuiChoiceAttribute sharedInstallations;

    private GuiAttribute humidificationTransport;

    private GuiAttribute humidificationVsupply;

    private GuiAttribute severalGenerator;

    private ObjectListTable<HumidificationSystem, HumidificationSystem> associatedSharedElements;

    /**
     * Order matters: initialize must create every widget before the labelling and common
     * validation steps run over them.
     */
    public HumidificationSystemAttributeEditorV1(HumidificationSystem humidificationSystem, EditorContext... contexts) {
        super(humidificationSystem, contexts);
        initialize();
        labelizeAttribute();
        commonValidation();
    }

    @Override
    protected void initialize() {
        // Cast to GuiAttribute so a ValueChangeListener can be attached; the choice builder
        // returns a wider type.
        humidificationType = (GuiAttribute) guiChoiceAttributeBuilder(entity, ElementAttributes.HUMIDIFICATION_TYPE).noUndo(noUndo).build();
        // On a type change, tabs are rebuilt first, then enabled and visible states, then the
        // several-generator field is refreshed, and finally other listeners are told which
        // attribute changed.
        humidificationType.addListener(new ValueChangeListener() {

            @Override
            public void somethingChange(GuiAttribute gui) {
                updateTabDisplay();
                updateAttrVisibility();
                // severalGenerator is assigned further down in initialize; this listener only runs
                // on a later user change, when the field is already set.
                severalGenerator.refreshAttributes();
                AttributeChangeHandler.instance().notifyAttributeChangeListener(entity, gui.getAttribute());
            }
        });
        addGui(humidificationType, this);
        // Sur installations normales : sélecteur de réplica partagé.
        if (!entity.isShared()) {
            // The service wraps the entity and its replica container; the choice attribute binds
            // its "replicator" property by name and offers only replicators of shared
            // non-residential humidification nodes.
            SharedSystemsService<HumidificationSystem> sharedSystemsService = new SharedSystemsService<>(
                    entity,
                    entity.getReplicaElementContainer());
            sharedInstallations = guiChoiceAttributeBuilder(sharedSystemsService,
                    "replicator")
                    .labelKey("replicator").noUndo(false)
                    .values(sharedSystemsService.getReplicators(SharedHumidificationNonResidentialNode.class)).build();
            // Navigation opens the referenced shared system only when a real replicator is set;
            // both null and a NullReplicator do nothing.
            sharedInstallations.addNavigationCommand("defineSystem", new ClickCommand() {

                @Override
                public void execute() {
                    if (entity.getReplicator() != null
                            && !(entity.getReplicator() instanceof NullReplicator)) {
                        RequestDisplayHandler.getInstance().requestDisplay(entity.getReplicator().getReference());
                    }
                }
            });
            addGui(sharedInstallations);
        }

        humidificationTransport = addGuiAttribute(entity, ElementAttributes.GENERATOR_HUMIDIFICATEUR_TRANSPORT_HUMIDITE_DEPUIS_AIR_REJETE_VERS_AIR_FOURNI, noUndo);
        // Attributs de design des températures (theta) de l'installation
        addGuiAttribute(ElementAttributes.THETA_DESIGN_DEFAULT_VALUE);
        addGuiAttribute(ElementAttributes.THETA_DESIGN_SUPPLY);
        addGuiAttribute(ElementAttributes.THETA_DESIGN_SUPPLY_RETURN);
        // Kept in a field so updateAttrVisibility can hide it for shared systems and for PEN2017.
        humidificationVsupply = addGuiAttribute(entity, ElementAttributes.GENERATOR_HUMIDIFICATEUR_VSUPPLY_DESIGN, noUndo);

        severalGenerator = addGuiAttribute(entity, ElementAttributes.INSTALLATION_HAS_SEVERAL_GENERATOR, this, noUndo);
        // Warns when the flag is switched off while the system still has more than one heat
        // production system: new value false with 2 systems shows the popup, true or a single
        // system does not.
        severalGenerator.setPopupOption(new PopupOption(Messages.getString("validation.error.heatProductionSystem.tooMany"),
                Messages.getString("validation.error.heatProductionSystem.tooMany"),
                PopupOption.PopupIconType.WARNING) {

            @Override
            public boolean shouldShowPopup(Object newValue) {
                return !(boolean) newValue && entity.getHeatProductionSystems().size() > 1;
            }

            @Override
            public String[] getPopupOptionType(Object newValue) {

                return new String[] { UITools.OK_OPTION };
            }
        });
        // Rebuilds the tabs so the choice between a single generator editor and a generator list
        // follows the new flag value.
        severalGenerator.addListener(new ValueChangeListener() {

            @Override
            public void somethingChange(GuiAttribute gui) {
                updateTabDisplay();
            }
        });
        // Liens vers les systèmes solaires connectés (partagés puis locaux)
        final List<SolarEnergySystem> connectedSharedSolarEnergySystems = AbstractElementUtil.getConnectedSharedSolarEnergySystems(entity);

        // Shared links are added before local ones; each call adds at most one link.
        showInfoLink(connectedSharedSolarEnergySystems);

        List<SolarEnergySystem> connectedLocalSolarEnergySystems = AbstractElementUtil.getConnectedLocalSolarEnergySystems(entity);
        showInfoLink(connectedLocalSolarEnergySystems);

        // The pane must exist before updateTabDisplay runs, since that method clears and refills
        // it.
        tabPane = new GTabbedPane(entity);
        addGui(tabPane, new Insets(0, 0, 0, 0), CENTER, BOTH, 1);

        // Needs sharedInstallations, which exists here for every non-shared entity, and the
        // attribute widgets created above.
        updateAttrVisibility();
        updateTabDisplay();

        addFiller();
    }

    /**
     * Show an information link to the solar technical system.
     * 
     * @param connectedSharedSolarEnergySystems
     *            list of connected solar systems
     */
    private void showInfoLink(final List<SolarEnergySystem> connectedSharedSolarEnergySystems) {
        // Only the first system of the list is linked; an empty list adds nothing.
        final SolarEnergySystem connectedSolarSystem;
        if (connectedSharedSolarEnergySystems.isEmpty()) {
            connectedSolarSystem = null;
        } else {
            connectedSolarSystem = connectedSharedSolarEnergySystems.get(0);
        }

        if (connectedSolarSystem != null) {
            final SolarEnergySystem connectedSolarSystem1 = connectedSolarSystem;
            // The key suffix follows the linked system's own shared flag, e.g. a shared system
            // selects the "Humidification.connection.solarEnergy.shared" message with the system
            // as its argument.
            final String localShared = connectedSolarSystem.isShared() ? "shared" : "local";
            JLinkLabel infoLabel = new JLinkLabel(
                    Messages.getString("Humidification.connection.solarEnergy." + localShared,
                            new Object[] { connectedSolarSystem }),
                    new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            // Clicking the link jumps to the linked solar system's display.
                            JumpToUtil.display(connectedSolarSystem1);
                        }
                    });
            infoLabel.setIcon(ImgRes.getIcon(PEBIcon.INFO));
            infoLabel.setForeground(PebColor.BLUE_TEXT.getColor());
            this.addGui(infoLabel);
            // A 6-pixel spacer separates each added link from what follows.
            this.addSpacer(6);
        }
    }

    /**
     * Collective type on a non-shared system locks name, transport and several-generator fields
     * unless in debug; e.g. collective, not shared, not debug disables all three, while a shared
     * system or debug mode enables them whatever the type.
     */
    private void updateAttrVisibility() {

        IElementAttributes humidificationTypeValue = (IElementAttributes)entity.getAttributeValue(ElementAttributes.HUMIDIFICATION_TYPE,ElementAttributes.class);
        setNameEnabled(humidificationTypeValue != ElementAttributes.HUMIDIFICATION_TYPE_COLLECTIF || entity.isShared()
                || GlobalValues.isDebug);
        // The type can be changed only on non-shared systems, or in debug mode.
        humidificationType.setEditable(!entity.isShared() || GlobalValues.isDebug);
        humidificationTransport.setEnabled(humidificationTypeValue != ElementAttributes.HUMIDIFICATION_TYPE_COLLECTIF
                || entity.isShared() || GlobalValues.isDebug);
        // Shown only for non-shared systems outside PEN2017; under PEN2017 non-shared systems get
        // the functional-parts tab from updateTabDisplay instead.
        humidificationVsupply.visible(!entity.isShared() && !VersionDependantValues.getInstance().isPEN2017());
        severalGenerator.setEnabled(humidificationTypeValue != ElementAttributes.HUMIDIFICATION_TYPE_COLLECTIF
                || entity.isShared() || GlobalValues.isDebug);
        // Guard needed because sharedInstallations is created only for non-shared systems; the
        // picker is visible only for the collective type.
        if (!entity.isShared()) {
            sharedInstallations.visible(humidificationTypeValue == ElementAttributes.HUMIDIFICATION_TYPE_COLLECTIF);
        }
    }

    private void updateTabDisplay() {

        // Clearing first lets this method run on every change without stacking duplicate tabs.
        tabPane.removeAll();

        Boolean severalGen = entity.getAttributeValue(ElementAttributes.INSTALLATION_HAS_SEVERAL_GENERATOR,Boolean.class);

        IElementAttributes humidificationTypeValue = (IElementAttributes)entity.getAttributeValue(ElementAttributes.HUMIDIFICATION_TYPE,ElementAttributes.class);
        
        // A single generator editor is shown only when the flag is explicitly false and there is
        // exactly one heat production system; null, true, zero systems or two or more systems
        // (e.g. false with 2) fall to the list.
        if (severalGen != null && !severalGen.booleanValue()&& entity.getHeatProductionSystems().size() == 1) {

            // Both branches add the same tab content; the collective type only adds a cog icon.
            if (humidificationTypeValue != ElementAttributes.HUMIDIFICATION_TYPE_COLLECTIF) {
                tabPane.addTab(HeatProductionSystem.class.getSimpleName() + "s",
                        EditorFactory.getEditor(entity.getHeatProductionSystems().iterator().next(), context));
            } else {
                tabPane.addTab(HeatProductionSystem.class.getSimpleName() + "s", ImgRes.getIcon(PEBIcon.COG),
                        EditorFactory.getEditor(entity.getHeatProductionSystems().iterator().next(), context));
            }
        } else {
            if (humidificationTypeValue != ElementAttributes.HUMIDIFICATION_TYPE_COLLECTIF) {
                tabPane.addTab(HeatProductionSystem.class.getSimpleName() + "s",
                        createGuiListAttribute(entity, HeatProductionSystem.class, context));
            } else {
                tabPane.addTab(HeatProductionSystem.class.getSimpleName() + "s", ImgRes.getIcon(PEBIcon.COG),
                        createGuiListAttribute(entity, HeatProductionSystem.class, context));
            }
        }

        // Same rule as the field locks in updateAttrVisibility: collective on a non-shared system
        // outside debug disables.
        boolean enableTabs = (humidificationTypeValue != ElementAttributes.HUMIDIFICATION_TYPE_COLLECTIF || entity.isShared() || GlobalValues.isDebug);

        if (!enableTabs) {
            // The heat production tab is the only tab at this point, so getTabCount() - 1 is its
            // index 0.
            tabPane.setFullyEnableAt((tabPane.getTabCount() - 1), false);
        }
        // Called in every case after the disabling step above.
        tabPane.setEnabledAt((tabPane.getTabCount() - 1), true);

        // PEN2017 non-shared systems edit supply flow through this tab rather than the hidden
        // field.
        if (!entity.isShared() && VersionDependantValues.getInstance().isPEN2017()) {
            tabPane.addTab(FunctionalPart.class.getSimpleName() + "s", ImgRes.getIcon(PEBIcon.FUNCTIONAL_PART),
                    new HumidificationVSupplyEditor(entity,context));
        }

        // For the collective type a fresh table over the entity's "associatedInstallation" field
        // replaces the field's previous table on each rebuild; double-clicking a humidification
        // system row requests its display.
        if (humidificationTypeValue == ElementAttributes.HUMIDIFICATION_TYPE_COLLECTIF) {
            associatedSharedElements = ObjectListTable.<HumidificationSystem, HumidificationSystem>builder()
                    .object(entity).fieldName("associatedInstallation").childClass(HumidificationSystem.class)
                    .adapter(new TableAdapter()).insideScrollPane(true).fillVerticalSpace(true).showBorder(true).doubleClickCommand(new TableClickCommand() {
                        @Override
                        public void execute(Object selectedObject) {
                            if (selectedObject instanceof HumidificationSystem) {
                                RequestDisplayHandler.getInstance().requestDisplay((HumidificationSystem) selectedObject);
                            }
                        }
                    }).build();
            // The tab title is given as a message key string.
            tabPane.addTab("SharedSystems.SharedTab", ImgRes.getIcon(PEBIcon.COG), associatedSharedElements);
        }
    }

    /**
     * Receives the events registered in addNotify.
     */
    @Override
    public void attributeChanged(Object object, Object attribute) {
        // Replicator changes refresh the shared table only when this entity is itself shared.
        if (object instanceof Replicator && entity.isShared()) {
            associatedSharedElements.updateList();
        }
        // Rafraîchit les attributs quand la valeur de design theta par défaut change
        if (attribute == ElementAttributes.THETA_DESIGN_DEFAULT_VALUE) {
            refreshAttributes();
        }
    }

    /**
     * Shows one header column, "name", for the associated installations table.
     */
    private class TableAdapter extends AbstractTableAdapter<HumidificationSystem> {

        @Override
        public Object getColumnValue(HumidificationSystem entity, int index) {
            if (index == 0) {
                // Built as functional zone name, dash, envelope name; zone "Z1" and envelope "E1"
                // give "Z1-E1".
                return entity.getFunctionalZone().getName() + "-" + entity.getEnvelope().getName();
            }
            // Any column other than 0 has no value.
            return null;
        }

        @Override
        public void init() {
            columns.add(Messages.getString("name"));
        }

        @Override
        public boolean isShowTableHeader() {
            return true;
        }

    }

    @Override
    public void addNotify() {
        // Registration happens when the editor joins a component hierarchy, before the superclass
        // handling.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, Replicator.class);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.THETA_DESIGN_DEFAULT_VALUE);
        super.addNotify();
    }

}
