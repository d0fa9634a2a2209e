/*
 * Computes the monthly hot-water storage factor nEP_stor_water_m for a hot-water installation,
 * with the variant chosen by FormulaVersionHelper from the @CalculationVersion annotations. Both
 * variants return 1.0 when no storage follows the combilus exchanger. With storage, version 1
 * returns 0.9. Version 3 also returns 0.9 unless every heat production system is eco-design; in
 * that case it builds the ratio of the tubing-adjusted net tapping demand to that demand plus the
 * storage loss. Each variant traces its result under a month-labelled name when formula debugging
 * is on.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQwater_other_net_m;
import com.quasara.peb.logic.calculation.schoolsoffices.Formulantubing_otheri;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems2017.CombilusExchangerDistributorContainer;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulanEP_stor_water_m {

  private static Class FORMULA_CLASS = FormulanEP_stor_water_m.class;
  protected static Logger log = LogManager.getLogger(FormulanEP_stor_water_m.class);

  public static ASTNode getTree(InstallationECS installationECS, int month) {
    return FormulaVersionHelper.invoke(FormulanEP_stor_water_m.class, installationECS, month);
  }

  @CalculationVersion(version = CalculationsVersion.V1)
  public static ASTNode getTreeV1(InstallationECS installationECS, int month) {
    ASTNode result;

    boolean hasStorage = installationECS.getAttribute(ElementAttributes.COMBILUS_TYPE_EXCHANGER,ElementAttributes.class) == ElementAttributes.STORAGE_AFTER_COMBILUS;
    if (hasStorage) {
      // Version 1 applies a flat 0.9 whenever storage follows the combilus exchanger, without
      // looking at losses or demand.
      result = new ASTNumber(0.9);
    } else {
      result = new ASTNumber(1.0);
    }

    if (FormulaTracer.isDebugEnabled()) {
      FormulaTracer.trace(FORMULA_CLASS, "nEP_stor_water_m(" + month + ")", result, installationECS);
    }

    return result;
  }

  @CalculationVersion(version = CalculationsVersion.V3)
  public static ASTNode getTreeV3(InstallationECS installationECS, int month) {
    ASTNode result;
    // The storage element defaults to the installation itself. Under the 2017 systems model it can
    // be swapped for a connected container, and the storage attribute and the loss are then read
    // from that container.
    AbstractElement storageElement =  installationECS;
    // With the 2017 systems, the storage is the connected combilus exchanger container when present
    if (VersionDependantValues.getInstance().isSystems2017()){
      ProjectConnectionsService projectConnectionsService = installationECS.getProjectConnectionsService();
      // Only the first connected CombilusExchangerDistributorContainer is used when several are
      // found.
      if (!projectConnectionsService.getAllConnectedElementsIn(CombilusExchangerDistributorContainer.class).isEmpty()){
        storageElement =  (AbstractElement) projectConnectionsService.getAllConnectedElementsIn(CombilusExchangerDistributorContainer.class).get(0);
      }
    }
    boolean hasStorage = storageElement.getAttribute(ElementAttributes.COMBILUS_TYPE_EXCHANGER,ElementAttributes.class) == ElementAttributes.STORAGE_AFTER_COMBILUS;
    if (!hasStorage) {
      result = new ASTNumber(1.0);
    } else {
    	// Eco-design status is read from the installation, not from the storage element chosen
    	// above.
    	boolean isEcoDesign = installationECS.isAllHeatProductionSystemEcoDesign();
    	if(isEcoDesign) {

    		List<ASTNode> summation = new ArrayList<>();
    		// Each water element contributes its monthly net demand divided by its tubing factor;
    		// elements whose WATER_TYPE is none of the four handled types add nothing.
    		for (WaterElement water_element : installationECS.getWaterElements()) {
              ASTNode Qwater_bathi_net_m;
              if (water_element.getAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.class) == ElementAttributes.WATER_BATH) {
                // Baths use the residential or the schools-and-offices demand formula depending on
                // the element, while the tubing factor always comes from the residential
                // Formulantubing_bathi.
                if (water_element.isResidential()){
                  Qwater_bathi_net_m = FormulaQwater_bathi_net_m.getTree(water_element, month);
                } else {
                  Qwater_bathi_net_m = com.quasara.peb.logic.calculation.schoolsoffices.FormulaQwater_bathi_net_m.getTree(water_element, month);
                }
                ASTNode ntubing_bathi = Formulantubing_bathi.getTree(water_element);
                summation.add(new ASTDiv(Qwater_bathi_net_m, ntubing_bathi));
              } else if (water_element.getAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.class) == ElementAttributes.WATER_SINK){
                ASTNode Qwater_sinki_net_m = FormulaQwater_sinki_net_m.getTree(water_element, month);
                ASTNode ntubing_sinki = Formulantubing_sinki.getTree(water_element);
                summation.add(new ASTDiv(Qwater_sinki_net_m, ntubing_sinki));
              } else if (water_element.getAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.class) == ElementAttributes.WATER_OTHER){
                ASTNode Qwater_otheri_net_m = FormulaQwater_other_net_m.getTree(water_element, month);
                ASTNode ntubing_otheri = Formulantubing_otheri.getTree(water_element);
                summation.add(new ASTDiv(Qwater_otheri_net_m, ntubing_otheri));
              } else if (water_element.getAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.class) == ElementAttributes.WATER_KITCHEN_SINK){
                // Kitchen sinks take their demand from the schools-and-offices sink formula but
                // use the residential sink tubing factor.
                ASTNode Qwater_sinki_net_m = com.quasara.peb.logic.calculation.schoolsoffices.FormulaQwater_sinki_net_m.getTree(water_element, month);
                ASTNode ntubing_sinki = Formulantubing_sinki.getTree(water_element);
                summation.add(new ASTDiv(Qwater_sinki_net_m, ntubing_sinki));
              }
            }

            ASTNode Qloss = FormulaQloss_stor_water_m.getTree(storageElement, month);
            ASTNode sum = new ASTSummation(summation);
            // The same sum node is used in both the numerator and the denominator. Example: a
            // summed demand of 900 and a loss of 100 give 900 / (900 + 100) = 0.9; a larger loss
            // lowers the factor.
            result = new ASTDiv(sum, new ASTSum(sum, Qloss));
    		} else {
    			result = new ASTNumber(0.9);
    		}

    }

    if (FormulaTracer.isDebugEnabled()) {
      FormulaTracer.trace(FORMULA_CLASS, "nEP_stor_water_m(" + month + ")", result, installationECS);
    }

    return result;
  }
}
