/*
 * Exposes the DocumentElements given at construction as a one-element list of
 * RW_Declaration_Simple models.
 */
package com.quasara.peb.logic.administrative.document.beanwrapper;

import com.quasara.peb.logic.administrative.document.model.RW_Declaration_Simple.RW_Declaration_Simple;
import com.quasara.peb.model.administrative.document.DocumentElements;

import java.util.ArrayList;
import java.util.List;

public class RW_Declaration_Simple_BeanWrapper {

    private DocumentElements documentElements;

    /**
     * Objects that are not DocumentElements, and null, are not rejected; the field simply keeps
     * its default null.
     */
    public RW_Declaration_Simple_BeanWrapper(Object object) {
        if (object instanceof DocumentElements) {
            this.documentElements = (DocumentElements) object;
        }
    }

    /**
     * Always yields a fresh list of exactly one model, rebuilt from the stored DocumentElements
     * each time.
     */
    public List<RW_Declaration_Simple> getRw_declaration_simpleList() {
        List<RW_Declaration_Simple> rw_declaration_simpleList = new ArrayList<>();
        RW_Declaration_Simple rw_declaration_simple = new RW_Declaration_Simple(documentElements);
        rw_declaration_simpleList.add(rw_declaration_simple);
        return rw_declaration_simpleList;
    }

}
