package com.quasara.peb.logic.administrative.document.model.certificate;

import com.quasara.peb.logic.administrative.document.model.AbstractReport;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.util.StringTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Report model for one ventilation zone. Most getters read only the zone's first ventilation
 * system.
 */
public class CertificateVentilationZone extends AbstractReport {

  private VentilationZone ventilationZone;

  public CertificateVentilationZone(VentilationZone ventilationZone) {
    this.ventilationZone = ventilationZone;
  }

  public String getName() {
    return StringTools.encodeHTML(ventilationZone.getName());
  }

  /**
   * Get the energetic sectors volumes sum.
   * 
   * @return 0.0 if there is no energetic sectors
   */
  public Double getEnergeticSectorsVolumesSum() {
    try {
      Double area = 0.0;
      for (EnergeticSector energeticSector : this.ventilationZone.getEnergeticSectors()) {
        // A null volume fails on unboxing. The catch then gives NaN rather than a partial sum.
        // Volumes 120.0 and 80.0 give 200.0.
        area += energeticSector.getAttributeValue(ElementAttributes.VOLUME, Double.class);
      }
      return area;
    } catch (NullPointerException npe) {
      // Under some exceptions, the energetic sectors may have null values
      // instead of volumes.
      return Double.NaN;
    }
  }

  /**
   * Return true if is System D - Double flux with heat collector
   * 
   * @return true if has a preheated flow
   */
  public boolean isSystemDWithHeatCollector() {
    // The zone must have at least one ventilation system. Only the first one counts.
    VentilationSystem ventilationSystem = ventilationZone.getVentilationSystems().get(0);
    boolean hasHeatCollector = false;
    AttributeDependency<VentilationSystem> ventilationSystemAttributeDependency = AttributeDependency.attributeDependencyFactory(ventilationSystem);
    // Recuperation counts only when that attribute is visible and set. A hidden value is ignored.
    if (ventilationSystemAttributeDependency.isVisible(ElementAttributesExtend.HAS_VENTILATION_RECUPERATION) && ventilationSystem
        .getAttributeBooleanValue(ElementAttributesExtend.HAS_VENTILATION_RECUPERATION)) {
      // Stops at the first flow location with preheated supply air.
      for (FlowLocation flowLocation : ventilationSystem.getVisibleFlowLocations(ventilationSystemProducer -> true)) {
        hasHeatCollector = flowLocation.getAttributeBooleanValue(ElementAttributes.VENTILATOR_AIR_FLOW_IS_PREHEATED);
        if (hasHeatCollector) {
          break;
        }
      }
    }
    // Both conditions are needed: double-flow type and a preheated flow location.
    return ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_TYPE) == ElementAttributes.VENTILATION_DOUBLE && hasHeatCollector;
  }

  /**
   * Return the pre-heating reduction coefficient, relevant when isSystemDWithHeatCollector returns true
   * 
   * @see CertificateVentilationZone#isSystemDWithHeatCollector()
   * 
   * @return the reduction coefficient
   */
  public Double getPreHeatingReductionFactor() {
    VentilationSystem ventilationSystem = ventilationZone.getVentilationSystems().get(0);
    return ventilationSystem.getReportHelper().getCalculationValue("WIND_FACT_REDUC_HEAT");
  }

  /**
   * Return Certificate flow locations with a preheated air flow, relevant when isSystemDWithHeatCollector returns true
   *
   * @see CertificateVentilationZone#isSystemDWithHeatCollector()
   *
   * @return List of declared Certificate flow locations
   */
  public List<CertificateFlowLocation> getFlowLocations() {
    List<CertificateFlowLocation> certificateFlowLocations = new ArrayList<>();
    VentilationSystem ventilationSystem = ventilationZone.getVentilationSystems().get(0);
    AttributeDependency<VentilationSystem> ventilationSystemAttributeDependency = AttributeDependency.attributeDependencyFactory(ventilationSystem);
    // Same conditions as isSystemDWithHeatCollector. The list is empty when they fail.
    if (ventilationSystemAttributeDependency.isVisible(ElementAttributesExtend.HAS_VENTILATION_RECUPERATION) && ventilationSystem
        .getAttributeBooleanValue(ElementAttributesExtend.HAS_VENTILATION_RECUPERATION)) {
      for (FlowLocation flowLocation : ventilationSystem.getVisibleFlowLocations(ventilationSystemProducer -> true)) {
        if (flowLocation.getAttributeBooleanValue(ElementAttributes.VENTILATOR_AIR_FLOW_IS_PREHEATED)) {
          certificateFlowLocations.add(new CertificateFlowLocation(flowLocation));
        }
      }
    }
    return certificateFlowLocations;
  }

  /**
   * @return true if the ventilation is on demand
   */
  public boolean isVentilationOnDemand() {
    VentilationSystem ventilationSystem = ventilationZone.getVentilationSystems().get(0);
    return ventilationSystem.getAttributeBooleanValue(ElementAttributes.HAS_ON_DEMAND_VENTILATION);
  }

  /**
   * @return the f_reduc_heat value
   */
  public Double getVentilationLossesReductionFactor() {
    // Read from the zone's first energetic sector, so at least one sector must exist.
    EnergeticSector energeticSector = ventilationZone.getEnergeticSectors().get(0);
    return energeticSector.getReportHelper().getCalculationValue("F_REDUC_HEAT");
  }

  /**
   * @return true if the execution quality calculation method is the default one
   */
  public boolean isMultiplicatorFactorDefault() {
    VentilationSystem ventilationSystem = ventilationZone.getVentilationSystems().get(0);
    // Enum constants, so the identity comparison matches the constant itself.
    return ventilationSystem.getAttributeValue(ElementAttributes.METHOD_CALCUL_QUALITE_EXECUTION, ElementAttributes.class) == ElementAttributes.QUALITE_EXECUTION_DEFAULT;
  }

  /**
   * @return the ventilation multiplier calculation value
   */
  public Double getMultiplicatorFactor() {
    VentilationSystem ventilationSystem = ventilationZone.getVentilationSystems().get(0);
    return ventilationSystem.getReportHelper().getCalculationValue("WIND_FACT_MULTI");
  }

  /**
   * Return text comments
   * @return ventilation system comments
   */
  public String getComments() {
    return ventilationZone.getVentilationSystems().get(0).getComments();
  }

}
