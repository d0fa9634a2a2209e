/*
 * Makes the heat storage flag of the ECS generator in each mixed production system agree with its
 * storage exchanger configuration. Other elements and other configurations are left unchanged.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Semantic converter applying version dependent corrections to the loaded project.
 * To apply corrections from an older version, iterate over the list of semantic converters.
 */
public class SemanticConverter_15_5_2 extends SemanticConverter {

    private static final Logger log = LogManager.getLogger(SemanticConverter_15_5_2.class);

    @Override
    public Object executeOnce(final IContextHolder element, final Object... params) {
        final HeatProductionSystem ecsHeatProductionSystem;
        if (element instanceof MixedProductionSystem mps) {

            ecsHeatProductionSystem = mps.getEcs();
            // BALLON_INTEGRETED goes with storage, so a false flag becomes true;
            // INTERNAL_EXCHANGER goes without it, so a true flag becomes false. Configurations are
            // compared with ==, so they are matched by identity.
            if (ecsHeatProductionSystem.getAttributeValue(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION) == ElementAttributesExtend.BALLON_INTEGRETED
                && !ecsHeatProductionSystem.getAttributeBooleanValue(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE)) {

                // Clearing and then setting replaces the stored value and records the new one with
                // the ATTRIBUTE_DEPENDANCY source.
                ecsHeatProductionSystem.clearAttributeValue(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE);
                ecsHeatProductionSystem.setAttributeValue(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE, Boolean.TRUE, Source.ATTRIBUTE_DEPENDANCY);

            } else if (ecsHeatProductionSystem.getAttributeValue(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION) == ElementAttributesExtend.INTERNAL_EXCHANGER
                       && ecsHeatProductionSystem.getAttributeBooleanValue(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE)) {

                // Same clear-then-set sequence, with FALSE for the internal exchanger case.
                ecsHeatProductionSystem.clearAttributeValue(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE);
                ecsHeatProductionSystem.setAttributeValue(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE, Boolean.FALSE, Source.ATTRIBUTE_DEPENDANCY);
            }
        }

        return null;
    }
}
