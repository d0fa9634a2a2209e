/*
 * Maps a calculation type to a delta value: 10.0 for CN_CALCULATION_FORFAIT, 3.0 for
 * CN_CALCULATION_CONFORM_NODES, and 1.0 otherwise.
 */
package com.quasara.peb.model.ref;

import com.quasara.peb.model.attr.IElementAttributes;

public class DeltaKcRefData implements RefData {

    public static Double getDeltaKc(IElementAttributes calculationType) {
        Double deltaUc;
        // If getElementAttributes returns null, this switch throws a NullPointerException.
        switch (calculationType.getElementAttributes()) {
            case CN_CALCULATION_FORFAIT:
                deltaUc = 10.0;
                break;
            case CN_CALCULATION_CONFORM_NODES:
                deltaUc = 3.0;
                break;
            default:
                deltaUc = 1.0;
                break;
        }
        return deltaUc;
    }

}
