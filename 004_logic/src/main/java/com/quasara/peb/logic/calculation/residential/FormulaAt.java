/*
 * Builds ASTSummation trees of paroi AREA values at several levels: functional part, energetic
 * sector, functional zone, protected volume, VolumeK and building. Each level sums the trees of
 * its children. At the bottom, a functional part adds the AREA of each envelope paroi whose
 * PAROI_ENVIRONMENT is outside the excluded set from ParoiServices. At building and
 * functional-zone level, when the "sans travaux" document attribute is visible, the stored value
 * plus the FormulaAt_renov and FormulaAt_reconst trees replace the child sum. For RB buildings,
 * the building total is also evaluated and written back as a calculation result.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.services.EnergeticSectorServices;
import com.quasara.peb.model.services.ParoiServices;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaAt {

  /**
   * Key under which each level's tree is traced.
   */
  private static Class FORMULA_CLASS = FormulaAt.class;

  protected static Logger log = LogManager.getLogger(FormulaAt.class);

  public static ASTNode getTree(VolumeK volumeK) {
    List<ASTNode> list = new ArrayList<>();
    // Unlike the building and protected-volume overloads, this loop takes every functional zone
    // returned, without filtering on visibility.
    for (FunctionalZone functionalZone : volumeK.getFunctionalZones()) {
      list.add(getTree(functionalZone));
    }

    return new ASTSummation(list);
  }

  public static ASTNode getTree(Building building) {
    List<ASTNode> sum = new ArrayList<>();
    AttributeDependency<Building> buildingAttributeDependency = AttributeDependency.attributeDependencyFactory(building);
    // Visibility of the document attribute decides the method: the stored value plus the
    // renovation and reconstruction trees, or the sum over visible functional zones.
    if (buildingAttributeDependency.isVisible(ElementAttributesExtend.BUILDING_DOCUMENT_AT_SANS_TRAVAUX)) {
      sum.add(new ASTNumber(building.getAttribute(ElementAttributesExtend.BUILDING_DOCUMENT_AT_SANS_TRAVAUX)));
      sum.add(FormulaAt_renov.getTree(building));
      sum.add(FormulaAt_reconst.getTree(building));
    } else {
      for (FunctionalZone fz : AbstractElementUtil.getAllVisibleElement(building, FunctionalZone.class)) {
        sum.add(getTree(fz));
      }
    }

    ASTNode result = new ASTSummation(sum);

    // Cache DOCUMENT_AT_CALCULATED
    if (building.isRB()) {
      // Every building call on an RB building evaluates the tree and overwrites
      // BUILDING_DOCUMENT_AT_CALCULATED, whichever branch produced it.
      building.setAttributeValue(ElementAttributes.BUILDING_DOCUMENT_AT_CALCULATED, result.eval(), Source.CALCUL_RESULT);
    }

    return result;
  }

  public static ASTNode getTree(ProtectedVolume protectedVolume) {
    List<ASTNode> sum = new ArrayList<>();
    for (FunctionalZone fz : AbstractElementUtil.getAllVisibleElement(protectedVolume, FunctionalZone.class)) {
      sum.add(getTree(fz));
    }

    return new ASTSummation(sum);
  }

  public static ASTNode getTree(FunctionalZone functionalZone) {
    List<ASTNode> list = new ArrayList<>();

    AttributeDependency<FunctionalZone> functionalZoneAttributeDependency = AttributeDependency.attributeDependencyFactory(functionalZone);
    // Same switch as at building level. When the attribute is visible, the ventilation-zone and
    // energetic-sector breakdown is not used for this zone.
    if (functionalZoneAttributeDependency.isVisible(ElementAttributesExtend.FZ_DOCUMENT_AT_SANS_TRAVAUX)) {
      list.add(new ASTNumber(functionalZone.getAttribute(ElementAttributesExtend.FZ_DOCUMENT_AT_SANS_TRAVAUX)));
      list.add(FormulaAt_renov.getTree(functionalZone));
      list.add(FormulaAt_reconst.getTree(functionalZone));
    } else {
      // Walks each ventilation zone and then each of its energetic sectors, so the zone total is
      // the sum over all of its sectors.
      for (VentilationZone ventilationZone : functionalZone.getVentilationZones()) {
        for (EnergeticSector energeticSector : ventilationZone.getEnergeticSectors()) {
          list.add(getTree(energeticSector));
        }
      }
    }

    ASTNode res = new ASTSummation(list);
    if (FormulaTracer.isDebugEnabled()) {
      FormulaTracer.trace(FORMULA_CLASS, "A_T_E(" + functionalZone + ")", res, functionalZone);
    }
    return res;
  }

  public static ASTNode getTree(EnergeticSector energeticSector) {
    List<ASTNode> list = new ArrayList<>();
    EnergeticSectorServices energeticSectorServices = new EnergeticSectorServices(energeticSector);
    // Functional parts come from EnergeticSectorServices, not from the sector directly.
    for (FunctionalPart functionalPart : energeticSectorServices.getFunctionalParts()) {
      list.add(getTree(functionalPart));
    }
    ASTNode res = new ASTSummation(list);
    if (FormulaTracer.isDebugEnabled()) {
      FormulaTracer.trace(FORMULA_CLASS, "A_T_E(" + energeticSector + ")", res, energeticSector);
    }
    return res;
  }

  public static ASTNode getTree(FunctionalPart functionalPart) {

    Set<ElementAttributes> envToExclude = ParoiServices.getEnvironmentsToExcludeForAtCalculation();

    List<ASTNode> list = new ArrayList<>();
    for (Paroi paroi : functionalPart.getEnvelopeParois()) {
      ElementAttributes env = paroi.getAttribute(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);
      // Parois in an excluded environment add nothing. For example, AREA values 20, 15 (excluded)
      // and 30 give 50.
      if (!envToExclude.contains(env)) {
        list.add(new ASTNumber(paroi.getAttribute(ElementAttributes.AREA)));
      }
    }
    ASTNode res = new ASTSummation(list);
    if (FormulaTracer.isDebugEnabled()) {
      FormulaTracer.trace(FORMULA_CLASS, "A_T_E(" + functionalPart + ")", res, functionalPart);
    }
    return res;
  }
}
