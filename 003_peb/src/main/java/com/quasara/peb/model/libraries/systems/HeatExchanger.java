/*
 * Models a ventilation heat exchanger whose attribute fields hold a test efficiency, a regulation
 * flag, five pairs of EPBD values and a bypass mode. initMapping binds these fields to element
 * attributes through the inherited converter, and XStream serialization skips them.
 * getDisplayElement shows a shared exchanger under its VentilationSystemProducer. getService wraps
 * the exchanger in a new HeatExchangerService on each call. The name and manufacturer getters are
 * overridden only to attach Flemish-region length rules.
 */
package com.quasara.peb.model.libraries.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.Region;
import com.quasara.peb.model.core.systems.VentilationSystemProducer;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.HeatExchangerService;
import com.quasara.peb.model.validation.framework.Size;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;

/**
 * A heat exchanger of a ventilation system.
 */
public class HeatExchanger extends AbstractSystem {

	/**
	 * A primitive, so it reads 0 when never set, while the EPBD value fields below are nullable
	 * Doubles.
	 */
	@XStreamOmitField
	double N_TEST;

	/**
	 * Nullable, so "not answered" can be told apart from false.
	 */
	@XStreamOmitField
	Boolean AUTOMATIC_REGULATION;

	@XStreamOmitField
	Double N_TEST_EPBD_VALUE_1;

	@XStreamOmitField
	Double N_TEST_EPBD_VALUE_2;

	@XStreamOmitField
	Double N_TEST_EPBD_VALUE_3;

	@XStreamOmitField
	Double N_TEST_EPBD_VALUE_4;

	@XStreamOmitField
	Double N_TEST_EPBD_VALUE_5;

	@XStreamOmitField
	Double V_EPBD_VALUE_1;

	@XStreamOmitField
	Double V_EPBD_VALUE_2;

	@XStreamOmitField
	Double V_EPBD_VALUE_3;

	@XStreamOmitField
	Double V_EPBD_VALUE_4;

	@XStreamOmitField
	Double V_EPBD_VALUE_5;

	/**
	 * Persisted by enum constant name, so renaming a constant changes the stored value.
	 */
	@Enumerated(EnumType.STRING)
	@XStreamOmitField
	ElementAttributesExtend VENTILATOR_BYPASS;

	@Override
	public void clean() {}

	@Override
	public void initMapping() {
		// AUTOMATIC_REGULATION and the EPBD and bypass constants come from
		// ElementAttributesExtend, while N_TEST comes from ElementAttributes. Each named constant
		// matches a field declared above.
		converter.mapFieldAttributte(ElementAttributesExtend.AUTOMATIC_REGULATION);
		converter.mapFieldAttributte(ElementAttributes.N_TEST);
		converter.mapFieldAttributte(ElementAttributesExtend.N_TEST_EPBD_VALUE_1);
		converter.mapFieldAttributte(ElementAttributesExtend.N_TEST_EPBD_VALUE_2);
		converter.mapFieldAttributte(ElementAttributesExtend.N_TEST_EPBD_VALUE_3);
		converter.mapFieldAttributte(ElementAttributesExtend.N_TEST_EPBD_VALUE_4);
		converter.mapFieldAttributte(ElementAttributesExtend.N_TEST_EPBD_VALUE_5);
		converter.mapFieldAttributte(ElementAttributesExtend.V_EPBD_VALUE_1);
		converter.mapFieldAttributte(ElementAttributesExtend.V_EPBD_VALUE_2);
		converter.mapFieldAttributte(ElementAttributesExtend.V_EPBD_VALUE_3);
		converter.mapFieldAttributte(ElementAttributesExtend.V_EPBD_VALUE_4);
		converter.mapFieldAttributte(ElementAttributesExtend.V_EPBD_VALUE_5);
		converter.mapFieldAttributte(ElementAttributesExtend.VENTILATOR_BYPASS);
	}

	@Override
	public boolean isEPBDApplicable() {
		// Every heat exchanger counts as EPBD applicable, whatever its attributes.
		return true;
	}

	@Override
	public IContextHolder getDisplayElement() {

		// A shared exchanger is displayed under its producer instead of under its default parent
		// element.
		if(isShared()) return getOneContextHolder(VentilationSystemProducer.class);

		return super.getDisplayElement();
	}


	public HeatExchangerService getService(ServiceOptions ... serviceOptions) {
		// The given options are passed to the service unchanged.
		return new HeatExchangerService(this, serviceOptions);
	}
	
	/*
	GESTION VALIDATION
	 */

	@Override
	@Size(region=Region.VL, fieldName="name", max = 256, reason = "EPBS/EPBA voorverwarming > plaats.wtw")
	public String getName() {
		// Only delegates; the override exists so the 256-character Flemish-region rule on the name
		// can be attached.
		return super.getName();
	}

	/**
	 * Same pattern as getName: the annotation limits manufacturer and manufacturer identifier to
	 * 256 characters for the Flemish region.
	 */
	@Override
	@Size(region=Region.VL, fieldName="manufacturer", max = 256, reason = "EPBS/EPBA warmterecuperatie>plaats.merkToestel")
	public String getManufacturer() {
		return super.getManufacturer();
	}

	@Override
	@Size(region=Region.VL, fieldName="manufacturerIdentifier", max = 256, reason = "EPBS/EPBA warmterecuperatie>plaats.productidtoestel")
	public String getManufacturerIdentifier() {
		return super.getManufacturerIdentifier();
	}

}
