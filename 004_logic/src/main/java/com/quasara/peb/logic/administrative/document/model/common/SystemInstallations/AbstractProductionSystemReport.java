/*
 * Base for the report block of one production system, holding its title, its row list and two
 * version flags that subclasses fill in their constructors. getProductionSystemInfos builds the
 * shared rows in a fixed order: an optional name row, then manufacturer and manufacturer
 * identifier. Next comes one generator type row, chosen by the system kind and the MC2019 check.
 * Last come fuel, heat pump or cogeneration technology rows, depending on the generator type.
 * Subclasses append their own rows to that list. Both setters keep the two flags equal, and both
 * getters read them as one.
 */
package com.quasara.peb.logic.administrative.document.model.common.SystemInstallations;

import com.quasara.peb.logic.administrative.document.model.common.TableRowReport;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AbstractProductionSystemReport {

   private static final Logger        log = LogManager.getLogger(AbstractProductionSystemReport.class);

   protected AbstractSystem           productionSystem;
   protected AbstractSystem           parentSystem;
   protected String                   titleProductionSystem;
   protected List<TableRowReport>     productionSystemInfoList;
   protected boolean                  isIntermediateReportAfter2015;
   protected boolean                  isDOC17OrDOC071OrDOC072After2015;


   /**
    * Gets a table of information relating to the production system
    *
    * @return Value of productionInformationTable
    */
   public List<TableRowReport> getProductionSystemInfoList() {
      return this.productionSystemInfoList;
   }

   /**
    * Gets Title of Production system report
    *
    * @return Value of Title
    */
   public String getTitleProductionSystem() {
      return this.titleProductionSystem;
   }

   /**
    * @return the isIntermediateReportAfter2015
    */
   public boolean isIntermediateReportAfter2015() {
      // This getter and isDOC17OrDOC071OrDOC072After2015 both return the OR of the two fields. So
      // setting either field makes both report true, even when a subclass constructor assigns only
      // isIntermediateReportAfter2015.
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
   /**
    * @param isIntermediateReportAfter2015 the isIntermediateReportAfter2015 to set
    */
   public void setIntermediateReportAfter2015(boolean isIntermediateReportAfter2015) {
      // Each setter writes both fields, so the two stay equal unless a subclass assigns one of
      // them directly.
      this.isIntermediateReportAfter2015 = isIntermediateReportAfter2015;
      this.isDOC17OrDOC071OrDOC072After2015 = isIntermediateReportAfter2015;
   }

   /**
    * @param DOC17OrDOC071OrDOC072After2015 the isDOC17OrDOC071OrDOC072After2015 to set
    */
   public void setDOC17OrDOC071OrDOC072After2015(boolean DOC17OrDOC071OrDOC072After2015) {
      this.isIntermediateReportAfter2015 =  DOC17OrDOC071OrDOC072After2015;
      this.isDOC17OrDOC071OrDOC072After2015 =  DOC17OrDOC071OrDOC072After2015;
   }

   /**
    * Get The production info system
    *
    * @return the list of the table rows
    */
   public List<TableRowReport> getProductionSystemInfos(){
      List<TableRowReport> productionTableInfo = new ArrayList<>();

      // Reads the field itself rather than the OR getter, so only this flag adds the name row.
      if (this.isIntermediateReportAfter2015){
         productionTableInfo.add(new TableRowReport(Messages.getAttribLabel("name"), this.productionSystem.getName()));
      }
      productionTableInfo.add(new TableRowReport(Messages.getAttribLabel("manufacturer"), this.productionSystem.getManufacturer()));
      productionTableInfo.add(new TableRowReport(Messages.getAttribLabel("manufacturerIdentifier"),this.productionSystem.getManufacturerIdentifier() ));

      // Read before the branch below and used after it to choose the extra rows; when it is null,
      // the list ends at the generator type row.
      IElementAttributes geneType = (IElementAttributes) productionSystem.getAttributeValue(ElementAttributes.GENERATOR_TYPE,ElementAttributes.class);

      // From MC2019 on, a stove's generator type row is a localized message embedding the fuel
      // label, in either a central or a local wording. fuel's label is read without a null check
      // on this path.
      if ((productionSystem instanceof HeatProductionSystem) && ((HeatProductionSystem)productionSystem).isStove() && VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
         HeatProductionSystem heatProductionSystem = (HeatProductionSystem)productionSystem;
         IElementAttributes fuel = (IElementAttributes)heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class);
         if (heatProductionSystem.isCentralStove()){
            productionTableInfo.add(new TableRowReport(heatProductionSystem.getAttributeLabel("GENERATOR_TYPE"), Messages.getString("CentralStove", fuel.getAttribLabel())));
         }else{
            productionTableInfo.add(new TableRowReport(heatProductionSystem.getAttributeLabel("GENERATOR_TYPE"), Messages.getString("LocalStove", fuel.getAttribLabel())));
         }
      } else if (VersionDependantValues.getInstance().isEqualOrAfterMC2019() && productionSystem instanceof ColdProductionSystem) {
         // From MC2019 on, cold systems report the THERMAL_PRODUCER_TYPE of their mixed production
         // system in place of the generator type attribute.
         productionTableInfo.add(new TableRowReport(((ColdProductionSystem) productionSystem).getMixedProductionSystem(), ElementAttributesExtend.THERMAL_PRODUCER_TYPE, isIntermediateReportAfter2015));
      } else {
         // Every other case, including all systems before MC2019, falls back to the GENERATOR_TYPE
         // attribute row.
         productionTableInfo.add(new TableRowReport(this.productionSystem, ElementAttributes.GENERATOR_TYPE, this.isIntermediateReportAfter2015));
      }

      if (geneType != null) {
         // Switches on the underlying ElementAttributes constant. The listed boiler, hot air,
         // cogeneration, external heat, refrigeration and special types get a fuel row, and heat
         // pumps get a technology row only from MC2018. Any other type adds nothing here.
         switch (geneType.getElementAttributes()) {
            case GENERATOR_TYPE_HUMIDIFICATION_SUPPLIED_BY_COGENERATION:
            case GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION:
            case GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION:
            case GENERATOR_TYPE_AIR_CHAUD:
            case GENERATOR_TYPE_COGENERATION_SUR_SITE:
            case GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE:
            case GENERATOR_TYPE_MACHINE_FRIGORIFIQUE_COMPRESSION:
            case GENERATOR_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION_SUR_FOURNITURE_CHALEUR_EXTERNE:
            case GENERATOR_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION_SUR_COGENERATION:
            case GENERATOR_SPECIAL:
               {
               productionTableInfo.add(new TableRowReport(this.productionSystem, ElementAttributes.GENERATOR_FUEL_TYPE, this.isIntermediateReportAfter2015));
               break;
            }
            case GENERATOR_TYPE_HEAT_PUMP:
               if (VersionDependantValues.getInstance().isEqualOrAfterMC2018()) {
                  productionTableInfo.add(new TableRowReport(this.productionSystem, ElementAttributes.HEAT_PUMP_TECHNOLOGY_TYPE, this.isIntermediateReportAfter2015));
               }
               break;
         default:
            break;
         }
         // When geneType is GENERATOR_TYPE_COGENERATION_SUR_SITE, the cogenerator technology row
         // is appended after the fuel row added above, giving fuel first and then technology.
         if (geneType == ElementAttributes.GENERATOR_TYPE_COGENERATION_SUR_SITE) {
            productionTableInfo.add(new TableRowReport(this.productionSystem, ElementAttributes.COGENERATOR_TECHNOLOGY_TYPE, this.isIntermediateReportAfter2015));
         }
      }
      return productionTableInfo;
   }

}
