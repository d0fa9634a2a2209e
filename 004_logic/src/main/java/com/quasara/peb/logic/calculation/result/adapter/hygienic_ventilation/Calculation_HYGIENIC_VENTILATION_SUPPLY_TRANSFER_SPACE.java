package com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation;

/**
 * This class calculates the supply V of a space (of the object Space) from the transfer information
 * and dirty air information if it's compatible (for ex. CE), excluding all airstream being dirty
 *
 */
public class Calculation_HYGIENIC_VENTILATION_SUPPLY_TRANSFER_SPACE
        extends AbstractCalculation_HYGIENIC_VENTILATION_SUPPLY_TRANSFER_SPACE {

    /**
     * Constructs a new calculation instance.
     */
    public Calculation_HYGIENIC_VENTILATION_SUPPLY_TRANSFER_SPACE() {
        super();
    }

    /**
     * This override is the only thing separating this class from the WITH_DIRTY_AIR variant, which
     * returns false.
     */
    @Override
    protected boolean excludeTransferredDirtyAir() {
        return true;
    }
}
