/*
 * Edits whether a ventilation zone has a ventilation system, through a single boolean field. The
 * field is bound to an inner Systems delegate rather than to the zone. Reading it checks whether
 * the zone holds any VentilationSystem, and writing it hands the value to the system services. A
 * change listener reruns showHide after every edit, so the field's enabled state follows the zone.
 */
package com.quasara.peb.ui.swing.elementattribute.editor;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.Messages;

import javax.swing.BorderFactory;

public class VentilationZoneSystemsAttributeEditor extends AttributeEditor<VentilationZone> {

    private GuiAttribute vent;

    public VentilationZoneSystemsAttributeEditor(VentilationZone vz, EditorContext... contexts) {
        super(vz, contexts);
        setNameVisible(false);
        this.initialize();
    }

    @Override
    protected void initialize() {

        systems = new Systems(entity);

        // The name 'ventilationSystem' matches the isVentilationSystem/setVentilationSystem pair
        // on Systems, which is the object passed here instead of the zone.
        vent = addGuiAttribute(systems, "ventilationSystem", true);
        vent.addListener(new ValueChangeListener() {

            @Override
            public void somethingChange(GuiAttribute gui) {
                showHide();
            }
        });
        showHide();
        this.setBorder(BorderFactory.createTitledBorder(Messages.getString("Systems")));
        addFiller();
        commonValidation();
    }

    private void showHide() {

        // Once the zone has a system the field is disabled, so it can be switched on but not back
        // off. Debug mode re-enables it and appends a marker to the current label on each call.
        vent.setEnabled(!systems.isVentilationSystem());
        if (GlobalValues.isDebug) {
            vent.setEnabled(true);
            vent.setLabelKey(vent.getLabel() + " (DEBUG MODE)");
        }

    }

    /**
     * Delegate class for ventilation systems
     */
    public class Systems {

        VentilationZone vz;
        private SystemServices systemServices;

        private Systems(VentilationZone vz) {
            this.vz = vz;
            systemServices = ServicesFacade.getInstance().getSystemServices();
        }

        public Boolean isVentilationSystem() {
            // ventilationSystem is true, if the zone has at least one ventilation system
            return !vz.getSystems(VentilationSystem.class).isEmpty();
        }

        /**
         * The value, the system class and the zone go to the SystemServices instance fetched once
         * in the constructor.
         */
        public void setVentilationSystem(Boolean ventilationSystem) {
            systemServices.setSystem(ventilationSystem, VentilationSystem.class, vz);
        }
    }

    protected Systems systems;
}
