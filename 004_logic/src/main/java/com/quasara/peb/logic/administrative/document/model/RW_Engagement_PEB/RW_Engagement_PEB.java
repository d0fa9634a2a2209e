/*
 * Wraps a document's elements for this document kind and passes them unchanged to
 * RW_DocumentAbstractInfo, adding no behaviour of its own.
 */
package com.quasara.peb.logic.administrative.document.model.RW_Engagement_PEB;

import com.quasara.peb.logic.administrative.document.model.common.RW_DocumentAbstractInfo;
import com.quasara.peb.model.administrative.document.DocumentElements;

public class RW_Engagement_PEB extends RW_DocumentAbstractInfo {

  public RW_Engagement_PEB(DocumentElements documentElements) {
    super(documentElements);
  }
}
