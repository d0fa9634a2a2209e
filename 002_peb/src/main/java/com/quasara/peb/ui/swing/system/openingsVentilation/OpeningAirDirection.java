package com.quasara.peb.ui.swing.system.openingsVentilation;

/**
 * Possible values for the airs direction
 */
public enum OpeningAirDirection {

    /**
     * Constant order fixes ordinal(), so reordering changes those values.
     */
    Air_Exterior, Air_Recycled, Air_Transfered;


}
