/*
 * One wall row in the K-level report. It reuses CommonReport but formats numbers with "?" as the
 * fallback text.
 */
package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.logic.administrative.document.service.DocumentToolsUtil;
import com.quasara.peb.model.core.Paroi;

public class ReportRW_5_1_1_1_1 extends CommonReport {

   public ReportRW_5_1_1_1_1(Paroi paroi) {
      super(paroi);
   }

   @Override
   protected String formatDouble(Object in, int digit) {
      return DocumentToolsUtil.documentFormatDouble(in, digit, "?");
   }

}
