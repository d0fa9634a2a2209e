/*
 * Lists the walls of one functional zone that have both a given environment and a given type. Each
 * wall is wrapped in a ReportRW_5_1_1_1_1, in the order the zone returns its walls.
 */
package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;

import java.util.ArrayList;
import java.util.List;

public class ReportRW_5_1_1_1 {
   private FunctionalZone                   functionalZone;
   private List<ReportRW_5_1_1_1_1>         reportRW_5_1_1_1_1s = new ArrayList<ReportRW_5_1_1_1_1>();
   private String                           name;
   private IElementAttributes            paroi_environnement;
   private ParoiType.TypeOf                 paroi_typeof;

   public ReportRW_5_1_1_1(FunctionalZone functionalZone, IElementAttributes paroi_environnement, ParoiType.TypeOf paroi_typeof) {
      this.functionalZone = functionalZone;
      this.paroi_environnement = paroi_environnement;
      this.paroi_typeof = paroi_typeof;
   }

   public String getName() {
      // The title is the type's toString value.
      return paroi_typeof.toString();
   }

   public List<ReportRW_5_1_1_1_1> getReportRW_5_1_1_1_1s() {
      // Rebuilt on each call, so any list given to setReportRW_5_1_1_1_1s is replaced the next
      // time this getter runs.
      reportRW_5_1_1_1_1s = new ArrayList<ReportRW_5_1_1_1_1>();
      for (Paroi paroi : functionalZone.getParois()) {
         // Uses the same environment and type test as ReportRW_5_1_1, so a section created there
         // lists at least one wall.
         if (paroi.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class) == paroi_environnement) {
            if (paroi.getTypeOf() == paroi_typeof) {
               reportRW_5_1_1_1_1s.add(new ReportRW_5_1_1_1_1(paroi));
            }
         }
      }
      return reportRW_5_1_1_1_1s;
   }

   public void setReportRW_5_1_1_1_1s(List<ReportRW_5_1_1_1_1> reportRW_5_1_1_1_1s) {
      this.reportRW_5_1_1_1_1s = reportRW_5_1_1_1_1s;
   }

   
}
