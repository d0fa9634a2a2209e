/*
 * Adapts a loosely typed source object into a one-element list of RW_Declaration_Finale models
 * built from its DocumentElements.
 */
package com.quasara.peb.logic.administrative.document.beanwrapper;

import com.quasara.peb.logic.administrative.document.model.RW_Declaration_Finale.RW_Declaration_Finale;
import com.quasara.peb.model.administrative.document.DocumentElements;

import java.util.ArrayList;
import java.util.List;

public class RW_Declaration_Finale_BeanWrapper {

    /**
     * Stays null when the constructor receives anything other than a DocumentElements, null
     * included.
     */
    private DocumentElements documentElements;

    public RW_Declaration_Finale_BeanWrapper(Object object) {
        if (object instanceof DocumentElements) {
            this.documentElements = (DocumentElements) object;
        }
    }

    /**
     * Builds a new list on every call holding exactly one new model over the same
     * DocumentElements, even when that field is null.
     */
    public List<RW_Declaration_Finale> getRw_declaration_finaleList() {
        List<RW_Declaration_Finale> rw_declaration_finaleList = new ArrayList<>();
        RW_Declaration_Finale rw_declaration_finale = new RW_Declaration_Finale(documentElements);
        rw_declaration_finaleList.add(rw_declaration_finale);
        return rw_declaration_finaleList;
    }

}
