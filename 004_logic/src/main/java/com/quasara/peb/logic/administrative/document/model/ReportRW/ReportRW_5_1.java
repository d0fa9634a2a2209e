/*
 * Section for one functional zone, grouped by wall environment. The constructor scans the zone's
 * walls and records each of ten known environments used by at least one wall. The order of that
 * fixed list is the order of the sections. Each recorded environment becomes a ReportRW_5_1_1,
 * which goes on to split the walls by type. The zone's working nature is shown only under
 * 2015-or-later regulations.
 */
package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class ReportRW_5_1 {
   private List<IElementAttributes> paroi_environnementList = new ArrayList<IElementAttributes>();
   private FunctionalZone           functionalZone;
   private List<ReportRW_5_1_1>     reportRW_5_1_1s         = new ArrayList<ReportRW_5_1_1>();
   private String                   name;

   public ReportRW_5_1(FunctionalZone functionalZone) {
      this.functionalZone = functionalZone;
      // init must run after functionalZone is set, because it scans that zone's walls.
      init();
   }

   public String getName() {
      return functionalZone.getName();
   }

   public String getFunctionZoneType() {
      // Returns the label of the zone's functional class type.
      return AbstractElementUtil.getFunctionalClassTypeValue(functionalZone).getAttribLabel();
   }
   
   public String getWorkingNature() {
      // This is the reverse of the building-level rule: the label appears here only under
      // 2015-or-later regulations, so just one of the two levels shows it. "?" stands in when the
      // zone has no construction type.
      if(!VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()) {
         return "";
      }
      return (AbstractElementUtil.getConstructionTypeValue(functionalZone) != null) ? AbstractElementUtil.getConstructionTypeValue(functionalZone).getAttribLabel() : "?";
   }

   /**
    * un rapport par environnement de paroi présent dans la zone fonctionnelle
    */

   public List<ReportRW_5_1_1> getReportRW_5_1_1s() {
      // Rebuilt on each call from the environment list fixed at construction. The zone's walls are
      // not scanned again.
      reportRW_5_1_1s = new ArrayList<ReportRW_5_1_1>();

      for (IElementAttributes elementAttributes : paroi_environnementList) {
         reportRW_5_1_1s.add(new ReportRW_5_1_1(functionalZone, elementAttributes));

      }

      return reportRW_5_1_1s;
   }

   /**
    * The order of these calls sets the order of the output. An environment missing from this list
    * never gets a section, even when walls use it.
    */
   public void init() {
      paroi_environnementListAdd(ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR);
      paroi_environnementListAdd(ElementAttributes.PAROI_ENV_AUTRE_ESPACE_ADJACENT_CHAUFFE);
      paroi_environnementListAdd(ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE);
      paroi_environnementListAdd(ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB);
      paroi_environnementListAdd(ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_SAME_UNITE_PEB);
      paroi_environnementListAdd(ElementAttributes.PAROI_ENV_SOL);
      paroi_environnementListAdd(ElementAttributes.PAROI_ENV_CAVE);
      paroi_environnementListAdd(ElementAttributes.PAROI_ENV_VIDE_SANITAIRE);

      paroi_environnementListAdd(ElementAttributes.PAROI_ENV_ADJACENT_UNCULTIVATED_UNDERGROUND);
      paroi_environnementListAdd(ElementAttributes.PAROI_ENV_ADJACENT_UNCULTIVATED_OVERGROUND);
   }

   /**
    * ajoute l'environnement à la liste si au moins une paroi de la zone fonctionnelle le possède.
    * 
    * @param paroi_environnement
    */
   private void paroi_environnementListAdd(IElementAttributes paroi_environnement) {
      // Each wall's environment attribute is compared by reference. The return after the first
      // match adds each environment at most once, however many walls share it.
      for (Paroi paroi : functionalZone.getParois()) {
         if (paroi.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class) == paroi_environnement) {
            paroi_environnementList.add(paroi_environnement);
            return;
         }
      }
   }

}
