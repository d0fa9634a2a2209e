package com.quasara.peb.logic.administrative.document.model.common.SystemInstallations;

import com.quasara.peb.logic.administrative.document.model.common.TableRowReport;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for installation reports. Subclasses set system, title and lists. A null system yields an
 * empty name and empty production lists.
 */
public abstract class AbstractSystemReport {

   /** System associated with the report */
   protected AbstractSystem                          system;
   /** Title of the review */
   protected String                                  titleSystem;
   /** List of system information */
   protected List<TableRowReport>                    systemInfoList;
   /** List of production system reports */
   protected List<AbstractProductionSystemReport>    productionSystemReportList;
   /** Functional zone info */
   protected FunctionalZone                          functionalZone;
   /** Is report intermediate model report */
   protected boolean                                 isIntermediateReportAfter2015;
   /** Is report a DOC17/DOC071/DOC072 document after 2015 */
   protected boolean                                 isDOC17OrDOC071OrDOC072After2015;

   /**
    * Gets Title of system report
    *
    * @return Value of Title
    */
   public String getTitleSystem() {
      return this.titleSystem;
   }

   /**
    * Gets value of attribute: isIntermediateReportAfter2015
    *
    * @return true if new version of intermediate report document
    */
   public boolean isIntermediateReportAfter2015() {
      // Both flags are always set together by the setters, so these two getters agree.
      return isIntermediateReportAfter2015 || isDOC17OrDOC071OrDOC072After2015;
   }

   /**
    * Check the version of the document DOC17/DOC 071/D072
    *
    * @return
    */
   public boolean isDOC17OrDOC071OrDOC072After2015() {
      return isIntermediateReportAfter2015 || isDOC17OrDOC071OrDOC072After2015;
   }

   public void setIntermediateReportAfter2015(boolean isIntermediateReportAfter2015) {
      this.isIntermediateReportAfter2015 = isIntermediateReportAfter2015;
      this.isDOC17OrDOC071OrDOC072After2015 = isIntermediateReportAfter2015;
   }

   public void setDOC17OrDOC071OrDOC072After2015(boolean isDocAfter2015) {
      this.isIntermediateReportAfter2015 = isDocAfter2015;
      this.isDOC17OrDOC071OrDOC072After2015 = isDocAfter2015;
   }

   public String getSystemName() {
      // An empty string keeps the report rendering when no system is attached.
      return (this.system != null) ? this.system.getName() : "";
   }

   public List<TableRowReport> getSystemInfoList() {
      return this.systemInfoList;
   }

   public List<AbstractProductionSystemReport> getProductionSystemReportList() {
      return this.productionSystemReportList;
   }

   /**
    * return true if the abstract system id empty
    *
    * @return true if the abstract system id empty
    */
   public boolean isAbstractSystemEmpty() {
      return system == null;
   }

   /**
    * Get the heat production report
    *
    * @return
    */
   public List<AbstractProductionSystemReport> getHeatProductionReports() {
      // The checks are independent "if"s, not "else if". ECS installations use the ECS-specific
      // report class, while heating and humidification use the general heat report.
      List<AbstractProductionSystemReport> heatProductionSystemReports = new ArrayList<>();
      if (this.system instanceof InstallationHeating) {
         InstallationHeating installationHeating = (InstallationHeating) this.system;
         // The raw ISystemContainer cast lets the container be passed where a typed container is
         // declared.
         for (HeatProductionSystem heatProductionSystem : orderWithHeatProdPrefFirst((ISystemContainer<HeatProductionSystem>) installationHeating)) {
            heatProductionSystemReports.add(new HeatProductionSystemReport(heatProductionSystem, this.system, this.isIntermediateReportAfter2015));
         }
      }
      if (this.system instanceof HumidificationSystem) {
         HumidificationSystem humidificationSystem = (HumidificationSystem) this.system;
         for (HeatProductionSystem heatProductionSystem : orderWithHeatProdPrefFirst((ISystemContainer<HeatProductionSystem>) humidificationSystem)) {
            heatProductionSystemReports.add(new HeatProductionSystemReport(heatProductionSystem, this.system, this.isIntermediateReportAfter2015));
         }
      }
      if (this.system instanceof InstallationECS) {
         InstallationECS installationECS = (InstallationECS) this.system;
         for (HeatProductionSystem heatProductionSystem : orderWithHeatProdPrefFirst((ISystemContainer<HeatProductionSystem>) installationECS)) {
            heatProductionSystemReports.add(new HeatProductionSystemForECSReport(heatProductionSystem, this.system, this.isIntermediateReportAfter2015));
         }
      }
      return heatProductionSystemReports;
   }

   /**
    * Get the cold production report
    *
    * @return
    */
   public List<AbstractProductionSystemReport> getColdProductionReports() {
      // Only cooling installations produce entries. Any other system, or null, gives an empty
      // list.
      List<AbstractProductionSystemReport> coldProductionSystemReports = new ArrayList<>();
      if (this.system instanceof InstallationCooling) {
         InstallationCooling installationCooling = (InstallationCooling) this.system;
         for (ColdProductionSystem coldProductionSystem : orderWithColdProdPrefFirst((ISystemContainer<ColdProductionSystem>) installationCooling)) {
            coldProductionSystemReports.add(new ColdProductionSystemReport(coldProductionSystem, this.isIntermediateReportAfter2015));
         }
      }
      return coldProductionSystemReports;
   }

   /**
    * Return the system's list of heat production with preferred heat generator put at the first place
    *
    * @param systemContainer
    * @return
    */
   private List<HeatProductionSystem> orderWithHeatProdPrefFirst(ISystemContainer<HeatProductionSystem> systemContainer) {

      // Each preferential system is inserted at index 0, so among several preferred ones the last
      // one seen comes first. Non-preferred ones keep their order. For example, [A, Bp, C, Dp]
      // becomes [Dp, Bp, A, C].
      List<HeatProductionSystem> orderList = new ArrayList<>();
      for (HeatProductionSystem heatProductionSystem: systemContainer.getSystems()) {
         // Preference is checked against the container passed in, with false as the extra
         // argument.
         if (PreferentialSystemServices.isPreferential(systemContainer, heatProductionSystem, false)) {
            orderList.add(0, heatProductionSystem);
         } else {
            orderList.add(heatProductionSystem);
         }
      }

      return orderList;

   }

   /**
    * Return the system's list of Cold production with preferred cold generator put at the first place
    *
    * @param systemContainer
    * @return
    */
   private List<ColdProductionSystem> orderWithColdProdPrefFirst(ISystemContainer<ColdProductionSystem> systemContainer) {

      List<ColdProductionSystem> orderList = new ArrayList<>();
      for (ColdProductionSystem coldProductionSystem: systemContainer.getSystems()) {
         // Unlike the heat variant, preference is checked against each system's own parent
         // installation, not the container.
         if (PreferentialSystemServices.isPreferential(coldProductionSystem.getParentInstallation(), coldProductionSystem)) {
            orderList.add(0, coldProductionSystem);
         } else {
            orderList.add(coldProductionSystem);
         }
      }

      return orderList;

   }
}
