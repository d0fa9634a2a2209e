/*
 * Copies one public external heat network record onto a mixed production system's attributes, one
 * setAttributeValue call per field. The fuel type code goes through a FuelType lookup first, and
 * the localities and heat usages are stored as JSON strings. A serialization failure surfaces as a
 * ValidationException.
 */
package com.quasara.peb.logic.external.service.heatnetwork.mapping;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.ref.heatnetwork.FuelType;
import com.quasara.peb.util.validation.ValidationException;
import com.capgemini.bddpeb2.externalheatnetworks.model.PublicExternalHeatNetwork;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Optional;

/**
 * Maps heat network data from {@link PublicExternalHeatNetwork} to {@link ElementAttributes}.
 * The serialized heat network JSON is stored in {@link ElementAttributesExtend} keys.
 */
public final class HeatNetworkToAttributesMapper {

    /**
     * One mapper per instance, reused for both JSON fields in map.
     */
    private final ObjectMapper objectMapper = new ObjectMapper();

    public void map(final PublicExternalHeatNetwork originData, final MixedProductionSystem destinationData) {
        destinationData.setAttributeValue(ElementAttributesExtend.HEAT_NETWORK_ID, originData.getAdministrativeReference());
        // The fuel type is written only when the origin has a code and the lookup yields an
        // attribute; if either step gives null, the Optional is empty and the destination's fuel
        // type is left as it was.
        Optional.ofNullable(originData.getFuelType())
                .map(FuelType::fromCode)
                .map(FuelType::getAttribute)
                .ifPresent(fuelTypeAttribute -> destinationData.setAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, fuelTypeAttribute));
        destinationData.setAttributeValue(ElementAttributes.GENERATOR_POWER, originData.getPower());
        destinationData.setAttributeValue(ElementAttributes.GENERATOR_NEQUIV_DH, originData.getEfficiency());
        destinationData.setAttributeValue(ElementAttributesExtend.DEFAULT_EXTERNAL_HEATING_FP, originData.getPrimaryEnergyFactor());
        // Localities are written before usages, so if usages fail to serialize, the localities
        // attribute has already been set.
        try {
            destinationData.setAttributeValue(ElementAttributesExtend.HEAT_NETWORK_LOCALITIES, objectMapper.writeValueAsString(originData.getLocalities()));
            destinationData.setAttributeValue(ElementAttributesExtend.HEAT_NETWORK_USAGES, objectMapper.writeValueAsString(originData.getHeatUsage()));
        } catch (JsonProcessingException exception) {
            // The checked Jackson exception becomes a ValidationException that carries only its
            // message text.
            throw new ValidationException(exception.getMessage());
        }
    }
}
