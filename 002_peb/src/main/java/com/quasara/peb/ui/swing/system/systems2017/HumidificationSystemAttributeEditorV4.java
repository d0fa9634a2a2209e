/*
 * Builds the Swing attribute form for a humidification system. The form has four attribute fields,
 * a clickable info link for the first connected shared solar energy system and one for the first
 * connected local one, and a tabbed pane. The pane holds a table of incoming connectables and a
 * supply editor. Once the form is added to a container, it listens for changes to the default
 * design temperature attribute and refreshes its fields when that attribute changes.
 */
package com.quasara.peb.ui.swing.system.systems2017;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.component.label.JLinkLabel;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.dashboard.JumpToUtil;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.table.ConnectablesTableEditor;
import com.quasara.peb.ui.swing.system.HumidificationVSupplyEditor;
import com.quasara.peb.ui.swing.system.tableadapter.systems2017.SystemInConnectablesTableAdapter;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import static java.awt.GridBagConstraints.BOTH;
import static java.awt.GridBagConstraints.CENTER;

public class HumidificationSystemAttributeEditorV4 extends AttributeEditor<HumidificationSystem>
        implements AttributeChangeListener {
    private GTabbedPane tabPane;

    /**
     * labelizeAttribute and commonValidation run after initialize, so they act on the fields that
     * initialize has just added.
     */
    public HumidificationSystemAttributeEditorV4(HumidificationSystem humidificationSystem, EditorContext... contexts) {
        super(humidificationSystem, contexts);
        initialize();
        labelizeAttribute();
        commonValidation();
    }

    @Override
    protected void initialize() {
        addGuiAttribute(ElementAttributes.THETA_DESIGN_DEFAULT_VALUE);
        addGuiAttribute(ElementAttributes.THETA_DESIGN_SUPPLY);
        addGuiAttribute(ElementAttributes.THETA_DESIGN_SUPPLY_RETURN);
        addGuiAttribute(ElementAttributes.GENERATOR_HUMIDIFICATEUR_TRANSPORT_HUMIDITE_DEPUIS_AIR_REJETE_VERS_AIR_FOURNI);

        // Shared systems are handled before local ones, so a shared-system link appears above a
        // local-system link in the form.
        List<SolarEnergySystem> connectedSharedSolarEnergySystems = AbstractElementUtil.getConnectedSharedSolarEnergySystems(entity);
        showInfoLink(connectedSharedSolarEnergySystems);

        List<SolarEnergySystem> connectedLocalSolarEnergySystems = AbstractElementUtil.getConnectedLocalSolarEnergySystems(entity);
        showInfoLink(connectedLocalSolarEnergySystems);

        tabPane = new GTabbedPane(entity);
        addGui(tabPane, new Insets(0, 0, 0, 0), CENTER, BOTH, 1.0);
        updateAttrVisibility();
        updateTabDisplay();

        addFiller();
    }

    /**
     * Adds at most one link, for the first system in the list, and adds nothing for an empty list.
     * The message key suffix comes from the system's own isShared flag, so a shared system uses
     * "Humidification.connection.solarEnergy.shared". Clicking the label jumps to that system, and
     * a 6-unit spacer follows the label.
     */
    private void showInfoLink(List<SolarEnergySystem> connectedSharedSolarEnergySystems) {
        SolarEnergySystem connectedSolarSystem = null;
        if (!connectedSharedSolarEnergySystems.isEmpty()) {
            connectedSolarSystem = connectedSharedSolarEnergySystems.get(0);
        }

        if (connectedSolarSystem != null) {
            // connectedSolarSystem is assigned twice, so it is not effectively final; the
            // anonymous listener needs this single-assignment copy to capture it.
            SolarEnergySystem connectedSolarSystem1 = connectedSolarSystem;
            String localShared = connectedSolarSystem.isShared() ? "shared" : "local";
            JLinkLabel infoLabel = new JLinkLabel(Messages.getString("Humidification.connection.solarEnergy." + localShared, connectedSolarSystem),
                    new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            JumpToUtil.display(connectedSolarSystem1);
                        }
                    });

            infoLabel.setIcon(ImgRes.getIcon(PEBIcon.INFO));
            infoLabel.setForeground(PebColor.BLUE_TEXT.getColor());

            addGui(infoLabel);
            addSpacer(6);
        }
    }

    private void updateAttrVisibility() {
        IElementAttributes humidificationTypeValue = (IElementAttributes) entity.getAttributeValue(ElementAttributes.HUMIDIFICATION_TYPE, ElementAttributes.class);
        setNameEnabled(true);
    }

    private void updateTabDisplay() {
        // Clearing first means that calling this again rebuilds the tabs instead of appending
        // duplicates.
        tabPane.removeAll();

        // The entity is cast to IConnectable, so it must implement that interface; the table lists
        // its connections in the IN direction.
        ConnectablesTableEditor<IConnectable> producerTab = ConnectablesTableEditor.builder()
                .object((IConnectable) entity)
                .direction(Direction.IN)
                .tableAdapter(new SystemInConnectablesTableAdapter(entity))
                .context(getContext())
                .build();
        // The tab title is the simple class name plus "s", giving "HeatProductionSystems".
        tabPane.addTab(HeatProductionSystem.class.getSimpleName() + "s", producerTab);

        tabPane.addTab(FunctionalPart.class.getSimpleName() + "s", ImgRes.getIcon(PEBIcon.FUNCTIONAL_PART), new HumidificationVSupplyEditor(entity, context));
    }

    @Override
    public void attributeChanged(Object object, Object attribute) {
        // The attribute is compared by identity, and any other attribute is ignored.
        if (attribute == ElementAttributes.THETA_DESIGN_DEFAULT_VALUE) {
            refreshAttributes();
        }
    }

    @Override
    public void addNotify() {
        // Registration covers only this single attribute and happens only once the component is
        // added to a container, so no refresh occurs before that.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.THETA_DESIGN_DEFAULT_VALUE);
        super.addNotify();
    }

}
