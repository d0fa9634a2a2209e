/*
 * Produces a single-item list of RW_Faisability_Study models from the DocumentElements held by the
 * wrapper.
 */
package com.quasara.peb.logic.administrative.document.beanwrapper;

import com.quasara.peb.logic.administrative.document.model.RW_Faisability_Study.RW_Faisability_Study;
import com.quasara.peb.model.administrative.document.DocumentElements;

import java.util.ArrayList;
import java.util.List;

public class RW_Faisability_Study_BeanWrapper {

    private DocumentElements documentElements;

    /**
     * Passing any other type, or null, leaves the field unset rather than failing.
     */
    public RW_Faisability_Study_BeanWrapper(Object object) {
        if (object instanceof DocumentElements) {
            this.documentElements = (DocumentElements) object;
        }
    }

    /**
     * Every call constructs one new model from the same stored elements and returns it in its own
     * new list.
     */
    public List<RW_Faisability_Study> getRw_faisability_studyList() {
        List<RW_Faisability_Study> rw_faisability_studyList = new ArrayList<>();
        RW_Faisability_Study rw_faisability_study = new RW_Faisability_Study(documentElements);
        rw_faisability_studyList.add(rw_faisability_study);
        return rw_faisability_studyList;
    }
}
