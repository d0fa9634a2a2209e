/*
 * Wraps a freshly created ReportIndex in an ExtendedBeanWrapperImpl on each call; nothing is kept
 * between calls.
 */
package com.quasara.peb.logic.administrative.document.beanwrapper;

import com.quasara.peb.logic.administrative.document.model.ReportRW.ReportIndex;
import com.quasara.peb.model.validation.framework.ExtendedBeanWrapperImpl;

public class ReportStudy_BeanWrapper {

    public ExtendedBeanWrapperImpl getBeanWrapperForReportStudy() {
        ReportIndex reportIndex = new ReportIndex();
        return new ExtendedBeanWrapperImpl(reportIndex);
    }

}
