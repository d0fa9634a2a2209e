/*
 * Names the "_4_4" sheet and gives the column index of each ventilator field; the importer passes
 * these indexes to ExcelHelper for every row.
 */
package com.quasara.peb.epbd.ventilator;

import com.quasara.peb.epbd.ITabDefinition;

class Ventilator_TabDefinition implements ITabDefinition {

    @Override
    public String tabName() {
        return "_4_4";
    }
    int identifierIndex(){ return 0; }
    int typeIndex(){return 1;}
    int brandIndex(){return 3;}
    int productTradeNameNl(){return 4;}
    int productTradeNameFr(){return 5;}
    int productIdNl(){return 6;}
    int productIdFr(){return 7;}
    int typeMoteur1(){return 8;}
    int pElec1(){return 9;}
    int typeMoteur2(){return 10;}
    int pElec2(){return 11;}
    /**
     * Columns 12 to 24 are not mapped.
     */
    int validityDateStartIndex(){return 25;}
    int validityDateEndIndex(){return 26;};

}
