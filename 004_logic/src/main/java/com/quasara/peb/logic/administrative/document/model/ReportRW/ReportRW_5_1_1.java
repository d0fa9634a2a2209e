/*
 * Section for one functional zone and one wall environment, split by wall type. The constructor
 * records each of nine known types that occurs on a wall of this zone with this environment, in
 * the fixed order set by init. Each recorded type becomes a ReportRW_5_1_1_1 carrying the same
 * zone and environment.
 */
package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;

import java.util.ArrayList;
import java.util.List;

public class ReportRW_5_1_1 {
   private FunctionalZone                functionalZone;
   private IElementAttributes            paroi_environnement;
   private List<ParoiType.TypeOf>        paroi_typeList       = new ArrayList<ParoiType.TypeOf>();
   private List<ReportRW_5_1_1_1>        reportRW_5_1_1_1s    = new ArrayList<ReportRW_5_1_1_1>();
   private String                        name;

   public ReportRW_5_1_1(FunctionalZone functionalZone, IElementAttributes paroi_environnement) {
      this.functionalZone = functionalZone;
      this.paroi_environnement = paroi_environnement;
      // init needs both functionalZone and paroi_environnement set before it runs.
      init();
   }

   public String getName() {
      // The section title is the environment's attribute label.
      return paroi_environnement.getAttribLabel();
   }

   public List<ReportRW_5_1_1_1> getReportRW_5_1_1_1s() {
      // Rebuilt on each call from the type list fixed at construction.
      reportRW_5_1_1_1s = new ArrayList<ReportRW_5_1_1_1>();

      for (ParoiType.TypeOf paroi_typeof : paroi_typeList) {
         reportRW_5_1_1_1s.add(new ReportRW_5_1_1_1(functionalZone, paroi_environnement, paroi_typeof));
      }

      return reportRW_5_1_1_1s;
   }

   /**
    * The order of these calls sets the order of the output. A wall type missing from this list
    * never gets a section.
    */
   public void init() {
      paroi_typeListAdd(ParoiType.TypeOf.WALL);
      paroi_typeListAdd(ParoiType.TypeOf.WINDOW);
      paroi_typeListAdd(ParoiType.TypeOf.FLOOR_CEILING);
      paroi_typeListAdd(ParoiType.TypeOf.ROOF);
      paroi_typeListAdd(ParoiType.TypeOf.DOOR);
      paroi_typeListAdd(ParoiType.TypeOf.CURTAIN_WALL);
      paroi_typeListAdd(ParoiType.TypeOf.GLASS_BRICK);
      paroi_typeListAdd(ParoiType.TypeOf.TROMBEWALL);
      paroi_typeListAdd(ParoiType.TypeOf.LANTERNEAU);
   }

   /**
    * ajoute le type à la liste si au moins une paroi de la zone a ce type et cet environnement
    * 
    * @param paroi_type
    */
   private void paroi_typeListAdd(ParoiType.TypeOf paroi_type) {
      // The environment and the type must match on the same wall. The scan stops at the first
      // match, so each type is added at most once.
      for (Paroi paroi : functionalZone.getParois()) {
         if (paroi.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class) == paroi_environnement) {
            if (paroi.getTypeOf() == paroi_type) {
               paroi_typeList.add(paroi_type);
               return;
            }
         }
      }
   }

}
