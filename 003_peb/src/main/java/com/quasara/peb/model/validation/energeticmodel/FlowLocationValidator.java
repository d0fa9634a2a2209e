/*
 * Validates a ventilation flow location under rules that differ by regulation version. Before
 * MC2019 it checks the automatic adaptation answers against the heat exchanger, the name length,
 * and that declared exchanger totals are not below the computed local flows. For both versions it
 * then derives a pair of flags for supply and another for extraction, and for each active
 * direction checks either the nominal set-point flow or, without a set point, the measured flows
 * or registered spaces by building category. Calculated flows come from the project's calculation
 * result structure, and every comparison against them is skipped when that structure is null.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.systems.HeatExchanger;
import com.quasara.peb.model.libraries.systems.HeatExchangerEPBD;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.framework.SizeValidator;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

public class FlowLocationValidator extends AbstractValidator<FlowLocation> {

  /**
   * Key shared by every "must be above zero" check below; it is always formatted with the bound
   * 0.0.
   */
  private static final String VALIDATION_ERROR_VALUE_SHOULD_BE_STRICTLY_GREATER_THAN =
      "validation.error.value.should.be.strictly.greater.than";

  @Override
  public void validate(final FlowLocation flowLocation, final IErrors errors) {
    ExtendedValidationUtils.validateElement(flowLocation, errors);

    // Can be null; each use below checks it first.
    CalculationResultStructure calculationResultStructure =
        EnergyStructureModel.getInstance().getProject().getCalculationResultStructure();

    // Pre-MC2019 checks only; from MC2019 on, the supply and extraction flags are driven by the
    // destination type instead.
    if (!VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {

      HeatExchanger heatExchanger = flowLocation.getHeatExchanger();
      // Only an EPBD exchanger whose automatic regulation is explicitly true takes this branch; a
      // null or false regulation goes to the else branch. The value is read twice, once for the
      // null test and once to unbox.
      if (heatExchanger instanceof HeatExchangerEPBD && heatExchanger
          .getAttributeValue(ElementAttributesExtend.AUTOMATIC_REGULATION, Boolean.class) != null
          && heatExchanger.getAttributeValue(ElementAttributesExtend.AUTOMATIC_REGULATION,
              Boolean.class)) {
        // With automatic regulation, the in and out adaptation answers must both be yes; each
        // failure is reported on its own attribute, so both can appear at once.
        if (!flowLocation
            .getAttributeValue(ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_IN,
                Boolean.class)) {
          errors.extendedRejectValue(ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_IN,
              "answerMustBeYes",
              Messages.getError("validation.error.heatexchanger.epbd.regulation.automatique",
                  heatExchanger.getName()),
              flowLocation);
        }
        if (!flowLocation
            .getAttributeValue(ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_OUT,
                Boolean.class)) {
          errors.extendedRejectValue(ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_OUT,
              "answerMustBeYes",
              Messages.getError("validation.error.heatexchanger.epbd.regulation.automatique",
                  heatExchanger.getName()),
              flowLocation);
        }
      } else {

        // With mechanical supply and mechanical extraction both present, the in and out adaptation
        // answers must agree; a mismatch is reported once, on the "in" attribute.
        if (flowLocation
            .getAttributeValue(ElementAttributes.VENTILATOR_HAS_MECHANICAL_INSUFLATION,
                Boolean.class)
            && flowLocation
                .getAttributeValue(ElementAttributes.VENTILATOR_HAS_MECHANICAL_EXTRACTION,
                    Boolean.class)
            && flowLocation
                .getAttributeValue(ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_IN,
                    Boolean.class) != flowLocation.getAttributeValue(
                        ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_OUT, Boolean.class)) {
          errors.extendedRejectValue(ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_IN,
              "to_low", Messages.getError("validation.error.flowlocation.measurementNotEqual",
                  flowLocation),
              flowLocation);
        }
      }

      // validation de la taille du nom s'il est visible
      AttributeDependency<FlowLocation> flowLocationAttributeDependency =
          AttributeDependency.attributeDependencyFactory(flowLocation);
      // The size check runs only for a visible name; SizeValidator is given the getter by its
      // name, "getName".
      if (flowLocationAttributeDependency != null
          && flowLocationAttributeDependency.isVisible("name")) {
        SizeValidator.getInstance().validateMethod(flowLocation, "getName", errors);
      }

      // Checker contre les valeurs min des débits locaux
      if (calculationResultStructure != null
          && flowLocationAttributeDependency
              .isVisible(ElementAttributesExtend.HEAT_EXCHANGER_TOTAL_IN)
          && flowLocationAttributeDependency
              .isVisible(ElementAttributesExtend.HEAT_EXCHANGER_TOTAL_OUT)) {
        Double vIn = calculationResultStructure.getResultDouble(Calculation.V_IN_FLOWLOCATION,
            flowLocation);
        Double vOut = calculationResultStructure.getResultDouble(Calculation.V_OUT_FLOWLOCATION,
            flowLocation);
        Double totalIn = flowLocation.getAttributeValue(ElementAttributesExtend.HEAT_EXCHANGER_TOTAL_IN, Double.class);
        Double totalOut = flowLocation.getAttributeValue(ElementAttributesExtend.HEAT_EXCHANGER_TOTAL_OUT, Double.class);
        // The computed local flow must not exceed the declared total: vIn 120 with totalIn 100 is
        // rejected on the total, and equal values pass. A null on either side skips the check.
        if (vIn != null && totalIn != null && vIn > totalIn) {
          errors.extendedRejectValue(ElementAttributesExtend.HEAT_EXCHANGER_TOTAL_IN,
              "smallerThan",
              Messages.getError("error.heatExchanger.total.in.less.than.local.in", totalIn, vIn),
              flowLocation);
        }
        if (vOut != null && totalOut != null && vOut > totalOut) {
          errors.extendedRejectValue(ElementAttributesExtend.HEAT_EXCHANGER_TOTAL_OUT,
              "smallerThan",
              Messages.getError("error.heatExchanger.total.out.less.than.local.out", totalOut,
                  vOut),
              flowLocation);
        }
      }

    }

    // These two flags select the supply checks; if isInsufflation stays false, no supply check
    // runs at all.
    boolean isAlimentationSetPoint = false;
    boolean isInsufflation = false;


    // From MC2019, a location supplies air when its destination is set and is not the extract
    // ventilator, and its service has an automatic regulation choice; it counts as set point when
    // the service shows nominal flows.
    if (VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {

      if (flowLocation.getAttributeValue(ElementAttributesExtend.TYPE_OF_FLOWLOCATION_DESTINATION,
          IElementAttributes.class)!=null
          && flowLocation.getAttributeValue(ElementAttributesExtend.TYPE_OF_FLOWLOCATION_DESTINATION,
          IElementAttributes.class)!= ElementAttributesExtend.EXTRACT_VENTILATOR
          && flowLocation.getService().getAutomaticRegulationMC2019()!=null) {
        isInsufflation=true;
        if (flowLocation.getService().shouldDisplayNominalDebitsAfter2019()) {
          isAlimentationSetPoint=true;
        }
      }

    } else {

      // Before MC2019 the flags come straight from the mechanical supply and automatic "in"
      // adaptation answers.
      if (flowLocation.getAttributeValue(ElementAttributes.VENTILATOR_HAS_MECHANICAL_INSUFLATION,
          Boolean.class)) {
        isInsufflation = true;
        if (flowLocation.getAttributeValue(ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_IN,
            Boolean.class)) {
          isAlimentationSetPoint = true;
        }
      }
    }


    if (isInsufflation) {
      if (isAlimentationSetPoint) {
        // debit alimentation setPoint nominal
        Double locationVsupply = flowLocation
            .getAttributeValue(ElementAttributes.LOCATION_VSUPPLY_SETPOINT_NOM, Double.class);
        // A null nominal flow is not reported here; 0.0 is rejected and 0.1 passes.
        if (locationVsupply != null && locationVsupply <= 0) {
          errors.extendedRejectValue(ElementAttributes.LOCATION_VSUPPLY_SETPOINT_NOM, "to_low",
              Messages.getError(VALIDATION_ERROR_VALUE_SHOULD_BE_STRICTLY_GREATER_THAN, 0.0),
              flowLocation);
        }
      } else {
        // PER-PEN locations match this test and the non-residential test below, so both sets of
        // checks apply to them.
        if(flowLocation.isResidential() || flowLocation.isPERPEN()) {

          // v mesuré insufflé
          boolean isVMesConnu;
          // The flag saying whether a measured flow is known lives in a different attribute per
          // version; from MC2019 one V_MES_CONNU serves supply and extraction alike.
          if (!VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
            isVMesConnu=flowLocation.getAttributeValue(ElementAttributes.V_MES_INSUFFL_CONNU, Boolean.class);
          } else {
            isVMesConnu=flowLocation.getAttributeBooleanValue(ElementAttributesExtend.V_MES_CONNU);
          }

          if (isVMesConnu) {
            // Outside a producer, the entered measured supply flow must be positive. For a
            // producer before MC2019, the calculated hygienic supply flow is checked instead and
            // reported on V_MES_INSUFFL; from MC2019 a producer gets no check here.
            if (!flowLocation.getVentilationSystemReference().isProducer()) {
              Double vMesInsuffl =
                  flowLocation.getAttributeValue(ElementAttributes.V_MES_INSUFFL, Double.class);
              if (vMesInsuffl != null) {
                if (vMesInsuffl <= 0) {
                  errors.extendedRejectValue(ElementAttributes.V_MES_INSUFFL, "to_low",
                      Messages.getError(VALIDATION_ERROR_VALUE_SHOULD_BE_STRICTLY_GREATER_THAN, 0.0),
                      flowLocation);
                }
              }
            }else if (!VersionDependantValues.getInstance().isEqualOrAfterMC2019() && calculationResultStructure != null) {
              Double vMesExtractCalc = calculationResultStructure.getResultDouble(
                  Calculation.HYGIENIC_VENTILATION_SUPPLY_FLOWLOCATION, flowLocation);
              if (vMesExtractCalc != null && vMesExtractCalc <= 0) {
                errors.extendedRejectValue(ElementAttributes.V_MES_INSUFFL, "to_low",
                    Messages.getError("validation.debit.supply.bigger.than.zero"), flowLocation);
              }
            }
          } else {
            // With no known measured flow, at least one dry space must be registered; the error is
            // keyed by the property name.
            if (flowLocation.getRegisteredDrySpaces().isEmpty()) {
              errors.extendedRejectValue("registeredDrySpaces", "missing",
                  Messages.getError("validation.error.flowLocations.spaceList.empty"), flowLocation);
            }
          }
        }
        if (flowLocation.isNonResidential() || flowLocation.isPERPEN()) {
          // v système (en fait flux posé en pulsé)
          Double locationVsupplyDesign = flowLocation
              .getAttributeValue(ElementAttributes.LOCATION_VSUPPLY_DESIGN, Double.class);
          // The design supply flow is optional, but if it is given it must be above zero.
          if (locationVsupplyDesign != null) {
            if (locationVsupplyDesign <= 0) {
              errors.extendedRejectValue(ElementAttributes.LOCATION_VSUPPLY_DESIGN, "to_low", Messages
                  .getError(VALIDATION_ERROR_VALUE_SHOULD_BE_STRICTLY_GREATER_THAN, 0.0), flowLocation);
            }
          }

          // Only under Systems2017: when the service has a connected PEN double-flow system and
          // the location has mechanical supply, PEN dry spaces must be registered.
          if (VersionDependantValues.getInstance().isSystems2017()) {
            if (flowLocation.getService().isAtLeastOneConnectedVentilationSystemPENDouble()
                && flowLocation.getAttribute(ElementAttributes.VENTILATOR_HAS_MECHANICAL_INSUFLATION,
                    Boolean.class)
                && flowLocation.getRegisteredPENDrySpaces().isEmpty()) {
              errors.extendedRejectValue("registeredPENDrySpaces", "missing",
                  Messages.getError("validation.error.flowLocations.spaceList.empty"), flowLocation);
            }
          }
        }

      }
    }


    // Extraction mirrors supply, using the OUT attributes and excluding the supply ventilator as
    // destination. From MC2019, a destination that is neither ventilator type sets both supply and
    // extraction.
    boolean isExtractionSetPoint = false;
    boolean isExtraction = false;

    if (VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {

      if (flowLocation.getAttributeValue(ElementAttributesExtend.TYPE_OF_FLOWLOCATION_DESTINATION,
          IElementAttributes.class)!=null
          && flowLocation.getAttributeValue(ElementAttributesExtend.TYPE_OF_FLOWLOCATION_DESTINATION,
              IElementAttributes.class)!= ElementAttributesExtend.SUPPLY_VENTILATOR
          && flowLocation.getService().getAutomaticRegulationMC2019()!=null) {
        isExtraction=true;
        if (flowLocation.getService().shouldDisplayNominalDebitsAfter2019()) {
          isExtractionSetPoint=true;
        }
      }

    } else {

      // extraction
      if (flowLocation.getAttributeValue(ElementAttributes.VENTILATOR_HAS_MECHANICAL_EXTRACTION,
          Boolean.class)) {
        isExtraction = true;
        if (flowLocation.getAttributeValue(ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_OUT,
            Boolean.class)) {
          isExtractionSetPoint = true;
        }
      }
    }


    if (isExtraction) {

      // With a set point, only the nominal extraction flow is checked, and only when it is set.
      if (isExtractionSetPoint) {
        // debit extraction setPoint nominal
        Double locationVextr = flowLocation
            .getAttributeValue(ElementAttributes.LOCATION_VEXTR_SETPOINT_NOM, Double.class);
        if (locationVextr != null) {
          if (locationVextr <= 0) {
            errors.extendedRejectValue(ElementAttributes.LOCATION_VEXTR_SETPOINT_NOM, "to_low", Messages
                .getError(VALIDATION_ERROR_VALUE_SHOULD_BE_STRICTLY_GREATER_THAN, 0.0), flowLocation);
          }
        }
      } else {
        // Same measured-flow logic as for supply, using the extraction attributes and the wet
        // spaces.
        if(flowLocation.isResidential() || flowLocation.isPERPEN()) {

          // v mesuré extrait
          boolean isVMesConnu;
          if (!VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
            isVMesConnu=flowLocation.getAttributeValue(ElementAttributes.V_MES_EXTR_CONNU, Boolean.class);
          } else {
            isVMesConnu=flowLocation.getAttributeBooleanValue(ElementAttributesExtend.V_MES_CONNU);
          }

          if (isVMesConnu) {
            // A producer before MC2019 falls back to the calculated hygienic extraction flow,
            // reported on V_MES_EXTRACT.
            if (!flowLocation.getVentilationSystemReference().isProducer()) {
              Double vMesExtract =
                  flowLocation.getAttributeValue(ElementAttributes.V_MES_EXTRACT, Double.class);
              if (vMesExtract != null) {
                if (vMesExtract <= 0) {
                  errors.extendedRejectValue(ElementAttributes.V_MES_EXTRACT, "to_low", Messages
                      .getError(VALIDATION_ERROR_VALUE_SHOULD_BE_STRICTLY_GREATER_THAN, 0.0), flowLocation);
                }
              }
            }else if (!VersionDependantValues.getInstance().isEqualOrAfterMC2019() && calculationResultStructure != null) {
              Double vMesExtractCalc = calculationResultStructure.getResultDouble(
                  Calculation.HYGIENIC_VENTILATION_EXTRACT_FLOWLOCATION, flowLocation);
              if (vMesExtractCalc != null && vMesExtractCalc <= 0) {
                errors.extendedRejectValue(ElementAttributes.V_MES_EXTRACT, "to_low",
                    Messages.getError("validation.debit.extract.bigger.than.zero"), flowLocation);
              }
            }
          } else {
            // With no known measured extraction, at least one wet space must be registered.
            if(flowLocation.getRegisteredWetSpaces().isEmpty()) {
              errors.extendedRejectValue("registeredWetSpaces", "missing",
                  Messages.getError("validation.error.flowLocations.spaceList.empty"), flowLocation);
            }
          }
        }
        if (flowLocation.isNonResidential() || flowLocation.isPERPEN()) {

          // Under Systems2017, with a connected PEN double-flow system and a set destination other
          // than the supply ventilator, PEN wet spaces must be registered.
          if (VersionDependantValues.getInstance().isSystems2017()
              && flowLocation.getService().isAtLeastOneConnectedVentilationSystemPENDouble()
              && (flowLocation.getAttributeValue(ElementAttributesExtend.TYPE_OF_FLOWLOCATION_DESTINATION, IElementAttributes.class)!=null
              && flowLocation.getAttributeValue(ElementAttributesExtend.TYPE_OF_FLOWLOCATION_DESTINATION,
                  IElementAttributes.class)!= ElementAttributesExtend.SUPPLY_VENTILATOR)) {
            if (flowLocation.getRegisteredPENWetSpaces().isEmpty()) {
              errors.extendedRejectValue("registeredPENWetSpaces", "missing",
                  Messages.getError("validation.error.flowLocations.spaceList.empty"), flowLocation);
            }
          }

        }
      }
    }

  }
}
