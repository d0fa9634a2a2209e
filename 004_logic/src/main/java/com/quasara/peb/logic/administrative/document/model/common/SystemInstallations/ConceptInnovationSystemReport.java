/*
 * Report block listing the concept innovations of one system. Each innovation gets one row, with
 * its name in the first column and its CI_POSTE value. Every constructor chains to the flag-only
 * one, which sets the title. The constructors that take a system then set it and build the list
 * once, so the list is a snapshot taken at construction.
 */
package com.quasara.peb.logic.administrative.document.model.common.SystemInstallations;

import com.quasara.peb.logic.administrative.document.model.common.TableRowReport;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.systems.ConceptInnovationSystem;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.ConceptInnovation;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;

public class ConceptInnovationSystemReport extends AbstractSystemReport{

   /** List of concept innovation */
   private List<TableRowReport>              conceptInnovationList;

   public ConceptInnovationSystemReport(){

      // Without a system, conceptInnovationList stays null and getSystemName returns an empty
      // string.
      this(false);

   }

   public ConceptInnovationSystemReport(boolean isIntermediateReportAfter2015) {

      this.isIntermediateReportAfter2015 = isIntermediateReportAfter2015;
      this.titleSystem = Messages.getString("SystemReport.ConceptInnovationSytem.Title");

   }

   public ConceptInnovationSystemReport(ConceptInnovationSystem conceptInnovationSystem) {

      this(false);
      // The system must be assigned before the list is built, because
      // getConceptInnovationListInfos casts and iterates it. The flag is false here, so the rows
      // use the older layout.
      this.system = (AbstractSystem) conceptInnovationSystem;
      this.conceptInnovationList = getConceptInnovationListInfos();

   }

   public ConceptInnovationSystemReport(ConceptInnovationSystem conceptInnovationSystem, boolean isIntermediateReportAfter2015) {

      this(isIntermediateReportAfter2015);
      this.system = (AbstractSystem) conceptInnovationSystem;
      this.conceptInnovationList = getConceptInnovationListInfos();

   }

   public List<TableRowReport> getConceptInnovationList() {
      return this.conceptInnovationList;
   }

   /**
    * Gets a table of information relating to the system table review of Concept Innovation
    *
    * @return Value of systemInformationTable
    */
   public List<TableRowReport> getConceptInnovationListInfos(){
      List<TableRowReport> conceptInnovationList = new ArrayList<>();
      ConceptInnovationSystem conceptInnovationSystem = (ConceptInnovationSystem) this.system;
      // An empty innovation collection gives an empty list rather than null.
      for(ConceptInnovation conceptInnovation : conceptInnovationSystem.getConceptInnovations()){
         TableRowReport conceptInnovationTRR = new TableRowReport(conceptInnovation, ElementAttributes.CI_POSTE, this.isIntermediateReportAfter2015);
         // Replaces the row's first column with the innovation's own name, so each row is labelled
         // by its innovation.
         conceptInnovationTRR.setFirstColumn(conceptInnovation.getName());
         conceptInnovationList.add(conceptInnovationTRR);
      }
      return conceptInnovationList;
   }

}
