/*
 * Names the on-demand ventilation sheet and gives the zero-based column index of each field the
 * importer reads; index 0 is column A, so the validity end date at 12 sits in column M.
 */
package com.quasara.peb.epbd.on_demand_ventilation;

import com.quasara.peb.epbd.ITabDefinition;

class OnDemandVentilation_TabDefinition implements ITabDefinition {

    @Override
    public String tabName() {
        return "_4_5";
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

    int getFReducHeat() {
        return 8;
    }

    int getFReducCool() {
        return 9;
    }

    int getFReducOverHeat() {
        return 10;
    }
    int validityDateStartIndex() {
        return 11;
    }
    int validityDateEndIndex() {
        return 12;
    }
}
