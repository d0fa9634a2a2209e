package com.quasara.peb.logic.calculation;

/**
 * The three regimes a calculation can be run for.
 */
public enum HeatingType {
    /**
     * when heating is needed to reach theta_i-heat
     */
    HEATING,
    /**
     * when cooling is needed to reach theta_i-cool
     */
    COOLING,
    /**
     * when theta_I is exceeded during a non-cooling period (to limit number of hours over theta_I)
     */
    OVERHEAT,

}
