/*
 * Presents the DocumentElements supplied at construction as a list with a single RW_Engagement_PEB
 * model.
 */
package com.quasara.peb.logic.administrative.document.beanwrapper;

import com.quasara.peb.logic.administrative.document.model.RW_Engagement_PEB.RW_Engagement_PEB;
import com.quasara.peb.model.administrative.document.DocumentElements;

import java.util.ArrayList;
import java.util.List;

public class RW_Engagement_PEB_BeanWrapper {

    private DocumentElements documentElements;

    /**
     * Non-DocumentElements arguments are skipped without error, leaving documentElements null.
     */
    public RW_Engagement_PEB_BeanWrapper(Object object) {
        if (object instanceof DocumentElements) {
            this.documentElements = (DocumentElements) object;
        }
    }

    /**
     * The returned list is newly allocated per call and holds one newly built model.
     */
    public List<RW_Engagement_PEB> getRw_engagement_pebList() {
        List<RW_Engagement_PEB> rw_engagement_pebList = new ArrayList<>();
        RW_Engagement_PEB rw_engagement_peb = new RW_Engagement_PEB(documentElements);
        rw_engagement_pebList.add(rw_engagement_peb);
        return rw_engagement_pebList;
    }

}
