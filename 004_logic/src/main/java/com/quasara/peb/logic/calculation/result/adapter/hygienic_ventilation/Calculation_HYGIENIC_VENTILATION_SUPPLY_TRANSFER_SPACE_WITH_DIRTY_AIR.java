package com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation;

/**
 * This class calculates the supply V of a space (of the object Space) from the transfer information
 * and dirty air information if it's compatible (for ex. CE)
 *
 */
public class Calculation_HYGIENIC_VENTILATION_SUPPLY_TRANSFER_SPACE_WITH_DIRTY_AIR
        extends AbstractCalculation_HYGIENIC_VENTILATION_SUPPLY_TRANSFER_SPACE {

    /**
     * Constructs a new calculation instance.
     */
    public Calculation_HYGIENIC_VENTILATION_SUPPLY_TRANSFER_SPACE_WITH_DIRTY_AIR() {
        super();
    }

    /**
     * This override is the only thing separating this class from the plain transfer variant, which
     * returns true.
     */
    @Override
    protected boolean excludeTransferredDirtyAir() {
        return false;
    }
}
