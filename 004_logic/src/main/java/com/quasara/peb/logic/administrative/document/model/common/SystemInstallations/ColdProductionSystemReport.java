/*
 * Report block for one cold production system: the shared production rows from the base class
 * followed by one COOL_REND_PROD calculation row, all built once in the constructor.
 */
package com.quasara.peb.logic.administrative.document.model.common.SystemInstallations;

import com.quasara.peb.logic.administrative.document.model.common.TableRowReport;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;

public class ColdProductionSystemReport extends AbstractProductionSystemReport {

   public ColdProductionSystemReport(ColdProductionSystem coldProductionSystem){

      // The one-argument form builds the older layout, without the name row.
      this(coldProductionSystem, false);

   }

   public ColdProductionSystemReport(ColdProductionSystem coldProductionSystem, boolean isIntermediateReportAfter2015) {

      this.productionSystem = (AbstractSystem) coldProductionSystem;
      // The flag must be set before the rows are built below, since getProductionSystemInfos reads
      // it to decide on the name row and passes it to each row.
      this.isIntermediateReportAfter2015 = isIntermediateReportAfter2015;
      // The title is the localized heading followed by the system name in angle brackets, for
      // example "Heading <Chiller 1>".
      this.titleProductionSystem = Messages.getString("SystemReport.ColdProductionSystem.Title") + " <" + coldProductionSystem.getName() + ">";
      // Infos
      this.productionSystemInfoList = getColdProductionSystemInfos();

   }

   /**
    * Gets a table of information relating to cold production system table
    *
    * @return Value of productionInformationTable
    */
   public List<TableRowReport> getColdProductionSystemInfos(){
      List<TableRowReport> coldProductionTableInfo = new ArrayList<>();
      ColdProductionSystem coldProductionSystem = (ColdProductionSystem) this.productionSystem;
      // Starts from the base list, so the calculation row always comes after the generator rows.
      coldProductionTableInfo = getProductionSystemInfos();
      //Le rendement de la machine frigorifique
      coldProductionTableInfo.add(new TableRowReport(coldProductionSystem ,Calculation.COOL_REND_PROD, this.isIntermediateReportAfter2015));
      return coldProductionTableInfo;
   }

}
