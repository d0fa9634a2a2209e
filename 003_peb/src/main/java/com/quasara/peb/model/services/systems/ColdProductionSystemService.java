/*
 * Answers questions about one cold production system: whether an external cold supplier applies,
 * which errors its external cooling setup has, the regime temperatures parsed from a label, and
 * which compressor types fit a compression type. Every attribute read passes the service options
 * stored at construction. The validation reuses the applicability test, so suppliers and demanders
 * are only checked when that test passes.
 */
package com.quasara.peb.model.services.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.services.AbstractService;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.util.validation.ValidationError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ColdProductionSystemService extends AbstractService {

	private ColdProductionSystem coldProductionSystem;

	public ColdProductionSystemService(ColdProductionSystem coldProductionSystem, ServiceOptions... serviceOptions) {
		this.coldProductionSystem = coldProductionSystem;
		addServiceOptions(serviceOptions);
	}

	/**
	 * Returns true only for an external system whose mixed production system says measure and
	 * invoice are known, or says they are not known while the default flag is explicitly false. A
	 * missing measure flag, or an unknown measure with a null or true default flag, gives false.
	 */
	public boolean isColdSupplierApplicable() {
		boolean toReturn = false;
		if (coldProductionSystem.isExternalColdSystem()) {
			MixedProductionSystem mixedProductionSystem = coldProductionSystem.getMixedProductionSystem();
			Boolean isMesureAndInvoiceKnown = mixedProductionSystem.getAttributeValue(
					ElementAttributesExtend.IS_MESURE_AND_INVOICE_KNOWN,
					Boolean.class,
					serviceOptions);
			if (isMesureAndInvoiceKnown != null) {
				if (isMesureAndInvoiceKnown) {
					toReturn = true;
				} else {
					Boolean isValueByDefault = mixedProductionSystem.getAttributeValue(
							ElementAttributesExtend.COLD_PRODUCTION_DEFAULT,
							Boolean.class,
							serviceOptions);
					toReturn = isValueByDefault != null && !isValueByDefault;
				}
			}
		}
		return toReturn;
	}

	public List<ValidationError> validateExternalCooling() {
		List<ValidationError> validationErrors = new ArrayList<>();
		if(isColdSupplierApplicable()) {
			// Suppliers are required whenever the check applies, but demanders only when measure
			// and invoice are known, so both errors can be reported together.
			if(coldProductionSystem.getColdSuppliers().isEmpty()) {
				validationErrors.add(new ValidationError(
						coldProductionSystem,
						"coldSupplier",
						"validation.error.cold.suppliers.empty")
						);
			}

			Boolean mesure = coldProductionSystem.getMixedProductionSystem().getAttributeValue(ElementAttributesExtend.IS_MESURE_AND_INVOICE_KNOWN, Boolean.class, serviceOptions);
			if(mesure!=null && mesure && coldProductionSystem.getColdDemanders().isEmpty()) {
				validationErrors.add(new ValidationError(
						coldProductionSystem,
						"coldDemander",
						"validation.error.cold.demanders.empty")
						);
			}
		}
		return validationErrors;
	}

	/**
	 * The label is split on slashes and each part parsed, so "7/12" gives {7.0, 12.0}. A part that
	 * is not a number makes parseDouble throw NumberFormatException, and a missing attribute
	 * yields null rather than an empty array.
	 */
	public Double[] getTemperaturesfromRegime() {
		IElementAttributes regimeTemperatures =coldProductionSystem.getAttributeValue(ElementAttributesExtend.REGIME_TEMPERATURE_AT_WORKING_NOMINAL_POINT, IElementAttributes.class,serviceOptions);
		if(regimeTemperatures != null) {
			String value = regimeTemperatures.getAttribLabel();
			String[] numAndDenumString = value.split("/");
		    Double[] numAndDenumDouble= new Double[numAndDenumString.length];
		    for( int i=0;i<numAndDenumString.length;i++) {
		    	numAndDenumDouble[i] = Double.parseDouble(numAndDenumString[i]);
		    }
			return numAndDenumDouble;
		}
		return null;
	}

	/**
	 * Only external systems are cleared, and the three lists are emptied in place, so any holder
	 * of them sees the change.
	 */
	public void cleanExternalColdSystem() {
		if (coldProductionSystem.isExternalColdSystem()) {
			coldProductionSystem.getColdSuppliers().clear();
			coldProductionSystem.getColdDemanders().clear();
			coldProductionSystem.getCirculatorPumpExternalColdProductions().clear();
		}
	}

	/**
	 * Air-side types allow piston, scroll and screw, while water-side types drop piston and allow
	 * centrifugal. Any other value gets an immutable empty list, and a null argument makes the
	 * switch throw NullPointerException.
	 */
	public List<ElementAttributes> getPossibleCompressorTypeValuesByCompressionType(ElementAttributes compressionType) {
		switch (compressionType) {
			case COMPRESSION_TYPE_VRF:
			case COMPRESSION_TYPE_CONDITIONER_AIR_AIR:
			case COMPRESSION_TYPE_MULTISPLIT_AIR:
			case COMPRESSION_TYPE_HEAT_PUMP_AIR_WATER:
				return Arrays.asList(ElementAttributes.COMPRESSOR_TYPE_WITH_PISTON, ElementAttributes.COMPRESSOR_TYPE_SCROLL, ElementAttributes.COMPRESSOR_TYPE_WITH_SCREW);

			case COMPRESSION_TYPE_CONDITIONER_WATER_AIR:
			case COMPRESSION_TYPE_MULTISPLIT_WATER:
			case COMPRESSION_TYPE_VRF_WATER_AIR:
			case COMPRESSION_TYPE_HEAT_PUMP_WATER_WATER:
				return Arrays.asList(ElementAttributes.COMPRESSOR_TYPE_SCROLL, ElementAttributes.COMPRESSOR_TYPE_WITH_SCREW, ElementAttributes.COMPRESSOR_TYPE_CENTRIFUGE);
			default:
				return Collections.emptyList();
		}
	}
}
