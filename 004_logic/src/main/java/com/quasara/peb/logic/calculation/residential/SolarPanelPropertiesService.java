/*
 * Resolves solar panel properties for the one SolarPanel given at construction. A value entered on
 * the panel wins when its matching _KNOWN flag is set; otherwise a default is read from a
 * three-row table keyed by the panel's collector type. The table columns are addressed through the
 * COLUMN_ constants, and getValue returns null when the collector type is none of the three
 * listed.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.model.attr.AttributeHelper;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.libraries.systems.SolarPanel;

public class SolarPanelPropertiesService {

    private final SolarPanel solarPanel;

    private final static int COLUMN_COLLECTOR_TYPE = 0;
    private final static int COLUMN_RENDEMENT = 1;
    private final static int COLUMN_A1 = 2;
    private final static int COLUMN_A2 = 3;
    private final static int COLUMN_IAM = 4;

    /**
     * Each row holds the collector type followed by rendement, A1, A2 and IAM, in the order of the
     * COLUMN_ indices, so reordering the columns means changing those constants too.
     */
    private final Object[][] records = {
            {ElementAttributesExtend.FLAT_PLATE_COLLECTOR, 0.7, 4.0, 0.03, 0.83},
            {ElementAttributesExtend.VACUUMTUBE_CPC, 0.6, 3.0, 0.02, 0.83},
            {ElementAttributesExtend.VACUUMTUBE_HEATPIPE, 0.7, 1.25, 0.01, 0.89}
    };

    SolarPanelPropertiesService(SolarPanel solarPanel) {
        super();
        this.solarPanel = solarPanel;
    }

    /**
     * get the known value from a SolarPanel
     * if no value known, the value of the collector_type hold in the record is returned
     *
     * @param key key of the column SolarPanelElements
     * @return default known value
     */
    public Double getValue(ElementAttributesExtend key) {
        // The flag's name is the key's name plus _KNOWN, so PANEL_RENDEMENT checks
        // PANEL_RENDEMENT_KNOWN; when the flag is true the panel's own attribute is returned and
        // the table is not consulted.
        if (solarPanel.getAttribute(AttributeHelper.valueOf(key.toString().concat("_KNOWN")), Boolean.class)) {
            return solarPanel.getAttribute(key);
        }
        for (Object[] record : records) {
            // Enum constants are compared by identity. The switch below is reached only for a
            // matching row, so an unsupported key throws only when the collector type is one of
            // the three.
            if (record[COLUMN_COLLECTOR_TYPE] == solarPanel.getAttribute(ElementAttributesExtend.COLLECTOR_TYPE, IElementAttributes.class)) {
                switch (key) {
                    case PANEL_COEFFICIENT_A1:
                        return (Double) record[COLUMN_A1];
                    case PANEL_COEFFICIENT_A2:
                        return (Double) record[COLUMN_A2];
                    case PANEL_RENDEMENT:
                        return (Double) record[COLUMN_RENDEMENT];
                    case PANEL_COEFFICIENT_IAM:
                        return (Double) record[COLUMN_IAM];
                    default:
                        throw new IllegalArgumentException("Unknown solar panel property : " + key);
                }
            }
        }
        return null;
    }

}
