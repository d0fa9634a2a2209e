/*
 * Maps each record field to its column position in the spreadsheet tab; the importer passes these
 * numbers to ExcelHelper. Positions 2, 14 and 16 have no mapping.
 */
package com.quasara.peb.epbd.alimentation_reglable_opening;

import com.quasara.peb.epbd.ITabDefinition;

/**
 * Every method returns a constant, which the suppressed inspection would otherwise flag.
 */
@SuppressWarnings("SameReturnValue")
class AlimentationReglableOpening_TabDefinition implements ITabDefinition {

    /**
     * The importer looks the sheet up by this exact name.
     */
    public String tabName() {
        return "_4_1";
    }

    int identifierIndex() {
        return 0;
    }

    int typeIndex() {
        return 1;
    }

    int brandIndex() {
        return 3;
    }

    int productTradeNameNl() {
        return 4;
    }

    int productTradeNameFr() {
        return 5;
    }

    int productIdNl() {
        return 6;
    }

    int productIdFr() {
        return 7;
    }

    int l0_2pa() {
        return 8;
    }

    int q1_2pa() {
        return 9;
    }

    int l0_10pa() {
        return 10;
    }

    int q1_10pa() {
        return 11;
    }

    int l0c_50pa() {
        return 12;
    }

    int q1c_50pa() {
        return 13;
    }

    int autoregulationType() {
        return 15;
    }

    int confortCriteria() {
        return 17;
    }

    int validityDateStartIndex() {
        return 18;
    }

    int validityDateEndIndex() {
        return 19;
    }
}
