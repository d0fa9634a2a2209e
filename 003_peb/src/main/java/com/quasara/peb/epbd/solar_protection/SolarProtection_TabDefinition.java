/*
 * Gives the sheet name and zero-based column indexes for the solar protection tab; the methods are
 * not in column order, and index 15 for the validity start date means column P.
 */
package com.quasara.peb.epbd.solar_protection;

import com.quasara.peb.epbd.ITabDefinition;

/*
Map of epbd xlsx
*/
class SolarProtection_TabDefinition implements ITabDefinition {
    @Override
    public String tabName() {
        return "_2_3";
    }

    int identifierIndex() {
        return 0;
    }

    int typeIndex() {
        return 1;
    }

    int brandIndex() {
        return 4;
    }

    int productIndexNl() {
        return 7;
    }

    int productIndexFr() {
        return 8;
    }

    int validityDateStartIndex() {
        return 15;
    }

    int validityDateEndIndex() {
        return 16;
    }

    int parallelTypeIndex() {
        return 9;
    }

    int solarTransmissionIndex() {
        return 11;
    }

    /**
     * Index 12 (column M) is what the importer stores as FACTEUR_REFLECTION_SOLAIRE.
     */
    int solarReflexionExtIndex() {
        return 12;
    }

    int solarReflexionIntIndex() {
        return 13;
    }

    int RshIndex() {
        return 14;
    }
}
