/*
 * Passes the storage settings of a combilus installation to every heat production system it
 * contains, and hides one PEN question. Setting direct storage efficiency to true marks all
 * generators as having heat storage; setting it to false, or setting the storage type, derives the
 * flag from the storage type. getAttribute answers false to the PEN-unit question when the version
 * makes combilus available for PEN.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.versionning.VersionDependantValues;

/**
 * hook de la class CombilusInstallation
 *
 */
public class CombilusInstallationHook extends Hook<CombilusInstallation> {


    @Override
    public void afterSet(CombilusInstallation combilusInstallation, IElementAttributes key, Object value, Source source) {

        switch (key.getElementAttributes()) {
            case HEATING_STORAGE_RENDEMENT_DIRECT:
                for (HeatProductionSystem HPS : combilusInstallation.getHeatProductionSystems()) {
                    // With false, the flag follows the stored storage type: none gives false, an
                    // inside or outside buffered tank gives true, no type gives null, and any
                    // other type leaves the generator unchanged.
                    if ((Boolean) value) {
                        HPS.setAttributeValue(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE, true);
                    } else {
                        IElementAttributes storageType =  combilusInstallation.getAttributeValue(ElementAttributes.HEATING_STORAGE, ElementAttributes.class);
                        if (storageType == null){
                            HPS.setAttributeValue(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE, null);
                        } else if (storageType == ElementAttributes.HEATING_STORAGE_NONE){
                            HPS.setAttributeValue(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE, false);
                        } else if (storageType == ElementAttributes.HEATING_STORAGE_INSIDE_BUFFERED_TANK
                                || storageType == ElementAttributes.HEATING_STORAGE_OUTSIDE_BUFFERED_TANK) {
                            HPS.setAttributeValue(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE, true);
                        }
                    }

            }
            break;

            case HEATING_STORAGE:
                for (HeatProductionSystem HPS : combilusInstallation.getHeatProductionSystems()) {
                    // Here the new value decides: none gives false, either buffered tank gives
                    // true, and any other value, including null, leaves the generator flags as
                    // they were.
                    if (value == ElementAttributes.HEATING_STORAGE_NONE) {
                        HPS.setAttributeValue(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE, false);
                    } else if (value == ElementAttributes.HEATING_STORAGE_INSIDE_BUFFERED_TANK ||
                            value == ElementAttributes.HEATING_STORAGE_OUTSIDE_BUFFERED_TANK) {
                        HPS.setAttributeValue(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE, true);
                    }
                }
            break;

            default:
                break;
        }
                // Child handlers are notified for every key, after the generators have been
                // updated.
                notifyChildHandler(combilusInstallation, key, value, source);
    }


    @Override
    public <V> V getAttribute(CombilusInstallation element, IElementAttributes key, Class<V> type,
                              Source source) {
        // Only the PEN-unit question is overridden, and only when the version flag allows combilus
        // for PEN; otherwise the parent answers.
        if (VersionDependantValues.getInstance().isCombilusAvalaibleForPEN()) {
            switch (key.getElementAttributesExtend()) {
                case IS_COMBILUS_SERVING_PEN_UNIT:
                    return (V) Boolean.valueOf(false);
                default:
                    break;
            }
        }
        return super.getAttribute(element, key, type, source);

    }



}
