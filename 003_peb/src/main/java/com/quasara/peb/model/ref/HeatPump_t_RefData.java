package com.quasara.peb.model.ref;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.shared.NullReplicator;
import com.quasara.peb.model.core.systems.IGenerator;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.ServiceOptions;

/**
 * Each row is keyed by the pair (fluid, actifCooling), and the four rows cover every pair, so each
 * lookup finds exactly one row once the fluid is known.
 */
public enum HeatPump_t_RefData {

    /**
     * Without active cooling, t_CCH is t_TO plus t_off: 178 + 3672 = 3850 for water and 179 + 3672
     * = 3851 for air. With cooling, t_CCH equals t_TO and t_off is 0.
     */
    V1(Fluid.WATER, false, 2066, 178, 3850, 3672, 0),
    V2(Fluid.WATER, true, 2066, 178, 178, 0, 0),
    V3(Fluid.AIR, false, 1400, 179, 3851, 3672, 0),
    V4(Fluid.AIR, true, 1400, 179, 179, 0, 0);

    /**
     * Fluide caloporteur
     */
    public static enum Fluid {
        WATER,
        AIR
    }

    private Fluid fluid;
    private boolean actifCooling;
    private double t_on;
    private double t_TO;
    private double t_CCH;
    private double t_off;
    private double t_SB;

    /**
     * Constructor
     *
     * @param fluid          enum
     * @param actifCooling   boolean
     * @param t_on           double
     * @param t_TO           double
     * @param t_CCH          double
     * @param t_off          double
     * @param t_SB           double
     */
    HeatPump_t_RefData(Fluid fluid, boolean actifCooling, double t_on, double t_TO, double t_CCH, double t_off, double t_SB) {
        this.fluid = fluid;
        this.actifCooling = actifCooling;
        this.t_on = t_on;
        this.t_TO = t_TO;
        this.t_CCH = t_CCH;
        this.t_off = t_off;
        this.t_SB = t_SB;
    }

    /**
     * Get du t_on par defaut suivant le système générateur.
     *
     * @param generator l'IGenerator
     * @return double
     */
    public static double getT_on(IGenerator generator) {
        // The helpers are evaluated again on every row. An unmapped emission mode gives a null
        // fluid, no row matches, and the method throws IllegalArgumentException. The other four
        // getters follow the same rule.
        for (HeatPump_t_RefData data : values()) {
            if (data.fluid == getFluid(generator)
                    && data.actifCooling == isActiveCooling(generator)) {
                return data.t_on;
            }
        }
        throw new IllegalArgumentException();
    }

    /**
     * Get du t_TO par defaut suivant le système générateur.
     *
     * @param generator l'IGenerator
     * @return double
     */
    public static double getT_TO(IGenerator generator) {
        for (HeatPump_t_RefData data : values()) {
            if (data.fluid == getFluid(generator)
                    && data.actifCooling == isActiveCooling(generator)) {
                return data.t_TO;
            }
        }
        throw new IllegalArgumentException();
    }

    /**
     * Get du t_CCH par defaut suivant le système générateur.
     *
     * @param generator l'IGenerator
     * @return double
     */
    public static double getT_CCH(IGenerator generator) {
        for (HeatPump_t_RefData data : values()) {
            if (data.fluid == getFluid(generator)
                    && data.actifCooling == isActiveCooling(generator)) {
                return data.t_CCH;
            }
        }
        throw new IllegalArgumentException();
    }

    /**
     * Get du t_off par defaut suivant le système générateur.
     *
     * @param generator l'IGenerator
     * @return double
     */
    public static double getT_off(IGenerator generator) {
        for (HeatPump_t_RefData data : values()) {
            if (data.fluid == getFluid(generator)
                    && data.actifCooling == isActiveCooling(generator)) {
                return data.t_off;
            }
        }
        throw new IllegalArgumentException();
    }

    /**
     * Get du t_SB par defaut suivant le système générateur.
     *
     * @param generator l'IGenerator
     * @return double
     */
    public static double getT_SB(IGenerator generator) {
        for (HeatPump_t_RefData data : values()) {
            if (data.fluid == getFluid(generator)
                    && data.actifCooling == isActiveCooling(generator)) {
                return data.t_SB;
            }
        }
        throw new IllegalArgumentException();
    }

    /**
     * Get du fluide suivant le système générateur.
     *
     * @param generator l'IGenerator
     * @return fluid
     */
    private static Fluid getFluid(IGenerator generator) {
        // A null attribute would throw NullPointerException at the switch, not return null.
        ElementAttributes fluidCalop = generator.getAttribute(ElementAttributes.EMISSION_HEAT_MODE,
                ElementAttributes.class);
        switch (fluidCalop) {
            case WATER:
                return Fluid.WATER;
            case INTERIEUR_AIR:
            case AIR_VENTILATION:
            case AIR_VENTILATION_AIR_RECYCLED:
                return Fluid.AIR;
            // A null fluid here makes every getter throw IllegalArgumentException.
            default:
                return null;
        }
    }

    /**
     * Get boolean qui permet de savoir si on active le cooling suivant le système générateur.
     *
     * @param generator l'IGenerator
     * @return boolean
     */
    private static boolean isActiveCooling(IGenerator generator) {
        if (generator.getEcoDesignService(ServiceOptions.SOURCE_CALCULATION).isActiveCoolingQuestionVisible()) {
            // The attribute is unboxed, so it must be set whenever the question is visible.
            return (boolean) generator.getAttribute(ElementAttributesExtend.ACTIVE_COOLING, Boolean.class);
        } else {
            // The generator must be a HeatProductionSystem on this path, or the cast throws
            // ClassCastException.
            HeatProductionSystem heatProductionSystem = (HeatProductionSystem) generator;
            // Only a collective system whose replicator is real and refers to a
            // MixedProductionSystem takes its cooling state from that mix. Every other case counts
            // as no active cooling.
            if (heatProductionSystem.isTypeCollectif() && heatProductionSystem.getReplicator() != null
                    && !(heatProductionSystem.getReplicator() instanceof NullReplicator) &&
                    heatProductionSystem.getReplicator().getReference() != null && heatProductionSystem.getReplicator().getReference() instanceof MixedProductionSystem) {
                MixedProductionSystem mixedProductionSystem = heatProductionSystem.getReplicator().getReference();
                return mixedProductionSystem.isUsedFor(InstallationCooling.class);
            }
        }
        return false;
    }
}
