/*
 * Builds the auxiliary-energy form for a replicable system element, and fills it only when that
 * element is an InstallationHeating. The constructor hides the name field and runs initialize to
 * add the widgets, then commonValidation and a filler. For a replicated installation, initialize
 * first adds a block from the replicator: either a Combilus warning or a read-only list of the
 * replicator's circulator pumps. It then adds the installation's own editable pump list or a zone
 * hot-water attribute, and ends with an info label whose link jumps to a ventilation system.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.action.Command;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.libraries.systems.CirculatorPump;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.label.InformationLabel;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.dashboard.JumpToUtil;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.Messages;

import java.util.List;

import javax.swing.BorderFactory;

public class AuxiliaryEditor extends AttributeEditor<AbstractReplicableElement> {

    private BasicForm panelDistributionSharedSystem;

    public AuxiliaryEditor(AbstractReplicableElement auxVent, EditorContext... context) {
        super(auxVent, context);
        setNameVisible(false);
        initialize();
        commonValidation();
        addFiller();
    }

    @Override
    protected void initialize() {
        // For any entity that is not an InstallationHeating, initialize adds nothing, so the form
        // holds only what the constructor adds.
        if (entity instanceof InstallationHeating) {
            final InstallationHeating installationHeating = (InstallationHeating) entity;

            // Only an installation with a replicator gets the shared-distribution block. The
            // Combilus check comes before the residential one, so a connected residential
            // installation shows only the warning.
            if (entity.getReplicator() != null) {
                if (((InstallationHeating) entity).isConnectedToCombilus()) {
                    // Affichage texte pour Combilus
                    this.addGui(new InfoLabel("circulatorPumps.aux.warningLabel"));
                } else if (entity.isResidential()) {
                    panelDistributionSharedSystem = new BasicForm("");
                    panelDistributionSharedSystem.setBorder(BorderFactory.createTitledBorder(Messages.getString("border.auxiliary.distribution.shared"))); //$NON-NLS-1$
                    panelDistributionSharedSystem.addGui(createGuiListAttribute(entity.getReplicator().getReference(), CirculatorPump.class, context));
                    // The panel lists pumps of the replicator's reference, not of this
                    // installation, and is disabled so they are shown but not edited here.
                    panelDistributionSharedSystem.setEnabled(false);
                    this.addGui(panelDistributionSharedSystem);
                }
            }

            // Residential is tested first, so an entity reporting both kinds gets only the pump
            // list. The non-residential branch needs a functional zone because the hot water
            // circuit attribute is edited on the zone itself.
            if (entity.isResidential()) {
                this.addGui(createGuiListAttribute(installationHeating, CirculatorPump.class, context));
            } else if (entity.isNonResidential() && entity.getFunctionalZone() != null) {
                this.addGuiAttribute(entity.getFunctionalZone(), ElementAttributes.CIRCUIT_HOT_WATER_FCTRL, noUndo);
                this.addGui(new InfoLabel("circulatorPumps.aux.75percent.Label"));
            }

            final InformationLabel info = new InformationLabel("circulatorPumps.aux.info");

            // The heating type is compared by reference to the constant; for collective heating
            // the label keeps no clickable command.
            IElementAttributes heatingType = (IElementAttributes) entity.getAttributeValue(ElementAttributes.HEATING_TYPE, ElementAttributes.class);
            if (heatingType != ElementAttributes.HEATING_CHAUFFAGE_COLLECTIF) {
                info.setCommands(new String[] { "VentilationSystem" }, new Command[] { new ClickCommand() {

                            @Override
                            public void execute() {
                                // The list is read at click time, so it reflects ventilation
                                // systems added after the editor was built; when there are none,
                                // the click does nothing.
                                List<VentilationSystem> ventSystems = installationHeating.getEnergeticSector().getVentilationZone().getVentilationSystems();
                                // Jump to the first ventilation system
                                if (ventSystems.size() > 0) {
                                    JumpToUtil.display(ventSystems.get(0));
                                }
                            }

                        }

                });
            }
            this.addGui(info);

            addFiller();
        }

    }

}
