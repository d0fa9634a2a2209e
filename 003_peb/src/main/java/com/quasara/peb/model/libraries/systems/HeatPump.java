/*
 * Holds a heat pump's pumping-system and generator attributes, which initMapping binds to element
 * attributes through the inherited converter. It also embeds a HeatPumpHeating created with this
 * pump as its owner. getEmissionSystem and getInstallationHeating reach the heating installation
 * through that embedded object. clean() drops the embedded object, so these accessors then need a
 * new one from setHeatPumpHeating before they can be used.
 */
package com.quasara.peb.model.libraries.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.systems.InstallationHeating;

import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Transient;

public class HeatPump extends AbstractSystem {
    /**
     * The Boolean flags are nullable to allow an unset state, while the primitive doubles default
     * to 0.
     */
    Boolean GENERATOR_DELTA_THETA_CONDITIONS_KNOWN;
    Boolean PUMPING_SYSTEM_POWER_KNOWN;
    double PUMPING_SYSTEM_COP_TEST;
    boolean PUMPING_SYSTEM_HAS_PUMP_FOR_HEAT_TOWARDS_EVAPORATOR;
    double PUMPING_SYSTEM_POWER;
    double PUMPING_SYSTEM_POWER_PHP;
    double GENERATOR_DELTA_THETA_DESIGN;
    double GENERATOR_DELTA_THETA_TEST;
    double PUMPING_SYSTEM_VEXTR;
    double PUMPING_SYSTEM_VMAX;
    double PUMPING_SYSTEM_VSUPPLY;
    double PUMPING_SYSTEM_VTEST;

    /**
     * Both enum attributes are persisted by constant name.
     */
    @Enumerated(EnumType.STRING)
    ElementAttributes EMISSION_HEAT_MODE;

    @Enumerated(EnumType.STRING)
    ElementAttributes SOURCE_CHALLEUR;

    Double GENERATOR_POWER;

    @Transient
    HeatPumpCooling heatPumpCooling;

    /**
     * Created eagerly with a back-reference to this pump, and marked transient so persistence
     * skips it.
     */
    @Transient
    HeatPumpHeating heatPumpHeating = new HeatPumpHeating(this);

    /**
     * @return the embedded HeatPumpHeating
     */
    public HeatPumpHeating getHeatPumpHeating() {
        return heatPumpHeating;
    }

    public void setHeatPumpHeating(HeatPumpHeating heatPumpHeating) {
        this.heatPumpHeating = heatPumpHeating;
    }

    public EmissionSystem getEmissionSystem() {
        // Needs both the embedded heating and its installation to be non-null, or the chained
        // calls fail.
        return heatPumpHeating.getInstallationHeating().getEmissionSystem();
    }

    public InstallationHeating getInstallationHeating() {
        return heatPumpHeating.getInstallationHeating();
    }

    @Override
    public void clean() {
        // Leaves the pump without heating until setHeatPumpHeating is called again.
        heatPumpHeating = null;
    }

    @Override
    public void initMapping() {
        converter.mapFieldAttributte(ElementAttributes.PUMPING_SYSTEM_COP_TEST);
        converter.mapFieldAttributte(ElementAttributes.PUMPING_SYSTEM_POWER);
        converter.mapFieldAttributte(ElementAttributes.PUMPING_SYSTEM_POWER_PHP);
        converter.mapFieldAttributte(ElementAttributes.GENERATOR_DELTA_THETA_DESIGN);
        converter.mapFieldAttributte(ElementAttributes.GENERATOR_DELTA_THETA_TEST);
        converter.mapFieldAttributte(ElementAttributes.PUMPING_SYSTEM_VEXTR);
        converter.mapFieldAttributte(ElementAttributes.PUMPING_SYSTEM_VMAX);
        converter.mapFieldAttributte(ElementAttributes.PUMPING_SYSTEM_VSUPPLY);
        converter.mapFieldAttributte(ElementAttributes.PUMPING_SYSTEM_VTEST);
        converter.mapFieldAttributte(ElementAttributes.EMISSION_HEAT_MODE);
        converter.mapFieldAttributte(ElementAttributes.SOURCE_CHALLEUR);
        converter.mapFieldAttributte(ElementAttributes.GENERATOR_DELTA_THETA_CONDITIONS_KNOWN);
        converter.mapFieldAttributte(ElementAttributes.PUMPING_SYSTEM_POWER_KNOWN);
        converter.mapFieldAttributte(ElementAttributes.GENERATOR_POWER);
    }
}
