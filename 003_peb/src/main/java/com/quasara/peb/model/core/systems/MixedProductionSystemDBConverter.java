/*
 * Derives and fills the thermal-producer attributes of a mixed production system from the
 * generator attributes of its heating and cooling parts, and controls which fields toAttributes
 * copies. afterSet writes the producer type, subtype, stove type and fuel type together. The type
 * and the subtype come from one mapping, which returns an ordered list: the type comes first and,
 * when there is one, the subtype second. Fuel and stove type are read directly from the heating
 * part.
 */
package com.quasara.peb.model.core.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.services.DatabaseServices;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MixedProductionSystemDBConverter extends Converter<MixedProductionSystem> {

	/**
	 * Constructs a new DBConverter instance from the specified element
	 */
	public MixedProductionSystemDBConverter(MixedProductionSystem element) {
		super(element);
	}

	public void afterSet() {
		// Runs only while no producer type is set yet and either the heating or the cooling part
		// has a GENERATOR_TYPE. An already chosen value is therefore never overwritten.
		if (element.getAttributeValue(ElementAttributesExtend.THERMAL_PRODUCER_TYPE, ElementAttributesExtend.class) == null && (element.getHeating().getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class) != null || element.getCooling().getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class) != null)) {
			// Each getter rebuilds the type list independently, so the type and the subtype come
			// from the same current heating and cooling values.
			element.setAttributeValue(ElementAttributesExtend.THERMAL_PRODUCER_TYPE, getThermalProducerType());
			element.setAttributeValue(ElementAttributesExtend.THERMAL_PRODUCER_SUBTYPE, getThermalProducerSubType());
			element.setAttributeValue(ElementAttributesExtend.STOVE_TYPE, getStoveType());
			element.setAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, getGeneratorFuelType());
		}
	}

	/**
	 * Copies the heating part's fuel type unchanged. It is null when the heating part has none.
	 */
	private IElementAttributes getGeneratorFuelType() { return element.getHeating().getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class); }

	@Override
	public void toAttributes() {
		// Works on a copy so that removing an entry leaves the shared field2Attributte map
		// unchanged for later calls.
		HashMap<Field, IElementAttributes> fieldIElementAttributesHashMap = new HashMap<>(field2Attributte);
		if (!DatabaseServices.getInstance().isProjectLibraryContext()) {
			// Outside the project library context, the field mapped to EXTERNAL_HEATING_TYPE is
			// left out, so only the remaining fields are passed on.
			fieldIElementAttributesHashMap.remove(attribute2Field.get(ElementAttributesExtend.EXTERNAL_HEATING_TYPE));
		}
		setDBFieldValueOnAttribute(fieldIElementAttributesHashMap.keySet());
	}

	private IElementAttributes getStoveType() {
		// Yields null when LOCAL_STOVE is absent. Otherwise true means a local stove and false
		// means a central one.
		if (element.getHeating().getAttributeValue(ElementAttributesExtend.LOCAL_STOVE) != null) {
			if (element.getHeating().getAttributeBooleanValue(ElementAttributesExtend.LOCAL_STOVE))
				return ElementAttributesExtend.STOVE_TYPE_LOCAL;
			else
				return ElementAttributesExtend.STOVE_TYPE_CENTRAL;
		}
		return null;
	}

	private IElementAttributes getThermalProducerType(){
		// An empty list, meaning an unmapped generator or no heating and no open geo-cooling,
		// gives a null type.
		List<IElementAttributes> list = getMixProductionSystemTypeAndSubType();
		if (!list.isEmpty())
			return list.getFirst();
		return null;
	}


	private IElementAttributes getThermalProducerSubType(){
		List<IElementAttributes> list = getMixProductionSystemTypeAndSubType();
		// Requires exactly two entries. A one-entry mapping such as GENERATOR_TYPE_AIR_CHAUD gives
		// null. A two-entry heating mapping followed by the appended open geo-cooling entry makes
		// three entries, which also gives null.
		if (list.size() == 2)
			return list.get(1);
		return null;
	}

	private List<IElementAttributes> getMixProductionSystemTypeAndSubType() {
		List<IElementAttributes> typeAndSubtype = new ArrayList<>();
		// The cooling flag matters only for heat pumps whose cold generator is a compression or
		// absorption machine.
		boolean isCoolingEnable = element.getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_COOLING);
		ElementAttributes heatingValue = element.getHeating().getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);
		// The cooling part is read with COLD_GENERATOR_TYPE here, whereas afterSet checks it with
		// GENERATOR_TYPE.
		ElementAttributes coolingValue = element.getCooling().getAttributeValue(ElementAttributes.COLD_GENERATOR_TYPE, ElementAttributes.class);
		if(heatingValue != null){
			switch(heatingValue){
			case GENERATOR_TYPE_CHAUFFAGE_ELECTRIQUE_PAR_RESISTANCE:
				typeAndSubtype.add(ElementAttributesExtend.THERMAL_PRODUCER_TYPE_ELECTRICAL_MACHINE_NON_LOCAL);
				break;
			// Electrical machines map to a general type plus a subtype that names the technology.
			case GENERATOR_HEATING_CHAUFFAGE_ELECTRIQUE_A_RESISTANCE_INCORPORE:
				typeAndSubtype.add(ElementAttributesExtend.THERMAL_PRODUCER_TYPE_ELECTRICAL_MACHINE);
				typeAndSubtype.add(ElementAttributesExtend.ELECTRICAL_MACHINE_SUBTYPE_RESISTANCE);
				break;
			case GENERATOR_HEATING_CHAUFFAGE_ELECTRIQUE_A_ACUMULATION_AVEC_CAPTEUR_EXTERNE:
				typeAndSubtype.add(ElementAttributesExtend.THERMAL_PRODUCER_TYPE_ELECTRICAL_MACHINE);
				typeAndSubtype.add(ElementAttributesExtend.ELECTRICAL_MACHINE_SUBTYPE_ACCUMULATION_WITH_CAPTORS);
				break;
			case GENERATOR_HEATING_CHAUFFAGE_ELECTRIQUE_A_ACUMULATION_SANS_CAPTEUR_EXTERNE:
				typeAndSubtype.add(ElementAttributesExtend.THERMAL_PRODUCER_TYPE_ELECTRICAL_MACHINE);
				typeAndSubtype.add(ElementAttributesExtend.ELECTRICAL_MACHINE_SUBTYPE_ACCUMULATION_WITHOUT_CAPTORS);
				break;
			case GENERATOR_HEATING_RADIATEUR_CONVECTEUR_ELECTRIQUE_AVEC_REGULATEUR_ELECTRONIQUE:
				typeAndSubtype.add(ElementAttributesExtend.THERMAL_PRODUCER_TYPE_ELECTRICAL_MACHINE);
				typeAndSubtype.add(ElementAttributesExtend.ELECTRICAL_MACHINE_SUBTYPE_WITH_REG_ELECTRO);
				break;
			case GENERATOR_HEATING_RADIATEUR_CONVECTEUR_ELECTRIQUE_SANS_REGULATEUR_ELECTRONIQUE:
				typeAndSubtype.add(ElementAttributesExtend.THERMAL_PRODUCER_TYPE_ELECTRICAL_MACHINE);
				typeAndSubtype.add(ElementAttributesExtend.ELECTRICAL_MACHINE_SUBTYPE_WITHOUT_REG_ELECTRO);
				break;
			case GENERATOR_HEATING_CHAUFFAGE_ELECTRIQUE_SLAVE_HEATER:
				typeAndSubtype.add(ElementAttributesExtend.THERMAL_PRODUCER_TYPE_ELECTRICAL_MACHINE);
				typeAndSubtype.add(ElementAttributesExtend.ELECTRICAL_MACHINE_SUBTYPE_SLAVE_HEATER);
				break;
			case GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION:
				typeAndSubtype.add(ElementAttributesExtend.THERMAL_PRODUCER_TYPE_COMBUSTION_MACHINE);
				typeAndSubtype.add(ElementAttributesExtend.COMBUSTION_MACHINE_SUBTYPE_WITH_CONDENTATION);
				break;
			case GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION:
				typeAndSubtype.add(ElementAttributesExtend.THERMAL_PRODUCER_TYPE_COMBUSTION_MACHINE);
				typeAndSubtype.add(ElementAttributesExtend.COMBUSTION_MACHINE_SUBTYPE_WITHOUT_CONDENTATION);
				break;
			case GENERATOR_TYPE_AIR_CHAUD:
				typeAndSubtype.add(ElementAttributesExtend.THERMAL_PRODUCER_TYPE_HEAT_AIR);
				break;
			case GENERATOR_TYPE_COGENERATION_SUR_SITE:
				// For on-site cogeneration, the subtype comes from the heating part's technology
				// type. A null or any other technology leaves the list empty.
				ElementAttributes subtype =  element.getHeating().getAttributeValue(ElementAttributes.COGENERATOR_TECHNOLOGY_TYPE, ElementAttributes.class);
				if(subtype != null){
					switch(subtype){
					case COGENERATOR_TECHNOLOGY_TYPE_INTERNAL_COMBUSTION:
						typeAndSubtype.add(ElementAttributesExtend.THERMAL_PRODUCER_TYPE_COGENERATION_ON_SITE);
						typeAndSubtype.add(ElementAttributesExtend.COGENERATION_ON_SITE_SUBTYPE_COMBUSTION_MACHINE);
						break;
					case COGENERATOR_TECHNOLOGY_TYPE_OTHER:
						typeAndSubtype.add(ElementAttributesExtend.THERMAL_PRODUCER_TYPE_COGENERATION_ON_SITE);
						typeAndSubtype.add(ElementAttributesExtend.COGENERATION_ON_SITE_SUBTYPE_OTHER);
						break;
					default:
						break;
					}
				}
				break;
			case GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE:
				typeAndSubtype.add(ElementAttributesExtend.THERMAL_PRODUCER_TYPE_EXTERNAL_HEAT_SUPPLY);
				break;
			case GENERATOR_SPECIAL:
				typeAndSubtype.add(ElementAttributesExtend.THERMAL_PRODUCER_TYPE_OTHER);
				break;
			case GENERATOR_TYPE_POELE_AU_CHARBON:
			case GENERATOR_TYPE_POELE_AU_BOIS:
			case GENERATOR_TYPE_POELE_AU_PELLET:
			case GENERATOR_TYPE_POELE_AU_MAZOUT:
			case GENERATOR_TYPE_POELE_AU_GAZ:
			case GENERATOR_TYPE_POELE_PROPANE_BUTANE_LPG:
			case GENERATOR_TYPE_POELE_AUTRE_COMBUSTIBLE:
				// All seven stove fuels map to the same stove type with no subtype. The stove kind
				// is stored separately by getStoveType.
				typeAndSubtype.add(ElementAttributesExtend.THERMAL_PRODUCER_TYPE_STOVE);
				break;

			case GENERATOR_TYPE_HEAT_PUMP:
				if(coolingValue != null){
					switch (coolingValue){
					case COLD_TYPE_MACHINE_FRIGORIFIQUE_COMPRESSION:
						// With cooling enabled, a compression machine becomes a single
						// cooling-producer type. Without it, it becomes an electrical heat pump
						// with a subtype.
						if(isCoolingEnable){
							typeAndSubtype.add(ElementAttributesExtend.THERMAL_PRODUCER_TYPE_FRIGORIFIQUE_COMPRESSION);
						}else{
							typeAndSubtype.add(ElementAttributesExtend.THERMAL_PRODUCER_TYPE_HEAT_PUMP_MACHINE);
							typeAndSubtype.add(ElementAttributesExtend.HEAT_PUMP_MACHINE_SUBTYPE_ELECTRICAL);
						}
						break;
					case COLD_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION:
						if(isCoolingEnable){
							typeAndSubtype.add(ElementAttributesExtend.THERMAL_PRODUCER_TYPE_FRIGORIFIQUE_ABSORPTION);
						}else{
							typeAndSubtype.add(ElementAttributesExtend.THERMAL_PRODUCER_TYPE_HEAT_PUMP_MACHINE);
							typeAndSubtype.add(ElementAttributesExtend.HEAT_PUMP_MACHINE_SUBTYPE_GAZ_ABSORPTION);
						}
						break;
					default:
						break;
					}	
				}else{
					// A heat pump with no cold generator at all maps to the gas-motor heat pump.
					typeAndSubtype.add(ElementAttributesExtend.THERMAL_PRODUCER_TYPE_HEAT_PUMP_MACHINE);
					typeAndSubtype.add(ElementAttributesExtend.HEAT_PUMP_MACHINE_SUBTYPE_GAZ_MOTOR);
				}
				break;
			default:
				break;
			}
		}
		// Checked after the heating mapping, so open geo-cooling is appended behind any heating
		// entries. For example, an unmapped heating value gives a one-entry list holding the
		// geo-cooling type.
		if(coolingValue == ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_OPEN_GEO_COOLING){
			typeAndSubtype.add(ElementAttributesExtend.THERMAL_PRODUCER_TYPE_GEOCOOLING_OPEN);
		}
		return typeAndSubtype;
	}
}
