/*
 * Wraps the DocumentElements passed in at construction and exposes them as a list containing one
 * RW_Declaration_Provisoire model.
 */
package com.quasara.peb.logic.administrative.document.beanwrapper;

import com.quasara.peb.logic.administrative.document.model.RW_Declaration_Provisoire.RW_Declaration_Provisoire;
import com.quasara.peb.model.administrative.document.DocumentElements;

import java.util.ArrayList;
import java.util.List;

public class RW_Declaration_Provisoire_BeanWrapper {

    private DocumentElements documentElements;

    /**
     * The instanceof check silently drops objects of other types, so the model is then constructed
     * with a null DocumentElements.
     */
    public RW_Declaration_Provisoire_BeanWrapper(Object object) {
        if (object instanceof DocumentElements) {
            this.documentElements = (DocumentElements) object;
        }
    }

    /**
     * A new model and a new list are created per call; repeated calls give distinct, independent
     * instances.
     */
    public List<RW_Declaration_Provisoire> getRw_declaration_provisoireList() {
        List<RW_Declaration_Provisoire> rw_declaration_provisoireList = new ArrayList<>();
        RW_Declaration_Provisoire rw_declaration_provisoire = new RW_Declaration_Provisoire(documentElements);
        rw_declaration_provisoireList.add(rw_declaration_provisoire);
        return rw_declaration_provisoireList;
    }

}
