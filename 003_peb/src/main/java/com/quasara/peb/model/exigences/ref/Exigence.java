package com.quasara.peb.model.exigences.ref;

import com.quasara.peb.util.Messages;

public enum Exigence {
    E_LEVEL,
    K_LEVEL,
    U_R_VALUE,
    U_WINDOW,
    U_WINDOW_RL,
    VENTILATION,
    THERMAL_BRIDGE,
    OVERHEATING,
    E_ESPEC,
    NULL_EXIGENCE,
    SERRE,
    HEAT_NET_NEEDS_BY_SURFACE,
    BNC,
    E_ETECH_HEAT_PRODUCTION_SYSTEM,
    E_ETECH_ECS,
    E_ETECH_COOLING,
    E_ETECH_METER,
    E_ETECH_VENTILATION_SYSTEM,
    E_ETECH_LIGHTING,
    E_ETECH_CIRC,
    HE_LEVEL,
    HE_SOLAR_SYSTEM,
    HE_PHOTOVOLTAIC,
    HE_BIOMASS,
    HE_HEATPUMP,
    HE_SUB_TOTAL_ENERGY,
    HE_SUB_TOTAL_ENERGY_SUN,
    HE_SUB_TOTAL_ENERGY_SUN_WITH_PARTICIPATION,
    //on top of the total energy also a geothermal connection / biogas digestor / district heating can be connected
    HE_EXTERNAL_ENERGY,
    HE_PARTICIPATION,
    TECHNICAL_SYSTEMS,
    COUNTER_SOLAR,
    COUNTER_ELECTRICAL_CONSO,
    COUNTER_GAZ_CONSO,
    HEATING_RECEPTION,
    COUNTER_ECS_CONSO,
    COUNTER_HEATING_WATER_CONSO,
    CEP,
    BNR,
    EA,
    E_ETECH,
    S_LEVEL,
    ELECTRO_MOBILITY,
    SYSTEM,
    //exclusively for caldim and reservoir (btw, for reservoir it's an average, not minimum)
    E_ETECH_LOW_TEMP_WATER,
    //exclusively for ldc
    E_ETECH_INST_EFFICIENCY,
    //Technical exigence. Only for BES Caldim
    PERCENTAGE_RE_VP,
    STOP_MAZOUT;

    /**
     * Both label lookups key on the constant name, so renaming a constant changes which message is
     * found.
     */
    public String getLabel() {
        return Messages.getString("Exigences." + name());
    }

    public String getLabelShort() {
        return Messages.getAttribLabel(name());
    }

    /**
     * Only SERRE has alternate result text. Any other constant that needs it must be added here.
     */
    public boolean hasAlternateResultText() {
        return this.equals(SERRE);
    }

}
