/*
 * Turns an arbitrary object into a single-entry list of RW_Declaration_Initiale models, each
 * created from the DocumentElements the object carries.
 */
package com.quasara.peb.logic.administrative.document.beanwrapper;

import com.quasara.peb.logic.administrative.document.model.RW_Declaration_Initiale.RW_Declaration_Initiale;
import com.quasara.peb.model.administrative.document.DocumentElements;

import java.util.ArrayList;
import java.util.List;

public class RW_Declaration_Initiale_BeanWrapper {

    private DocumentElements documentElements;

    /**
     * Any argument that is not a DocumentElements, null included, is ignored and leaves the field
     * null.
     */
    public RW_Declaration_Initiale_BeanWrapper(Object object) {
        if (object instanceof DocumentElements) {
            this.documentElements = (DocumentElements) object;
        }
    }

    /**
     * Each call returns a separate list of size one, so callers never share the list or its model
     * instance.
     */
    public List<RW_Declaration_Initiale> getRw_declaration_initialeList() {
        List<RW_Declaration_Initiale> rw_declaration_initialeList = new ArrayList<>();
        RW_Declaration_Initiale rw_declaration_initiale = new RW_Declaration_Initiale(documentElements);
        rw_declaration_initialeList.add(rw_declaration_initiale);
        return rw_declaration_initialeList;
    }

}
